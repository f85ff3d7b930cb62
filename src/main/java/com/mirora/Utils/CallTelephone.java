/*
 * Shows a confirmation dialog with the given title and the number as its message. "呼叫" dismisses
 * it and opens the dialer with the number filled in, while "取消" only dismisses it.
 */
package com.mirora.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mirora.view.CustomDialog;

/**
 * 拨打电话：先弹框确认，再跳到拨号界面
 */
public class CallTelephone {

    public static void call(final Activity activity, String title, final String tel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(tel)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_DIAL only fills in the dialer and the user still has to press
                        // call, so no call permission is needed for this intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        activity.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
