// Stand-in for Umeng push's UmengRegistrar: the device token, derived from the device's ANDROID_ID and kept once registered.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class UmengRegistrar {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    // 未注册时为空串
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    // 由设备 ANDROID_ID 与包名算出本设备的 token
    static String register(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        prefs(context).edit().putString("registrationId", token).commit();
        return token;
    }
}
