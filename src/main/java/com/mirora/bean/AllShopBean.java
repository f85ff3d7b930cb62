/*
 * Holds a list of shops, with one DataEntity per shop: id, sale flag, logo, name, address, grade
 * and map coordinates. There are only getters, so nothing here sets the fields.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 商铺列表
 */
public class AllShopBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private int isSale;// 1有满减优惠
        private String logo;
        private String name;
        private String address;
        /**
         * The rating is kept as a double.
         */
        private double grade;
        private String mapX;// 经度
        private String mapY;// 纬度

        public int getId() {
            return id;
        }

        public int getIsSale() {
            return isSale;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getGrade() {
            return grade;
        }

        public String getMapX() {
            return mapX;
        }

        public String getMapY() {
            return mapY;
        }
    }
}
