/*
 * City picker that lists the names from the "cityList" extra. A tap returns the chosen name as
 * "cityName" with result code 200. The back control or back key closes it without a result, and an
 * "ExitApp" broadcast also finishes it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;

import java.util.ArrayList;

/**
 * 选择城市：列出传来的cityList，点中的城市以结果200和cityName返回
 */
public class CityActivityActivity extends Activity {
    /**
     * Custom result code; the caller has to compare against 200 in onActivityResult.
     */
    private final int RESULTCITY = 200;
    private TextView city_back;
    private ListView city_lv;
    private ArrayList<String> cityList;

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_layout);
        city_back = (TextView) findViewById(R.id.city_back);
        city_lv = (ListView) findViewById(R.id.city_lv);
        // The same list backs the adapter and the tap handler, so a tapped position maps to the
        // name shown in that row.
        cityList = getIntent().getStringArrayListExtra("cityList");
        city_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.city_lv_item, R.id.city_lv_item_name, cityList));
        listener();
    }

    private void listener() {
        city_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(CityActivityActivity.this, true);
                }
            }
        });
        //选中城市，返回给上一页
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("cityName", cityList.get(position));
                // The result is set before finish so that the caller receives it.
                setResult(RESULTCITY, intent);
                finish();
                AnimUtils.setAnim(CityActivityActivity.this, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes without setResult, so the caller gets RESULT_CANCELED.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter exitApp = new IntentFilter();
        exitApp.addAction("ExitApp");
        registerReceiver(broadcastReceiver, exitApp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // After unregistering, the view tree is replaced with an empty layout.
        setContentView(R.layout.empty_view_layout);
    }
}
