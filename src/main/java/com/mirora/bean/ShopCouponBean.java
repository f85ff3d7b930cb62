/*
 * Holds the two coupon kinds a shop payment can use. General coupons reuse the fields of
 * CouponBean.DataEntity and add a range, and shop coupons have their own fields. The outer bean,
 * DataEntity and ShopCouponBillEntity implement Serializable. Java serialization of the tree
 * throws NotSerializableException if any object it reaches is not serializable.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商铺支付可用的优惠券：通用券和商铺券
 */
public class ShopCouponBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private List<CouponBillEntity> couponBill;
        private List<ShopCouponBillEntity> shopCouponBill;

        public List<CouponBillEntity> getCouponBill() {
            return couponBill;
        }

        public List<ShopCouponBillEntity> getShopCouponBill() {
            return shopCouponBill;
        }

        // 通用券
        public static class CouponBillEntity extends CouponBean.DataEntity {
            private int range;

            public int getRange() {
                return range;
            }
        }

        // 商铺券
        public static class ShopCouponBillEntity implements Serializable {
            private int id;
            private String shopName;
            /**
             * The discount is text, so any amount calculation needs parsing by the caller.
             */
            private String discount;
            private String description;
            private String createTime;
            /**
             * Both times are plain strings, so any expiry check must parse them in the caller's
             * format.
             */
            private String endTime;
            private String background;
            private int range;

            public int getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getDiscount() {
                return discount;
            }

            public String getDescription() {
                return description;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getBackground() {
                return background;
            }

            public int getRange() {
                return range;
            }
        }
    }
}
