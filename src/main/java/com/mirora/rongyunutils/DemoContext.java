/*
 * Lazily created singleton that holds one location callback between a request and its answer. Each
 * set call replaces the previous callback.
 */
package com.mirora.rongyunutils;

import io.rong.imkit.RongIM;

/**
 * 融云的全局数据：保存最近一次发送位置的回调（LocationActivity定位后回传位置消息）
 */
public class DemoContext {

    private static DemoContext mDemoContext;
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    public static DemoContext getInstance() {
        if (mDemoContext == null) {
            mDemoContext = new DemoContext();
        }
        return mDemoContext;
    }

    /**
     * Returns null until a callback has been set.
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }
}
