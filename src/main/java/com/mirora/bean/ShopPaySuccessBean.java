/*
 * Holds a status string and one Serializable DataEntity whose fields match
 * ShopOderDetailBean.DataEntity name for name and type for type. The two are still separate
 * classes, so an instance of one cannot be passed to the other's setData without copying each
 * field. Every accessor stores or returns its field unchanged; strings start as null and numbers
 * at 0 until set.
 */
package com.mirora.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or retyping a field makes previously serialized instances of this bean fail to
 * read back with InvalidClassException.
 */
public class ShopPaySuccessBean implements Serializable {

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
     * Must remain Serializable, since the outer bean stores it in a field. Otherwise, an outer
     * bean with non-null data would fail to serialize.
     */
    public static class DataEntity implements Serializable {

        private int id;
        private int shopId;
        private String createTime;
        private long updateTime;
        private int status;
        /**
         * The amount fields are kept as Strings, so the bean neither rounds nor validates them. A
         * caller that computes with them must parse them and handle null or malformed text.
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
         * isJudge and status are plain ints with no allowed range enforced, and both read as 0
         * when never set.
         */
        private int isJudge;
        private String realPrice;
        private String address;

        /**
         * Setters overwrite unconditionally, so a later call replaces an earlier value, and
         * passing null to a String setter clears it.
         */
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
