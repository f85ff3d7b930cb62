/*
 * Carries one order record: a status string plus a DataEntity with ids, a coupon reference,
 * amounts and contact fields, all set and read through plain accessors with no logic. The outer
 * class and DataEntity both implement Serializable, so the whole object graph can go through Java
 * serialization. Money-like fields are Strings here and are never parsed by this class.
 */
package com.mirora.bean;

import java.io.Serializable;

public class ShopOderDetailBean implements Serializable {

    private String status;
    private DataEntity data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Must stay Serializable, because the outer bean holds it in a field. If this class dropped
     * the interface, serializing an outer bean whose data is non-null would throw
     * NotSerializableException.
     */
    public static class DataEntity implements Serializable{

        private int id;
        private int shopId;
        /**
         * createTime is a String while updateTime is a long, so comparing or sorting by the two
         * needs a conversion the bean does not provide.
         */
        private String createTime;
        private long updateTime;
        private int status;
        /**
         * cash, credit, priceTotal, couponnum and realPrice are Strings, unlike the double fields
         * of the same names in ShopOrderListBean.DataEntity. Copying between the two classes
         * therefore needs parsing and can fail on null or non-numeric text.
         */
        private String cash;
        private String credit;
        private int couponId;
        private int appuserid;
        private String tradeNo;
        private String priceTotal;
        private String couponnum;
        private String shopname;
        private String appUserName;
        private String phone;
        /**
         * isJudge is an int, not a boolean, so any value is accepted and an unset field reads as
         * 0.
         */
        private int isJudge;
        private String realPrice;
        private String address;

        public void setId(int id) {
            this.id = id;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public void setAppuserid(int appuserid) {
            this.appuserid = appuserid;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setPriceTotal(String priceTotal) {
            this.priceTotal = priceTotal;
        }

        public void setCouponnum(String couponnum) {
            this.couponnum = couponnum;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setAppUserName(String appUserName) {
            this.appUserName = appUserName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getId() {
            return id;
        }

        public int getShopId() {
            return shopId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getStatus() {
            return status;
        }

        public String getCash() {
            return cash;
        }

        public String getCredit() {
            return credit;
        }

        public int getCouponId() {
            return couponId;
        }

        public int getAppuserid() {
            return appuserid;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getPriceTotal() {
            return priceTotal;
        }

        public String getCouponnum() {
            return couponnum;
        }

        public String getShopname() {
            return shopname;
        }

        public String getAppUserName() {
            return appUserName;
        }

        public String getPhone() {
            return phone;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getAddress() {
            return address;
        }
    }
}
