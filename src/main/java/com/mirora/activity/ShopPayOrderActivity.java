/*
 * Shows a shop order's name, total and amount to pay, and lets the user pay with WeChat or Alipay
 * by ticking a confirm checkbox. Ticking it posts the order id with payType 2 (WeChat) or 1
 * (Alipay) to the same prepay endpoint. The WeChat reply becomes a PayReq sent to the WeChat app.
 * The Alipay reply becomes a signed order string that a PayTask runs on a background thread, with
 * the result passed back to mHandler. Before either payment starts, the order id and the type "商铺"
 * are saved in a per-channel SharedPreferences file so the result can be routed and then cleared.
 * Any failure to get prepay data unticks the box so the user can try again.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.alipay.PayResult;
import com.mirora.bean.ShopWXPayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPayOrderActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioButton weixinPay_xuanze;
    private RadioButton alipayPay_xuanze;
    private TextView payorder_back;
    private String shopName;
    private String orderId;
    private String cash;
    private String priceTotal;
    private TextView payorder_shopname;
    private TextView payorder_ordermoney;
    private TextView payorder_jine;
    private RadioGroup xuanze_zhifufangshi;
    private CheckBox sureorder_quedingzhifu;
    private String realPrice;
    /**
     * The chosen payment channel. It starts true to match the WeChat radio button that bindView
     * pre-checks, and onCheckedChanged keeps it in step afterwards.
     */
    private boolean isWeiXinPay = true;
    private IWXAPI api;
    /**
     * sharedPreferences is pointed at the Alipay file and mSharedPreferences at the WeChat file.
     * Each holds orderId and WeiXinType while a payment is pending.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences mSharedPreferences;
    private String orderInfo;
    private String pay;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * These are SharedPreferences file names, one per payment channel, and the Alipay result
     * handler reads back from this one.
     */
    private final String alipay = "ZFBORDER";
    boolean sIsWXAppInstalledAndSupported;
    private String couponId;
    private String couponnum;
    private final String wxpay = "WXORDER";
    private String shopId;
    private String credit;

    /**
     * Created during construction on the main thread, so it handles messages there. The Alipay pay
     * thread posts its raw result string here because UI and navigation work can't run on that
     * worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The order id is read back from the stored preferences rather than the
                        // field, because goPay stores the id taken from the prepay reply.
                        sharedPreferences = getSharedPreferences(alipay, Context.MODE_PRIVATE);
                        String orderId = sharedPreferences.getString("orderId", "");
                        String Type = sharedPreferences.getString("WeiXinType", "");
                        Toast.makeText(ShopPayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // This screen's goPay only ever writes "商铺". That value opens the shop
                        // success page, broadcasts ShopFinish and finishes this screen. The "酒店"
                        // branch runs only if the file holds that value, and with an empty type
                        // neither branch runs.
                        if ("商铺".equals(Type)) {
                            Intent payIntent = new Intent(ShopPayOrderActivity.this, ShopPaySuccessActivity.class);
                            payIntent.putExtra("orderId", orderId);
                            startActivity(payIntent);
                            Intent ShopFinish = new Intent();
                            ShopFinish.setAction("ShopFinish");
                            sendBroadcast(ShopFinish);
                            finish();
                            AnimUtils.setAnim(ShopPayOrderActivity.this, true);
                        } else if ("酒店".equals(Type)) {
                            Intent unCancleOrderIntent = new Intent();
                            unCancleOrderIntent.setAction("unCancleOrder");
                            sendBroadcast(unCancleOrderIntent);
                            Intent payIntent = new Intent(ShopPayOrderActivity.this, PaySuccessActivity.class);
                            payIntent.putExtra("orderId", orderId);
                            startActivity(payIntent);
                            AnimUtils.setAnim(ShopPayOrderActivity.this, true);
                        }
                        // The pending order is cleared after success so a later result can't reuse
                        // it. The keys are removed even when no branch matched.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("orderId");
                        editor.remove("WeiXinType");
                        editor.commit();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ShopPayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any status other than 9000 or 8000 is a failure. The stored pending
                            // order is cleared, and the checkbox is re-enabled and unticked so
                            // another payment can be started.
                            sharedPreferences = getSharedPreferences(alipay, Context.MODE_PRIVATE);
                            String orderId = sharedPreferences.getString("orderId", "");
                            String Type = sharedPreferences.getString("WeiXinType", "");
                            Toast.makeText(ShopPayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            if ("酒店".equals(Type)) {
                                Intent orderIntent = new Intent(ShopPayOrderActivity.this, MainActivity.class);
                                orderIntent.putExtra("QueryOrder", "queryOrder");
                                startActivity(orderIntent);
                                finish();
                                AnimUtils.setAnim(ShopPayOrderActivity.this, true);
                            } else if ("商铺".equals(Type)) {

                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove("orderId");
                            editor.remove("WeiXinType");
                            editor.commit();
                            sureorder_quedingzhifu.setClickable(true);
                            sureorder_quedingzhifu.setChecked(false);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before loadData and listener because both use the bound views. getData
        // must run before loadData because it fills the fields loadData shows.
        setContentView(R.layout.my_shop_payorder);
        bindView();
        Intent intent = getIntent();
        getData(intent);
        loadData();
        listener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation, and the event is still passed to the
        // default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadData() {
        payorder_shopname.setText("店铺名称：" + shopName);
        payorder_ordermoney.setText("订单金额：¥" + priceTotal);
        // Only a cash string of exactly "0.0" is shown as "¥0". Any other string, such as "0" or
        // "0.00", is shown as given, and a missing extra shows as "¥null".
        if ("0.0".equals(cash)) {
            payorder_jine.setText("¥0");
        } else {
            payorder_jine.setText("¥" + cash);
        }

    }

    private void getData(Intent intent) {
        // All four values are strings from the launching intent, and any missing extra leaves its
        // field null.
        orderId = intent.getStringExtra("orderId");
        shopName = intent.getStringExtra("shopName");
        priceTotal = intent.getStringExtra("priceTotal");
        cash = intent.getStringExtra("cash");
    }

    private void listener() {
        payorder_back.setOnClickListener(this);
        sureorder_quedingzhifu.setOnClickListener(this);
        xuanze_zhifufangshi.setOnCheckedChangeListener(this);
        // Ticking the box is the pay action. It starts the chosen channel's request and makes the
        // box unclickable so it can't be retapped meanwhile. Unticking from code, as prepayFailed
        // and onRestart do, arrives with isChecked false and starts nothing. Both requests are
        // asynchronous, so their failure paths, which make the box clickable again, run after
        // setClickable(false).
        sureorder_quedingzhifu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (isWeiXinPay) {
                        wxapiPay();
                    } else if (!isWeiXinPay) {
                        aliPay();
                    }
                    sureorder_quedingzhifu.setClickable(false);
                }
            }
        });
    }

    private void aliPay() {
        // payType 1 asks for Alipay prepay data. The token is concatenated onto "", so a null
        // token is sent as the text "null".
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("orderId", orderId);
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        mRequestParams.put("payType", "1");
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/shopPay/getPrepayOrderInfo", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                prepayFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The handler expects a status field plus data holding sign, content,
                    // sign_type and orderId. A missing key throws JSONException and is handled
                    // like a failed request.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String sign = object.getString("sign");
                        String content = object.getString("content");
                        String sign_type = object.getString("sign_type");
                        // This orderId, taken from the server reply, shadows the field and is the
                        // one goPay stores for the result handler.
                        String orderId = object.getString("orderId");
                        goPay(sign, content, sign_type, orderId);
                    } else {
                        prepayFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    prepayFailed();
                }
            }
        });
    }

    private void goPay(String sign, String content, String sign_type, String orderId) {
        // The order is stored with commit, which writes synchronously, before the pay thread
        // starts, so mHandler can find it whenever the result arrives.
        sharedPreferences = getSharedPreferences(alipay, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("orderId", orderId);
        editor.putString("WeiXinType", "商铺");
        editor.commit();
        try {
            // Only the signature is URL-encoded, and content and sign_type are used as received.
            // If encoding throws, sign stays unencoded.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, content a=1, sign ab+c and sign_type RSA give
        // a=1&sign="ab%2Bc"&sign_type="RSA".
        orderInfo = content + "&sign=" + "\"" + sign + "\"" + "&sign_type=" + "\"" + sign_type + "\"";
        check();
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
        // its result string to mHandler as SDK_PAY_FLAG. The check() thread started just before
        // runs alongside it.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(ShopPayOrderActivity.this);
                pay = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = pay;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 没拿到支付信息：提示支付失败，可以再付
    private void prepayFailed() {
        // Unticking fires the checkbox listener with false, which starts nothing. Together with
        // setClickable(true), this lets a new tick retry.
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        sureorder_quedingzhifu.setClickable(true);
        sureorder_quedingzhifu.setChecked(false);
    }

    public void check() {
        // Asks Alipay on a separate thread whether an account exists, and posts the boolean to
        // mHandler as SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(ShopPayOrderActivity.this);
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // The answer is also kept in sIsWXAppInstalledAndSupported. Both conditions must hold for
        // a WeChat payment to be sent.
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    private void wxapiPay() {
        // Every exit path of the callbacks below closes this dialog, including a JSON error and
        // the case where the WeChat app is missing.
        AllUtils.showProgressDlg("正在支付中，请稍后。。。", this, "支付提示");
        mSharedPreferences = getSharedPreferences(wxpay, Context.MODE_PRIVATE);
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("orderId", orderId);
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        // payType 2 asks the same endpoint used by aliPay for WeChat prepay data.
        mRequestParams.put("payType", "2");
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/shopPay/getPrepayOrderInfo", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
                prepayFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes).replace("package", "packageX");
                try {
                    // The reply is read twice: once as a JSONObject for the status, then by Gson
                    // into ShopWXPayBean for the payment fields.
                    JSONObject object = new JSONObject(json);
                    String status = object.getString("status");
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        ShopWXPayBean mWeiXinZhiFuBean = gson.fromJson(new String(bytes), ShopWXPayBean.class);
                        // The WeChat API object is built and registered for each payment using the
                        // app id from the reply, and is kept in api.
                        api = WXAPIFactory.createWXAPI(ShopPayOrderActivity.this, mWeiXinZhiFuBean.getData().getAppid(), false);
                        api.registerApp("" + mWeiXinZhiFuBean.getData().getAppid());
                        // Each field is concatenated onto "", so a null value from the reply
                        // becomes the text "null" instead of a null field.
                        PayReq req = new PayReq();
                        req.appId = "" + mWeiXinZhiFuBean.getData().getAppid();
                        req.partnerId = "" + mWeiXinZhiFuBean.getData().getPartnerid();
                        req.prepayId = "" + mWeiXinZhiFuBean.getData().getPrepayid();
                        req.nonceStr = "" + mWeiXinZhiFuBean.getData().getNoncestr();
                        req.timeStamp = "" + mWeiXinZhiFuBean.getData().getTimestamp();
                        req.packageValue = "" + mWeiXinZhiFuBean.getData().getPackageX();
                        req.sign = "" + mWeiXinZhiFuBean.getData().getSign();
                        // The order is saved and the request sent only when the WeChat app is
                        // installed and supports the API. Otherwise the box is reset and the user
                        // is asked to install the client.
                        boolean wxAppInstalledAndSupported = isWXAppInstalledAndSupported(ShopPayOrderActivity.this, api);
                        if (wxAppInstalledAndSupported) {
                            sureorder_quedingzhifu.setClickable(false);
                            // The order is saved to the WeChat preferences file before sendReq,
                            // the same way goPay saves it for Alipay.
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString("WeiXinType", "商铺");
                            editor.putString("orderId", "" + mWeiXinZhiFuBean.getData().getOrderId());
                            editor.commit();
                            api.sendReq(req);
                        } else {
                            sureorder_quedingzhifu.setClickable(true);
                            sureorder_quedingzhifu.setChecked(false);
                            Toast.makeText(ShopPayOrderActivity.this, "请确认已经安装微信客户端！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        prepayFailed();
                    }
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AllUtils.stopProgressDlg();
                    prepayFailed();
                }

            }
        });

    }

    private void bindView() {
        payorder_back = (TextView) findViewById(R.id.payorder_back);
        payorder_shopname = (TextView) findViewById(R.id.payorder_shopname);
        payorder_ordermoney = (TextView) findViewById(R.id.payorder_ordermoney);
        payorder_jine = (TextView) findViewById(R.id.payorder_jine);
        weixinPay_xuanze = (RadioButton) findViewById(R.id.weixinPay_xuanze);
        alipayPay_xuanze = (RadioButton) findViewById(R.id.alipayPay_xuanze);
        sureorder_quedingzhifu = (CheckBox) findViewById(R.id.sureorder_quedingzhifu);
        xuanze_zhifufangshi = (RadioGroup) findViewById(R.id.xuanze_zhifufangshi);
        // This runs before listener() attaches the group listener, so it fires no change event.
        // The initial isWeiXinPay value of true already matches it.
        weixinPay_xuanze.setChecked(true);
    }


    @Override
    public void onClick(View v) {
        // Clicks that IsFastClickUtil reports as too quick are ignored. Only the back view has a
        // case here; payment is driven by the checkbox's checked-change listener.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.payorder_back:
                    finish();
                    AnimUtils.setAnim(this, true);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two pay options leave the chosen channel unchanged.
        switch (checkedId) {
            case R.id.weixinPay_xuanze:
                isWeiXinPay = true;
                break;
            case R.id.alipayPay_xuanze:
                isWeiXinPay = false;
                break;
        }
    }

    @Override
    protected void onRestart() {
        // When the screen comes back after being stopped, for example after another app covered
        // it, the box is re-enabled and unticked so payment can be started again. Unticking starts
        // nothing.
        sureorder_quedingzhifu.setClickable(true);
        sureorder_quedingzhifu.setChecked(false);
        super.onRestart();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Both ExitApp and ShopFinish close this screen with the exit animation.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        filter.addAction("ShopFinish");
        registerReceiver(broadcastReceiver, filter);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ExitApp".equals(action)) {
                finish();
                AnimUtils.setAnim(ShopPayOrderActivity.this, true);
            } else if ("ShopFinish".equals(action)) {
                finish();
                AnimUtils.setAnim(ShopPayOrderActivity.this, true);
            }

        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver registered in onResume.
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        shopName = null;
        orderId = null;
        cash = null;
    }
}
