/*
 * Applies the platform fade-in/fade-out transition to an activity's pending switch when asked;
 * otherwise leaves the default animation.
 */
package com.mirora.Utils;

import android.app.Activity;

/**
 * 开关动画
 */
public class AnimUtils {

    public static void setAnim(Activity context, boolean isVisi) {

        if (isVisi) {

            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }
}
