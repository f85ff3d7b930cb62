/*
 * Supplies poster views for a horizontal strip. getCount is the number of image URLs. getView
 * makes a new ImageView on each call, with no reuse, and ImageLoader loads the poster into it.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirora.Utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 横向滚动的电影海报（MyHorizontalScrollView的数据）
 */
public class HorizontalScrollViewAdapter {

    private Context context;
    private List<String> imageList;

    public HorizontalScrollViewAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    public int getCount() {
        return imageList.size();
    }

    // 每张海报一个ImageView
    public View getView(int position, ViewGroup parent) {
        // Sizes are in dp times density. At density 2.0 each poster is 200×280 px with 10 px
        // margins on each side.
        float density = context.getResources().getDisplayMetrics().density;
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (100 * density), (int) (140 * density));
        params.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imageList.get(position), imageView, ImageLoaderOption.options());
        return imageView;
    }
}
