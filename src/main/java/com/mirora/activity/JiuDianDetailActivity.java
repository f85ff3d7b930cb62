/*
 * Shows one hotel passed in by the launching Intent and loads its room types and prices for the
 * chosen stay dates. onCreate binds the views and calls getData, which fills the header and hands
 * the dates to showDates. showDates writes the dates into two TextViews and then either opens the
 * max-day alert or calls loadData. loadData reads the dates back from those TextViews, so the
 * views hold the state shared by the first load, the calendar result and the token reloads.
 * fromAction picks the hourly grid or the overnight list, both for the endpoint and for the
 * adapter. Each new token, from the "canGetToken" broadcast or a login result, reloads the rooms.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.ExpandAdapter;
import com.mirora.adapter.HotelDetailGVItemAadapter;
import com.mirora.bean.JiuDianDetailData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详情：酒店信息，入住离店日期，房型和房价（钟点房或过夜房），预订
 */
public class JiuDianDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to know the calendar has closed.
     */
    private final int RILI = 3;//日历
    private TextView hotel_detail_back;
    private ImageView hotel_detail_image;
    private TextView hotel_detail_storename;
    private TextView hotel_detail_pingfen;
    private TextView hotel_detail_address;
    private TextView hotel_detail_introduce;
    private LinearLayout hotel_detail_riqi;
    private TextView hotel_detail_ruzhuriqi;//入住日期 yyyy-MM-dd，预订时适配器读它
    private TextView hotel_detail_likairiqi;//离店日期
    private TextView hotel_detail_wan;
    private ExpandableListView hotel_detail_expandlv;//过夜房
    private GridView hotel_detail_gv;//钟点房
    /**
     * These are copied from the Intent extras once, in getData. maxDay must be integer text
     * because showDates and the calendar parse it, and a value of 0 or less turns the night limit
     * off.
     */
    private String storeName, address, imgUrl, tel, maxDay, mapX, mapY, storeId, brief;
    /**
     * When true, the screen shows hourly rooms: the grid is visible, the hourly endpoint is used
     * and HotelDetailGVItemAadapter fills the grid. When false, the expandable list and the
     * overnight endpoint stay in use.
     */
    private boolean fromAction;//钟点房
    private AsyncHttpClient mAsyncHttpClient;

    /**
     * Finishes this screen when the "ExitApp" broadcast registered in onResume arrives.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    //重新登录拿到新token后，按会员价重新加载房型
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The room request is sent with the token carried in the broadcast, not the stored
            // one.
            loadData(intent.getStringExtra("token"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_detail_layout);
        mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        bindView();
        // This must run after bindView, because getData writes into the views and, through
        // showDates, starts the first room load.
        getData(getIntent());
        listener();
        // This receiver is registered once here and unregistered in onDestroy, so token reloads
        // work for the whole life of the screen.
        registerReceiver(tokenReceiver, new IntentFilter("canGetToken"));
        //保存过账号时重新登录，刷新token
        if (!NeedLoginUtil.isNeedLogon(this)) {
            NeedLoginUtil.Login(this);
        }
    }

    private void bindView() {
        hotel_detail_back = (TextView) findViewById(R.id.hotel_detail_back);
        hotel_detail_image = (ImageView) findViewById(R.id.hotel_detail_image);
        hotel_detail_storename = (TextView) findViewById(R.id.hotel_detail_storename);
        hotel_detail_pingfen = (TextView) findViewById(R.id.hotel_detail_pingfen);
        hotel_detail_address = (TextView) findViewById(R.id.hotel_detail_address);
        hotel_detail_introduce = (TextView) findViewById(R.id.hotel_detail_introduce);
        hotel_detail_riqi = (LinearLayout) findViewById(R.id.hotel_detail_riqi);
        hotel_detail_ruzhuriqi = (TextView) findViewById(R.id.hotel_detail_ruzhuriqi);
        hotel_detail_likairiqi = (TextView) findViewById(R.id.hotel_detail_likairiqi);
        hotel_detail_wan = (TextView) findViewById(R.id.hotel_detail_wan);
        hotel_detail_expandlv = (ExpandableListView) findViewById(R.id.hotel_detail_expandlv);
        hotel_detail_gv = (GridView) findViewById(R.id.hotel_detail_gv);
    }

    private void listener() {
        hotel_detail_back.setOnClickListener(this);
        hotel_detail_pingfen.setOnClickListener(this);
        hotel_detail_address.setOnClickListener(this);
        hotel_detail_introduce.setOnClickListener(this);
        hotel_detail_riqi.setOnClickListener(this);
    }

    //列表页、地图、收藏传来的酒店信息
    private void getData(Intent intent) {
        storeName = intent.getStringExtra("storeName");
        address = intent.getStringExtra("address");
        imgUrl = intent.getStringExtra("imgUrl");
        tel = intent.getStringExtra("tel");
        maxDay = intent.getStringExtra("maxDay");
        mapX = intent.getStringExtra("mapX");
        mapY = intent.getStringExtra("mapY");
        storeId = intent.getStringExtra("storeId");
        brief = intent.getStringExtra("brief");
        fromAction = intent.getBooleanExtra("fromAction", false);
        hotel_detail_storename.setText(storeName);
        hotel_detail_address.setText(address);
        // The rating line comes from the "pf" (double) and "pfNum" (int) extras, and missing
        // extras show as 0. For example, 4.5 and 12 give "4.5分  12条评论".
        hotel_detail_pingfen.setText(intent.getDoubleExtra("pf", 0) + "分  " + intent.getIntExtra("pfNum", 0) + "条评论");
        ImageLoader.getInstance().displayImage(imgUrl, hotel_detail_image, ImageLoaderOption.options());
        // Only the hourly case swaps the visible views here; otherwise the layout's own visibility
        // stays.
        if (fromAction) {
            hotel_detail_expandlv.setVisibility(View.GONE);
            hotel_detail_gv.setVisibility(View.VISIBLE);
        }
        // The first load goes through showDates, so it gets the same night-limit check as later
        // calendar picks.
        showDates(intent.getStringExtra("dtB"), intent.getStringExtra("dtE"));
    }

    //显示入住离店日期并加载房型；超过最多连续预订天数时提示
    private void showDates(String dtB, String dtE) {
        hotel_detail_ruzhuriqi.setText(dtB);
        hotel_detail_likairiqi.setText(dtE);
        // The night count comes from GetDayUtils.GetDay, cut to an int, and is shown as "共N晚".
        int day = (int) GetDayUtils.GetDay(dtB, dtE);
        hotel_detail_wan.setText("共" + day + "晚");
        int max = Integer.parseInt(maxDay);
        // The limit applies only when it is positive. With maxDay "3" and 4 nights, the alert
        // opens and loadData is skipped, so the rooms already on screen stay as they were.
        if (max > 0 && day > max) {
            Intent intent = new Intent(this, MaxDayAlertActivity.class);
            intent.putExtra("maxDays", maxDay);
            startActivity(intent);
        } else {
            // The stored token is sent so that a logged-in user can get member prices.
            loadData(GetTokenUtil.getToken(this));
        }
    }

    /**
     * 加载房型和房价
     */
    private void loadData(String token) {
        // The dialog is closed in both onSuccess and onFailure.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("storeId", storeId);
        // The dates are read from the TextViews, not from fields, so the request sends whatever
        // showDates wrote last.
        mRequestParams.put("dtB", hotel_detail_ruzhuriqi.getText().toString());
        mRequestParams.put("dtE", hotel_detail_likairiqi.getText().toString());
        mRequestParams.put("token", token);
        // fromAction picks the hourly or the overnight room-type endpoint on the same server.
        String url = fromAction ? "http://203.0.113.10:8082/mHomeApp/hotel/getRoomTypeByStoreHour"
                : "http://203.0.113.10:8082/mHomeApp/hotel/getRoomTypeByStore";
        mAsyncHttpClient.get(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is parsed twice: first as a JSONObject just to read status, then by
                    // Gson into JiuDianDetailData. A status other than "success" or "failed"
                    // changes nothing on screen. A missing status throws JSONException, which is
                    // printed, and the dialog still closes.
                    String status = new JSONObject(new String(responseBody)).getString("status");
                    if ("success".equals(status)) {
                        JiuDianDetailData data = new Gson().fromJson(new String(responseBody), JiuDianDetailData.class);
                        if (fromAction) {
                            // The adapter gets the rooms, the isFirst and type values, and the
                            // hotel's address, name, phone and id so a row can go on to booking.
                            hotel_detail_gv.setAdapter(new HotelDetailGVItemAadapter(data.getData(), JiuDianDetailActivity.this,
                                    R.layout.hotel_detail_gv_item, data.getIsFirst(), data.getType(), address, storeName, tel, storeId, true));
                        } else {
                            // The expandable adapter takes the same room data and hotel info, with
                            // null in its second slot.
                            hotel_detail_expandlv.setAdapter(new ExpandAdapter(data.getData(), null, JiuDianDetailActivity.this,
                                    data.getIsFirst(), data.getType(), address, storeName, tel, storeId, true));
                        }
                    } else if ("failed".equals(status)) {
                        Toast.makeText(JiuDianDetailActivity.this, "获取房型失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 关闭对话框
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 关闭对话框
                AllUtils.stopProgressDlg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A second tap that IsFastClickUtil counts as too fast does nothing, not even the
        // animation.
        if (IsFastClickUtil.isFastClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.hotel_detail_back:
                finish();
                break;
            case R.id.hotel_detail_pingfen:
                intent = new Intent(this, PingFenActivity.class);
                intent.putExtra("storeId", storeId);
                startActivity(intent);
                break;
            case R.id.hotel_detail_address:
                intent = new Intent(this, BaiduMapActivity.class);
                intent.putExtra("mapX", mapX);
                intent.putExtra("mapY", mapY);
                intent.putExtra("address", address);
                intent.putExtra("type", "hotelDetailMap");
                startActivity(intent);
                break;
            case R.id.hotel_detail_introduce:
                intent = new Intent(this, JiuDianDetailIntroduceActivity.class);
                intent.putExtra("mapX", mapX);
                intent.putExtra("mapY", mapY);
                intent.putExtra("storeName", storeName);
                intent.putExtra("address", address);
                intent.putExtra("tel", tel);
                intent.putExtra("brief", brief);
                startActivity(intent);
                break;
            // The calendar gets maxDay under "MaxDay" so it can check the limit itself. It is
            // started for a result so that onActivityResult reloads the rooms.
            case R.id.hotel_detail_riqi:
                intent = new Intent(this, RiLiActivity.class);
                intent.putExtra("MaxDay", maxDay);
                startActivityForResult(intent, RILI);
                break;
        }
        // This runs after every tap that passed the fast-click check, whatever view was tapped.
        AnimUtils.setAnim(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for RILI counts, including leaving with back. In that case the "date"
        // preferences may still hold an earlier pick. If the keys are missing, the current
        // TextView dates are used as defaults, so the same dates are shown again and the rooms
        // reload.
        if (requestCode == RILI) {
            //日历存下的日期
            SharedPreferences sp = getSharedPreferences("date", MODE_PRIVATE);
            showDates(sp.getString("dateIn", hotel_detail_ruzhuriqi.getText().toString()),
                    sp.getString("dateOut", hotel_detail_likairiqi.getText().toString()));
        } else if ((requestCode == 20014 || requestCode == 1212) && resultCode == 20002) {
            //预订前登录成功，按会员价重新加载房型
            loadData(GetTokenUtil.getToken(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key closes the screen with the same animation as the back button.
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
        // The exit receiver is registered in onResume and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, exitApp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(tokenReceiver);
        setContentView(R.layout.empty_view_layout);
    }
}
