/*
 * Paged list of help posts. Each loadData call inflates a new grid, returns it at once and fills
 * it when the POST to URL answers. Pulling down clears the container and reloads page 1, and
 * pulling up appends the next page below the earlier ones, with pageIndex as the shared counter.
 * Tapping an item opens HelpDetailActivity with that item's id, self flag and order id, and the
 * header buttons open the publish screen or the two owner lists.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.HelpListAdapter;
import com.mirora.bean.HelpListBean;
import com.mirora.view.MyGridView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮圈首页：所有人发布的帮帮，发布、我的发布、我揭榜的
 */
public class HelpFirstActivity extends Activity implements View.OnClickListener {

    /**
     * Endpoint for the shared list; it is also passed to HelpDetailActivity as "QueryListUrl".
     */
    private static final String URL = "http://203.0.113.10:8082/mHomeApp/help/queryHelpList";
    private TextView help_first_back;
    private TextView help_first_fabu;
    private TextView help_first_myfabu;
    private TextView help_first_myjiebang;
    private LinearLayout help_first_linear;
    private PullToRefreshScrollView help_first_pulltoscroll;
    /**
     * 1-based number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Only message 2 is handled, and it ends the pull-to-refresh animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                help_first_pulltoscroll.onRefreshComplete();
            }
        }
    };
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_first_layout);
        bindView();
        // Loads page 1 when the screen is created.
        help_first_linear.addView(loadData(pageIndex));
    }

    private void bindView() {
        help_first_back = (TextView) findViewById(R.id.help_first_back);
        help_first_fabu = (TextView) findViewById(R.id.help_first_fabu);
        help_first_myfabu = (TextView) findViewById(R.id.help_first_myfabu);
        help_first_myjiebang = (TextView) findViewById(R.id.help_first_myjiebang);
        help_first_linear = (LinearLayout) findViewById(R.id.help_first_linear);
        help_first_pulltoscroll = (PullToRefreshScrollView) findViewById(R.id.help_first_pulltoscroll);
        help_first_back.setOnClickListener(this);
        help_first_fabu.setOnClickListener(this);
        help_first_myfabu.setOnClickListener(this);
        help_first_myjiebang.setOnClickListener(this);
        // BOTH enables the pull-down refresh and the pull-up paging.
        help_first_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
        help_first_pulltoscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新第一页
                pageIndex = 1;
                // Cleared first so that page 1 is not shown twice.
                help_first_linear.removeAllViews();
                help_first_linear.addView(loadData(pageIndex));
                // The refresh indicator stops after one second whether or not the request has
                // answered.
                handler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载下一页
                pageIndex++;
                // Each page becomes its own grid appended below the previous ones, which stay in
                // place.
                help_first_linear.addView(loadData(pageIndex));
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
    }

    /**
     * 加载一页帮帮，返回这一页的列表
     */
    private View loadData(final int page) {
        // The progress dialog is closed in both the success and the failure callback below.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        // Inflated without a parent; the caller adds the view to help_first_linear.
        View view = LayoutInflater.from(this).inflate(R.layout.refreshview, null);
        final MyGridView refreshview_gv = (MyGridView) view.findViewById(R.id.refreshview_gv);
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        // Page number and token are sent as string form fields.
        mRequestParams.put("pageIndex", "" + page);
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        mAsyncHttpClient.post(URL, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Only the status is checked here; on "success" the same bytes are parsed
                    // again with Gson into HelpListBean.
                    JSONObject mJSONObject = new JSONObject(new String(bytes));
                    String status = mJSONObject.getString("status");
                    if ("success".equals(status)) {
                        final HelpListBean mHelpListBean = new Gson().fromJson(new String(bytes), HelpListBean.class);
                        if (mHelpListBean.getData().size() == 0) {
                            // An empty page 1 means nobody has posted; an empty later page means
                            // paging has gone past the end, while pageIndex stays advanced.
                            Toast.makeText(HelpFirstActivity.this, page == 1 ? "还没有人发布帮帮！" : "暂无更多的数据！", Toast.LENGTH_SHORT).show();
                        }
                        // 地址为" "时不显示状态
                        refreshview_gv.setAdapter(new HelpListAdapter(mHelpListBean.getData(), HelpFirstActivity.this, 1, " "));
                        refreshview_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!IsFastClickUtil.isFastClick()) {
                                    // position indexes this page's list, because each page's grid
                                    // has its own adapter.
                                    HelpListBean.DataEntity data = mHelpListBean.getData().get(position);
                                    Intent intent = new Intent(HelpFirstActivity.this, HelpDetailActivity.class);
                                    intent.putExtra("helpId", "" + data.getId());
                                    intent.putExtra("QueryListUrl", URL);
                                    intent.putExtra("isSelf", "" + data.getIsSelf());
                                    intent.putExtra("helpOrderId", data.getHelpOrderId() + "");
                                    startActivity(intent);
                                    AnimUtils.setAnim(HelpFirstActivity.this, true);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a success or a JSONException; other exceptions thrown during
                // parsing skip it.
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
        // Returned before the response arrives; it stays an empty grid if the request fails or the
        // status is not "success".
        return view;
    }

    @Override
    public void onClick(View v) {
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.help_first_back:
                    finish();
                    AnimUtils.setAnim(this, true);
                    break;
                case R.id.help_first_fabu:// 发布帮帮
                    startActivity(new Intent(this, HelpFaBuActivity.class));
                    AnimUtils.setAnim(this, true);
                    break;
                case R.id.help_first_myfabu:// 我的发布
                    // Each owner list URL goes through goList, which hands it to
                    // HelpMyOrOtherListActivity as "QueryListUrl".
                    goList("http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner");
                    break;
                case R.id.help_first_myjiebang:// 我揭榜的
                    goList("http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner");
                    break;
            }
        }
    }

    private void goList(String url) {
        Intent intent = new Intent(this, HelpMyOrOtherListActivity.class);
        intent.putExtra("QueryListUrl", url);
        startActivity(intent);
        AnimUtils.setAnim(this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way the back control does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter exitApp = new IntentFilter();
        exitApp.addAction("ExitApp");
        registerReceiver(broadcastReceiver, exitApp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        unregisterReceiver(broadcastReceiver);
    }
}
