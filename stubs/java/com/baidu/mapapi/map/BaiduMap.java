// Stand-in for Baidu map's BaiduMap: keeps the markers added to it as small clickable views on its MapView and hands a marker click to the listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Projection projection = new Projection(this);
    private OnMarkerClickListener onMarkerClickListener;
    private View infoWindowView;
    LatLng center = new LatLng(0, 0);// 地图中心

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    MapView getMapView() {
        return mapView;
    }

    // 清除所有标记和信息窗
    public void clear() {
        mapView.removeAllViews();
        infoWindowView = null;
    }

    // 代码只加 MarkerOptions
    public Overlay addOverlay(OverlayOptions options) {
        // Any OverlayOptions other than MarkerOptions fails this cast, whereas Baidu's map also
        // draws other overlays such as polylines.
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions.position);
        ImageView icon = new ImageView(mapView.getContext());
        if (markerOptions.icon != null) {
            icon.setImageResource(markerOptions.icon.resId);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addPin(icon, markerOptions.position, 0, markerOptions.zIndex);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    // 移动地图中心
    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
            mapView.requestLayout();
        }
    }

    // 不画动画，直接移到目标
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return projection;
    }

    // 同一时间只显示一个信息窗，放在最上层
    public void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = infoWindow.view;
        mapView.addPin(infoWindow.view, infoWindow.position, infoWindow.yOffset, Integer.MAX_VALUE);
    }
}
