/*
 * Collects a free-text comment and posts it, with the user token, to a comment endpoint. The
 * commit button is throttled and shows a toast instead of sending when the text is empty;
 * otherwise commitFeedBack sends the request. On status "success" the input is cleared and a
 * confirmation toast is shown. An empty response body shows a retry toast. A "failed" status or an
 * HTTP failure keeps the text and shows nothing. Each onResume registers a receiver for the
 * "ExitApp" broadcast that finishes the screen, and onDestroy unregisters it.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
    private TextView my_feedBack_back, my_feedBack_title;
    private EditText my_feedBack_ideaEt;
    private Button my_feedBack_commit;
    /**
     * Finishes this screen when an "ExitApp" broadcast arrives after onResume has registered it.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_idea_layout);
        initView();
    }

    private void initView() {
        my_feedBack_back = (TextView) findViewById(R.id.my_back);
        my_feedBack_title = (TextView) findViewById(R.id.idea);
        my_feedBack_ideaEt = (EditText) findViewById(R.id.my_idea);
        my_feedBack_commit = (Button) findViewById(R.id.commit);
        my_feedBack_back.setOnClickListener(this);
        my_feedBack_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_back:
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);
                }
                break;
            case R.id.commit:
                if (!IsFastClickUtil.isFastClick()) {
                    // The text is not trimmed, so text made only of spaces passes the emptiness
                    // check and is sent.
                    String idea = my_feedBack_ideaEt.getText().toString();
                    if (TextUtils.isEmpty(idea)) {
                        Toast.makeText(this, "请输入要反馈的内容", Toast.LENGTH_LONG).show();
                    } else {
                        commitFeedBack(idea);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The method is public and has no check of its own, so it sends any string, including an empty
     * one. The emptiness check exists only in onClick.
     */
    public void commitFeedBack(String idea) {
        AsyncHttpClient feedHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String feedBackUrl = "http://203.0.113.10:8082/mHomeApp/addSystemComment";
        RequestParams feedParams = new RequestParams();
        feedParams.put("comment", idea);
        feedParams.put("token", GetTokenUtil.getToken(this));
        feedHttpClient.post(feedBackUrl, feedParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // result comes from a constructor and so is never null here. An empty body, with
                // length 0, leads to the retry toast.
                String result = new String(responseBody);
                if(result==null||result.length()==0||result.equals("")) {
                    Toast.makeText(FeedBackActivity.this, "网络不给力，再试一试", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        String status = jsonobject.getString("status");
                        if ("success".equals(status)) {
                            // The data value is read and then discarded. If the key is missing, a
                            // JSONException is thrown before the input is cleared or the toast is
                            // shown.
                            jsonobject.getString("data");
                            my_feedBack_ideaEt.setText("");
                            Toast.makeText(FeedBackActivity.this, "评论反馈成功", Toast.LENGTH_SHORT).show();

                        } else if ("failed".equals(status)) {
                            // A "failed" status reads the data but shows nothing, so the user's
                            // text stays in the field.
                            jsonobject.getString("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Request failures are silent and the text is kept for another try.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        // This is paired with the registration made in onResume.
        unregisterReceiver(broadcastReceiver);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the screen and still passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // 在当前的activity中注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Registration happens on every resume.
        registerReceiver(broadcastReceiver, filter);
    }
}
