/*
 * Carries a status string and a list of cinema records. Each record is a flat set of mostly string
 * fields covering identity, location, contact, pricing, halls and goods settings. The outer bean
 * and its records both implement Serializable, so a filled instance can be written with Java
 * serialization as long as the list assigned through setData is serializable too. Values pass
 * through the setters and getters unchanged.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class members. Adding or
 * removing a field changes it, and copies serialized before the change then fail to read.
 */
public class CinemaBean implements Serializable {

    private String status;

    /**
     * Null until setData runs. The declared type is the List interface, so serialization succeeds
     * only if the concrete list assigned is itself serializable.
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
     * Static nested, so records need no outer instance. It is Serializable on its own, so a single
     * record can be serialized apart from the list.
     */
    public static class DataEntity implements Serializable{
        private String code;
        private String name;
        private String address;
        private String tel;
        private String intro;
        private String city;
        private String county;
        private String logo;
        private String provider;
        private String priceType;
        private String feature;
        private String grade;
        /**
         * hallCount is an int that defaults to 0, so a record with no hall count set cannot be
         * told apart from one with zero halls.
         */
        private int hallCount;
        /**
         * minPrice is a string, so sorting cinemas by it as text misorders values: "100" sorts
         * before "99" because '1' is less than '9'. Parse it to a number before comparing.
         */
        private String minPrice;
        /**
         * hallmd5 and cinemamd5 are stored as opaque strings; nothing here computes or checks
         * them.
         */
        private String hallmd5;
        private String cinemamd5;
        /**
         * longitude and latitude are strings, so any distance or map math must parse them first,
         * and a malformed value fails at that parse rather than here.
         */
        private String longitude;
        private String latitude;
        private String province;
        /**
         * The three code fields sit beside the matching county, city and province fields; nothing
         * here keeps each pair consistent.
         */
        private String countyCode;
        private String cityCode;
        private String provinceCode;
        private String devicePos;
        private String busLine;
        private String printMode;
        private String url;
        private String deviceImg;
        private String seatSale;
        private String goodsType;
        private String goodsShowType;
        /**
         * viewGoodsType is an int while goodsType and goodsShowType are strings, so they cannot be
         * compared directly; it reads 0 when never set.
         */
        private int viewGoodsType;

        /**
         * The setters store values exactly as given, with no trimming, null check or copy.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setHallCount(int hallCount) {
            this.hallCount = hallCount;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setHallmd5(String hallmd5) {
            this.hallmd5 = hallmd5;
        }

        public void setCinemamd5(String cinemamd5) {
            this.cinemamd5 = cinemamd5;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public void setDevicePos(String devicePos) {
            this.devicePos = devicePos;
        }

        public void setBusLine(String busLine) {
            this.busLine = busLine;
        }

        public void setPrintMode(String printMode) {
            this.printMode = printMode;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDeviceImg(String deviceImg) {
            this.deviceImg = deviceImg;
        }

        public void setSeatSale(String seatSale) {
            this.seatSale = seatSale;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public void setGoodsShowType(String goodsShowType) {
            this.goodsShowType = goodsShowType;
        }

        public void setViewGoodsType(int viewGoodsType) {
            this.viewGoodsType = viewGoodsType;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getIntro() {
            return intro;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getLogo() {
            return logo;
        }

        public String getProvider() {
            return provider;
        }

        public String getPriceType() {
            return priceType;
        }

        public String getFeature() {
            return feature;
        }

        public String getGrade() {
            return grade;
        }

        public int getHallCount() {
            return hallCount;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getHallmd5() {
            return hallmd5;
        }

        public String getCinemamd5() {
            return cinemamd5;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getProvince() {
            return province;
        }

        public String getCountyCode() {
            return countyCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getDevicePos() {
            return devicePos;
        }

        public String getBusLine() {
            return busLine;
        }

        public String getPrintMode() {
            return printMode;
        }

        public String getUrl() {
            return url;
        }

        public String getDeviceImg() {
            return deviceImg;
        }

        public String getSeatSale() {
            return seatSale;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getGoodsShowType() {
            return goodsShowType;
        }

        public int getViewGoodsType() {
            return viewGoodsType;
        }
    }
}
