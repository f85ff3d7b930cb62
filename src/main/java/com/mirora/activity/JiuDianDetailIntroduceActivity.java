/*
 * Shows one hotel's details from intent extras and offers three actions: going back, calling the
 * hotel's number, and opening its location on a map. onCreate binds the views first because
 * getData writes the extras straight into them, then sets the click listeners. The phone row dials
 * only when tel passes one of the CheckInfoUtil checks. The address row passes the coordinates and
 * address to BaiduMapActivity. An "ExitApp" broadcast finishes the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.CallTelephone;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.IsFastClickUtil;

public class JiuDianDetailIntroduceActivity extends Activity implements View.OnClickListener {


    private TextView hotel_introduce_back;
    /**
     * Coordinates kept as the strings received; they are not parsed here, only forwarded to the
     * map screen.
     */
    String mapX, mapY;
    private String storeName;
    private String address;
    /**
     * Null when the extra is missing; the phone checks in onClick decide whether it is dialled.
     */
    private String tel;
    private String brief;
    private TextView hotel_detail_introduce_storename;
    private TextView hotel_detail_introduce_address;
    private TextView hotel_detail_introduce_hotelphone;
    private TextView hotel_detail_introduce_simpleintroduce;
    private RelativeLayout hotel_introduce_phone;
    private RelativeLayout hotel_introduce_address;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_introduce_layout);
        Intent intent = getIntent();
        // bindView must run before getData, which writes the extras into the bound TextViews.
        bindView();
        getData(intent);
        listener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void listener() {
        hotel_introduce_back.setOnClickListener(this);
        hotel_introduce_address.setOnClickListener(this);
        hotel_introduce_phone.setOnClickListener(this);
    }

    private void bindView() {
        hotel_introduce_back = (TextView) findViewById(R.id.hotel_introduce_back);
        hotel_detail_introduce_storename = (TextView) findViewById(R.id.hotel_detail_introduce_storename);
        hotel_detail_introduce_address = (TextView) findViewById(R.id.hotel_detail_introduce_address);
        hotel_detail_introduce_hotelphone = (TextView) findViewById(R.id.hotel_detail_introduce_hotelphone);
        hotel_detail_introduce_simpleintroduce = (TextView) findViewById(R.id.hotel_detail_introduce_simpleintroduce);
        hotel_introduce_address = (RelativeLayout) findViewById(R.id.hotel_introduce_address);
        hotel_introduce_phone = (RelativeLayout) findViewById(R.id.hotel_introduce_phone);
    }

    /**
     * Reads all six extras into fields and copies four of them into the text views; mapX and mapY
     * are only kept for the address tap.
     */
    private void getData(Intent intent) {
        mapX = intent.getStringExtra("mapX");
        mapY = intent.getStringExtra("mapY");
        storeName = intent.getStringExtra("storeName");
        address = intent.getStringExtra("address");
        tel = intent.getStringExtra("tel");
        brief = intent.getStringExtra("brief");
        hotel_detail_introduce_storename.setText(storeName);
        hotel_detail_introduce_address.setText(address);
        hotel_detail_introduce_hotelphone.setText(tel);
        hotel_detail_introduce_simpleintroduce.setText(brief);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter exitApp = new IntentFilter();
        exitApp.addAction("ExitApp");
        // Registered on each resume and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, exitApp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        // Clears the stored extras as the screen goes away.
        mapX = null;
        mapY = null;
        tel = null;
        address = null;
        storeName = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_introduce_back:
                // Each case repeats the fast-click guard, so one tap triggers one action.
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);
                }
                break;
            case R.id.hotel_introduce_phone:
                if (!IsFastClickUtil.isFastClick()) {
                    // Either a mobile or a landline format is accepted; anything else shows a "no
                    // phone" toast instead of dialling.
                    if (CheckInfoUtil.isPhone(tel) || CheckInfoUtil.isTel(tel)) {
                        // Passes a label for the call along with the number.
                        CallTelephone.call(this, "酒店电话", tel);
                    } else {
                        Toast.makeText(this, "暂无电话", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.hotel_introduce_address:
                if (!IsFastClickUtil.isFastClick()) {
                    // Passes the coordinates and address with the fixed type value
                    // "hotelDetailMap".
                    Intent intent = new Intent(this, BaiduMapActivity.class);
                    intent.putExtra("mapX", mapX);
                    intent.putExtra("mapY", mapY);
                    intent.putExtra("address", address);
                    intent.putExtra("type", "hotelDetailMap");
                    startActivity(intent);
                    AnimUtils.setAnim(this, true);
                }
                break;
        }

    }
}
