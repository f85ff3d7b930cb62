/*
 * Shows a paged grid of shops fetched from a server, sorted by distance or by likes, and opens
 * ShopDetailActivity for a tapped shop. Each loadData call inflates a fresh grid and posts the
 * query with token, type, city, coordinates, page and sort order. It fills that grid later, when
 * the asynchronous response arrives. Callers append each returned grid to one vertical
 * LinearLayout, so pages stack inside a single pull-to-refresh scroll view. pageIndex and sortType
 * are shared state: a pull-up increments pageIndex, an empty page rolls it back, and changing the
 * sort radio button resets both and clears the stacked pages.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.AllShopAdapter;
import com.mirora.bean.AllShopBean;
import com.mirora.view.MyGridView;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AllShopActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Created and shown only for page-1 loads. Whichever response callback arrives dismisses it;
     * later pages reuse the same reference without showing it again.
     */
    private ProgressDialog mDialog;
    private LinearLayout my_shop_foodlist_linear;

    private PullToRefreshScrollView my_shop_foodlist_pulltorefreshscroll;

    private TextView my_shop_foodlist_text_title;
    private RadioButton my_shop_foodlist_text_distance;// 默认选中状态
    private RadioButton my_shop_foodlist_text_adjust;
    private RadioGroup my_shop_foodlist_radiogroup;
    private String title;
    private String type; // 传入的类型
    private AllShopBean mAllShopBean;
    private String mapX;// 经度
    private String mapY;// 纬度
    private String cityName;
    private TextView food_back;

    /**
     * Message 2 ends the pull-to-refresh animation. Both pull directions post it with a one-second
     * delay, independent of when the data arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    my_shop_foodlist_pulltorefreshscroll.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * One-based number of the last page requested. The response callback writes it back when a
     * page turns out empty.
     */
    private int pageIndex = 1;
    /**
     * Sent as the "sortType" parameter. onCheckedChanged switches it between "distance" and
     * "grade".
     */
    private String sortType = "distance"; // 传入条件为距离最近和点赞最多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_foodlist);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        mapX = intent.getStringExtra("mapX");
        mapY = intent.getStringExtra("mapY");
        if ("".equals(mapY)) {
            mapY = "";
        }
        if ("".equals(mapX)) {
            mapX = "";
        }
        cityName = intent.getStringExtra("cityName");
        // bindView must come first, because the title text and loadData use the views it looks up.
        bindView();
        my_shop_foodlist_text_title.setText(title);
        // Page 1 is loaded here. The default radio check in bindView happens before listener()
        // registers onCheckedChanged, so it does not start a second page-1 load.
        View view = loadData(type, 1);
        my_shop_foodlist_linear.addView(view);
        listener();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.getRegistrationId();
    }

    private void listener() {
        // BOTH enables pull-down and pull-up. An empty first page switches the mode to DISABLED,
        // and any non-empty page sets it back to BOTH.
        my_shop_foodlist_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.BOTH);
        my_shop_foodlist_pulltorefreshscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down does not reload anything; it only closes the refresh indicator after
                // one second.
                handler.sendEmptyMessageDelayed(2, 1 * 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: after page 1, a pull-up sets pageIndex to 2, appends a new grid and
                // requests page 2. If page 2 is empty, the callback sets pageIndex back to 1, so
                // the next pull-up asks for page 2 again and appends another grid.
                pageIndex++;// 页数叠加
                View view = loadData(type, pageIndex);
                // loadData returns before this page's response arrives, so the new view is added
                // now and stays empty if the page has no shops.
                if (pageIndex != 1) {
                    my_shop_foodlist_linear.addView(view);
                }
                handler.sendEmptyMessageDelayed(2, 1 * 1000);
            }
        });
        my_shop_foodlist_radiogroup.setOnCheckedChangeListener(this);
    }

    private boolean isEmpty;

    /**
     * Returns at once with an empty grid that the response callback fills in later. The parameter
     * pageIndex shadows the field and is final so the callback can read it. The callback writes
     * AllShopActivity.this.pageIndex when it needs to change the shared counter.
     */
    private View loadData(String type, final int pageIndex) {
        // Only a first-page load creates and shows the progress dialog; the callbacks likewise
        // dismiss it on the page-1 paths.
        if (pageIndex == 1) {
            mDialog = new ProgressDialog(this);
            mDialog.setTitle("\u52a0\u8f7d\u63d0\u793a");
            mDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\u3002\u3002\u3002");
            mDialog.show();
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.refreshview, null);
        final MyGridView refreshview_gv = (MyGridView) view.findViewById(R.id.refreshview_gv);
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);

        RequestParams params = new RequestParams();
        // The "+ """ concatenations turn null extras into the literal text "null" instead of
        // passing null to the request.
        params.put("token", GetTokenUtil.getToken(this));
        params.put("type", type);
        params.put("pageIndex", pageIndex + "");
        params.put("city", cityName + ""); // 地址定位的当前城市
        params.put("customX", mapX + ""); // 经度
        params.put("customY", mapY + ""); // 纬度
        params.put("sortType", sortType + ""); //点赞，距离最近等
        client.post("http://203.0.113.13:8082/mHomeApp/shopPay/getAllShop",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is parsed twice: once as a JSONObject to read "status",
                            // then by Gson into AllShopBean. A JSONException from either step,
                            // such as a non-JSON body or a missing "status", is only printed.
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            String status = jsonObject.getString("status");

                            if ("success".equals(status)) {
                                Gson gson = new Gson();
                                mAllShopBean = gson.fromJson(new String(responseBody), AllShopBean.class);
                                // A null bean, a null list and an empty list all count as an empty
                                // page.
                                if (mAllShopBean == null || mAllShopBean.getData() == null || mAllShopBean.getData().size() == 0) {         // 假如无更多数据
                                    isEmpty = true;
                                    if (pageIndex == 1) { // 如果当前页数为第一页且没有数据
                                        // The first page has nothing, so the grid shows the
                                        // no-data text and pull-up paging is turned off.
                                        refreshview_gv.setEmptyView(getEmptyView(refreshview_gv, "\u6682\u65e0\u6570\u636e\uff01"));
                                        my_shop_foodlist_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.DISABLED); // 则无需上拉分页
                                        //	服务器返回空数据，取消对话框显示
                                        if (mDialog.isShowing()) { // 取消显示对话框
                                            mDialog.dismiss();
                                        }
                                    } else if (pageIndex != 1) {
                                        // 显示提示无更多数据，下次上拉再取这一页
                                        Toast.makeText(AllShopActivity.this, "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u7684\u5e97\u4e86\uff01", Toast.LENGTH_SHORT).show();
                                        // Rolls the shared counter back to the page that last had
                                        // data, so the same page number is requested on the next
                                        // pull-up.
                                        AllShopActivity.this.pageIndex = pageIndex - 1;
                                    }

                                } else {
                                    // Restores BOTH in case an earlier empty first page had set
                                    // DISABLED.
                                    my_shop_foodlist_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.BOTH);
                                    // Each page gets its own adapter over only that page's shops,
                                    // because every page has its own grid.
                                    final AllShopAdapter mAllShopAdapter = new AllShopAdapter(mAllShopBean.getData(), AllShopActivity.this, 1, mapX, mapY);
                                    refreshview_gv.setAdapter(mAllShopAdapter);
                                    if (pageIndex == 1) {
                                        //服务器获取数据完成,取消对话框显示
                                        if (mDialog.isShowing()) { // 取消显示对话框
                                            mDialog.dismiss();
                                        }
                                    }
                                    isEmpty = false;
                                    // 每一页的点击都对应这一页自己的数据
                                    final AllShopBean pageBean = mAllShopBean;
                                    refreshview_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Taps for which IsFastClickUtil.isFastClick() returns
                                            // true are ignored, so a quick second tap starts no
                                            // detail screen.
                                            if (!IsFastClickUtil.isFastClick()) {
                                                Intent intent = new Intent(AllShopActivity.this, ShopDetailActivity.class); // 直接跳转
                                                intent.putExtra("shopId", pageBean.getData().get(position).getId() + "");
                                                intent.putExtra("isSale", pageBean.getData().get(position).getIsSale());
                                                intent.putExtra("logo", pageBean.getData().get(position).getLogo());
                                                startActivity(intent);
                                                AnimUtils.setAnim(AllShopActivity.this, true);
                                            }
                                        }
                                    });
                                }
                            } else if ("failed".equals(status)) {
                                // A "failed" status is treated like an empty result: a no-data
                                // view on page 1, or a toast and a rolled-back page counter on
                                // later pages.
                                if (pageIndex == 1) { // 如果当前页数为第一页且没有数据
                                    refreshview_gv.setEmptyView(getEmptyView(refreshview_gv, "\u6682\u65e0\u6570\u636e\uff01"));
                                    //服务器返回空数据，取消对话框显示
                                    if (mDialog.isShowing()) { // 取消显示对话框
                                        mDialog.dismiss();
                                    }
                                } else {
                                    // 显示提示无更多数据，下次上拉再取这一页
                                    Toast.makeText(AllShopActivity.this, "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u7684\u5546\u94fa\u4e86\uff01", Toast.LENGTH_SHORT).show();
                                    AllShopActivity.this.pageIndex = pageIndex - 1;
                                }
                                isEmpty = true;
                            } else if ("normal".equals(status)) {
                                // A "normal" status puts the system-busy text on this page's grid,
                                // whatever the page number.
                                refreshview_gv.setEmptyView(getEmptyView(refreshview_gv, "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01"));
                                //服务器繁忙，取消对话框显示
                                if (mDialog.isShowing()) { // 取消显示对话框
                                    mDialog.dismiss();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //请求失败，取消对话框显示
                        if (mDialog.isShowing()) { // 取消显示对话框
                            mDialog.dismiss();
                        }
                    }
                });
        return view;
    }

    private void bindView() {
        food_back = (TextView) findViewById(R.id.food_back);

        my_shop_foodlist_linear = (LinearLayout) findViewById(R.id.my_shop_foodlist_linear);
        my_shop_foodlist_pulltorefreshscroll = (PullToRefreshScrollView) findViewById(R.id.my_shop_foodlist_pulltorefreshscroll);

        my_shop_foodlist_text_title = (TextView) findViewById(R.id.my_shop_foodlist_text_title);
        my_shop_foodlist_text_distance = (RadioButton) findViewById(R.id.my_shop_foodlist_text_distance);
        my_shop_foodlist_text_adjust = (RadioButton) findViewById(R.id.my_shop_foodlist_text_adjust);
        my_shop_foodlist_radiogroup = (RadioGroup) findViewById(R.id.my_shop_foodlist_radiogroup);
        // 设置默认选中状态
        my_shop_foodlist_text_distance.setChecked(true);
        food_back.setOnClickListener(this);
    }

    /**
     * Builds a centred, full-size TextView that starts GONE. Once it is registered through
     * setEmptyView, the AdapterView makes it visible whenever the grid has no adapter or no items.
     */
    private View getEmptyView(MyGridView gv, String str) {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText(str);
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) gv.getParent()).addView(emptyView);
        gv.setEmptyView(emptyView);
        return emptyView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_back:
                finish();
                AnimUtils.setAnim(this, true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        // The "ExitApp" receiver is registered here, in onResume, and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // After the receiver is removed, the content is swapped for the empty_view_layout layout
        // and the page data references are dropped.
        setContentView(R.layout.empty_view_layout);
        type = null;
        title = null;
        mAllShopBean = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons are reset to the normal colour first, so only the newly checked one ends up
        // highlighted.
        my_shop_foodlist_text_adjust.setTextColor(getResources().getColor(R.color.help_view));
        my_shop_foodlist_text_distance.setTextColor(getResources().getColor(R.color.help_view));
        switch (checkedId) {
            case R.id.my_shop_foodlist_text_distance:
                my_shop_foodlist_text_distance.setTextColor(getResources().getColor(R.color.colorText2));
                // A sort change restarts at page 1 with the new sortType and removes every stacked
                // page, so old and new orderings never mix in the list.
                pageIndex = 1;
                sortType = "distance"; // 距离最近
                my_shop_foodlist_linear.removeAllViews();
                View view = loadData(type, pageIndex);
                my_shop_foodlist_linear.addView(view);
                break;
            case R.id.my_shop_foodlist_text_adjust:
                my_shop_foodlist_text_adjust.setTextColor(getResources().getColor(R.color.colorText2));
                pageIndex = 1;
                sortType = "grade"; // 点赞最多
                my_shop_foodlist_linear.removeAllViews();
                View view1 = loadData(type, pageIndex);
                my_shop_foodlist_linear.addView(view1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity with the exit animation, and the event is still
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
