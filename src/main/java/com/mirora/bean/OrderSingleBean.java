/*
 * Holds a response with a status string and one DataEntity instead of a list. The entry carries
 * hotel, room, time, price, coupon, credit, coordinate and int flag fields, which are set and read
 * only through plain accessors with no checks. Compared with OrderListBean's entry, it keeps dtB
 * and dtE as Strings, uses lat and lon instead of mapX and mapY and roomNum instead of num, and
 * adds storeId. Neither class implements Serializable.
 */
package com.mirora.bean;

public class OrderSingleBean {

    /**
     * A single entry that stays null until setData runs; getData returns that same object, so
     * changes made through it affect this bean.
     */
    private DataEntity data;
    private String status;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataEntity getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class DataEntity {

        private String address;
        /**
         * cash and priceTotal are doubles, so they carry binary rounding, and equality checks on
         * amounts like 0.1 can fail.
         */
        private double cash;
        private int couponnum;
        private String createTime;
        private int credit;
        private String dtB;
        private String dtE;
        private String hotelName;
        private String hotelPhone;
        private int isJudge;
        /**
         * lat and lon are text, so callers must parse them before any numeric use and must handle
         * null.
         */
        private String lat;
        private String lon;
        private double priceTotal;
        /**
         * resno is Object, so its runtime type is whatever the setter received; check it before
         * casting.
         */
        private Object resno;
        private int roomNum;
        private String roomTypeName;
        private int status;
        private String timeRang;

        //订单类型
        private int orderType;

        public void setTimeRang(String timeRang) {
            this.timeRang = timeRang;
        }

        public String getTimeRang() {

            return timeRang;
        }

        /**
         * isArrive, isJudge, orderType, status, roomNum, couponnum and credit are ints and read 0
         * when unset.
         */
        private int isArrive;

        public void setIsArrive(int isArrive) {
            this.isArrive = isArrive;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getIsArrive() {

            return isArrive;
        }

        public int getOrderType() {
            return orderType;
        }

        /**
         * Reads storeId, which is declared further down; Java resolves instance fields anywhere in
         * the class body, so this order is legal.
         */
        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        //门店ID
        private String	storeId;

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setResno(Object resno) {
            this.resno = resno;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public void setHotelName(String hotelName) {
            this.hotelName = hotelName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setRoomNum(int roomNum) {
            this.roomNum = roomNum;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setHotelPhone(String hotelPhone) {
            this.hotelPhone = hotelPhone;
        }

        public void setDtB(String dtB) {
            this.dtB = dtB;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public void setDtE(String dtE) {
            this.dtE = dtE;
        }

        public void setPriceTotal(double priceTotal) {
            this.priceTotal = priceTotal;
        }
        /**
         * Stores the lat text as given, null or empty included, replacing any earlier value.
         */
        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setCouponnum(int couponnum) {
            this.couponnum = couponnum;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLon() {
            return lon;
        }

        public Object getResno() {
            return resno;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public String getHotelName() {
            return hotelName;
        }

        public String getAddress() {
            return address;
        }

        public int getStatus() {
            return status;
        }

        public int getRoomNum() {
            return roomNum;
        }

        public double getCash() {
            return cash;
        }

        public String getHotelPhone() {
            return hotelPhone;
        }

        public String getDtB() {
            return dtB;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }

        public String getDtE() {
            return dtE;
        }

        public double getPriceTotal() {
            return priceTotal;
        }
        public String getLat() {
            return lat;
        }

        public int getCouponnum() {
            return couponnum;
        }

        public int getCredit() {
            return credit;
        }
    }
}
