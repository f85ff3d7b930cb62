/*
 * Holds a status string and a list of DataEntity order records, each Serializable, filled and read
 * through accessors that neither validate nor copy. The list is stored and returned by reference:
 * it stays null until setData runs and reflects any later change made to the passed-in list. Its
 * record fields mirror ShopOderDetailBean's, except that the amounts are doubles and imgUrl
 * replaces address.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class ShopOrderListBean implements Serializable {
    private String status;
    /**
     * For serialization to succeed, the List implementation assigned here must itself be
     * serializable, as must every DataEntity in it. java.util.ArrayList, for example, is
     * serializable.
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
     * Static and Serializable, so entries can be built independently and the whole list written
     * out with the outer bean. Removing Serializable would make serializing any non-empty list
     * throw NotSerializableException.
     */
    public static class DataEntity implements Serializable {

        private int id;
        private int shopId;
        private String createTime;
        /**
         * updateTime is a long while createTime is a String. The two use different types, and the
         * bean does not convert between them.
         */
        private long updateTime;
        private int status;
        /**
         * Amounts are doubles, so binary floating point applies: 0.1 + 0.2 yields
         * 0.30000000000000004. An unset amount reads as 0.0, which cannot be told apart from a
         * stored zero.
         */
        private double cash;
        private double credit;
        private int couponId;
        private int appuserid;
        private String tradeNo;
        private double priceTotal;
        private double couponnum;
        private String shopname;
        private String appUserName;
        private String phone;
        private int isJudge;
        private double realPrice;
        /**
         * imgUrl exists only in this list form; the detail and pay-success beans carry address
         * instead.
         */
        private String imgUrl;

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

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setCredit(double credit) {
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

        public void setPriceTotal(double priceTotal) {
            this.priceTotal = priceTotal;
        }

        public void setCouponnum(double couponnum) {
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

        public void setRealPrice(double realPrice) {
            this.realPrice = realPrice;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        public double getCash() {
            return cash;
        }

        public double getCredit() {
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

        public double getPriceTotal() {
            return priceTotal;
        }

        public double getCouponnum() {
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

        public double getRealPrice() {
            return realPrice;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
