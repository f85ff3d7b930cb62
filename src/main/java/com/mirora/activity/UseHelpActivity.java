/*
 * Shows the help screen and fills its call button with a customer phone number fetched from the
 * server. onCreate starts the request before initView binds the views. The response handler is
 * created on the main thread, so its callbacks arrive there after onCreate has finished and
 * my_useHelp_num06 is bound. The callback writes customtel, which a tap on the button turns into a
 * dial intent. The back key, the back text view and an ExitApp broadcast each close the screen,
 * and the first two also call AnimUtils.setAnim.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//使用帮助界面
public class UseHelpActivity extends Activity implements View.OnClickListener {
    private TextView my_useHelp_back;
    private TextView my_useHelp_title;
    private ImageView my_useHelp_num01;
    private TextView my_useHelp_num001;
    private TextView my_useHelp_num0001;
    private ImageView my_useHelp_num02;
    private TextView my_useHelp_num002;
    private TextView my_useHelp_num0002;
    private ImageView my_useHelp_num03;
    private TextView my_useHelp_num003;
    private TextView my_useHelp_num0003;
    private ImageView my_useHelp_num04;
    private TextView my_useHelp_num004;
    private TextView my_useHelp_num0004;
    private ImageView my_useHelp_num05;
    private TextView my_useHelp_num005;
    private TextView my_useHelp_num0005;
    private Button my_useHelp_num06;
    /**
     * Phone number from the response's data.customtel; it stays null until a successful response
     * arrives and is set to null again in onDestroy.
     */
    private String customtel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_use_help);
        downLoadTel();

        initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the screen here, but every key, back included, is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        my_useHelp_back = (TextView) findViewById(R.id.my_message_back);
        my_useHelp_title = (TextView) findViewById(R.id.my_message_title);
        my_useHelp_num01 = (ImageView) findViewById(R.id.num01);
        my_useHelp_num001 = (TextView) findViewById(R.id.num001);
        my_useHelp_num0001 = (TextView) findViewById(R.id.num0001);
        my_useHelp_num02 = (ImageView) findViewById(R.id.num02);
        my_useHelp_num002 = (TextView) findViewById(R.id.num002);
        my_useHelp_num0002 = (TextView) findViewById(R.id.num0002);
        my_useHelp_num03 = (ImageView) findViewById(R.id.num03);
        my_useHelp_num003 = (TextView) findViewById(R.id.num003);
        my_useHelp_num0003 = (TextView) findViewById(R.id.num0003);
        my_useHelp_num04 = (ImageView) findViewById(R.id.num04);
        my_useHelp_num004 = (TextView) findViewById(R.id.num004);
        my_useHelp_num0004 = (TextView) findViewById(R.id.num0004);
        my_useHelp_num05 = (ImageView) findViewById(R.id.num05);
        my_useHelp_num005 = (TextView) findViewById(R.id.num005);
        my_useHelp_num0005 = (TextView) findViewById(R.id.num0005);
        my_useHelp_num06 = (Button) findViewById(R.id.num06);
        my_useHelp_back.setOnClickListener(this);
        my_useHelp_num06.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when IsFastClickUtil.isFastClick() returns false; otherwise the
        // tap is dropped with no effect.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {

                case R.id.my_message_back:
                    finish();
                    AnimUtils.setAnim(this, true);
                    break;
                case R.id.num06:
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call. The number is whatever customtel holds at the moment of the tap.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + customtel));
                    // NEW_TASK starts the dialer in a task of its own rather than on top of this
                    // activity's task.
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    AnimUtils.setAnim(this, true);
                    break;
            }
        }
    }

    /**
     * Posts the stored token to the software-info endpoint. The body must be JSON whose status is
     * "success" and whose data object holds customtel. Any other status leaves the button as it
     * is, a parse error is only printed, and onFailure does nothing, so in each of those cases the
     * button keeps the text its layout gives it.
     */
    private void downLoadTel() {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/querySoftWareInfo", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject mJsonObject1 = jsonObject.getJSONObject("data");
                        customtel = mJsonObject1.getString("customtel");
                        // The label and the colorButton colour are applied only here, so the
                        // button changes look once a number is known.
                        my_useHelp_num06.setText("Tel：" + customtel);
                        my_useHelp_num06.setTextColor(getResources().getColor(R.color.colorButton));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /******************等待广播结束*****************/
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Any broadcast with the ExitApp action closes this screen. UseTreatyActivity listens for
        // the same action, so one broadcast closes both screens when both are registered.
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The receiver is registered on resume, so ExitApp is only heard once the screen has been
     * resumed at least once.
     */
    public void onResume() {
        super.onResume();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ExitApp");
        //注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Unregisters the receiver from onResume, drops the phone number and swaps the layout for
     * empty_view_layout as the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面的时候关闭广播
        unregisterReceiver(broadcastReceiver);
        //清除内存
        customtel = null;
        setContentView(R.layout.empty_view_layout);

    }
}
