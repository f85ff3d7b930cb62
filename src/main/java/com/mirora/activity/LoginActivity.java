/*
 * Lets a user sign in with a phone number and password, posting them to the server and, when the
 * reply's status is "success", returning a result to the caller, saving the credentials, name and
 * token in SharedPreferences, then starting several follow-up requests. Those requests exchange
 * the app token for a chat token and connect RongIM, set the current chat user's info, fetch and
 * store a customer phone number, and bind the push registration id to the account. The "login"
 * extra read at launch selects the result codes: "needLogin" yields LoginResult or BACK, and any
 * other value yields RESULTCODE or RESULTFAILED. The registration screen is started for a result
 * and can prefill both fields. Any "ExitApp" broadcast received while the receiver is registered
 * closes this screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.MyApp;
import com.mirora.bean.UserMessage;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
    private TextView my_login_back;
    private EditText my_login_phoneNumber;
    private EditText my_login_passwordNumber;
    private Button my_login_login;
    private Button my_login_forgetPassword;
    private Button my_login_register_now;
    /**
     * Result codes for the default mode, where the "login" extra is not "needLogin"; RESULTCODE
     * goes back with the phone, password and parsed user message.
     */
    private int RESULTCODE = 200;
    private int RESULTFAILED = 500;
    /**
     * Result codes for "needLogin" mode, sent back with an empty intent.
     */
    private final int LoginResult = 20002;
    private final int BACK = 20003;
    /**
     * Launch mode from the "login" extra; only "needLogin" is compared, so null or any other value
     * takes the default branch.
     */
    private String login;

    /**
     * Request code for RegisterActivity; the fields are prefilled only when that screen answers
     * this request with zhuCeResult.
     */
    private int zhuCeRequest = 67676767;
    private int zhuCeResult = 76767676;
    private ProgressDialog dialog;
    private PushAgent mPushAgent;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Filled by downloadSoftInformationFromNet just before it is written to preferences.
     */
    String customtel;

    /**
     * When the push SDK reports a registration id, the work is posted to handler so updateStatus
     * runs on the UI thread rather than on the SDK's callback thread.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateStatus();
                }
            });

        }
    };
    private String TAG = "LoginActivity";
    MyApp myApp;
    /**
     * Finishes the activity on any broadcast matching the "ExitApp" filter set up in onResume.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_login_layout);

        // initView must run before listener, because listener attaches watchers to the EditText
        // fields that initView looks up.
        initView();
        login = getIntent().getStringExtra("login");
        listener();
    }

    private void listener() {
        my_login_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the phone number at 11 characters: when one more character makes the length
                // exactly 12, the character at index 11 is removed. For example, "138001380005"
                // becomes "13800138000". The deletion calls this method again with length 11,
                // which does not match, so it does not loop.
                String string = s.toString();
                if (string.length() == 12) {
                    s.delete(11, 12);
                }
            }
        });
        my_login_passwordNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Same cap for the password at 18 characters: at length 19, index 18 is removed
                // and a toast states the limit, so a typed password never exceeds 18.
                if (temp.length() == 19) {
                    s.delete(18, 19);
                    Toast.makeText(LoginActivity.this, "密码最长为18位！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView() {
        my_login_back = (TextView) findViewById(R.id.my_back);
        my_login_phoneNumber = (EditText) findViewById(R.id.my_phoneNumber);
        my_login_passwordNumber = (EditText) findViewById(R.id.my_passwordNumber);
        my_login_login = (Button) findViewById(R.id.my_login);
        my_login_forgetPassword = (Button) findViewById(R.id.my_forgetPassword);
        my_login_register_now = (Button) findViewById(R.id.my_register_now);
        my_login_back.setOnClickListener(this);
        my_login_login.setOnClickListener(this);
        my_login_forgetPassword.setOnClickListener(this);
        my_login_register_now.setOnClickListener(this);
        // One dialog is built here and reused. It is shown before the login request and dismissed
        // in the response handlers.
        dialog = new ProgressDialog(this);
        dialog.setTitle("登录提示");
        dialog.setMessage("正在登录中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_back:

                // Same results as the hardware back key in onKeyDown, except that the default
                // branch sends an empty intent here instead of one that names MainActivity.
                if ("needLogin".equals(login)) {
                    Intent intent = new Intent();
                    this.setResult(BACK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    this.setResult(RESULTFAILED, intent);
                    finish();
                }

                // finish() only schedules the close, so the exit animation set after it still
                // applies to this transition.
                AnimUtils.setAnim(this, true);
                break;
            case R.id.my_login:

                String userPhone = my_login_phoneNumber.getText().toString();
                String userPass = my_login_passwordNumber.getText().toString();
                // Emptiness is checked on trimmed text, but the later checks and the request use
                // the untrimmed strings. For example, " abc12 " (length 7) passes the 6–18 range
                // and is sent with its spaces.
                if (TextUtils.isEmpty(userPhone.trim()) || TextUtils.isEmpty(userPass.trim())) {
                    Toast.makeText(LoginActivity.this, "用户手机号或者密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (!CheckInfoUtil.isPhone(userPhone)) {
                        Toast.makeText(LoginActivity.this, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
                    }else if (userPass.length() < 6 || userPass.length() > 18) {
                        Toast.makeText(LoginActivity.this, "请输入6-18位数字或字母的密码", Toast.LENGTH_LONG).show();
                    }else {
                        // initNotificat assigns mPushAgent, which updateStatus reads, and it runs
                        // before the dialog is shown and the request is posted.
                        initNotificat();
                        dialog.show();
                        loginByAsyncHttpClientPost(userPhone, userPass);
                    }

                }

                break;
            case R.id.my_forgetPassword:
                // The fast-click guard ignores rapid repeat taps, so a burst of taps opens only
                // one screen.
                if(!IsFastClickUtil.isFastClick()) {
                    Intent retrieve_password_Intent = new Intent(this, RetrievePasswordActivity.class);
                    startActivity(retrieve_password_Intent);
                    AnimUtils.setAnim(this, true);
                }
                break;
            case R.id.my_register_now:
                if(!IsFastClickUtil.isFastClick()) {
                    Intent register_Intent = new Intent(this, RegisterActivity.class);
                    // Started for a result with zhuCeRequest so onActivityResult can copy the
                    // registered phone and password into the fields.
                    startActivityForResult(register_Intent, zhuCeRequest);
                    AnimUtils.setAnim(this, true);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == zhuCeRequest) {
            if (resultCode == zhuCeResult) {
                // The data intent is read only for the matching request and result pair, where
                // RegisterActivity is expected to supply "phone" and "password".
                String phone = data.getStringExtra("phone");
                String password = data.getStringExtra("password");
                my_login_phoneNumber.setText(phone);
                my_login_passwordNumber.setText(password);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts phone and password as form parameters. The callbacks below update views and finish the
     * activity directly, so they depend on the response handler delivering them on the UI thread
     * where it was created.
     */
    public void loginByAsyncHttpClientPost(final String userPhone, final String userPass) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(LoginActivity.this);
        String url = "http://203.0.113.10:8082/mHomeApp/login";
        RequestParams params = new RequestParams();
        params.put("phone", userPhone);
        params.put("password", userPass);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is parsed twice: once as a JSONObject to read "status", then by Gson
                // into a UserMessage that supplies the name, token, nickname and head image.
                String result = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String statusString = jsonObject.getString("status");

                    // Only "success" and "failed" have branches; any other status leaves the
                    // dialog showing and the screen unchanged.
                    if ("success".equals(statusString)) {
                        //Gson解析
                        Gson gson = new Gson();
                        UserMessage userMessage = gson.fromJson(result, UserMessage.class);
                        // In "needLogin" mode the caller gets only the LoginResult code. Otherwise
                        // RESULTCODE carries the phone, password and whole UserMessage back.
                        if ("needLogin".equals(login)) {
                            Intent intent = new Intent();
                            setResult(LoginResult, intent);
                            // Credentials are saved before finish(). finish() does not return from
                            // this method, so the token saving and follow-up requests below still
                            // run on both branches.
                            SaveUserMessage(userPhone, userPass,userMessage.getData().getUsername());
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("phone", userPhone);
                            intent.putExtra("password", userPass);
                            intent.putExtra("userMessage", userMessage);
                            setResult(RESULTCODE, intent);
                            SaveUserMessage(userPhone, userPass,userMessage.getData().getUsername());
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }

                        // 把token保存到sharepreference
                        saveToken(userMessage);
                        //获取Rong云权限
                        LoadUserId(LoginActivity.this, userMessage.getToken(), userMessage);
                        // saveToken has already stored the token at this point, which matters
                        // because initDevice reads it through GetTokenUtil rather than from
                        // userMessage. The three requests are independent and may complete in any
                        // order.
                        downloadSoftInformationFromNet(userMessage.getToken());
                         //当登录成功后进行device表的绑定
                        initDevice();
                        AnimUtils.setAnim(LoginActivity.this, true);
                    } else if ("failed".equals(statusString)) {
                        // On "failed" the button is made clickable, the dialog is closed and the
                        // user is asked to try again.
                        my_login_login.setClickable(true);
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, "帐号或密码错误，请重新登录", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e1) {
                    // A body that is not valid JSON or lacks "status" ends here, with the dialog
                    // still showing.
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // On a transport or HTTP failure, only the dialog is closed; nothing tells the
                // user.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Binds the push registration id, with deviceType "0", to the stored token. The "" +
     * concatenation sends the text "null" if either value is null. Both status branches of the
     * reply are empty, so the outcome only reaches the log when parsing fails.
     */
    private void initDevice() {

        String registrationId = UmengRegistrar.getRegistrationId(this);
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(LoginActivity.this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(LoginActivity.this));
        mRequestParams.put("deviceType","0");
        mRequestParams.put("deviceToken", "" + registrationId);
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/bindDevice",mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                    } else if ("failed".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });

    }

    private void printKeyValue() {
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                bun.getString(key);
            }
        }

    }


    //    =================================友盟消息推送=========================================
    private void initNotificat() {
        // PushAgent is a per-context singleton and is enabled again on each valid login tap.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

    }

    private void updateStatus() {

        String pkgName = getApplicationContext().getPackageName();
        String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n"
                        + "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId(), "2.7.0",
                UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));

    }


    //    =================================友盟消息推送=========================================
    /**
     * 保存token
     */

    private void saveToken(UserMessage userMessage) {
        // Writes the token under "token" in the "GETTOKEN" file. Appending "" stores the text
        // "null" for a null token, and commit() writes synchronously before returning.
        SharedPreferences share = getSharedPreferences("GETTOKEN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("token", userMessage.getToken()+"");
        editor.commit();

    }


    /**
     * Overwrites phone, password and display name in the "login" preferences file on each
     * successful login; the name is also logged.
     */
    private void SaveUserMessage(String userPhone, String userPass,String userName) {
        Log.e("userName",userName+"");
        SharedPreferences share = getSharedPreferences("login",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("phone", userPhone);
        editor.putString("password", userPass);
        editor.putString("name", userName);

        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume with a filter for the "ExitApp" action only, and unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // After teardown the content is swapped for an empty layout and the launch mode is
        // cleared.
        setContentView(R.layout.empty_view_layout);
        login = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, sets the same mode-dependent result as the on-screen back view and
        // finishes with the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("needLogin".equals(login)) {
                Intent intent = new Intent();
                this.setResult(BACK, intent);
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                this.setResult(RESULTFAILED, intent);
                finish();
            }
           AnimUtils.setAnim(this, true);
        }
        // Returns true for every key code, so this activity consumes all key-down events and
        // default key handling never runs.
        return true;
    }

    /**
     * For each incoming chat message, refreshes RongIM's user cache with the sender info attached
     * to the content and clears MyApp's first-listener flag. It uses the myApp field, which is set
     * only in the RongIM connect success callback. Returning false leaves the message to the SDK's
     * normal handling.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int i) {
            UserInfo info = message.getContent().getUserInfo();
            RongIM.getInstance().refreshUserInfoCache(info);
            myApp.setIsFirstListener(false);
            return false;
        }
    }

    /*
        设置发送消息时的回调函数，包括信息发送中和失败后的回调
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {
            // Turns on attaching user info to outgoing messages and refreshes the cache with this
            // message's info. Returning the same message lets it be sent unchanged.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            UserInfo info = message.getContent().getUserInfo();
            RongIM.getInstance().refreshUserInfoCache(info);
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

            // Failed sends are sorted by error code into empty branches. Every message, whether
            // failed or not, then has its content logged by type.
            Message.SentStatus sent = message.getSentStatus();
            if (sent == Message.SentStatus.FAILED) {
                if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                    //不在聊天室
                } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                    //不在讨论组
                } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                    //不在群组
                } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                    //你在他的黑名单中
                }
            }
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                // Logs the local voice file URI, which is not a remote link.
                Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(TAG, "onSent-其他消息，自己来判断处理");
            }

            return false;
        }
    }

    /**
     * Exchanges the app token for a chat token at chat/getToken and connects RongIM with the
     * returned "data" string. A successful connect passes the chat user id to LoadUserMessage. An
     * empty reply body shows a network toast instead.
     */
    private void LoadUserId(final Context context, String token, final UserMessage userMessage) {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/chat/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                // The body string is never null here, so only the zero-length check can route to
                // the toast.
                if (string != null && string.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            String data = jsonObject.getString("data");
                            RongIM.connect(data, new RongIMClient.ConnectCallback() {
                                /*
                                    连接成功，返回用户的Id；
                                    然后在访问获取用户的头像和真实的Id
                                 */
                                @Override
                                public void onSuccess(String userId) {
                                    LoadUserMessage(userId, context, userMessage);
                                    // The application context is cast to MyApp and kept in the
                                    // field that MyReceiveMessageListener also uses.
                                    myApp = (MyApp) getApplicationContext();
                                    if (myApp.isFirstListener()){

                                        if (RongIM.getInstance() != null) {

                                        }
                                    }
                                }

                                @Override
                                public void onTokenIncorrect() {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "网络出小差去了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });
    }

    /*
        获取用户接口的昵称和头像，封装成融云的用户信息
       */
    private void LoadUserMessage(final String userId, final Context context, final UserMessage userMessage) {
        // The UserInfo below is built from the nickname and head image in the login reply, not
        // from this response body. This request only gates the update through its "success"
        // status. The info is cached, set as the current user and attached to outgoing messages.
        final AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("userId", "" + userId);
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/chat/getUserNickAndHead", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        // "" + userId and "" + nickname turn null into the text "null", and the
                        // head string is parsed into a Uri.
                        UserInfo userInfo = new UserInfo("" + userId, "" + userMessage.getData().getNickName(), Uri.parse(userMessage.getData().getUserHead()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        //设置当前使用者的信息
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });
    }





    /**
     * Fetches software info with a GET request and stores data.customtel in the "customtel"
     * preferences file under the key "customTel" (note the capital T). A missing field throws
     * JSONException, which is caught, and then nothing is stored.
     */
    private void downloadSoftInformationFromNet(String token) {
        final AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil
                .getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/querySoftWareInfo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject mJsonObject = new JSONObject(new String(responseBody));
                    String status = mJsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = mJsonObject.getJSONObject("data");
                        customtel = data.getString("customtel");
                        SharedPreferences share = getSharedPreferences("customtel",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString("customTel", customtel);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });
    }
}
