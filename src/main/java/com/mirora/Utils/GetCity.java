/*
 * Callback receiving a city name with its latitude and longitude.
 */
package com.mirora.Utils;

/**
 * 获取城市
 */
public interface GetCity {
    void getCity(String city,double lantiude,double longtitude);
}
