// Stand-in for Baidu location's BDLocation: the device's position with the city, address and building name its geocoder gives.
package com.baidu.location;

import android.location.Address;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final Address address;// 没有地址时为 null

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getAddrStr() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    public String getBuildingName() {
        return address == null ? null : address.getPremises();
    }
}
