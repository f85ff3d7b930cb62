/*
 * Builds a new AsyncHttpClient on every call. When the JVM properties http.proxyHost and
 * http.proxyPort are both non-empty, the client is routed through that proxy.
 */
package com.mirora.Utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 获取网络请求的AsyncHttpClient
 */
public class AsyncHttpCilentUtil {

    public static AsyncHttpClient getInstance(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // 设备设置了代理时走代理
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both values must be present; a port that is not a decimal number makes parseInt throw
        // out of getInstance.
        if (host != null && host.length() > 0 && port != null && port.length() > 0) {
            client.setProxy(host, Integer.parseInt(port));
        }
        return client;
    }
}
