/*
 * Lets a seller bind a shop. The user enters a phone number, requests a verification code, and
 * then submits the phone number, the code and a bind code. Requesting a code checks the phone
 * number locally and posts it with the stored token. On a "success" reply the button is made
 * unclickable and counts down from 59 through delayed handler messages until it can be used again.
 * Submitting posts all three values. On "success" it broadcasts that the user is now a seller,
 * opens the seller order list and finishes; on "failed" it shows the server's message and empties
 * the fields.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家绑定码界面
 */
public class ShopBindCodeActivity extends Activity implements View.OnClickListener {
    private TextView my_shop_bindcode_back;//绑定码返回
    private EditText my_shop_input_phone_num;//输入手机号
    private EditText my_shop_input_code_num;//输入验证码
    private Button my_shop_back_code;//获取验证码按钮
    private EditText my_shop_input_bind_num;//输入绑定码
    private Button my_shop_input_sure;//确定按钮
    /**
     * Seconds left on the code button's countdown. It is reset to 59 on each successful request
     * and decremented by the handler.
     */
    private int time = 59;

    // 验证码按钮倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message with what 1 decrements time, shows it, and posts itself again one
            // second later. Traced from a successful request: the button shows 59, then 58 after 1
            // s, and so on down to 0 after 59 s. The next tick finds time at 0, stops posting, and
            // restores the background, clickability and label, at about 60 s.
            switch (msg.what) {
                case 1:
                    if (time > 0) {
                        time--;
                        my_shop_back_code.setText(time + "");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        my_shop_back_code.setBackgroundResource(R.mipmap.yanzhengma);
                        my_shop_back_code.setClickable(true);
                        my_shop_back_code.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same AnimUtils transition as the back view, then the key event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(ShopBindCodeActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_bindcode);
        initView();
    }

    private void initView() {
        my_shop_bindcode_back = (TextView) findViewById(R.id.bind_back);//绑定码返回
        my_shop_input_phone_num = (EditText) findViewById(R.id.input_phone_num);//输入手机号
        my_shop_input_code_num = (EditText) findViewById(R.id.input_code_num);//输入验证码
        my_shop_back_code = (Button) findViewById(R.id.back_code);//获取验证码按钮
        my_shop_input_bind_num = (EditText) findViewById(R.id.input_bind_num);//输入绑定码
        my_shop_input_sure = (Button) findViewById(R.id.input_sure);//确定按钮
        my_shop_bindcode_back.setOnClickListener(this);
        my_shop_back_code.setOnClickListener(this);
        my_shop_input_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(!IsFastClickUtil.isFastClick()){
            String shop_phoneNum;
            String shop_codeNum;
            String shop_bindNum;

            // All three fields are read for every click, including back, because both request
            // branches need them.
            shop_phoneNum = my_shop_input_phone_num.getText().toString();
            shop_codeNum = my_shop_input_code_num.getText().toString();
            shop_bindNum = my_shop_input_bind_num.getText().toString();

            switch (v.getId()) {
                case R.id.bind_back: // 返回
                    finish();
                    AnimUtils.setAnim(ShopBindCodeActivity.this, true);
                    break;
                case R.id.back_code: // 获取验证码

                    // trim is used only for the emptiness check. The untrimmed text is what
                    // CheckInfoUtil.isPhone validates and what gets sent.
                    if(TextUtils.isEmpty(shop_phoneNum.trim())){
                        Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else if (!CheckInfoUtil.isPhone(shop_phoneNum)) { // 判断是否输入正确的手机号
                        // 判断输入格式是否规范
                        Toast.makeText(this, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
                    } else {
                        GetBindCodeByAsyncHttpClientPost(shop_phoneNum);
                    }
                    break;
                case R.id.input_sure: // 确定
                    // A field that is blank after trimming shows the combined message. The values
                    // that are finally sent are untrimmed.
                    if(TextUtils.isEmpty(shop_phoneNum.trim())||TextUtils.isEmpty(shop_codeNum.trim())||TextUtils.isEmpty(shop_bindNum.trim())){
                        Toast.makeText(this, "手机号、验证码和绑定码不能为空", Toast.LENGTH_LONG).show();
                    } else if(TextUtils.isEmpty(shop_codeNum.trim())){
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
                    } else if(TextUtils.isEmpty(shop_bindNum.trim())){
                        Toast.makeText(this, "请输入绑定码", Toast.LENGTH_LONG).show();
                    } else {
                        // The arguments follow the method's parameter order: bind code first, then
                        // phone number, then verification code.
                        sureByAsyncHttpClientPost(shop_bindNum,shop_phoneNum,shop_codeNum);
                    }
                    break;
            }
        }
    }

    /**
     * 确定绑定商铺
     * @param shopCode 绑定码
     * @param shopPhone 手机号
     * @param checkCode 验证码
     */
    public void sureByAsyncHttpClientPost(String shopCode, String shopPhone, String checkCode) {
        // 创建对象
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(ShopBindCodeActivity.this);
        // 请求路径
        String url = "http://203.0.113.13:8082/mHomeApp/shop/bindShop";
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("bindCode", shopCode);//绑定码
        params.put("phone", shopPhone);//手机号
        params.put("code", checkCode);//验证码
        // The token is read from storage at the moment of the request, not cached in this
        // activity.
        params.put("token",GetTokenUtil.getToken(this));

        // 发起请求
        client.post(url, params, new AsyncHttpResponseHandler() {
            // 请求成功的回调方法，在该方法中可以编写我们想做的事情
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);// 获取服务器返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // data is read before status is checked. A reply without data therefore throws
                    // JSONException even when its status is "success", and nothing is shown.
                    String data = jsonObject.getString("data");
                    if("success".equals(status)){
                        Toast.makeText(ShopBindCodeActivity.this,data,Toast.LENGTH_LONG).show();
                        //发送广播，处理不同的头布局
                        Intent intent = new Intent();
                        // Receivers of this action learn through the extra "isshoper" = "1" that
                        // the user is now a seller. The broadcast is sent before the order list
                        // opens.
                        intent.setAction("com.mirora.activity.shopbindcodeactivity");
                        intent.putExtra("isshoper", "1");
                        sendBroadcast(intent);
                        //跳转至卖家订单列表页面
                        Intent orderlistIntent = new Intent(ShopBindCodeActivity.this,ShopOrderListActivity.class);
                        startActivity(orderlistIntent);
                        // This screen finishes after the order list starts, so going back from the
                        // order list skips it.
                        finish();//关闭当前绑定码页面
                        AnimUtils.setAnim(ShopBindCodeActivity.this,true);
                    } else if("failed".equals(status)){
                        // The server's data text is the message shown. After a failure all three
                        // fields are emptied and must be typed again; any status other than
                        // "success" or "failed" changes nothing.
                        Toast.makeText(ShopBindCodeActivity.this,data,Toast.LENGTH_LONG).show();
                        //清空EditText框的数据
                        my_shop_input_phone_num.setText("");
                        my_shop_input_code_num.setText("");
                        my_shop_input_bind_num.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 请求失败的回调方法，在该方法中可以编写我们想做的事情
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 获取验证码
     * @param shopPhone 卖家手机号码
     */
    public void GetBindCodeByAsyncHttpClientPost(String shopPhone) {
        // 创建对象
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(this);
        // 请求路径
        String url = "http://203.0.113.13:8082/mHomeApp/shop/getShopCode";
        // 请求参数
        RequestParams params = new RequestParams();
        // Only the phone number and the stored token are sent; the bind code is not needed to get
        // a verification code.
        params.put("phone", shopPhone);
        params.put("token",GetTokenUtil.getToken(this));
        // 发起请求
        client.post(url, params, new AsyncHttpResponseHandler() {

            // 请求成功的回调方法，在该方法中可以编写我们想做的事情
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String result = new String(responseBody);// 获取服务器返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint reports through code rather than status. "0" means the request
                    // failed and also blanks the button text. "1" means the phone number has no
                    // shop, and "2" means codes are requested too often. "success" starts the
                    // countdown, and any other value is ignored.
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        Toast.makeText(ShopBindCodeActivity.this,
                                "获取验证码失败", Toast.LENGTH_LONG).show();
                        my_shop_back_code.setText("");
                    } else if ("1".equals(code)) {
                        Toast.makeText(ShopBindCodeActivity.this,
                                "该手机号没有商铺", Toast.LENGTH_LONG).show();
                    } else if ("2".equals(code)) {
                        Toast.makeText(ShopBindCodeActivity.this,
                                "验证码获取过于频繁", Toast.LENGTH_LONG).show();
                    } else if ("success".equals(code)) {
                        Toast.makeText(ShopBindCodeActivity.this,
                                "验证码获取成功", Toast.LENGTH_LONG).show();
                        // The countdown is started only here. time is reset to 59, the first tick
                        // is queued one second ahead, and the button gets the alternate background
                        // and is made unclickable until the handler restores it at zero.
                        time = 59;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        my_shop_back_code.setBackgroundResource(R.mipmap.yzmjuxing);
                        my_shop_back_code.setClickable(false);
                        my_shop_back_code.setText(time + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 请求失败的回调方法，在该方法中可以编写我们想做的事情
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 动态注册广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the action "ExitApp" closes this screen.
            finish();
        }
    };

    /**
     * 界面生命周期方法
     */
    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered each time the activity resumes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onResume registered.
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }
}
