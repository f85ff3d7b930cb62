/*
 * Shows a dialog-style notice giving the maximum number of consecutive nights one order can book,
 * with the number taken from the "maxDays" extra. Touching outside does not close it. Only the
 * debounced back view or an "ExitApp" broadcast closes it.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.IsFastClickUtil;

public class MaxDayAlertActivity extends Activity{
    private  TextView max_day_alert_back; //通知Activity中的返回键
    private TextView activity_max_day;
    private String maxDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_day_alert);

        bindView();
        // The extra is concatenated as is, so "7" shows "一张订单最多连续预订7晚" and a missing extra shows
        // "null" in its place.
        maxDays = getIntent().getStringExtra("maxDays");
        activity_max_day.setText("一张订单最多连续预订"+maxDays+"晚");
        setFinishOnTouchOutside(false); //点击外边无效
      listener();

    }

    private void listener() {
        max_day_alert_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键抖动处理
                if(!IsFastClickUtil.isFastClick())
                    finish();
            }
        });
    }

    private void bindView(){
        max_day_alert_back = (TextView) findViewById(R.id.max_day_alert_back);
        activity_max_day = (TextView)findViewById(R.id.activity_max_day);
    }




    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume, which runs on each resume.
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

}
