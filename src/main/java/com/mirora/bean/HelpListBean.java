/*
 * Holds a status string, an int error code and a list of help records with user, room, store,
 * text, time and flag fields. The outer bean and its records implement Serializable, so a filled
 * instance can be written whole if the assigned list is serializable. Several fields are declared
 * after the methods that use them. Java allows this, because field order in a class does not
 * affect access from methods.
 */
package com.mirora.bean;

import java.io.Serializable;
import java.util.List;

public class HelpListBean implements Serializable {

    private String status;
    /**
     * error_code reads 0 if setError_code is never called, so a caller cannot tell "no code given"
     * from code 0.
     */
    private int error_code;

    /**
     * Null until setData runs, so callers must check before iterating.
     */
    private List<DataEntity> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public int getError_code() {
        return error_code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested type, so it can be built without an outer instance.
     */
    public static class DataEntity implements Serializable {
        private int id;
        private int userid;
        /**
         * userhead, nickname and storename are stored as given and stay null until their setters
         * run.
         */
        private String userhead;
        private String roomno;
        private String nickname;
        private String context;
        private String storename;
        private int creditperson;
        /**
         * createtime is a raw string, so ordering records by it as text is only reliable if every
         * value has the same fixed-width format.
         */
        private String createtime;

        /**
         * isSelf, status, isLogin and helpOrderId are ints that default to 0 when unset.
         */
        private int isSelf;
        private int status;

        public int getHelpOrderId() {
            return helpOrderId;
        }

        public void setHelpOrderId(int helpOrderId) {
            this.helpOrderId = helpOrderId;
        }

        /**
         * helpOrderId is separate from id; the two are set independently and nothing here links
         * them.
         */
        private int helpOrderId;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(int isLogin) {
            this.isLogin = isLogin;
        }

        private int isLogin;


        public int getIsSelf() {
            return isSelf;
        }

        public void setIsSelf(int isSelf) {
            this.isSelf = isSelf;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public void setRoomno(String roomno) {
            this.roomno = roomno;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public void setCreditperson(int creditperson) {
            this.creditperson = creditperson;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        private int sex;

        public String getCreatetime() {
            return createtime;
        }

        public int getId() {
            return id;
        }

        public String getUserhead() {
            return userhead;
        }

        public int getSex() {
            return sex;
        }


        public String getRoomno() {
            return roomno;
        }


        public String getNickname() {
            return nickname;
        }

        public String getContext() {
            return context;
        }

        public int getUserid() {
            return userid;
        }

        public String getStorename() {
            return storename;
        }

        public int getCreditperson() {
            return creditperson;
        }
    }
}
