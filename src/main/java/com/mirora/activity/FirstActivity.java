/*
 * Checks for a network connection before moving on to WelcomeActivity. With no network it calls
 * CheckNetUtil.setNetworkMethod and stays on this screen. With a network it asks CheckGPSUtil to
 * open GPS if GPS is off, then starts WelcomeActivity and finishes. onRestart repeats only the
 * network check when the activity comes back from being stopped.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.CheckGPSUtil;
import com.mirora.Utils.CheckNetUtil;
import com.mirora.Utils.CheckNetWorkUtil;

public class FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // 判断网络
        if (!CheckNetWorkUtil.isNetworkAvailable(this)) {
            // The screen stays open here, so the network check runs again in onRestart.
            CheckNetUtil.setNetworkMethod(this);
        } else {
            // 判断GPS是否开启
            if (!CheckGPSUtil.isOPen(this))
                CheckGPSUtil.openGPS(this);
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            AnimUtils.setAnim(this, true);
        }
    }

    @Override
    protected void onRestart() {

        // Only the network is checked here, and the GPS step is skipped.
        if (CheckNetWorkUtil.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            AnimUtils.setAnim(this, true);

        } else {
            CheckNetUtil.setNetworkMethod(this);
        }
        // super.onRestart runs after this activity may already have called finish.
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and passes the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
