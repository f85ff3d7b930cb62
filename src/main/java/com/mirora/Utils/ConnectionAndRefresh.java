/*
 * Connects the RongIM chat client, then refreshes its cached profile for the connected user, in
 * two chained server calls. LoadUserId posts the app login token to get a chat token, passes it to
 * RongIM.connect, and on a successful connect calls LoadUserMessage with the returned user id.
 * LoadUserMessage fetches that user's nickname and head image and stores them in RongIM's user
 * info cache. Any failed step ends the chain without retrying.
 */
package com.mirora.Utils;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.bean.RongIMUserMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionAndRefresh {
    /**
     * Holds the last parsed profile response; it is written and read only inside the second
     * request's callback.
     */
    private RongIMUserMessage message;

    //获取rongyuntoken
    private void LoadUserId(final Context context) {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        String url = "http://203.0.113.10:8082/mHomeApp/chat/getToken";
        mAsyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                // An empty body shows a network-problem toast instead of being parsed.
                if (s != null && s.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        // Only a success status continues the chain; other statuses are dropped
                        // silently.
                        if ("success".equals(status)) {
                            final String token = jsonObject.getString("data");
                            // The chat token from the data field goes to the RongIM SDK; the
                            // token-incorrect and error callbacks do nothing, so a failed connect
                            // simply stops here.
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {

                                }

                                @Override
                                public void onSuccess(String userId) {
                                    // The id returned by the chat server drives the profile
                                    // lookup.
                                    LoadUserMessage(userId, context);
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    //刷新数据
    private void LoadUserMessage(final String userId, final Context context) {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("userId", "" + userId);
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        String url = "http://203.0.113.10:8082/mHomeApp/chat/getUserNickAndHead";
        asyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        // Gson maps the whole body onto RongIMUserMessage, whose data object
                        // carries the profile.
                        message = gson.fromJson(s, RongIMUserMessage.class);
                        // The cache is updated only if the profile's user id, as text, matches the
                        // requested id; e.g. requested '42' and data.userid 42 match.
                        if (userId.equals("" + message.getData().getUserid())) {
                            // The empty-string prefix turns a null nickname into the text 'null';
                            // the head URL string is parsed into a Uri for the cache entry.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + userId, "" + message.getData().getNickname(), Uri.parse(message.getData().getUserhead())));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so RongIM keeps whatever profile it already had for this user.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

}
