/*
 * Holds fourteen string values describing a store, including map coordinates, name, address, ids
 * and a minimum price. Each is set once by the constructor and only read afterward, since there
 * are no setters. The class implements Serializable, so an instance can be written whole.
 */
package com.mirora.bean;

import java.io.Serializable;

public class Info implements Serializable{
    private String mapX,mapY,storeName,address,imgUrl,pf,pfNum,tel,maxDay,storeId,hotelId,dtB,dtE,minPrice;

    /**
     * All fourteen parameters are Strings taken by position. Swapping two arguments, for example
     * mapX and mapY, still compiles and silently stores the values in the wrong fields.
     */
    public Info(String mapX, String mapY, String storeName, String address, String imgUrl, String pf, String pfNum, String tel, String maxDay, String storeId, String hotelId, String dtB, String dtE, String minPrice) {
        this.mapX = mapX;
        this.mapY = mapY;
        this.storeName = storeName;
        this.address = address;
        this.imgUrl = imgUrl;
        this.pf = pf;
        this.pfNum = pfNum;
        this.tel = tel;
        this.maxDay = maxDay;
        this.storeId = storeId;
        this.hotelId = hotelId;
        this.dtB = dtB;
        this.dtE = dtE;
        this.minPrice = minPrice;
    }

    public String getMapX() {
        return mapX;
    }

    public String getMapY() {
        return mapY;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPf() {
        return pf;
    }

    public String getPfNum() {
        return pfNum;
    }

    public String getTel() {
        return tel;
    }

    public String getMaxDay() {
        return maxDay;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getDtB() {
        return dtB;
    }

    public String getDtE() {
        return dtE;
    }

    public String getMinPrice() {
        return minPrice;
    }
}
