/*
 * Read-only, Serializable holder for one shop's detail: basic information, a list of
 * spend-threshold discounts and a list of user comments. The nested SalesEntity and CommentEntity
 * also implement Serializable, so the whole detail can be serialized in one piece.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商铺详情：商铺信息、满减优惠、评论
 */
public class ShopDetailBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private int shopId;
        private String shopName;
        private String imgUrl;
        private String address;
        /**
         * The shop and each comment carry separate grade fields, and this one is not computed from
         * the comments here.
         */
        private double grade;
        private String about;// 主营
        /**
         * Free text, so any open-now check needs parsing by the caller.
         */
        private String openTime;
        private String phone;
        private List<SalesEntity> sales;
        private List<CommentEntity> comment;

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAddress() {
            return address;
        }

        public double getGrade() {
            return grade;
        }

        public String getAbout() {
            return about;
        }

        public String getOpenTime() {
            return openTime;
        }

        public String getPhone() {
            return phone;
        }

        public List<SalesEntity> getSales() {
            return sales;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        // 满saleLine减saleAmount
        public static class SalesEntity implements Serializable {
            /**
             * Per the rule above, saleLine 100.0 with saleAmount 20.0 means an order of 150
             * qualifies and pays 130, while an order of 99.9 does not. Choosing among several
             * rules is not done in this class.
             */
            private double saleLine;
            private double saleAmount;

            public double getSaleLine() {
                return saleLine;
            }

            public double getSaleAmount() {
                return saleAmount;
            }
        }

        public static class CommentEntity implements Serializable {
            private String nickName;
            private double grade;
            private String content;
            private String judgeDate;

            public String getNickName() {
                return nickName;
            }

            public double getGrade() {
                return grade;
            }

            public String getContent() {
                return content;
            }

            public String getJudgeDate() {
                return judgeDate;
            }
        }
    }
}
