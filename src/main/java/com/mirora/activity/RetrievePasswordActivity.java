/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password typed twice. Clicks go through onClick, which checks
 * the fields locally and then calls one of two POST helpers; their response callbacks update the
 * code button and the input fields. After a code is sent, the handler counts the button label down
 * once per second and re-enables the button when the count runs out, and isSuccess can stop that
 * chain. A successful reset stores the new password in the "login" preferences and closes the
 * screen; an "ExitApp" broadcast also closes it.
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

//找回密码的页面
public class RetrievePasswordActivity extends Activity implements View.OnClickListener {
    private TextView my_retrievePassword;
    private EditText my_retrievePassword_input_phone;//手机号
    private EditText my_retrievePassword_input_code;//验证码
    private EditText my_retrievePassword_input_newPsd;//新密码
    private EditText my_retrievePassword_input_confirmPsd;//重复新密码
    private Button my_RetrievePassword_getCode;//发送验证码
    private Button my_RetrievePassword_finish;//提交

    /**
     * Seconds left on the code-button countdown. The callback shows it on the button, the handler
     * lowers it each tick, and it is set back to 59 when the countdown ends.
     */
    private int time = 59;

    /**
     * Gate for the countdown chain: each tick schedules the next one only while this is true.
     * onClick sets it true before requesting a code, and the reset callback sets it false on a
     * system error so the pending tick stops rescheduling.
     */
    private boolean isSuccess= true;
    /**
     * Treats message 1 as one countdown tick. Example: starting from 59, each tick lowers time and
     * shows it, so the label reads 58, 57 and so on down to 1. The tick that finds time at 1
     * restores the button background, makes it clickable, restores its label and sets time back to
     * 59 for the next request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
             switch (msg.what){
                 case 1:
                     if(time>1){
                         time--;
                         my_RetrievePassword_getCode.setText(""+time);
                         if(isSuccess){
                             handler.sendEmptyMessageDelayed(1,1000);
                         }
                     }else{
                         my_RetrievePassword_getCode.setBackgroundResource(R.mipmap.yanzhengma);
                         my_RetrievePassword_getCode.setClickable(true);
                         my_RetrievePassword_getCode.setText("获取验证码");
                         time = 59;
                     }
                     break;
             }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and then calls AnimUtils.setAnim; the key event is still
        // passed on to super.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            AnimUtils.setAnim(this,true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_retrieve_password_layout);
        initView();
    }

    /**
     * Looks up the views and sends clicks on the back label, the code button and the submit button
     * to onClick.
     */
    private void initView() {
        my_retrievePassword = (TextView) findViewById(R.id.my_back);
        my_retrievePassword_input_phone = (EditText) findViewById(R.id.input_phone);
        my_retrievePassword_input_code = (EditText) findViewById(R.id.input_code);
        my_retrievePassword_input_newPsd = (EditText) findViewById(R.id.input_new_password);
        my_retrievePassword_input_confirmPsd = (EditText) findViewById(R.id.input_confirm_password);
        my_RetrievePassword_getCode = (Button) findViewById(R.id.back_code);
        my_RetrievePassword_finish = (Button) findViewById(R.id.input_finish);
        my_retrievePassword.setOnClickListener(this);
        my_RetrievePassword_getCode.setOnClickListener(this);
        my_RetrievePassword_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that IsFastClickUtil reports as fast are dropped entirely. All four fields are
        // read up front on every click, including clicks on the back label.
        if (!IsFastClickUtil.isFastClick()) {
            String my_retrievePassword_input_phoneNum = my_retrievePassword_input_phone.getText().toString();
            String my_retrievePassword_input_getCode = my_retrievePassword_input_code.getText().toString();
            String my_retrievePassword_input_newPassword = my_retrievePassword_input_newPsd.getText().toString();
            String my_retrievePassword_input_confirmPassword = my_retrievePassword_input_confirmPsd.getText().toString();
            switch (v.getId()) {
                case R.id.my_back:
                    finish();
                    break;
                case R.id.back_code:
                    // A code request needs a non-blank phone number that also passes
                    // CheckInfoUtil.isPhone. isSuccess is set true again before the request so
                    // that the new countdown can chain its ticks.
                    if (TextUtils.isEmpty(my_retrievePassword_input_phoneNum.trim())) {
                        Toast.makeText(RetrievePasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else {
                        if (!CheckInfoUtil.isPhone(my_retrievePassword_input_phoneNum)) {
                            Toast.makeText(RetrievePasswordActivity.this, "您输入的手机号不规范", Toast.LENGTH_LONG).show();
                        }else{
                            isSuccess = true;
                            GetCodeByAsyncHttpClientPost(my_retrievePassword_input_phoneNum);
                        }
                    }
                    break;
                case R.id.input_finish:
                    // Submit checks the fields in order (phone, code, new password, confirmation)
                    // and reports only the first empty one. Emptiness is tested on trimmed text,
                    // but the length and equality checks below use the untrimmed text.
                    if (TextUtils.isEmpty(my_retrievePassword_input_phoneNum.trim())) {
                        Toast.makeText(RetrievePasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(my_retrievePassword_input_getCode.trim())) {
                        Toast.makeText(RetrievePasswordActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(my_retrievePassword_input_newPassword.trim())) {
                        Toast.makeText(RetrievePasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(my_retrievePassword_input_confirmPassword.trim())) {
                        Toast.makeText(RetrievePasswordActivity.this, "请输入确认密码", Toast.LENGTH_LONG).show();
                    } else {
                        // Both passwords must be 6 to 18 characters inclusive; for example, a
                        // length of 5 or 19 gets the length message. Only after that are they
                        // compared, and only an exact match calls the reset request.
                        if (my_retrievePassword_input_newPassword.length() >= 6 && my_retrievePassword_input_newPassword.length() <= 18) {
                            if (my_retrievePassword_input_confirmPassword.length() >= 6 && my_retrievePassword_input_confirmPassword.length() <= 18) {
                                if (my_retrievePassword_input_newPassword.equals(my_retrievePassword_input_confirmPassword)) {//两次密码一样
                                    //调用找回密码的接口
                                    retrievePsdByAsyncHttpClientPost(my_retrievePassword_input_phoneNum, my_retrievePassword_input_newPassword, my_retrievePassword_input_getCode);
                                } else {
                                    Toast.makeText(RetrievePasswordActivity.this, "两次输入的密码不匹配，请重新输入", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(RetrievePasswordActivity.this, "请输入6-18位数字或字母的密码", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(RetrievePasswordActivity.this, "请输入6-18位数字或字母的密码", Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Posts the phone, the new password, the code and the token from GetTokenUtil to the reset
     * endpoint. The password parameter is final so that the callback can save it.
     */
    private void retrievePsdByAsyncHttpClientPost(String my_retrievePsd_input_phoneNum, final String my_retrievePsd_input_newPassword, String my_retrievePsd_input_getCode) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(RetrievePasswordActivity.this);
        final String url = "http://203.0.113.10:8082/mHomeApp/initPassWord";
        RequestParams params = new RequestParams();
        params.put("phone", my_retrievePsd_input_phoneNum);
        params.put("password", my_retrievePsd_input_newPassword);
        params.put("code", my_retrievePsd_input_getCode);
        params.put("token", GetTokenUtil.getToken(RetrievePasswordActivity.this));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply body is parsed as JSON and its "status" field picks the branch. A body
                // that is not JSON, or that lacks "status", throws JSONException, which is only
                // printed.
                String string = new String(responseBody);
                try {
                    JSONObject jsonCode = new JSONObject(string);
                    String statusString = jsonCode.getString("status");
                    // On success the new password is written under "password" in the private
                    // "login" preferences, and then the screen closes.
                    if ("success".equals(statusString)) {
                        Toast.makeText(RetrievePasswordActivity.this, "密码重置成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("password", my_retrievePsd_input_newPassword).commit();
                        finish();
                        AnimUtils.setAnim(RetrievePasswordActivity.this,true);
                    } else if ("failed".equals(statusString)) {
                        String statusErrorString = jsonCode.getString("error");
                        // On a system error, the code button goes back to its clickable state, the
                        // code and both password fields are cleared, and isSuccess is set false so
                        // a running countdown stops rescheduling. A wrong code clears only the
                        // code field; any other error string shows nothing.
                        if ("系统错误修改失败".equals(statusErrorString)) {
                            Toast.makeText(RetrievePasswordActivity.this, "系统原因失败，请重新修改", Toast.LENGTH_SHORT).show();
                            isSuccess = false;
                            my_RetrievePassword_getCode.setBackgroundResource(R.mipmap.yanzhengma);
                            my_RetrievePassword_getCode.setClickable(true);
                            my_RetrievePassword_getCode.setText("获取验证码");
                            my_retrievePassword_input_code.setText("");
                            my_retrievePassword_input_newPsd.setText("");
                            my_retrievePassword_input_confirmPsd.setText("");
                        } else if ("验证码输入错误".equals(statusErrorString)) {
                            Toast.makeText(RetrievePasswordActivity.this, "用户输入验证码失败，请重新输入验证码", Toast.LENGTH_SHORT).show();
                            my_retrievePassword_input_code.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network and HTTP failures leave the screen unchanged, with no message to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Posts the phone and the token to the code endpoint; the "code" field of the reply picks the
     * outcome.
     */
    private void GetCodeByAsyncHttpClientPost(String my_inputPhone) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(RetrievePasswordActivity.this);
        final String url = "http://203.0.113.10:8082/mHomeApp/getBackPassCode";
        RequestParams params = new RequestParams();
        params.put("phone", my_inputPhone);
        params.put("token", GetTokenUtil.getToken(RetrievePasswordActivity.this));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                try {
                    JSONObject jsonCode = new JSONObject(string);
                    String codeString = jsonCode.getString("code");
                    // On "success" the button is disabled and shows the current count, and the
                    // first tick is scheduled one second later to start the handler countdown.
                    // "0", "1" and "2" give the system-error, unregistered-number and too-frequent
                    // messages; any other value shows nothing.
                    if ("success".equals(codeString)) {
                        Toast.makeText(RetrievePasswordActivity.this, "成功获取验证码", Toast.LENGTH_LONG).show();
                        my_RetrievePassword_getCode.setBackgroundResource(R.mipmap.yzmjuxing);
                        my_RetrievePassword_getCode.setClickable(false);
                        my_RetrievePassword_getCode.setText(""+time);
                        handler.sendEmptyMessageDelayed(1,1000);
                    } else if (codeString.equals("0")) {
                        Toast.makeText(RetrievePasswordActivity.this, "系统错误验证码获取失败", Toast.LENGTH_LONG).show();
                    } else if (codeString.equals("1")) {
                        Toast.makeText(RetrievePasswordActivity.this, "此手机号并未注册帐号不可重置密码", Toast.LENGTH_LONG).show();
                    } else if (codeString.equals("2")) {
                        Toast.makeText(RetrievePasswordActivity.this, "验证码获取频率过快,请1-3小时候再试", Toast.LENGTH_LONG).show();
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
    /**
     * Registers the receiver for the "ExitApp" action on every resume; onDestroy is where it is
     * unregistered.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Closes the screen whenever a broadcast registered for in onResume arrives.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Unregisters the exit receiver and then swaps in an empty layout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }
}
