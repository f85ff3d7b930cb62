/*
 * Shows the outcome of a shop payment for the order id it was started with. On create it posts
 * that id and the user token to the order detail endpoint. If the reply's status is success, it
 * fills in the paid amount and a status text. From here the user can close the screen or open the
 * order detail screen using the id from the fetched data, and that button does nothing until the
 * data has arrived. An ExitApp broadcast closes it.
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

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.bean.ShopPaySuccessBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPaySuccessActivity extends Activity implements View.OnClickListener {

    private TextView payorder_finish;
    private TextView my_shop_paysuccess_dingdanjine;
    private String orderId;
    /**
     * This stays null until a successful reply is parsed, and onClick checks it before opening the
     * order detail screen.
     */
    private ShopPaySuccessBean mShopPaySuccessBean;
    private TextView my_shop_paysuccess_zhifustate;
    private TextView my_shop_paysuccess_showorder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        // Unregisters the receiver registered in onResume and drops the order id.
        unregisterReceiver(broadcastReceiver);
        orderId = null;
    }

    @Override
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
        // Views are bound before the request is sent so the response callback can fill them.
        setContentView(R.layout.my_shop_paysuccess);
        bindView();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        downloadDataFromNet();
        listener();
    }

    private void listener() {
        my_shop_paysuccess_showorder.setOnClickListener(this);
        payorder_finish.setOnClickListener(this);
    }

    private void downloadDataFromNet() {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        // shopOrderId is the orderId extra. On the Alipay path, ShopPayOrderActivity passes the id
        // it took from the prepay reply.
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        mRequestParams.put("shopOrderId", orderId);
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/shopPay/queryShopOrderDetail", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog is closed, so the views keep their layout defaults
                // and the bean stays null.
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The status is read from a JSONObject first, and only a "success" reply is
                    // mapped by Gson. A missing status key throws and is logged, and the dialog
                    // still closes because stopProgressDlg runs after the catch.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        mShopPaySuccessBean = new Gson().fromJson(new String(bytes), ShopPaySuccessBean.class);
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllUtils.stopProgressDlg();
            }
        });
    }

    private void loadData() {
        my_shop_paysuccess_dingdanjine.setText(""+mShopPaySuccessBean.getData().getCash());
        // Status 0 shows as processing and 1 as paid. Any other value leaves the text as the
        // layout set it.
        if(mShopPaySuccessBean.getData().getStatus()==0){
            my_shop_paysuccess_zhifustate.setText("订单正在处理");
        }else if(mShopPaySuccessBean.getData().getStatus()==1){
            my_shop_paysuccess_zhifustate.setText("订单支付成功");
        }
    }

    private void bindView() {
        payorder_finish = (TextView) findViewById(R.id.payorder_finish);
        my_shop_paysuccess_dingdanjine = (TextView) findViewById(R.id.my_shop_paysuccess_dingdanjine);
        my_shop_paysuccess_zhifustate = (TextView) findViewById(R.id.my_shop_paysuccess_zhifustate);
        my_shop_paysuccess_showorder = (TextView) findViewById(R.id.my_shop_paysuccess_showorder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_finish:
                finish();
                AnimUtils.setAnim(this, true);
                break;
            case R.id.my_shop_paysuccess_showorder:
                // 订单还没取到时没有可看的订单
                if (mShopPaySuccessBean == null) {
                    break;
                }
                Intent orderIntent = new Intent(this, OrderShopDetailActivity.class);
                // The detail screen gets the id from the fetched data, not the orderId extra,
                // along with the origin marker ShopPaySuccess.
                orderIntent.putExtra("shopOrderId",mShopPaySuccessBean.getData().getId());
                orderIntent.putExtra("fromwhere","ShopPaySuccess");
                startActivity(orderIntent);
                AnimUtils.setAnim(this, true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Only ExitApp is admitted, so the receiver below finishes for every intent it gets.
        filter.addAction("ExitApp");

        registerReceiver(broadcastReceiver, filter);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
