/*
 * Holds a status string and one detail record. The record carries ids, user display fields, text,
 * timing, order and login state, room and store names, and a remark. Each field is read and
 * written only through its own getter and setter, with no checks. Unlike HelpListBean and its
 * records, nothing here is Serializable.
 */
package com.mirora.bean;

public class HelpDetailBean {

    /**
     * This outer status is a String, while DataEntity has its own int status. They are separate
     * fields, and setting one does not touch the other.
     */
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
        private int id;
        private int userid;
        private String nickname;
        private String userhead;
        private int creditperson;
        /**
         * The int fields such as sex, status, orderStatus and loginStatus default to 0 when never
         * set, so a 0 cannot be told apart from an absent value.
         */
        private int sex;
        private String context;
        private int status;
        /**
         * stoptime is kept as a raw string, so any time comparison needs parsing by the caller.
         */
        private String stoptime;
        private int orderStatus;
        private String roomno;
        private int loginStatus;
        /**
         * isSelf is a String here but an int in HelpListBean.DataEntity, so copying between the
         * two needs a conversion; for example, "1" becomes 1 through Integer.parseInt.
         */
        private String isSelf;
        private String storename;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public void setCreditperson(int creditperson) {
            this.creditperson = creditperson;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setContext(String context) {
            this.context = context;
        }

        /**
         * This setStatus takes an int and sets the record's status, not the outer bean's String
         * status.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setStoptime(String stoptime) {
            this.stoptime = stoptime;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setRoomno(String roomno) {
            this.roomno = roomno;
        }

        public void setLoginStatus(int loginStatus) {
            this.loginStatus = loginStatus;
        }

        public void setIsSelf(String isSelf) {
            this.isSelf = isSelf;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserhead() {
            return userhead;
        }

        public int getCreditperson() {
            return creditperson;
        }

        public int getSex() {
            return sex;
        }

        public String getContext() {
            return context;
        }

        public int getStatus() {
            return status;
        }

        public String getStoptime() {
            return stoptime;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getRoomno() {
            return roomno;
        }

        public int getLoginStatus() {
            return loginStatus;
        }

        public String getIsSelf() {
            return isSelf;
        }

        public String getStorename() {
            return storename;
        }
    }
}
