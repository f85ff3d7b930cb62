/*
 * Hotel coupon list. Each entry has an id, a name, a discount, a type, a description, a start and
 * end time, and a background. Both classes are Serializable, so coupons can be passed between
 * screens.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店优惠券列表
 */
public class CouponBean implements Serializable {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private int id;
        private String name;
        /**
         * The discount is text, so callers must compare or parse it as a string.
         */
        private String discount;// 抵扣金额，999为全免
        private int coupontype;
        private String description;
        /**
         * Both times are kept as strings, in whatever format the data supplies.
         */
        private String createTime;
        private String endTime;
        private String background;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDiscount() {
            return discount;
        }

        public int getCoupontype() {
            return coupontype;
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
    }
}
