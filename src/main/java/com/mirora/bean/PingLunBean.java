/*
 * Read-only holder for a hotel's review list. Each review gives a rating, reviewer name, date and
 * text, all as strings.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 酒店的评论列表
 */
public class PingLunBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * The rating is text, so callers must parse it before any arithmetic or star display.
         */
        private String sum;// 评分
        private String username;
        private String date;
        private String content;

        public String getSum() {
            return sum;
        }

        public String getUsername() {
            return username;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }
    }
}
