/*
 * Guide-screen pager whose pages are the given ImageViews; all paging comes from ViewPagerAdapter.
 */
package com.mirora.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * 引导页的适配器，每页一张图片
 */
public class WelcomePagerAdapter extends ViewPagerAdapter {

    public WelcomePagerAdapter(List<ImageView> imageViews) {
        super(imageViews);
    }
}
