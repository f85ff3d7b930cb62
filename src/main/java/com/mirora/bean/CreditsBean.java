/*
 * Gold coin history. Each entry records a channel, the amount in, the amount out, the type and the
 * time.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 金币明细
 */
public class CreditsBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String channel;
        /**
         * Amounts in and out are separate doubles next to type, so a reader picks which one to
         * show by type.
         */
        private double creditin;
        private double creditout;
        private int type;// 0获得 1抵用
        private String createTime;

        public String getChannel() {
            return channel;
        }

        public double getCreditin() {
            return creditin;
        }

        public double getCreditout() {
            return creditout;
        }

        public int getType() {
            return type;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
