/*
 * Fragment that shows a JavaScript-enabled WebView and keeps all link navigation inside that view.
 * wv_oauth is public so the hosting activity can reach the WebView's history.
 */
package com.mirora.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirora.R;

/**
 * 网页页面：返回键由MainActivity在网页历史中后退
 */
public class BaiXingWangFragment extends Fragment {
    /**
     * Null until onCreateView runs, so outside code must not use it before the view exists.
     */
    public WebView wv_oauth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baixingwang_layout, container, false);
        wv_oauth = (WebView) view.findViewById(R.id.wv_oauth);
        wv_oauth.getSettings().setJavaScriptEnabled(true);
        wv_oauth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the system from handing the link
                // to another app.
                view.loadUrl(url);   //链接在当前WebView中打开
                return true;
            }
        });
        return view;
    }
}
