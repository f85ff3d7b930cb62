/*
 * Reads the "isHouTai" flag from the "IsHouTai" preferences. Any non-empty stored string counts as
 * true; a missing or empty value counts as false.
 */
package com.mirora.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyUtils {
    public static boolean isHouTai(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("IsHouTai", Context.MODE_PRIVATE);
        String isHouTai = preferences.getString("isHouTai", "");
        if ("".equals(isHouTai)) {
            return false;
        } else {
            return true;
        }
    }

    public static void removeIsHouTai(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("IsHouTai", Context.MODE_PRIVATE);
        String isHouTai = preferences.getString("isHouTai", "");
    }
}
