// Stand-in for Baidu map's Projection: converts between positions and points on the MapView at one fixed scale around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private static final double PIXELS_PER_DEGREE = 256 * Math.pow(2, 15) / 360;// 固定比例，约为 15 级

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        MapView view = map.getMapView();
        double x = view.getWidth() / 2.0 + (position.longitude - map.center.longitude) * PIXELS_PER_DEGREE;
        double y = view.getHeight() / 2.0 - (position.latitude - map.center.latitude) * PIXELS_PER_DEGREE;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapView view = map.getMapView();
        double latitude = map.center.latitude - (point.y - view.getHeight() / 2.0) / PIXELS_PER_DEGREE;
        double longitude = map.center.longitude + (point.x - view.getWidth() / 2.0) / PIXELS_PER_DEGREE;
        return new LatLng(latitude, longitude);
    }
}
