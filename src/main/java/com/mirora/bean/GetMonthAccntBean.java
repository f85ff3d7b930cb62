/*
 * Holds a status string and a single record of numeric amounts: sale, cash, coupon, real-in,
 * credit and summary figures. Values are stored as given through the setters. No total is computed
 * here, so any relation between the figures comes from whoever fills them.
 */
package com.mirora.bean;

public class GetMonthAccntBean {

    private String status;

    /**
     * A single object rather than a list, and null until setData runs.
     */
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
         * The money-like amounts are doubles, so a sum such as 0.1 + 0.2 gives
         * 0.30000000000000004. Round them, or use BigDecimal, before display or exact comparison.
         */
        private double selfSale;
        private double cash;
        private double selfCoupon;
        /**
         * The two normal coupon fields are ints, so they hold whole numbers only; a fractional
         * value must be converted before setNormalCoupon or setNormalShopCoupon is called.
         */
        private int normalCoupon;
        private int normalShopCoupon;
        private double realIn;
        private double credit;
        private double selfSummar;

        public void setSelfSale(double selfSale) {
            this.selfSale = selfSale;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setSelfCoupon(double selfCoupon) {
            this.selfCoupon = selfCoupon;
        }

        public void setNormalCoupon(int normalCoupon) {
            this.normalCoupon = normalCoupon;
        }

        public void setNormalShopCoupon(int normalShopCoupon) {
            this.normalShopCoupon = normalShopCoupon;
        }

        public void setRealIn(double realIn) {
            this.realIn = realIn;
        }

        public void setCredit(double credit) {
            this.credit = credit;
        }

        public void setSelfSummar(double selfSummar) {
            this.selfSummar = selfSummar;
        }

        public double getSelfSale() {
            return selfSale;
        }

        public double getCash() {
            return cash;
        }

        public double getSelfCoupon() {
            return selfCoupon;
        }

        public int getNormalCoupon() {
            return normalCoupon;
        }

        public int getNormalShopCoupon() {
            return normalShopCoupon;
        }

        public double getRealIn() {
            return realIn;
        }

        public double getCredit() {
            return credit;
        }

        public double getSelfSummar() {
            return selfSummar;
        }
    }
}
