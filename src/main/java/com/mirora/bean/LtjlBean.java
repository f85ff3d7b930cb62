/*
 * Read-only holder for a chat room's message history: a list of entries, each giving the sender's
 * avatar, sender name, time text and message content as strings.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 聊天室的聊天记录
 */
public class LtjlBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;// 头像
        private String name;
        /**
         * Kept as raw text, and no date parsing happens here.
         */
        private String dateTime;
        private String content;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getContent() {
            return content;
        }
    }
}
