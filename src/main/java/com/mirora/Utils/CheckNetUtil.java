/*
 * Checks for an active network and offers a settings dialog whose wording and button actions
 * depend on whether the host is MainActivity. From MainActivity the user is sent to the Wi-Fi
 * picker, and cancelling broadcasts networkAvailable when a connection exists so the screen can
 * refresh. From any other activity the user goes to system settings, and cancelling finishes that
 * activity. Results return to the host's onActivityResult with request code 1111 or 11111.
 */
package com.mirora.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mirora.activity.MainActivity;
import com.mirora.view.CustomDialog;

public class CheckNetUtil {

    /**
     * 判断网络连接状态
     */
    public static boolean isConn(Context context) {
        // Stays false when there is no active network at all.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            // Availability means connectivity is possible, not necessarily that a connection is
            // established.
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * 网络设置方法
     */
    public static void setNetworkMethod(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        String message = "";
        if (activity instanceof MainActivity) {
            message = "是否切换为wifi模式？";
        } else {
            message = "网络连接不可用,是否进行设置?";
        }
        builder.setTitle("网络设置提示")
                .setMessage(message)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统的网络设置界面
                        if (activity instanceof MainActivity) {
                            Intent intent = new Intent();
                            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                            // Request code 1111 lets MainActivity tell the Wi-Fi picker's return
                            // apart from other results.
                            activity.startActivityForResult(intent, 1111);
                        } else {
                            // 3.0以上跳转网络设置界面
                            if (Build.VERSION.SDK_INT > 10) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                activity.startActivityForResult(intent, 11111);
                            } else {
                                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                activity.startActivityForResult(intent, 11111);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof MainActivity) {
                            // The refresh broadcast goes out only when CheckNetWorkUtil finds a
                            // usable network; otherwise cancel just closes the dialog.
                            if (CheckNetWorkUtil.isNetworkAvailable(activity)) {
                                //  进行刷新操作
                                Intent intent = new Intent();
                                intent.setAction("networkAvailable");
                                activity.sendBroadcast(intent);
                            }
                        } else {
                            // Outside MainActivity, declining to change settings closes the
                            // calling activity.
                            activity.finish();
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
