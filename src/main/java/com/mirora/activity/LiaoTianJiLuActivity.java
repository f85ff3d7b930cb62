/*
 * Shows one chat room's message history a page at a time. The room id comes from the launching
 * Intent's "roomid" extra, and each page is fetched with a POST carrying the token, room id and
 * pageIndex. onCreate starts the first request before bindView and listener run; loopj's handler
 * delivers its callbacks on the main thread after onCreate returns, by which time listView is set.
 * The next and previous buttons change pageIndex and send the same request again, and each
 * successful response replaces the list adapter with a new one built from the parsed data.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.LtjlAdapter;
import com.mirora.bean.LtjlBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiaoTianJiLuActivity extends Activity implements View.OnClickListener {

    private TextView liaotianjilu_image_back;
    private TextView nextpapge;
    private ListView listView;
    private String roomId;
    private TextView shangyiye;
    /**
     * 1-based page number sent to the server; the previous-page button never lets it drop below 1,
     * while the next-page button has no upper bound here.
     */
    private int pageIndex = 1;
    private TextView liaotianjilu_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liao_tian_ji_lu);
        Intent intent = getIntent();

        getIntentDate(intent);
        liaotianjilu();
        bindView();
        listener();
    }

    private void getIntentDate(Intent intent) {
        roomId = intent.getStringExtra("roomid");
    }

    /**
     * Fetches page pageIndex for roomId. Only when the response's status is "success" is the whole
     * body parsed again by Gson into LtjlBean, with its data replacing the list contents; any
     * other status leaves the current list unchanged.
     */
    private void liaotianjilu() {

        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
        RequestParams params = new RequestParams();
        params.put("token", GetTokenUtil.getToken(this));
        params.put("roomId", roomId);
        params.put("pageIndex", pageIndex);
        client.post("http://203.0.113.10:8082/mHomeApp/chat/getHistoryByRoomId", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        LtjlBean ltjlBean = new Gson().fromJson(new String(responseBody), LtjlBean.class);
                        LtjlAdapter ltjlAdapter = new LtjlAdapter(ltjlBean.getData(), LiaoTianJiLuActivity.this, 1);
                        listView.setAdapter(ltjlAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP error shows a retry toast and leaves the list as it was.
                Toast.makeText(LiaoTianJiLuActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void bindView() {
        liaotianjilu_image_back = (TextView) findViewById(R.id.liaotianjilu_image_back);
        nextpapge = (TextView) findViewById(R.id.nextpapge);
        listView = (ListView) findViewById(R.id.listView);
        shangyiye = (TextView) findViewById(R.id.shangyiye);
    }

    private void listener() {
        nextpapge.setOnClickListener(this);
        liaotianjilu_image_back.setOnClickListener(this);
        shangyiye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liaotianjilu_image_back:  //后退
                // When IsFastClickUtil.isFastClick() reports true the tap is ignored; otherwise
                // the activity closes and AnimUtils applies its exit animation.
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);

                }
                break;
            case R.id.nextpapge:  //下一页
                pageIndex++;
                liaotianjilu();
                break;

            case R.id.shangyiye:   //上一页
                // Example: on page 3 this moves to page 2 and sends a new request; on page 1 it
                // only shows a toast and sends nothing.
                if (pageIndex == 1) {
                    Toast.makeText(this, "已经是第一页", Toast.LENGTH_LONG).show();
                } else {
                    pageIndex--;
                    liaotianjilu();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes with the same exit animation as the on-screen back button,
        // then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
