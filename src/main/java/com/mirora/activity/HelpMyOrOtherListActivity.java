/*
 * Shows a list of help entries fetched page by page from the URL in the "QueryListUrl" extra, with
 * pull-down to reload and pull-up to load more. Each loadData call inflates a fresh grid and
 * returns it at once. It fills that grid when the POST for its page answers, and callers either
 * append the grid to help_each_linear or clear that container first. pageIndex, isEmpty and url
 * are shared by the refresh listener, the response callback and onActivityResult. Tapping an entry
 * opens HelpDetailActivity for a result, and a login or detail result reloads page 1.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.HelpListAdapter;
import com.mirora.bean.HelpListBean;
import com.mirora.view.MyGridView;
import com.mirora.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpMyOrOtherListActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "HelpFirstActivity";
    /**
     * Prefix checked by isApiUrl; only list URLs that start with it get the token parameter.
     */
    private static final String API_BASE = "http://203.0.113.13:8082/mHomeApp/";
    private ImageView help_each_xiaoxidanliao;
    private TextView help_back;
    private MyListView help_first_listview;
    private RelativeLayout relate_level2;
    private LinearLayout help_each_linear;

    private boolean areLevel2Showing = false;
    RotateAnimation mFlipAnimationIn;
    RotateAnimation mFlipAnimationOut;
    private PullToRefreshScrollView help_each_pulltoscroll;
    /**
     * Number of the page last requested, starting at 1: pull-down and the result reloads set it to
     * 1, pull-up raises it, and a failed request steps it back.
     */
    private int pageIndex = 1;
    /**
     * Written by the response callback: true after an empty page or after a "failed" status on a
     * later page, false after a page with data; pull-up reads it to decide whether to append the
     * new grid.
     */
    private boolean isEmpty = false;
    private RelativeLayout relate_level1;
    private TextView help_each_title;
    /**
     * List URL from the intent; it picks the title and empty-view text, decides whether a token is
     * sent, and is passed on to the adapter and the detail screen.
     */
    private String url;

    /**
     * Request code handed to NeedLoginUtil; onActivityResult reloads page 1 when it comes back
     * with LoginResult.
     */
    private final int LoginRequest = 321;
    private final int LoginResult = 20002;
    /**
     * Message 2 stops the pull-to-refresh indicator; both refresh callbacks post it after 1000 ms,
     * so the indicator ends after one second whether or not the response has arrived.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    help_each_pulltoscroll.onRefreshComplete();
                    break;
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
        setContentView(R.layout.help_each_layout);
        url = getIntent().getStringExtra("QueryListUrl");
        bindView();
        // The grid comes back empty and is filled when the request answers, so it can be attached
        // right away.
        View footView = loadData(pageIndex);
        help_each_linear.addView(footView);
        setListener();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListener() {
        help_back.setOnClickListener(this);
    }

    /**
     * The parameter shadows the field, so the callback tests the page this call asked for even if
     * the field changes before the answer; the returned view is the inflated refreshview whose
     * MyGridView shows only that page.
     */
    private View loadData(final int pageIndex) {
        // Closed in onSuccess after the status branches or in the JSONException catch, and in
        // onFailure.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        View view = LayoutInflater.from(this).inflate(R.layout.refreshview, null);
        final MyGridView refreshview_gv = (MyGridView) view.findViewById(R.id.refreshview_gv);
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        final RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("pageIndex", "" + pageIndex);
        if (isApiUrl(url)) {
            mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        }

        mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is read as a JSONObject only to get status, where a missing key
                    // throws JSONException that is caught below. Gson then parses it again into
                    // HelpListBean, but only on success.
                    JSONObject mJSONObject = new JSONObject(new String(bytes));
                    String status = mJSONObject.getString("status");
                    if ("success".equals(status)) {
                        Gson mGson = new Gson();
                        final HelpListBean mHelpListBean = mGson.fromJson(new String(bytes), HelpListBean.class);
                        // Empty page: on page 1 the grid gets the empty-view text and pulling is
                        // switched off; on a later page only a "no more data" toast appears and
                        // the grids already shown stay.
                        if (mHelpListBean.getData().size() == 0) {
                            isEmpty = true;
                            if (pageIndex == 1) {
                                // The grid has no adapter yet, so setEmptyView makes the text
                                // visible.
                                refreshview_gv.setEmptyView(getEmptyView(refreshview_gv));
                                help_each_pulltoscroll.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                Toast.makeText(HelpMyOrOtherListActivity.this,"暂无更多的数据！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            isEmpty = false;
                            // Pulling is turned back on in both directions because an empty or
                            // failed first page may have disabled it.
                            help_each_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
                            // Each page gets its own adapter over that page's entries only, with
                            // mode 1 and the list URL.
                            HelpListAdapter mHelpListAdapter = new HelpListAdapter(mHelpListBean.getData(), HelpMyOrOtherListActivity.this, 1, url);
                            refreshview_gv.setAdapter(mHelpListAdapter);
                            refreshview_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (!IsFastClickUtil.isFastClick()) {
                                        Intent intent = new Intent(HelpMyOrOtherListActivity.this, HelpDetailActivity.class);
                                        // position indexes the same list the adapter was built
                                        // from, so it names the tapped entry; the ids are sent as
                                        // strings.
                                        intent.putExtra("helpId", "" + mHelpListBean.getData().get(position).getId());
                                        intent.putExtra("QueryListUrl", url);
                                        intent.putExtra("helpOrderId", mHelpListBean.getData().get(position).getHelpOrderId() + "");
                                        String status = "" + mHelpListBean.getData().get(position).getStatus();
                                        // onActivityResult reloads page 1 when the detail screen
                                        // answers request code 201 with 203.
                                        startActivityForResult(intent, 201);
                                        AnimUtils.setAnim(HelpMyOrOtherListActivity.this, true);
                                    }
                                }
                            });
                        }

                    } else if ("failed".equals(status)) {
                        // A "failed" status on page 1 turns pulling off without an empty view; on
                        // a later page it toasts and sets isEmpty.
                        if (pageIndex == 1) {
                            help_each_pulltoscroll.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            Toast.makeText(HelpMyOrOtherListActivity.this, "暂无更多的数据！", Toast.LENGTH_SHORT).show();
                            isEmpty = true;
                        }

                    } else if ("needLogin".equals(status)) {
                        //前往登录界面
                        NeedLoginUtil.needLogin(HelpMyOrOtherListActivity.this, LoginRequest);
                    }
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AllUtils.stopProgressDlg();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
                // The page was not fetched, so the next pull-up asks for it again.
                HelpMyOrOtherListActivity.this.pageIndex = pageIndex - 1;
            }
        });
        return view;
    }

    /**
     * Null-safe: a null url, or one not starting with API_BASE, gives false.
     */
    private static boolean isApiUrl(String target) {
        return target != null && target.startsWith(API_BASE);
    }

    /**
     * Builds a centered full-size TextView whose text depends on which of the two owner list URLs
     * is loaded, with no text for any other URL. It is added beside the grid in the grid's parent
     * and registered as the grid's empty view. It starts GONE, and the grid shows it while it has
     * no items.
     */
    private View getEmptyView(MyGridView gv) {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if ("http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner".equals(url)) {
            emptyView.setText("您还没有发榜！");
        } else if ("http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner".equals(url)) {
            emptyView.setText("您还没有揭榜！");
        }
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        // The parent comes from the refreshview layout inflated in loadData and must be a
        // ViewGroup for the cast.
        ViewGroup parent = (ViewGroup) gv.getParent();
        parent.addView(emptyView);
        gv.setEmptyView(emptyView);
        return emptyView;
    }

    private void init() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 100; i++) {
            list.add("" + i);
        }

        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(HelpMyOrOtherListActivity.this, android.R.layout.simple_list_item_1, list);
        help_first_listview.setAdapter(mAdapter);
        help_first_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Relies on url already being read, as onCreate does before calling it, since the title is
     * chosen from it.
     */
    private void bindView() {
        help_each_xiaoxidanliao = (ImageView) findViewById(R.id.help_each_xiaoxidanliao);
        help_each_xiaoxidanliao.setVisibility(View.GONE);
        help_back = (TextView) findViewById(R.id.help_back);
        relate_level2 = (RelativeLayout) findViewById(R.id.relate_level2);
        relate_level1 = (RelativeLayout) findViewById(R.id.relate_level1);
        help_each_title = (TextView) findViewById(R.id.help_each_title);
        if ("http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner".equals(url)) {
            help_each_title.setText("我的发布");
        } else if ("http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner".equals(url)) {
            help_each_title.setText("我揭榜的");
        }
        relate_level2.setVisibility(View.GONE);
        relate_level1.setVisibility(View.GONE);
        help_each_linear = (LinearLayout) findViewById(R.id.help_each_linear);

        help_each_pulltoscroll = (PullToRefreshScrollView) findViewById(R.id.help_each_pulltoscroll);
        help_each_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
        help_each_pulltoscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: request page 1, drop every grid appended so far and show
                // only the new one.
                pageIndex = 1;
                View view = loadData(pageIndex);
                help_each_linear.removeAllViews();
                help_each_linear.addView(view);
                handler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up advances the page; a failed request steps pageIndex back (see loadData).
                pageIndex++;
                View view = loadData(pageIndex);
                if (!isEmpty) {
                    help_each_linear.addView(view);
                }
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.help_back:
                    finish();
                    AnimUtils.setAnim(this, true);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from login with success: request page 1 again and append its grid.
        if (requestCode == LoginRequest && resultCode == LoginResult) {
            pageIndex = 1;
            View view = loadData(pageIndex);
            help_each_linear.addView(view);
        }
        // Back from the detail screen with 203: reload page 1 and replace all grids.
        if (requestCode == 201 && resultCode == 203) {
            pageIndex = 1;
            View view = loadData(pageIndex);
            help_each_linear.removeAllViews();
            help_each_linear.addView(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        url = null;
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
