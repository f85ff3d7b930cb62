/*
 * Shows the start point of a route plan node passed from BaiduMapActivity, plus the destination
 * coordinates passed as strings. It closes on its back control or on an "ExitApp" broadcast.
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

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;

/**
 * 导航页：算路成功后显示路线的起点和终点（酒店）
 */
public class BNDemoGuideActivity extends Activity {
    private TextView guide_back;
    private TextView guide_start;
    private TextView guide_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bn_guide);
        guide_back = (TextView) findViewById(R.id.guide_back);
        guide_start = (TextView) findViewById(R.id.guide_start);
        guide_end = (TextView) findViewById(R.id.guide_end);
        Bundle bundle = getIntent().getExtras();
        // 起点是我的位置，终点是酒店
        BNRoutePlanNode node = (BNRoutePlanNode) bundle.getSerializable(BaiduMapActivity.ROUTE_PLAN_NODE);
        guide_start.setText("起点：经度" + node.getLongitude() + "，纬度" + node.getLatitude());
        // mapX is shown as the longitude and mapY as the latitude; a missing extra prints as
        // "null".
        guide_end.setText("终点：经度" + bundle.getString("mapX") + "，纬度" + bundle.getString("mapY"));
        guide_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimUtils.setAnim(BNDemoGuideActivity.this, true);
            }
        });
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
        // Pairs with the registration made in onResume.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Repeated on every resume, while unregistering happens only in onDestroy.
        registerReceiver(broadcastReceiver, filter);
    }
}
