// Stand-in for Umeng push's PushAgent: enabling registers the device and hands back its token; no push server sends anything.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new PushAgent in this stub, unlike Umeng, which returns one shared
     * instance; state sits in SharedPreferences, so instances still agree.
     */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    // 没有推送服务器，不会来通知：以下三项无事可做
    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void onAppStart() {
    }

    public void enable() {
        enable(null);
    }

    // 开启推送并注册，token 异步回调
    public void enable(final IUmengRegisterCallback callback) {
        UmengRegistrar.prefs(context).edit().putBoolean("enabled", true).commit();
        final String registrationId = UmengRegistrar.register(context);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegistered(registrationId);
                }
            });
        }
    }

    public void disable() {
        UmengRegistrar.prefs(context).edit().putBoolean("enabled", false).commit();
    }

    public boolean isEnabled() {
        return UmengRegistrar.prefs(context).getBoolean("enabled", false);
    }

    public boolean isRegistered() {
        return UmengRegistrar.isRegistered(context);
    }

    public String getRegistrationId() {
        return UmengRegistrar.getRegistrationId(context);
    }
}
