/*
 * Holds a status string, an isFirst flag, a type number and a list of room records. Each record
 * carries store and type codes, a booking date, a room count, several price strings, an image,
 * hour, bed and window flags, and a list of named price entries. Every level implements
 * Serializable, so the whole graph can be written with Java serialization when the assigned lists
 * are serializable. Values pass through the setters and getters with no conversion, and several
 * fields are declared after their own accessors, which Java allows.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class JiuDianDetailData implements Serializable {

    private String status;
    /**
     * isFirst and type are ints that read 0 when never set. isFirstShow and the other flags in
     * DataEntity are strings, so the two kinds must be tested differently.
     */
    private int isFirst;

    /**
     * Null until setData is called; an absent list and an empty one are different states for
     * callers.
     */
    private List<DataEntity> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable{




        private String storeId;
        private String typeCode;
        private String typeName;
        /**
         * bookDate is a raw string, so date arithmetic requires parsing first.
         */
        private String bookDate;
        /**
         * roomNum is a string, so numeric use needs parsing: Integer.parseInt("3") gives 3, while
         * a non-numeric value throws NumberFormatException at that point.
         */
        private String roomNum;
        private String isFull;
        /**
         * All the price fields here are strings, so comparing them as text misorders values: "100"
         * sorts before "99". Parse them to numbers before picking a lowest price.
         */
        private String vipStarPrice;
        private String vipOrdinaryPrice;
        private String shopPrice;
        private String rateId;
        private String isFirstShow;
        private String imgUrl;
        private String prepayPrice;
        private String goPayPrice;
        private String minPrice;
        /**
         * isHour is a string, as are isFull, isFirstShow, bed and hasWindow, so checks on them
         * must use equals. Using == compares references and can be false for equal text.
         */
        private String isHour;
        public String getIsHour() {
            return isHour;
        }

        public void setIsHour(String isHour) {
            this.isHour = isHour;
        }


        public String getRatePrice() {
            return ratePrice;
        }

        public void setRatePrice(String ratePrice) {
            this.ratePrice = ratePrice;
        }

        /**
         * ratePrice is declared after its accessors. It is a field separate from the other prices
         * and is never derived from them.
         */
        private String ratePrice;

        public String getBed() {
            return bed;
        }

        public void setBed(String bed) {
            this.bed = bed;
        }

        private String bed;


        public String getHasWindow() {
            return hasWindow;
        }

        public void setHasWindow(String hasWindow) {
            this.hasWindow = hasWindow;
        }

        private String hasWindow;


        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setBookDate(String bookDate) {
            this.bookDate = bookDate;
        }

        public void setRoomNum(String roomNum) {
            this.roomNum = roomNum;
        }

        public void setIsFull(String isFull) {
            this.isFull = isFull;
        }

        public void setVipStarPrice(String vipStarPrice) {
            this.vipStarPrice = vipStarPrice;
        }

        public void setVipOrdinaryPrice(String vipOrdinaryPrice) {
            this.vipOrdinaryPrice = vipOrdinaryPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public void setRateId(String rateId) {
            this.rateId = rateId;
        }

        public void setIsFirstShow(String isFirstShow) {
            this.isFirstShow = isFirstShow;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setPrepayPrice(String prepayPrice) {
            this.prepayPrice = prepayPrice;
        }

        public void setGoPayPrice(String goPayPrice) {
            this.goPayPrice = goPayPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        /**
         * setAllPrice stores the list reference as given, so later changes the caller makes to
         * that list show through getAllPrice.
         */
        public void setAllPrice(List<AllPriceEntity> allPrice) {
            this.allPrice = allPrice;
        }

        /**
         * It stays null until setAllPrice is called, rather than being an empty list.
         */
        private List<AllPriceEntity> allPrice;



        public String getStoreId() {
            return storeId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getBookDate() {
            return bookDate;
        }

        public String getRoomNum() {
            return roomNum;
        }

        public String getIsFull() {
            return isFull;
        }

        public String getVipStarPrice() {
            return vipStarPrice;
        }

        public String getVipOrdinaryPrice() {
            return vipOrdinaryPrice;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public String getRateId() {
            return rateId;
        }

        public String getIsFirstShow() {
            return isFirstShow;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPrepayPrice() {
            return prepayPrice;
        }

        public String getGoPayPrice() {
            return goPayPrice;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public List<AllPriceEntity> getAllPrice() {
            return allPrice;
        }

        /**
         * Static nested inside DataEntity, so entries need no outer record. Its type field is a
         * String, distinct from the outer bean's int type.
         */
        public static class AllPriceEntity implements Serializable {

            private String price;
            private String name;
            private String type;
            /**
             * firstS, like every field in this entry, is a string that stays null until its setter
             * runs.
             */
            private String firstS;

            public void setPrice(String price) {
                this.price = price;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setFirstS(String firstS) {
                this.firstS = firstS;
            }



            public String getPrice() {
                return price;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getFirstS() {
                return firstS;
            }
        }
    }
}
