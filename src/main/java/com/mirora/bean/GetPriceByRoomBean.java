/*
 * Holds a status string and one price record: a numeric sum plus a list of entries, each a price
 * string and a day string. Nothing here checks that the sum matches the list.
 */
package com.mirora.bean;

import java.util.List;

public class GetPriceByRoomBean {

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

    public static class DataEntity {
        /**
         * sum is a double while each entry's price is a string. To check one against the other,
         * the entries must be parsed first; for example, "120" and "80" must be parsed before
         * their total is compared with 200.0.
         */
        private double sum;
        private List<PriceListEntity> priceList;

        public void setSum(double sum) {
            this.sum = sum;
        }

        public void setPriceList(List<PriceListEntity> priceList) {
            this.priceList = priceList;
        }

        public double getSum() {
            return sum;
        }

        public List<PriceListEntity> getPriceList() {
            return priceList;
        }

        public static class PriceListEntity {
            private String price;
            private String dayStr;

            public void setPrice(String price) {
                this.price = price;
            }

            public void setDayStr(String dayStr) {
                this.dayStr = dayStr;
            }

            public String getPrice() {
                return price;
            }

            public String getDayStr() {
                return dayStr;
            }
        }
    }
}
