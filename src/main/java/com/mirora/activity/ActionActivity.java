/*
 * Shows a web page in a WebView, taking its URL from the "NETURL" extra and a title from the
 * "ACTIONNAME" extra of the launching intent. Links open in the same WebView. The on-screen back
 * control and the hardware back key both step back through the WebView history, and finish the
 * activity with an exit animation only when there is no history left. WebView timers are paused
 * and resumed with the activity lifecycle, and an "ExitApp" broadcast finishes the activity.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;

public class ActionActivity extends Activity implements View.OnClickListener{
    private String neturl; //接收内网的url地址
    private TextView action_back; //返回
    private TextView action_name; //优惠活动名称
    private String actionName;
    private WebView action_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_first);
        neturl = getIntent().getStringExtra("NETURL"); //接收内网的url地址
        actionName=getIntent().getStringExtra("ACTIONNAME");
        initView();
        // Concatenating with an empty string makes a missing extra show as the text "null" instead
        // of passing null to setText.
        action_name.setText(actionName+"");
        webViewSetting();
        action_back.setOnClickListener(this);
    }
    /**
     * Must run after initView, because it reads action_webview. It also starts the first page
     * load.
     */
    private void webViewSetting() {
        WebSettings webSettings=action_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The current time in milliseconds is appended to the query string so that every load has a
        // new URL and a cached copy is not served; neturl already carries "?phone=...".
        action_webview.loadUrl(neturl+(neturl.contains("?")?"&":"?")+System.currentTimeMillis());
        // The client is set right after loadUrl on the main thread, so it already handles the
        // first page's redirects and every link tapped later.
        action_webview.setWebViewClient(new webViewClient());
    }

    private void initView() {
        action_back=(TextView)findViewById(R.id.action_image_back);
        action_name=(TextView)findViewById(R.id.action_name);
        action_webview=(WebView)findViewById(R.id.action_web);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. While the WebView has history it goes back one page
        // and consumes the event; otherwise the activity finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && action_webview.canGoBack()) {
            action_webview.goBack(); //返回上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returning true from shouldOverrideUrlLoading after loading the URL itself tells the WebView
     * that the app has handled the navigation.
     */
    private class webViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);   //设置WebView点击网页的链接，还是在当前的WebView中跳转，不跳转到系统浏览器中
            return true;
        }
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.action_image_back: //返回上一个界面
               if(action_webview.canGoBack()){ //判断webview如果能够返回上一个界面的话
                   action_webview.goBack();
               }else{
                   finish();
                   AnimUtils.setAnim(this, true);
               }
               break;
       }
    }
    /**
     * Any broadcast with the "ExitApp" action closes this screen. The filter is built in onResume.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        neturl=null;
        actionName=null;
    }
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, intentFilter);
        // WebView.pauseTimers and resumeTimers act on every WebView in the process, not only this
        // one, so they are paired with onPause and onResume.
        action_webview.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        action_webview.pauseTimers();
    }
}
