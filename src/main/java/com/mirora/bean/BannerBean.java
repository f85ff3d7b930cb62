/*
 * Holds banner entries, each pairing an image URL with a link. FilmBannerBean reuses this shape
 * unchanged.
 */
package com.mirora.bean;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String imgUrl;// 图片地址
        private String netUrl;// 点击打开的网址

        public String getImgUrl() {
            return imgUrl;
        }

        public String getNetUrl() {
            return netUrl;
        }
    }
}
