/*
 * Shows a paged list of hotel orders fetched from a server and lets the user open one order's
 * detail screen. onCreate binds views, installs listeners and calls loadData for page 1. loadData
 * returns an inflated grid page at once and fills it later from the asynchronous HTTP reply, so
 * the caller adds the page to orderlist_linear before any data arrives. Pull-up increments
 * pageIndex and appends another page, while pull-down only dismisses the refresh indicator.
 * pageIndex, isEmptyData and the pull mode are shared by the listeners, the response handler and
 * onActivityResult, which resets all three and reloads from page 1 after the detail screen or a
 * login returns.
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
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.OrderListAdapter;
import com.mirora.bean.OrderListBean;
import com.mirora.view.MyGridView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJiuDianListActivity extends Activity {
    private TextView order_layout_back;
    private LinearLayout orderlist_linear;
    private PullToRefreshScrollView orderlist_pulltoscroll;
    /**
     * 1-based page number sent to the server. onPullUpToRefresh increments it, and the reload
     * paths in onActivityResult set it back to 1.
     */
    private int pageIndex = 1;
    private LinearLayout jiudian_list_order_linear;
    private AsyncHttpClient mHttpClient;
    /**
     * Set true by the response handler when a page after the first comes back empty or failed.
     * While it is true, onPullUpToRefresh stops appending page views; the reload paths clear it.
     */
    private boolean isEmptyData;
    private boolean isOrderFragment = true;
    private boolean isLogin = false;
    /**
     * Message 2 ends the pull-to-refresh animation. Both pull listeners post it with a 1000 ms
     * delay, so the indicator stays for one second however long the request takes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    orderlist_pulltoscroll.onRefreshComplete();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Request code passed to NeedLoginUtil when the server answers needLogin. onActivityResult
     * pairs it with LoginResult to reload, or with BACK to close this screen.
     */
    private final int LoginRequest = 20006;
    private final int LoginResult = 20002;
    private final int BACK = 20003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_layout);
        bindView();
        listener();
        // The returned page view is still empty here; its grid is filled when the HTTP reply
        // arrives.
        View view = loadData(pageIndex);
        orderlist_linear.addView(view);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same exit animation as the back button in the layout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            AnimUtils.setAnim(OrderJiuDianListActivity.this, true);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a centered text view, adds it as a sibling of the grid in the grid's parent, and
     * registers it as the grid's empty view. It starts GONE, and the AdapterView shows it while
     * the grid has no items.
     */
    private View getEmptyView(MyGridView gv) {
        TextView emptyView = new TextView(OrderJiuDianListActivity.this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("您还没有订单！");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) gv.getParent()).addView(emptyView);
        gv.setEmptyView(emptyView);
        return emptyView;
    }

    private void listener() {
        //PullToRefreshScrollView上拉,下拉事件
        orderlist_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
        orderlist_pulltoscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Pull-down does not refetch anything; it only dismisses the indicator after one
                // second.
                handler.sendEmptyMessageDelayed(2, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                pageIndex++;
                View view = loadData(pageIndex);
                // The new page view is appended only while no earlier reply has marked the end of
                // the list.
                if (!isEmptyData) {
                    orderlist_linear.addView(view);

                }
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        });
        order_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing is skipped when IsFastClickUtil reports a repeated tap.
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(OrderJiuDianListActivity.this, true);
                }
            }
        });
    }

    private void bindView() {
        order_layout_back = (TextView) findViewById(R.id.order_layout_back);
        orderlist_linear = (LinearLayout) findViewById(R.id.orderlist_linear);
        orderlist_pulltoscroll = (PullToRefreshScrollView) findViewById(R.id.orderlist_pulltoscroll);
        jiudian_list_order_linear = (LinearLayout) findViewById(R.id.jiudian_list_order_linear);
    }

    /**
     * Shows a progress dialog, inflates a fresh page holding its own grid, and sends a GET with
     * status "3", the page number and the stored token. The view is returned before the reply
     * comes back; the callbacks then fill or empty that page's grid. The final parameter shadows
     * the field, so each callback keeps the page number it was requested with, even after the
     * field has moved on.
     */
    private View loadData(final int pageIndex) {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", OrderJiuDianListActivity.this, "加载提示");
        View view = LayoutInflater.from(OrderJiuDianListActivity.this).inflate(R.layout.refreshview, null);
        final MyGridView refreshview_gv = (MyGridView) view.findViewById(R.id.refreshview_gv);
        mHttpClient = AsyncHttpCilentUtil.getInstance(OrderJiuDianListActivity.this);
        RequestParams mRequestParams = new RequestParams();

            mRequestParams.put("status", "3");


        mRequestParams.put("pageIndex", pageIndex + "");
        mRequestParams.put("token", GetTokenUtil.getToken(OrderJiuDianListActivity.this));
        mHttpClient.get("http://203.0.113.13:8082/mHomeApp/order/queryOrderListApp", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset. An empty body only shows
                // a toast.
                String responseString = new String(bytes);
                if (responseString == null || responseString.length() == 0) {
                    Toast.makeText(OrderJiuDianListActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(bytes));
                        String status = jsonObject.getString("status");
                        // Outcomes: "success" with error_code "0" carries data, and "success" with
                        // "200" means no data. "failed" and "needLogin" are handled below. Any
                        // other status only closes the dialog.
                        if ("success".equals(status)) {
                            String error_code = jsonObject.getString("error_code");
                            if ("0".equals(error_code)) {
                                final OrderListBean mOrderListBean = new Gson().fromJson(new String(bytes), OrderListBean.class);
                                // An empty list on page 1 shows the empty text and disables
                                // pulling. On a later page it only marks the end and shows a
                                // toast, leaving the earlier pages in place.
                                if (mOrderListBean.getData().size() == 0) {
                                    if (pageIndex == 1) {
                                        refreshview_gv.setEmptyView(getEmptyView(refreshview_gv));

                                        orderlist_pulltoscroll.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                    if (pageIndex != 1) {
                                        isEmptyData = true;
                                        Toast.makeText(OrderJiuDianListActivity.this, "无订单", Toast.LENGTH_SHORT).show();
                                    }


                                } else {
                                    // Each page view gets its own adapter over just this page's
                                    // orders, so position in the click listener indexes this
                                    // page's data list only.
                                    OrderListAdapter mOrderListAdapter = new OrderListAdapter(mOrderListBean.getData(), OrderJiuDianListActivity.this,1);
                                    refreshview_gv.setAdapter(mOrderListAdapter);
                                    refreshview_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (!IsFastClickUtil.isFastClick()) {
                                                // Each field of the tapped order is copied into the
                                                // extras as a string, where "" + value turns null
                                                // into "null". orderType and isArrive are passed
                                                // with their own types instead.
                                                Intent intent = new Intent(OrderJiuDianListActivity.this, OrderDetailHotelActivity.class);

                                                final String address = "" + mOrderListBean.getData().get(position).getAddress();
                                                mOrderListBean.getData().get(position).getIsJudge();
                                                intent.putExtra("address", "" + address);
                                                intent.putExtra("storeId", "" + mOrderListBean.getData().get(position).getHotelId());
                                                intent.putExtra("resno", "" + mOrderListBean.getData().get(position).getResno());
                                                intent.putExtra("storeName", "" + mOrderListBean.getData().get(position).getHotelName());
                                                intent.putExtra("hotelTitle", "" + mOrderListBean.getData().get(position).getRoomTypeName());
                                                intent.putExtra("hotelMoney", "" + mOrderListBean.getData().get(position).getPriceTotal());
                                                intent.putExtra("tel", "" + mOrderListBean.getData().get(position).getHotelPhone());
                                                intent.putExtra("orderId", "" + mOrderListBean.getData().get(position).getOrderId());
                                                intent.putExtra("fangJianCount", "" + mOrderListBean.getData().get(position).getNum());
                                                intent.putExtra("status", "" + mOrderListBean.getData().get(position).getStatus());
                                                intent.putExtra("createTime", "" + mOrderListBean.getData().get(position).getCreateTime());
                                                intent.putExtra("mapX", "" + mOrderListBean.getData().get(position).getMapX());
                                                intent.putExtra("mapY", "" + mOrderListBean.getData().get(position).getMapY());
                                                intent.putExtra("dtB", "" + mOrderListBean.getData().get(position).getDtB());
                                                intent.putExtra("dtE", "" + mOrderListBean.getData().get(position).getDtE());
                                                // The double from GetDay is truncated by the int
                                                // cast: 2.0 becomes "2", and 1.9 would become "1".
                                                double days = GetDayUtils.GetDay("" + mOrderListBean.getData().get(position).getDtB(), "" + mOrderListBean.getData().get(position).getDtE());
                                                intent.putExtra("totalDay", "" + (int) days);
                                                intent.putExtra("orderType", mOrderListBean.getData().get(position).getOrderType());
                                                intent.putExtra("isArrive", mOrderListBean.getData().get(position).getIsArrive());
                                                intent.putExtra("isJudge", "" + mOrderListBean.getData().get(position).getIsJudge());
                                                intent.putExtra("giftCredit", "" + mOrderListBean.getData().get(position).getGiftCredit());
                                                intent.putExtra("cash", "" + mOrderListBean.getData().get(position).getCash());
                                                intent.putExtra("couponnum", "" + mOrderListBean.getData().get(position).getCouponnum());
                                                intent.putExtra("credit", "" + mOrderListBean.getData().get(position).getCredit());



                                                // Request code 100 lets onActivityResult reload the
                                                // list when the detail screen returns 20004.
                                                startActivityForResult(intent, 100);
                                                AnimUtils.setAnim(OrderJiuDianListActivity.this, true);
                                            }
                                        }
                                    });
                                }
                            } else if ("200".equals(error_code)) {
                                // error_code "200" is treated the same as an empty data list:
                                // empty view and no pulling on page 1, end flag and toast on later
                                // pages.
                                if (pageIndex == 1) {
                                    refreshview_gv.setEmptyView(getEmptyView(refreshview_gv));
                                    orderlist_pulltoscroll.setMode(PullToRefreshBase.Mode.DISABLED);

                                }
                                if (pageIndex != 1) {

                                    Toast.makeText(OrderJiuDianListActivity.this, "无订单", Toast.LENGTH_SHORT).show();
                                    isEmptyData = true;

                                }

                            }


                        } else if ("failed".equals(status)) {
                            // On failure only later pages set the end flag; page 1 keeps pulling
                            // enabled, so a pull-up can still ask for more.
                            if (pageIndex != 1) {
                                isEmptyData = true;

                            }
                            Toast.makeText(OrderJiuDianListActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        } else if ("needLogin".equals(status)) {
                            //重新登录

                            NeedLoginUtil.needLogin(OrderJiuDianListActivity.this, LoginRequest);

                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; the dialog is still closed below.
                        e.printStackTrace();
                    }
                }


                // Closing the dialog here covers every success branch, including a caught JSON
                // error.
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only closes the dialog. The page stays blank and no message is
                // shown.
                AllUtils.stopProgressDlg();

            }
        });
        return view;
    }

    /**
     * 根据销毁类型页面重新加载数据
     *
     * @param requestCode 请求类型：默认是100
     * @param resultCode  销毁Activity码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the detail screen. Only result 20004 triggers a reload; any other result
        // leaves the list unchanged.
        if (requestCode == 100) {


            switch (resultCode) {
                case 20004:
                    // Full reset: all page views are removed, and the page number, end flag and
                    // pull mode are restored before page 1 is fetched again. This re-enables
                    // pulling that an empty first page had disabled.
                    orderlist_linear.removeAllViews();
                    pageIndex = 1;
                    isEmptyData = false;
                    orderlist_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
                    View view = loadData(pageIndex);

                    orderlist_linear.addView(view);
                    break;

                default:
                    break;
            }


        } else if (requestCode == LoginRequest && resultCode == LoginResult) {

            // A successful login repeats the same reset, and loadData reads the token again for
            // the new request.
            orderlist_linear.removeAllViews();
            pageIndex = 1;
            isEmptyData = false;
            orderlist_pulltoscroll.setMode(PullToRefreshBase.Mode.BOTH);
            View view = loadData(pageIndex);
            orderlist_linear.addView(view);

        } else if (requestCode == LoginRequest && resultCode == BACK) {

            // Leaving the login screen with BACK closes this screen too.
            finish();

        }
    }

    @Override
    protected void onDestroy() {

        setContentView(R.layout.empty_view_layout);

        // The receiver is registered in onResume and is removed here.
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "ExitApp" action is acted on; it finishes this screen with the exit
            // animation.
            String action = intent.getAction();

            if ("ExitApp".equals(action)) {

                OrderJiuDianListActivity.this.finish();

                AnimUtils.setAnim(OrderJiuDianListActivity.this, true);

            }

        }
    };

    @Override
    protected void onResume() {

        // The filter matches only "ExitApp", so the receiver reacts to that broadcast alone.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(receiver, filter);
        super.onResume();
    }
}
