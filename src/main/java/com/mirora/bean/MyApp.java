/*
 * Application subclass whose onCreate runs once per process and registers two things: the shared
 * image loader with an unbounded disk cache, and the chat SDK's location provider. The object then
 * holds process-wide boolean flags that other components read and flip through its getters and
 * setters. When a location request arrives, the provider stores the SDK's callback in the
 * DemoContext singleton before starting LocationActivity, so the callback outlives that call and
 * can be fetched later. All flags return to their initial values whenever the process restarts.
 */
package com.mirora.bean;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mirora.activity.LocationActivity;
import com.mirora.rongyunutils.DemoContext;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.rong.imkit.RongIM;

/**
 * 应用程序入口，保存全局的状态标志
 */
public class MyApp extends Application {
    /**
     * Starts true, so readers see it set until setIsLogin(false) is called.
     */
    private boolean isLogin = true;// 启动时是否执行登录检查等任务
    private boolean isHouTai;// true是APP后台运行
    private boolean isDownload;// 是否正在后台下载新版本
    private boolean isFirstListener = true;// 融云消息监听是否尚未设置
    private boolean isFirstConnect = true;// 融云是否尚未连接

    @Override
    public void onCreate() {
        super.onCreate();
        // 图片的磁盘缓存放在 imageloader/Cache，设置页显示和清除的就是它
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache"))).build());
        // 聊天中发送位置：保存回调，打开定位页面
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                // Only simple extras go into the Intent, so the callback object is kept in the
                // singleton instead, and a second request replaces the first callback.
                DemoContext.getInstance().setLastLocationCallback(callback);
                Intent intent = new Intent(context, LocationActivity.class);
                // This extra marks the launch as a send-location request, which LocationActivity
                // can check.
                intent.putExtra("WEIZHI", "SENDLOCATION");
                context.startActivity(intent);
            }
        });
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsHouTai(boolean isHouTai) {
        this.isHouTai = isHouTai;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean isFirstListener() {
        return isFirstListener;
    }

    public void setIsFirstListener(boolean isFirstListener) {
        this.isFirstListener = isFirstListener;
    }

    public boolean isFirstConnect() {
        return isFirstConnect;
    }

    public void setIsFirstConnect(boolean isFirstConnect) {
        this.isFirstConnect = isFirstConnect;
    }
}
