/*
 * Wraps a single chat user profile rather than a list: a numeric user id, a nickname and an avatar
 * address, read through getters. data stays null unless filled.
 */
package com.mirora.bean;

/**
 * 融云用户的昵称和头像
 */
public class RongIMUserMessage {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int userid;
        private String nickname;
        private String userhead;

        public int getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserhead() {
            return userhead;
        }
    }
}
