/*
 * Reads the login token saved under key token in the private GETTOKEN preferences, returning an
 * empty string when none is saved.
 */
package com.mirora.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GetTokenUtil {

    public static String getToken(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("GETTOKEN", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token","");
    }

}
