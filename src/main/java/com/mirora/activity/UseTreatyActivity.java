/*
 * Displays the usage agreement screen. It can be closed by its back text view, by the hardware
 * back key or by an ExitApp broadcast, and the first two also call AnimUtils.setAnim.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;

//使用协议界面
public class UseTreatyActivity extends Activity {
    private TextView my_use_treaty_a;
    private TextView my_use_treaty_b;
    private TextView my_use_treaty_back;
    private TextView my_use_treaty_title;

    /**
     * Finishes on the back key, then hands every key event, back included, to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_use_treaty);
        my_use_treaty_back = (TextView) findViewById(R.id.my_back);
        my_use_treaty_title = (TextView) findViewById(R.id.my_usertreaty);
        my_use_treaty_a = (TextView) findViewById(R.id.a);
        my_use_treaty_b = (TextView) findViewById(R.id.b);
        // Taps on the back view are dropped while IsFastClickUtil.isFastClick() returns true;
        // otherwise the screen finishes and AnimUtils.setAnim runs with this activity.
        my_use_treaty_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(UseTreatyActivity.this, true);
                }
            }
        });
    }

    /******************等待广播结束*****************/
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Uses the same ExitApp action as UseHelpActivity, so one broadcast can close both screens
        // at once.
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public void onResume() {
        super.onResume();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ExitApp");
        //注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * The receiver registered in onResume is removed before the layout is swapped for
     * empty_view_layout.
     */
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面的时候关闭广播
        unregisterReceiver(broadcastReceiver);
        //清除内存
        setContentView(R.layout.empty_view_layout);

    }
}
