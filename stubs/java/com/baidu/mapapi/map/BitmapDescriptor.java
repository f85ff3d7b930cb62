// Stand-in for Baidu map's BitmapDescriptor: a marker icon, kept as its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
