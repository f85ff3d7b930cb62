/*
 * Cancels one order by sending the order id and stored login token as a GET request to the order
 * service, then reports the JSON status to the user. On success, and only when the caller is not
 * the order fragment, it shows a toast and broadcasts the OrderAlreadyCancle action so listening
 * screens reload. Failed and needLogin statuses only show a toast.
 */
package com.mirora.Utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class CancleOrderUtil {

    public static void cancleOrderUtil(String orderId, final Context context, final boolean isOrderFragment) {

        AsyncHttpClient mHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("orderId", orderId);
        // An empty token is sent when none is stored, since GetTokenUtil defaults to an empty
        // string.
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        String mURL = "http://203.0.113.10:8082/mHomeApp/order/cancelOrderByOrderId";
        mHttpClient.get(mURL, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject mJSONObject = new JSONObject(new String(bytes));
                    // getString throws JSONException when status is missing; that is caught below
                    // and the user sees no message.
                    String status = mJSONObject.getString("status");

                    if ("success".equals(status)) {
                        // When called from the order fragment, success is silent here: no toast
                        // and no broadcast.
                        if (!isOrderFragment) {
                            Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                            // 通知，刷新数据
                            Intent mIntent = new Intent();
                            mIntent.setAction("OrderAlreadyCancle");
                            context.sendBroadcast(mIntent);
                        }
                    } else if ("failed".equals(status)) {
                        Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
                    } else if ("needLogin".equals(status)) {
                        Toast.makeText(context, "需要登录", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network or HTTP errors are ignored, so the user gets no toast and no refresh
            // broadcast.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }
}
