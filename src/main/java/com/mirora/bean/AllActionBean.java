/*
 * Holds a status string and a list of action entries. Each entry is a flat record of a code, a
 * name, image and link URLs, time strings and a self flag. Callers fill fields through setters and
 * read them back through getters; nothing is checked or derived.
 */
package com.mirora.bean;

import java.util.List;

public class AllActionBean {

    private String status;

    /**
     * Stays null until setData is called, so callers must check before iterating; a null list and
     * an empty one are different states.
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
     * Static nested, so entries can be created without an AllActionBean instance; unlike the
     * CinemaBean records it is not Serializable.
     */
    public static class DataEntity {
        private int actionCode;
        private String actionName;
        private String imgUrl;
        /**
         * The time and date fields are raw strings, so any ordering or date arithmetic needs
         * parsing by the caller.
         */
        private String createTime;
        private String startDate;
        private String endDate;
        private String netUrl;
        /**
         * self is an int and reads 0 when setSelf is never called.
         */
        private int self;

        public void setActionCode(int actionCode) {
            this.actionCode = actionCode;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setNetUrl(String netUrl) {
            this.netUrl = netUrl;
        }

        public void setSelf(int self) {
            this.self = self;
        }

        public int getActionCode() {
            return actionCode;
        }

        public String getActionName() {
            return actionName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getNetUrl() {
            return netUrl;
        }

        public int getSelf() {
            return self;
        }
    }
}
