/*
 * Holds one list response as a status string plus a list of DataEntity records, each a flat set of
 * name, location, price, count and contact fields. Values go in only through the setters and come
 * out through the getters. Nothing is computed, validated or copied, so the list passed to setData
 * is the same object every later getData call returns. The wrapper and the nested class both
 * implement Serializable, so the whole tree can go through Java serialization if the list
 * implementation passed in is itself serializable.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class JiuDianQueryList implements Serializable {

    /**
     * Response-level status kept as a String, separate from the int status that each entry
     * carries.
     */
    private String status;

    /**
     * Null until setData is called; getData then returns this same list reference, so edits made
     * through it change this object's contents.
     */
    private List<DataEntity> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested, so entries can be created without an outer instance; every field holds its
     * Java default (null, 0 or 0.0) until its setter runs.
     */
    public static class DataEntity implements Serializable {

        private String areaName;
        private String brief;
        private String cardTypeName;
        private String city;
        private String distance;
        /**
         * hotelId is an int while storeId is a String, so the two identifiers cannot be compared
         * without converting one of them.
         */
        private int hotelId;
        private String imgUrl;
        private String isFirstCheckIn;
        /**
         * mapx, mapy and distance are held as text; callers that need numbers must parse them and
         * handle null or non-numeric values themselves.
         */
        private String mapx;
        private String mapy;
        /**
         * An int defaults to 0, so an entry whose minPrice was never set reads 0, which cannot be
         * told apart from a real 0.
         */
        private int minPrice;
        private String pageIndex;
        private double pf;
        private int pfNum;
        private String province;
        private int status;
        private String storeId;
        private String storeName;
        private String tel;
        private String tel_templaint;
        private String address;

        public void setStatus(int status) {

            this.status = status;
        }

        public int getStatus() {

            return status;
        }

        public void setHotelId(int hotelId) {
            this.hotelId = hotelId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setTel_templaint(String tel_templaint) {
            this.tel_templaint = tel_templaint;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public void setPageIndex(String pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setCardTypeName(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public void setIsFirstCheckIn(String isFirstCheckIn) {
            this.isFirstCheckIn = isFirstCheckIn;
        }

        public void setPf(double pf) {
            this.pf = pf;
        }

        public void setPfNum(int pfNum) {
            this.pfNum = pfNum;
        }

        public void setMapx(String mapx) {
            this.mapx = mapx;
        }

        public void setMapy(String mapy) {
            this.mapy = mapy;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getHotelId() {
            return hotelId;
        }

        public String getStoreName() {
            return storeName;
        }

        /**
         * Returns the String field typed as Object, so callers must cast or convert it before
         * using String methods; getImgUrl, getPageIndex, getAreaName, getCardTypeName and
         * getIsFirstCheckIn behave the same way.
         */
        public Object getBrief() {
            return brief;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_templaint() {
            return tel_templaint;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public Object getPageIndex() {
            return pageIndex;
        }

        public Object getAreaName() {
            return areaName;
        }

        public Object getCardTypeName() {
            return cardTypeName;
        }

        public Object getIsFirstCheckIn() {
            return isFirstCheckIn;
        }

        public double getPf() {
            return pf;
        }

        public int getPfNum() {
            return pfNum;
        }

        public String getMapx() {
            return mapx;
        }

        public String getMapy() {
            return mapy;
        }

        public String getDistance() {
            return distance;
        }
    }
}
