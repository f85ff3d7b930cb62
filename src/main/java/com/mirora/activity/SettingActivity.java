/*
 * Shows the settings screen: on creation it binds its rows and buttons to one click handler, asks
 * the server for the software version, and shows the size of the image loader's cache directory. A
 * click is ignored while IsFastClickUtil reports a fast click. Otherwise a click opens the about,
 * terms, feedback or help screen, clears the cache and measures it again, or logs out. Logging out
 * removes the saved phone, password, token and unread count from three SharedPreferences files,
 * disables push when it is on, and returns result code 800 before finishing. An "ExitApp"
 * broadcast, listened for from onResume until onDestroy, also closes the screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.DataCleanManager;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    private TextView my_setting_cache,my_setting_back,
    my_setting_clear,my_setting_banbenhao;
    private RelativeLayout my_setting_about,my_setting_treaty,my_setting_feedback,my_setting_help;
    private Button my_setting_exit;
    /**
     * Set by loadData and reused by the clear-cache branch of onClick, so the directory that is
     * deleted is the same one whose size is displayed.
     */
    private File file;

    //友盟推送
    private PushAgent mPushAgent;

    //友盟推送
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String registryId) {
            // Defers updateStatus by 2000 ms on handler. handler is declared below this field, but
            // field initializers finish during construction, so it is assigned before any callback
            // can run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            }, 2000);
        }
    };

    //延迟刷新推送状态
    public Handler handler = new Handler();

    /*
	 * 点击返回键安静关闭本界面活动
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the back view in onClick: finish, then the AnimUtils transition.
        // The key event is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            //关闭具体动画
            AnimUtils.setAnim(SettingActivity.this,true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting_layout);
        // initView must run first, because both the version request and loadData write into views
        // that it looks up.
        initView();
        QuerySoftWareVersionByAsyncHttpClientPost();
        loadData();
    }

    /**
     * 获取缓存大小
     */
    private void loadData() {
        try {
            // Resolves the app's own cache directory for the image loader at the subpath
            // imageloader/Cache.
            file = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
            //获取程序缓存文件的大小
            String imageCacheSize = DataCleanManager.getCacheSize(file);
            // An empty cache is reported as "0.0Byte" and is shortened to "0.0" for display. Any
            // other size string is shown exactly as returned.
            if("0.0Byte".equals(imageCacheSize)){
                imageCacheSize = "0.0";
            }
            my_setting_cache.setText(""+imageCacheSize);
        } catch (Exception e) {
            // Any failure while locating or measuring the directory leaves the cache size text as
            // it was.
            e.printStackTrace();
        }
    }

    /**
     *设置界面初始化
     */
    private void initView() {
        my_setting_cache = (TextView) findViewById(R.id.my_setting_cache);//清除缓存
        my_setting_back = (TextView) findViewById(R.id.my_back);//返回
        my_setting_about = (RelativeLayout) findViewById(R.id.my_about);//关于购买宝
        my_setting_treaty = (RelativeLayout) findViewById(R.id.my_treaty);//使用条约
        my_setting_feedback = (RelativeLayout) findViewById(R.id.my_feedback);//建议反馈
        my_setting_help = (RelativeLayout) findViewById(R.id.my_help);//使用帮助
        my_setting_clear = (TextView) findViewById(R.id.my_clear);//清除缓存
        my_setting_exit = (Button) findViewById(R.id.my_exit);//退出
        my_setting_banbenhao = (TextView) findViewById(R.id.banbenhao);//当前版本号

        /**
         * 给每个布局放一个监听器
         */
        my_setting_back.setOnClickListener(this);
        // Only these seven views reach onClick; the cache size and version text views get no
        // listener.
        my_setting_about.setOnClickListener(this);
        my_setting_treaty.setOnClickListener(this);
        my_setting_feedback.setOnClickListener(this);
        my_setting_help.setOnClickListener(this);
        my_setting_clear.setOnClickListener(this);
        my_setting_exit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // A tap that IsFastClickUtil counts as too quick after the previous one is dropped before
        // the switch runs, so a double tap does not open a screen twice.
        if(!IsFastClickUtil.isFastClick()){
            switch (v.getId()) {
                case R.id.my_back://返回到上个界面
                    finish();//当前activity置为finish
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
                case R.id.my_about://关于购买宝
                    Intent aboutIntent = new Intent(this, AboutActivity.class);
                    startActivity(aboutIntent);
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
                case R.id.my_treaty://使用条约
                    Intent treatyIntent = new Intent(this, UseTreatyActivity.class);
                    startActivity(treatyIntent);
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
                case R.id.my_feedback://建议反馈
                    Intent feedBackIntent = new Intent(this, FeedBackActivity.class);
                    startActivity(feedBackIntent);
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
                case R.id.my_help://使用帮助
                    Intent helpIntent = new Intent(this,UseHelpActivity.class);
                    startActivity(helpIntent);
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
                case R.id.my_clear://清除缓存
                    // Deletes the files in the stored directory and then measures it again, so the
                    // label updates. For example, it shows "0.0" when the deletion left the
                    // directory empty.
                    DataCleanManager.deleteFilesByDirectory(file);
                    loadData();
                    break;
                case R.id.my_exit://退出
                    //清除本地存储的密码
                    SharedPreferences mSettings = getApplication().getSharedPreferences("login", Activity.MODE_PRIVATE);//读取sp
                    SharedPreferences.Editor editor = mSettings.edit();//添加
                    editor.remove("phone");
                    editor.remove("password");
                    editor.commit();
                    //清除本地存储的tocken
                    SharedPreferences mToken = getSharedPreferences("GETTOKEN",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = mToken.edit();
                    edit.remove("token");
                    edit.commit();

                    //清除本地存储的未读消息数
                    SharedPreferences weiduCount = getSharedPreferences("weiduCount", Context.MODE_PRIVATE);
                    SharedPreferences.Editor weiduEdit = weiduCount.edit();
                    weiduEdit.remove("count");
                    weiduEdit.commit();

                    //退出友盟推送
                    mPushAgent = PushAgent.getInstance(this);
                    // Push is disabled when the agent reports it enabled or the device is
                    // registered. When neither holds, nothing is called.
                    if (mPushAgent.isEnabled() || UmengRegistrar.isRegistered(this)) {
                        mPushAgent.disable();
                    }

                    // Result code 800 goes back to the activity that started this one for a
                    // result. The intent names MainActivity but only carries the result; it is
                    // never started.
                    Intent intent = new Intent(this,MainActivity.class);
                    setResult(800, intent);
                    finish();//当前activity置为finish
                    AnimUtils.setAnim(SettingActivity.this,true);
                    break;
            }
        }

    }

    /**
     * 友盟推送
     */
    private void updateStatus() {
        String pkgName = getApplicationContext().getPackageName();
        String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n"
                        + "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId(), "2.7.0",
                UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
    }

    /**
     * 使用AsyncHttpClient框架请求服务器，获取软件版本信息
     */
    public void QuerySoftWareVersionByAsyncHttpClientPost() {
        // 创建对象
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
        // 请求路径
        String url = "http://203.0.113.13:8082/mHomeApp/querySoftWareInfo";
        // 请求参数
        RequestParams params = new RequestParams();
        // The stored token is the only parameter sent.
        params.put("token", GetTokenUtil.getToken(this));// 发送给服务器的参数

        // 发起请求
        client.post(url, params, new AsyncHttpResponseHandler() {

            // 请求成功的回调方法，在该方法中可以编写我们想做的事情
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);// 获取服务器返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    // Only a "success" status updates the label; for example, data.version "1.2"
                    // is shown as the version text ending in "V1.2". Any other status, a malformed
                    // body or a failed request leaves the label as the layout set it.
                    if("success".equals(status)){
                        JSONObject softwareVersion = jsonObject.getJSONObject("data");
                        String version = softwareVersion.getString("version");
                        //设置当前版本号
                        my_setting_banbenhao.setText("当前版本：V"+version);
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
            // Any broadcast with the action "ExitApp" closes this screen, whatever its extras.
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
