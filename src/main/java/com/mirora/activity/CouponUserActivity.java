/*
 * Shows the coupons the caller passes in and hands the one the user picks back as an activity
 * result. onCreate binds the views and reads the serialized CouponBean from the "COUPONBEAN"
 * extra. loadData then builds the list adapter and the tap handler from that same bean's data
 * list. A tap returns result code 102 with the coupon's id and discount, then closes the screen.
 * Each onResume registers a receiver for the "ExitApp" broadcast that finishes the screen, and
 * onDestroy unregisters it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.CouponAdapter;
import com.mirora.bean.CouponBean;

public class CouponUserActivity extends Activity implements View.OnClickListener {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and plays the exit animation, and the event still goes
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextView coupon_user_back;
    private ListView coupon_user_myGridView;
    private CouponBean couponBean;
    /**
     * Finishes the screen when an "ExitApp" broadcast arrives. It only works after onResume has
     * registered it.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("deprecation")
        public void onReceive(Context context,
                              Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_layout);
        initView();
        // This must be read before loadData, which dereferences couponBean right away. If the
        // extra is missing, couponBean stays null.
        couponBean = (CouponBean) getIntent().getSerializableExtra("COUPONBEAN");
        loadData();

    }

    private void loadData() {
        CouponAdapter couponAdapter = new CouponAdapter(couponBean.getData(), this, R.layout.my_coupon_item);
        coupon_user_myGridView.setAdapter(couponAdapter);
        coupon_user_myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // IsFastClickUtil throttles repeated taps so that one quick double tap returns
                // only one selection.
                if (!IsFastClickUtil.isFastClick()) {
                    Intent intent = new Intent(CouponUserActivity.this, OrderWriteActivity.class);
                    // The id is sent as text, while the discount keeps the type returned by
                    // getDiscount.
                    intent.putExtra("ID", couponBean.getData().get(position).getId() + "");
                    intent.putExtra("DISCOUNT", couponBean.getData().get(position).getDiscount());
                    // setResult has to run before finish so the result is delivered with the
                    // closing activity.
                    setResult(102, intent);
                    finish();
                    AnimUtils.setAnim(CouponUserActivity.this, true);

                }
            }
        });
    }

    private void initView() {
        coupon_user_back = (TextView) findViewById(R.id.coupon_list_back);
        coupon_user_myGridView = (ListView) findViewById(R.id.coupon_list_gridview);
        coupon_user_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_list_back:
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        // The receiver must be unregistered here because it was registered against this activity
        // in onResume.
        unregisterReceiver(broadcastReceiver);
        couponBean = null;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // 在当前的activity中注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // This runs on every resume, not only the first one.
        registerReceiver(broadcastReceiver, filter);
    }
}
