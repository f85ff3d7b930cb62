/*
 * Serializable holder for the user record that login and profile queries return: a session token,
 * an unread-message flag and nested user details. Identity fields (id, phone, password, type,
 * credit) have only getters. Profile fields such as nickname, avatar, mail, sex and the merchant
 * flag have setters, so an edited profile can be updated in place and reused.
 */
package com.mirora.bean;

import java.io.Serializable;

/**
 * 登录和查询用户信息返回的用户信息
 */
public class UserMessage implements Serializable {

    private String token;
    /**
     * An int rather than a boolean, so test it against 1 instead of treating any non-zero value as
     * unread.
     */
    private int newMsg;// 1有未读消息
    private DataEntity data;

    public String getToken() {
        return token;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private int userId;
        private String phone;
        private String password;
        private int type;
        private String username;
        private String nickName;
        private String userHead;
        private String mail;
        /**
         * The int default 0 matches neither value, which means no sex was set.
         */
        private int sex;// 1男 2女
        /**
         * Only 1 marks a merchant, and any other value, including the default 0, does not.
         */
        private int isShoper;// 1是商家
        private double credit;// 金币

        public int getUserId() {
            return userId;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public int getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIsShoper() {
            return isShoper;
        }

        public void setIsShoper(int isShoper) {
            this.isShoper = isShoper;
        }

        public double getCredit() {
            return credit;
        }
    }
}
