/*
 * Holds one list response as a status string and a list of DataEntity records, each carrying film,
 * cinema, hall and channel codes and names, time strings and several int price fields. The bean
 * only stores and returns what its setters receive. It parses no times, checks no prices and makes
 * no copies, so getData and getBenefitCardPrices hand back the very lists that were set. Both
 * classes implement Serializable, so Java serialization of the tree depends on the list
 * implementations and, for benefitCardPrices, on each element also being serializable.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class MoviesChangCiBean implements Serializable {

    /**
     * String status for the whole response; each entry holds its own int status, which is a
     * separate value.
     */
    private String status;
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
     * Static nested record with no link back to the wrapper, so an entry can be built, passed
     * around or serialized on its own.
     */
    public static class DataEntity implements Serializable {
        /**
         * Wildcard list: nothing here fixes the element type, so readers get elements back as
         * Object and must check their type before casting.
         */
        private List<?> benefitCardPrices;
        private String channelCode;
        private String channelName;
        private String channelShowCode;
        private String cinemaCode;
        private String cinemaName;
        private String cinemaShowCode;
        /**
         * connectFee, minPrice, provider, settlePrice, status, stdPrice and submitPrice are ints,
         * so each reads 0 when never set, and a missing price cannot be told apart from a zero
         * price.
         */
        private int connectFee;
        /**
         * Every time value, including the _Start and _End pairs, is kept as a String with no
         * format enforced, so ordering or comparing them needs parsing by the caller.
         */
        private String createTime;
        /**
         * Under JavaBeans naming, the pair setCreateTime_End/getCreateTime_End yields the property
         * createTime_End with its underscore; renaming either accessor changes that property name.
         */
        private String createTime_End;
        private String createTime_Start;
        /**
         * duration is a String as well, so callers must parse it before doing any arithmetic with
         * it.
         */
        private String duration;
        private String filmCode;
        private String filmName;
        private String hallCode;
        private String hallName;
        private String language;
        private int minPrice;
        private int provider;
        private int settlePrice;
        private String showStatus;
        private String showTime;
        private String showTime_End;
        private String showTime_Start;
        private String showType;
        private int status;
        private int stdPrice;
        private String stopSellTime;
        private int submitPrice;

        /**
         * Setters assign their argument without checks, so null or empty strings are kept as given
         * and overwrite any earlier value.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setShowTime_End(String showTime_End) {
            this.showTime_End = showTime_End;
        }

        public void setCinemaCode(String cinemaCode) {
            this.cinemaCode = cinemaCode;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public void setCreateTime_Start(String createTime_Start) {
            this.createTime_Start = createTime_Start;
        }

        public void setCreateTime_End(String createTime_End) {
            this.createTime_End = createTime_End;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setChannelShowCode(String channelShowCode) {
            this.channelShowCode = channelShowCode;
        }

        public void setSubmitPrice(int submitPrice) {
            this.submitPrice = submitPrice;
        }

        public void setHallName(String hallName) {
            this.hallName = hallName;
        }

        public void setSettlePrice(int settlePrice) {
            this.settlePrice = settlePrice;
        }

        public void setStdPrice(int stdPrice) {
            this.stdPrice = stdPrice;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public void setShowTime_Start(String showTime_Start) {
            this.showTime_Start = showTime_Start;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setFilmName(String filmName) {
            this.filmName = filmName;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setHallCode(String hallCode) {
            this.hallCode = hallCode;
        }

        public void setProvider(int provider) {
            this.provider = provider;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setConnectFee(int connectFee) {
            this.connectFee = connectFee;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setShowStatus(String showStatus) {
            this.showStatus = showStatus;
        }

        public void setFilmCode(String filmCode) {
            this.filmCode = filmCode;
        }

        public void setStopSellTime(String stopSellTime) {
            this.stopSellTime = stopSellTime;
        }

        public void setCinemaShowCode(String cinemaShowCode) {
            this.cinemaShowCode = cinemaShowCode;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        /**
         * Stores the given list reference as is, null included; there is no defensive copy, so
         * later changes to the caller's list show up here.
         */
        public void setBenefitCardPrices(List<?> benefitCardPrices) {
            this.benefitCardPrices = benefitCardPrices;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getShowTime_End() {
            return showTime_End;
        }

        public String getCinemaCode() {
            return cinemaCode;
        }

        public String getCinemaName() {
            return cinemaName;
        }

        public String getCreateTime_Start() {
            return createTime_Start;
        }

        public String getCreateTime_End() {
            return createTime_End;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getChannelShowCode() {
            return channelShowCode;
        }

        public int getSubmitPrice() {
            return submitPrice;
        }

        public String getHallName() {
            return hallName;
        }

        public int getSettlePrice() {
            return settlePrice;
        }

        public int getStdPrice() {
            return stdPrice;
        }

        public String getShowType() {
            return showType;
        }

        public String getShowTime_Start() {
            return showTime_Start;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getFilmName() {
            return filmName;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public int getStatus() {
            return status;
        }

        public String getHallCode() {
            return hallCode;
        }

        public int getProvider() {
            return provider;
        }

        public String getDuration() {
            return duration;
        }

        public int getConnectFee() {
            return connectFee;
        }

        public String getLanguage() {
            return language;
        }

        public String getShowStatus() {
            return showStatus;
        }

        public String getFilmCode() {
            return filmCode;
        }

        public String getStopSellTime() {
            return stopSellTime;
        }

        public String getCinemaShowCode() {
            return cinemaShowCode;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public List<?> getBenefitCardPrices() {
            return benefitCardPrices;
        }
    }
}
