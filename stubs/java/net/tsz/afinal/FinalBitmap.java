// Stand-in for afinal's FinalBitmap: display(View, url) hands the loading to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class FinalBitmap {

    /**
     * The context is ignored and each call returns a new instance, unlike afinal, whose create
     * keeps one shared instance built from the application context.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    // 线程数和磁盘缓存由 MyApp 初始化 ImageLoader 时的配置决定
    public void configBitmapLoadThreadSize(int size) {
    }

    public void configDiskCacheSize(int size) {
    }

    // ImageView 显示为图片，其他 View 显示为背景
    public void display(View view, String url) {
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view);
            return;
        }
        ImageLoader.getInstance().displayImage(url, new ViewAware(view) {
            @Override
            protected void setImageDrawableInto(Drawable drawable, View v) {
                v.setBackground(drawable);
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View v) {
                v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
            }
        });
    }
}
