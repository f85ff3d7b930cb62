/*
 * Shows the app's label and version name, and closes on its back control. It also finishes when an
 * "ExitApp" broadcast arrives; that receiver is registered in onResume and unregistered in
 * onDestroy.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity {
    private TextView about_back;
    private TextView about_name;
    private TextView about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        about_back = (TextView) findViewById(R.id.about_back);
        about_name = (TextView) findViewById(R.id.about_name);
        about_version = (TextView) findViewById(R.id.about_version);
        // The label is loaded from this app's ApplicationInfo through the PackageManager.
        about_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Reads versionName from this package's own PackageInfo; if the lookup fails, the
            // exception is only printed and the version text stays unset.
            about_version.setText("版本：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // AnimUtils.setAnim runs after finish with true, the same call the other screens
                // make when they close.
                AnimUtils.setAnim(AboutActivity.this, true);
            }
        });
    }

    /**
     * Any broadcast matching the registered "ExitApp" filter closes this screen.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because it is unregistered only here, the receiver keeps listening while the activity is
        // paused or stopped.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Runs on every resume, not only the first.
        registerReceiver(broadcastReceiver, filter);
    }
}
