// Stand-in for Baidu map's BitmapDescriptorFactory: makes a marker icon from a resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
