// Stand-in for Baidu navigation's BaiduNaviManager: init reports success, and a route plan hands over to the listener so the app opens its guide screen.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean naviInited;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    // 引擎异步初始化完成；ttsCallback 为语音播报回调，替身不播报
    public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener, Object ttsCallback) {
        // Never calls onAuthResult or initFailed; the SDK reports its key check through
        // onAuthResult.
        listener.initStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                naviInited = true;
                listener.initSuccess();
            }
        });
    }

    // 算路异步完成后交给 listener 进入导航页
    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, final RoutePlanListener listener) {
        // The nodes are ignored and onRoutePlanFailed is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator();
            }
        });
    }
}
