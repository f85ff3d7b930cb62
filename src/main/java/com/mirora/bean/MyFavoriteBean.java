/*
 * Read-only holder for saved hotels grouped by province. The top list has one group per province,
 * and each group holds hotel entries with an id, name, address, picture, rating, rating count,
 * phone and map coordinates. Each entry repeats its province, so an item still knows its group
 * after it is taken out of the nested list.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 收藏的酒店，按省份分组
 */
public class MyFavoriteBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String province;
        private List<ListEntity> list;

        public String getProvince() {
            return province;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private int storeId;
            private String storeName;
            private String address;
            private String storePic;
            /**
             * A double, so an average such as 4.5 keeps its fraction, while pfNum stays an
             * integer.
             */
            private double pf;// 评分
            private int pfNum;// 评分人数
            private String tel;
            /**
             * The coordinates are strings, so a map caller must parse them, for example with
             * Double.parseDouble, and must handle blank values.
             */
            private String mapX;
            private String mapY;
            private String province;

            public int getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getAddress() {
                return address;
            }

            public String getStorePic() {
                return storePic;
            }

            public double getPf() {
                return pf;
            }

            public int getPfNum() {
                return pfNum;
            }

            public String getTel() {
                return tel;
            }

            public String getMapX() {
                return mapX;
            }

            public String getMapY() {
                return mapY;
            }

            public String getProvince() {
                return province;
            }
        }
    }
}
