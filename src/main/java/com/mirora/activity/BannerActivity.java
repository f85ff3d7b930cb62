/*
 * WebView screen for a banner link. It loads the URL from the "BANNER" extra with JavaScript and
 * DOM storage enabled, and keeps followed links inside the WebView. Both the back control and the
 * back key step back through page history first and close the screen once history is empty.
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
import com.mirora.Utils.IsFastClickUtil;

/**
 * 首页轮播图的网页
 */
public class BannerActivity extends Activity implements View.OnClickListener {
    private TextView banner_back;
    private WebView banner_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        banner_back = (TextView) findViewById(R.id.banner_back);
        banner_web = (WebView) findViewById(R.id.banner_web);
        WebSettings webSettings = banner_web.getSettings();
        // JavaScript and DOM storage are turned on for every page this WebView loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        banner_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView and
                // adds the page to its history, which canGoBack relies on.
                view.loadUrl(url);   //链接在当前WebView中打开
                return true;
            }
        });
        // The URL comes only from the launching intent; if the extra is missing, null is passed.
        banner_web.loadUrl(getIntent().getStringExtra("BANNER"));
        banner_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that IsFastClickUtil reports as too quick are ignored.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.banner_back:
                    if (banner_web.canGoBack()) {
                        banner_web.goBack();// 返回前一个页面
                    } else {
                        finish();
                        AnimUtils.setAnim(this, true);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while history remains, so each press pops one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && banner_web.canGoBack()) {
            banner_web.goBack();// 返回前一个页面
            return true;
        }
        // With no history left, the screen finishes here and the key still reaches the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }
}
