/*
 * Shared static helpers for debug logging and one app-wide modal progress dialog. The dialog lives
 * in a single static field, so each showProgressDlg needs a matching stopProgressDlg before
 * another dialog can appear.
 */
package com.mirora.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class AllUtils {
    /**
     * Only one dialog exists at a time; while this is non-null, further show calls are ignored.
     */
    static ProgressDialog progressDlg = null;
    private static boolean isDebug = true;

    /**
     * 自定义Log
     */
    public static void logUtil(Context context, Object msg) {
        if (isDebug) {
            // The tag is the text between the last '.' and the last '@' of the context's toString,
            // e.g. 'com.mirora.activity.MainActivity@1a2b' gives 'MainActivity'.
            Log.e(context.toString().substring(
                            context.toString().lastIndexOf(".") + 1,
                            context.toString().lastIndexOf("@")),
                    "" + msg);
        }
    }

    /**
     * 显示progressDialog
     */
    public static void showProgressDlg(String strMessage, Context ctx, String title) {
        // A second call before stopProgressDlg keeps the first dialog and drops the new message,
        // title and context.
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(ctx);
            progressDlg.setTitle(title);
            progressDlg.setMessage(strMessage);
            progressDlg.setIndeterminate(false);
            progressDlg.setCancelable(false);
            progressDlg.show();
        }
    }

    /**
     * 关闭progressDialog
     */
    public static void stopProgressDlg() {
        if (progressDlg != null) {
            progressDlg.dismiss();
            // Clearing the field lets the next show call build a fresh dialog.
            progressDlg = null;
        }
    }
}
