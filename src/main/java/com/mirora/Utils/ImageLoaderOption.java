/*
 * Builds Universal Image Loader display options that cache on disk, follow EXIF orientation and
 * decode as RGB_565; only memory caching is chosen by the caller.
 */
package com.mirora.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * ImageLoader显示图片的配置
 */
public class ImageLoaderOption {

    // 缓存到内存和磁盘
    public static DisplayImageOptions options() {
        return options(true);
    }

    // isCacheInMemory：是否缓存到内存（轮播图等大图传false）
    public static DisplayImageOptions options(boolean isCacheInMemory) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(isCacheInMemory)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
