/*
 * Fetches the user's store list and lets the user pick one name, which is returned to the calling
 * screen. onCreate binds the views and calls queryHotelAndCreditAsyncHttp. That method posts the
 * token, collects each data.store[].storeName into storeList and binds the list. A tap returns
 * that name under result code 10000002 and finishes. A "needLogin" answer opens login with request
 * 322, a successful login runs the query again, and an "ExitApp" broadcast finishes the screen.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.HelpStoreListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpStoreListActivity extends Activity implements View.OnClickListener {


    private TextView help_store_list_back;
    private ListView help_store_list_list;
    /**
     * Names in the order the server sent them; the adapter and the item click both read it, and
     * onDestroy sets it to null.
     */
    private List<String> storeList;
    /**
     * Request code for the login screen; onActivityResult reruns the query when it returns with
     * LoginResult.
     */
    private final int LoginRequest = 322;
    private final int LoginResult = 20002;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_store_list);
        initView();
        queryHotelAndCreditAsyncHttp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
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
        // The success callback checks for this null before filling the list.
        storeList=null;
    }

    private void initView() {
        help_store_list_back = (TextView) findViewById(R.id.store_back);
        help_store_list_list = (ListView) findViewById(R.id.store_list);
        help_store_list_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_back:
                finish();
                AnimUtils.setAnim(this, true);
                break;
        }
    }

    public void queryHotelAndCreditAsyncHttp() {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        // A new list on each call, so rerunning the query after login starts empty instead of
        // adding every name twice.
        storeList = new ArrayList<String>();
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String url = "http://203.0.113.13:8082/mHomeApp/help/queryHotelAndCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // storeList is null once the screen is destroyed, so a late answer fills nothing.
                    if ("success".equals(status) && storeList != null) {
                        // Expects {"data":{"store":[{"storeName":...}]}}; a missing key throws
                        // JSONException, which skips setting the adapter and the click listener.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray store = data.getJSONArray("store");
                        for (int j = 0; j < store.length(); j++) {
                            JSONObject json = store.getJSONObject(j);
                            String storeName = json.getString("storeName");
                            storeList.add(storeName);
                        }
                        HelpStoreListAdapter helpStoreListAdapter = new HelpStoreListAdapter(storeList, HelpStoreListActivity.this, R.layout.help_store_list_item);
                        help_store_list_list.setAdapter(helpStoreListAdapter);
                        help_store_list_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent snIntent = new Intent();
                                // position indexes storeList directly because the adapter was
                                // built from that list.
                                snIntent.putExtra("storeName", storeList.get(position));
                                // The caller gets the chosen name in the "storeName" extra under
                                // result code 10000002.
                                setResult(10000002, snIntent);
                                finish();
                                AnimUtils.setAnim(HelpStoreListActivity.this, true);
                            }
                        });
                    } else if ("needLogin".equals(status)) {
                        //前往登录界面
                        NeedLoginUtil.needLogin(HelpStoreListActivity.this, LoginRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes after any status and after a
                // JSONException.
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only closes the dialog; the list stays empty.
                AllUtils.stopProgressDlg();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login succeeded, so the query runs again with the new token.
        if (requestCode == LoginRequest && resultCode == LoginResult) {
            queryHotelAndCreditAsyncHttp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; onDestroy unregisters it.
        IntentFilter exitApp = new IntentFilter();
        exitApp.addAction("ExitApp");
        registerReceiver(broadcastReceiver, exitApp);
    }
}
