/*
 * Shows a remote web page in a WebView, built from the city, map type and coordinates passed in
 * the Intent. onCreate binds the views, and getData copies the extras into fields. loadData then
 * assembles WEBURL, enables JavaScript, DOM storage and geolocation, and loads the page. When a
 * page asks for location, isEntryOrigin grants it only if the page's scheme and host match WEBURL.
 * The back key and the on-screen back button both step back through the WebView history first and
 * close the screen only when no earlier page is left. An "ExitApp" broadcast closes the screen
 * while the receiver is registered.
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
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;

public class DiDiDaCheActivity extends Activity implements View.OnClickListener {
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private TextView dididache_image_back;
    private WebView dididache_web;
    private String city;
    private String maptype;
    private String fromlat;
    private String fromlng;
    private String WEBURL;
    private String address;
    private String tolat;
    private String tolng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_di_di_da_che);
        bindView();
        Intent intent = getIntent();
        getData(intent);
        loadData();

    }

    private void loadData() {
        // Only tolat decides the branch. When tolat is non-null, tolng is parsed and address is
        // encoded as well.
        if (!(tolat == null)) {
            // Each coordinate goes through Float.parseFloat, so it must be a numeric string, and a
            // null or non-numeric value throws. The address is passed through Uri.encode so spaces
            // and non-ASCII characters become percent escapes. The d parameter adds the current
            // time in milliseconds.
            WEBURL = "http://common.diditaxi.com.cn/general/webEntry?" + "&channel=70351" + "&city="
                    + city + "&maptype=" + maptype + "&fromlat="
                    + Float.parseFloat(fromlat) + "&fromlng=" + Float.parseFloat(fromlng)
                    + "&channel=70351" + "&tolat=" + Float.parseFloat(tolat) + "&tolng=" + Float.parseFloat(tolng) + "&toaddr=" + Uri.encode(address) + "&d=" + System.currentTimeMillis();
        } else {
            // Without a destination, the URL carries only the origin coordinates, city and map
            // type. fromlat and fromlng are still required in this branch.
            WEBURL = "http://common.diditaxi.com.cn/general/webEntry?" + "&channel=70351" + "&city="
                    + city + "&maptype=" + maptype + "&fromlat="
                    + Float.parseFloat(fromlat) + "&fromlng=" + Float.parseFloat(fromlng)
                    + "&channel=70351" + "&d=" + System.currentTimeMillis();
        }
        // web设置
        WebSettings webSettings = dididache_web.getSettings();
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 设置定位的数据库路径
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        dididache_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // The first argument after origin grants location only when the requesting page
                // matches the entry page. The final false means the decision is not kept, so the
                // next request is decided again.
                callback.invoke(origin, isEntryOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // Every link loads inside this same WebView instead of going to another app. Returning
        // true marks the URL as handled here.
        dididache_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        dididache_web.loadUrl(WEBURL);
    }

    /**
     * Compares only scheme and host, ignoring case, and ignores port and path. For example, an
     * origin on the same host but using "https" fails, because WEBURL is built with "http".
     */
    private boolean isEntryOrigin(String origin) {
        // WEBURL is null before loadData has run and after onDestroy clears it, so in those cases
        // every request is refused.
        if (origin == null || WEBURL == null) {
            return false;
        }
        Uri entry = Uri.parse(WEBURL);
        Uri requested = Uri.parse(origin);
        // If the origin has no host, equalsIgnoreCase receives null and returns false.
        return entry.getHost() != null && entry.getHost().equalsIgnoreCase(requested.getHost())
                && entry.getScheme() != null && entry.getScheme().equalsIgnoreCase(requested.getScheme());
    }

    private void bindView() {
        dididache_web = (WebView) this.findViewById(R.id.dididache_web);
        dididache_image_back = (TextView) this.findViewById(R.id.dididache_image_back);
        dididache_web.setOnClickListener(this);
        dididache_image_back.setOnClickListener(this);
    }

    /**
     * Any extra that is absent stays null. fromlat and fromlng must be present, because both
     * branches of loadData parse them.
     */
    private void getData(Intent intent) {
        address = intent.getStringExtra("toaddr");
        tolat = intent.getStringExtra("tolat");
        tolng = intent.getStringExtra("tolng");
        city = intent.getStringExtra("city");
        maptype = intent.getStringExtra("maptype");
        fromlat = intent.getStringExtra("fromlat");
        fromlng = intent.getStringExtra("fromlng");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dididache_image_back:
                // The back button is throttled. It goes back one page while the WebView has
                // history, and otherwise it closes the screen.
                if (!IsFastClickUtil.isFastClick()) {
                    // back

                    if (dididache_web.canGoBack()) {
                        dididache_web.goBack();// 返回前一个页面
                    } else {
                        finish();
                        AnimUtils.setAnim(this, true);
                    }
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When there is history, the key steps back and the event is consumed by returning true.
        // Otherwise the screen finishes and the event still reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && dididache_web.canGoBack()) {
            dididache_web.goBack();// 返回前一个页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        unregisterReceiver(broadcastReceiver);
        // Clearing these fields also makes any later call to isEntryOrigin return false, because
        // WEBURL is now null.
        city = null;
        maptype = null;
        fromlat = null;
        fromlng = null;
        WEBURL = null;
        address = null;
        tolat = null;
        tolng = null;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // 在当前的activity中注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // The receiver is registered again on every resume.
        registerReceiver(broadcastReceiver, filter);
    }


}
