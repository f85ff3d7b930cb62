package com.mirora.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 应用市场：查询已安装的市场，跳到市场里本应用的详情页
 */
public class MarkrtUtils {

    // 应用宝、360、百度、安卓市场、淘宝、安智
    private static final String[] MARKET_PKGS = {"com.tencent.android.qqdownloader",
            "com.qihoo.appstore", "com.baidu.appsearch", "com.hiapk.marketpho",
            "com.taobao.appcenter", "cn.goapk.market"};

    // 已安装的应用市场包名
    public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : MARKET_PKGS) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the result list keeps the order of MARKET_PKGS.
                pm.getPackageInfo(pkg, 0);
                pkgs.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return pkgs;
    }

    // appPkg：应用包名；marketPkg：市场包名，为空时由系统选择
    public static void launchAppDetail(String appPkg, String marketPkg, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android throws ActivityNotFoundException when no app handles the intent, and this method
        // does not catch it.
        context.startActivity(intent);
    }
}
