package com.mirora.bean;

/**
 * 电影页的海报轮播图，同首页轮播图
 */
public class FilmBannerBean extends BannerBean {
}
