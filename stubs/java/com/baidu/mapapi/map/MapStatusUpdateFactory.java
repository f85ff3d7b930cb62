// Stand-in for Baidu map's MapStatusUpdateFactory: makes a MapStatusUpdate that centres the map on a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng);
    }
}
