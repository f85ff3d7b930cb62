/*
 * Home-screen fragment that, once attached, starts several asynchronous HTTP requests and wires
 * the results into its views: a looping banner carousel with indicator dots, four activity tiles
 * whose click targets depend on server data, a hotel city list and a maximum-stay value. A
 * separate chain runs only while the application object reports a first connection: it checks the
 * login token, fetches a chat token, connects Rong IM and loads the user's nickname and avatar
 * into its cache. Location lookups fill the city label at creation and on demand. The hotel search
 * and the tiles read that label, the check-in and check-out days and the city list when they build
 * their intents. onStart takes those days from the "date" preferences that loadData opens, so
 * onCreateView must run first, and downloadBannerDataFromNet must run before the action and city
 * requests because it assigns the shared mAsyncHttpClient field they reuse.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckNetWorkUtil;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetMyLocation;
import com.mirora.Utils.GetMyLocationUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.activity.ActionActivity;
import com.mirora.activity.BannerActivity;
import com.mirora.activity.CityActivityActivity;
import com.mirora.activity.DiDiDaCheActivity;
import com.mirora.activity.HelpFirstActivity;
import com.mirora.activity.JiuDianQueryActivity;
import com.mirora.activity.RiLiActivity;
import com.mirora.adapter.ViewPagerAdapter;
import com.mirora.bean.AllActionBean;
import com.mirora.bean.BannerBean;
import com.mirora.bean.MyApp;
import com.mirora.bean.RongIMUserMessage;
import com.mirora.widget.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment {

    /**
     * Set in onAttach. Every request, intent, toast and location call in this class goes through
     * it, so none of them can work before the fragment is attached.
     */
    private Activity context;
    private View view;
    /**
     * Assigned only in downloadBannerDataFromNet and then reused by downloadActionDataFromNet and
     * initCityData, which is why the banner request is started first in onCreateView.
     */
    private AsyncHttpClient mAsyncHttpClient;
    private TextView integralText, cityPos, cityName, searchContent, dayIn, dayLeave, monthIn, monthLeave, liveTime;
    private LinearLayout pointsLayout, first_layout_city_linear;
    private ImageView first_zhezhi, first_didi, first_shangjia, first_digou, hotelSearch, nextIn, searchImg, transcribeImg2, nextIn2, transcribeImg;
    private PercentRelativeLayout relative1, relative2, first_gorili, first_layout_percentRelativeLayout_citypos;
    private PercentLinearLayout linearPos;
    private RongIMUserMessage message;
    private FinalBitmap finalBitmap;
    /**
     * getMaxDay holds the server's maximum stay length. It stays 0 until initData's response is
     * parsed, and it is sent as text to the calendar screen and the hotel search.
     */
    private int pageIndex = 1, selection, getMaxDay;
    /**
     * Replaced by a fresh list in initCityData and filled later, one entry per distinct city name,
     * when the city response arrives.
     */
    private ArrayList<String> cityList;
    private String[] cityArray;
    /**
     * Tags the city-picker request; onActivityResult accepts a result for it only when resultCode
     * is 200.
     */
    private final int REQUESTCITY = 2;
    /**
     * Passed to NeedLoginUtil when an action tile needs a login. A reply carrying LoginResult
     * makes onActivityResult restart the chat user chain.
     */
    private final int LoginRequest = 20012;
    private final int LoginResult = 20002;

    /**
     * The four action tiles in the fixed order set in loadData. Server entry j drives tile j, and
     * positions 0 and 2 have built-in destinations in the click handler.
     */
    private List<ImageView> actionImageViewList;
    /**
     * Banner image URLs. Slot k pairs with the link at the same index of imageList.
     */
    private List<String> posterImage;
    /**
     * One indicator dot per banner. PosterPageChange highlights exactly one of them at a time.
     */
    private List<ImageView> points;
    private List<String> imageList;
    private List<ImageView> imagelist;
    private ImageView[] icons;
    private String inday;
    private String outday;
    private ViewPagerAdapter adapter;
    /**
     * Computed once when the fragment object is created, so a fragment that lives past midnight
     * keeps comparing against the earlier day.
     */
    private final String nowday = new SimpleDateFormat(
            "yyyy-MM-dd").format(new Date());
    /**
     * One day ahead, using 24 * 60 * 60 * 1000 = 86,400,000 milliseconds added to the current
     * time.
     */
    private final String tommrow = new SimpleDateFormat(
            "yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (24 * 60 * 60 * 1000)));
    private SharedPreferences sp;
    /**
     * The normalised yyyy-MM-dd check-in and check-out days that onStart shows and saves, and that
     * both hotel-search paths send as dtB and dtE.
     */
    private String tempInDay, tempOutDay;
    /**
     * City from the last startup location fix, with the four municipality names trimmed. The hotel
     * search sends it as cityPos once the user has refreshed the location.
     */
    private String myCity;
    private String myLocation;//定位城市名
    private boolean isMyLocation;//判断城市名是不是定位
    /**
     * Last action link built by the login-checked tile branch, with the stored phone appended.
     */
    private String netURL;
    /**
     * Obtained in onCreateView. It carries the first-connect and first-listener flags that keep
     * the chat login from repeating.
     */
    MyApp myApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 获取组件View
        view = inflater.inflate(R.layout.first_layout, container, false);
        // Every setup step below uses the attached activity, so none of them runs when the
        // fragment is not added.
        if (isAdded() == true) {//判断Fragment是否处于活动状态
            initView(view);// 初始化组件
            // Runs first because it assigns mAsyncHttpClient, which the action and city requests
            // reuse.
            downloadBannerDataFromNet(view); //从网络获取数据
            // The response is handled later on the UI thread, by which point loadData below has
            // built actionImageViewList, which the callback indexes.
            downloadActionDataFromNet();//从网络获取活动数据
            // 判断是否是第一次连接融云服务器，否则重复连接
            myApp = (MyApp) context.getApplicationContext();
            // LoadUserMessage clears this flag only after a complete chat login. A recreated
            // fragment therefore skips the chain once it has succeeded, and tries again if an
            // earlier attempt stopped partway.
            boolean firstConnect = myApp.isFirstConnect();
            if (firstConnect == true) {
                loadUserMessage();
            }
            // Also opens the "date" preferences that onStart reads.
            loadData();// 定位并初始化活动图片
            listener(view);//监听
            // Starts the max-day request, which in turn starts the city-list request.
            initData();
        }

        return view;
    }


    /**
     * 将设备号传递给服务器，用于推送
     * <p>
     * 是否成功失败都不需要做其他逻辑判断
     */
    private void initDevice() {
        // Push is enabled before the registration id is read. The id is then posted as
        // deviceToken, together with the login token and deviceType 0.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.enable();
        String registrationId = UmengRegistrar.getRegistrationId(context);

        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(context));
        mRequestParams.put("deviceType", "" + 0);
        mRequestParams.put("deviceToken", "" + registrationId);
        // The result is only parsed. Neither status value nor a failure changes any state.
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/bindDevice", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                    } else if ("failed".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 当用户当前登录脚是登录状态的时候加载用户信息
     */
    private void loadUserMessage() {
        // First step of the chat login chain: ask the server whether the stored token is still
        // logged in.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/checkLoginStatus", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    // Only a "success" status continues to LoadUserId. Other statuses, parse
                    // errors and failed requests end the chain quietly and leave the first-connect
                    // flag set.
                    if ("success".equals(status)) {
                        LoadUserId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 获取聊天token并连接融云，连接成功后加载用户信息
     */
    private void LoadUserId() {
        // Second step: request a chat token for the logged-in user.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/chat/getToken", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                // An empty body shows a network toast. Otherwise the body is parsed, and on
                // "success" its data field is the chat token handed to RongIM.connect.
                if (s != null && s.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            String data = jsonObject.getString("data");
                            // Only the success callback continues the chain. An incorrect token or
                            // a connection error ends it without a message.
                            RongIM.connect(data,
                                    new RongIMClient.ConnectCallback() {
                                        @Override
                                        public void onTokenIncorrect() {
                                        }

                                        @Override
                                        public void onSuccess(
                                                final String userId) {
                                            if (myApp.isFirstListener() == true) {
                                                if (RongIM.getInstance() != null) {
                                                }
                                            }
                                            // The user id returned by the connection selects whose
                                            // nickname and avatar to load next.
                                            LoadUserMessage(userId);
                                        }

                                        @Override
                                        public void onError(
                                                RongIMClient.ErrorCode errorCode) {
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

    /**
     * Final step of the chat login. It fetches the nickname and avatar for userId, builds a
     * UserInfo from them, stores it both in the cache and as the current user, and turns on
     * attaching user info to messages. Only after all of that does it clear the first-connect
     * flag, so onCreateView will not run the chain again.
     */
    private void LoadUserMessage(final String userId) {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("userId", "" + userId);
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/chat/getUserNickAndHead", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        // The body is parsed twice: first as a JSONObject to read status, then
                        // with Gson into the bean that holds the profile fields.
                        message = new Gson().fromJson(s, RongIMUserMessage.class);
                        if (userId.equals("" + message.getData().getUserid())) {
                        }
                        // Concatenating with an empty string turns a null id or nickname into the
                        // text "null" instead of passing null to UserInfo.
                        UserInfo userInfo = new UserInfo("" + userId, "" + message.getData().getNickname(),
                                Uri.parse(message.getData().getUserhead()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        myApp.setIsFirstConnect(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * 请求网络加载活动页面
     */
    private void downloadActionDataFromNet() {
        // The dialog opened here is closed in both callbacks. On success it is closed after the
        // try block, so a parse error also dismisses it.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", context, "加载提示");
        // The phone number comes from the "login" preferences and is an empty string if none was
        // stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String phoneNumber = sharedPreferences.getString("phone", "");
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        mRequestParams.put("phone", phoneNumber);
        mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/common/getAllAction", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                if (null != json && 0 != json.length()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            final AllActionBean mAllActionBean = new Gson().fromJson(json, AllActionBean.class);
                            // Entry j drives the tile at the same index in actionImageViewList.
                            // isAdded is checked on each pass because the response can arrive
                            // after the fragment has left its activity.
                            for (int j = 0; j < mAllActionBean.getData().size(); j++) {
                                if (isAdded()) {
                                    //活动图片
                                    imageLoader.displayImage(mAllActionBean.getData().get(j).getImgUrl(), actionImageViewList.get(j),
                                            ImageLoaderOption.options(false));
                                    // These values are copied into finals so each tile's click
                                    // listener keeps its own link, title and index.
                                    final String netUrl = mAllActionBean.getData().get(j).getNetUrl();
                                    final String actionName = mAllActionBean.getData().get(j).getActionName();
                                    final int finalJ = j;
                                    actionImageViewList.get(j).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Rapid repeat taps are ignored, so one tap cannot
                                            // launch two screens.
                                            if (!IsFastClickUtil.isFastClick()) {
                                                // The checks run in this order: a netUrl of "didi"
                                                // wins whatever the position, then tile 2 opens the
                                                // help screen, then tile 0 opens hotel search, and
                                                // every other tile goes through a server login check
                                                // to a web page.
                                                if ("didi".equals(netUrl)) {
                                                    new GetMyLocationUtil().location(context, new GetMyLocation() {
                                                        @Override
                                                        public void getMyLocation(BDLocation location) {
                                                            Intent intent = new Intent(context, DiDiDaCheActivity.class);
                                                            String city = location.getCity();
                                                            // For these four municipality names only the first
                                                            // two characters are kept. This is the same trimming
                                                            // loadData applies to myCity.
                                                            if ("北京市".equals(city) || "上海市".equals(city) ||
                                                                    "天津市".equals(city) || "重庆市".equals(city)) {
                                                                city = city.substring(0, 2);
                                                            }
                                                            // The origin is passed as text: latitude and
                                                            // longitude separately, plus the address string and
                                                            // building name from the same location fix.
                                                            intent.putExtra("city", city);
                                                            intent.putExtra("maptype", "baidu");
                                                            intent.putExtra("channel", "70351");
                                                            intent.putExtra("fromlat", "" + location.getLatitude());
                                                            intent.putExtra("fromlng", "" + location.getLongitude());
                                                            intent.putExtra("fromaddr", location.getAddrStr());
                                                            intent.putExtra("fromname", location.getBuildingName());
                                                            // The location reply arrives later, so isAdded is
                                                            // checked again before the activity starts.
                                                            if (isAdded()) {
                                                                startActivity(intent);
                                                                AnimUtils.setAnim(context, true);
                                                            }
                                                        }
                                                    });

                                                } else if (finalJ == 2) {
                                                    if (isAdded()) {
                                                        Intent intent = new Intent(context, HelpFirstActivity.class);
                                                        context.startActivity(intent);
                                                        AnimUtils.setAnim(context, true);
                                                    }
                                                } else if (finalJ == 0) {
                                                    new GetMyLocationUtil().location(context, new GetMyLocation() {
                                                        @Override
                                                        public void getMyLocation(BDLocation location) {
                                                            Intent intent = new Intent(context, JiuDianQueryActivity.class);
                                                            if (isMyLocation) {//点击过定位则传定位城市，否则传当前显示的城市
                                                                intent.putExtra("cityPos", myCity);
                                                            } else {
                                                                intent.putExtra("cityPos", cityPos.getText().toString());
                                                            }
                                                            // This extra is the only difference from the intent
                                                            // the search button builds, which lets the hotel
                                                            // screen tell the two entry points apart.
                                                            intent.putExtra("FromAction", true);
                                                            intent.putExtra("areaName", "" + searchContent.getText().toString());
                                                            intent.putExtra("dtB", "" + tempInDay);
                                                            intent.putExtra("dtE", "" + tempOutDay);
                                                            intent.putExtra("myCity", myLocation);
                                                            intent.putStringArrayListExtra("cityList", cityList);
                                                            intent.putExtra("mapX", "" + location.getLongitude());
                                                            intent.putExtra("mapY", "" + location.getLatitude());
                                                            intent.putExtra("maxDay", "" + getMaxDay);
                                                            if (isAdded()) {
                                                                context.startActivity(intent);
                                                                AnimUtils.setAnim(context, true);
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    //检查登录状态
                                                    AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
                                                    RequestParams mRequestParams = new RequestParams();
                                                    mRequestParams.put("token", GetTokenUtil.getToken(context));
                                                    // Login state is asked of the server on every tap of
                                                    // these tiles, rather than read from a local flag.
                                                    mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/checkLoginStatus", mRequestParams, new AsyncHttpResponseHandler() {
                                                        @Override
                                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                            //如果是处于登录状态则直接跳转到广告的页面，否则，跳转到登录
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(new String(bytes));
                                                                String status = jsonObject.getString("status");
                                                                if ("success".equals(status)) {//登录状态
                                                                    SharedPreferences sharedPreferences = context.
                                                                            getSharedPreferences("login", Context.MODE_PRIVATE);
                                                                    String phoneNumber = sharedPreferences.getString("phone", "");
                                                                    // The target becomes netUrl + "?phone=" + the stored
                                                                    // number. If no phone was stored, the value after
                                                                    // the equals sign is empty.
                                                                    netURL = netUrl + "?phone=" + phoneNumber;
                                                                    Intent actionIntent = new Intent(context, ActionActivity.class);
                                                                    actionIntent.putExtra("NETURL", netURL);
                                                                    actionIntent.putExtra("ACTIONNAME", actionName);
                                                                    if (isAdded()) {
                                                                        startActivity(actionIntent);
                                                                        AnimUtils.setAnim(context, true);
                                                                    }
                                                                } else if ("failed".equals(status)) {//未登陆
                                                                    // "failed" and "needLogin" both open the login flow
                                                                    // with LoginRequest. Any other status does nothing.
                                                                    NeedLoginUtil.needLogin(context, LoginRequest);
                                                                } else if ("needLogin".equals(status)) {
                                                                    NeedLoginUtil.needLogin(context, LoginRequest);
                                                                }

                                                            } catch (JSONException e) {

                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                                        }
                                                    });

                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }

    /**
     * 从网络获取轮播图片
     */
    private void downloadBannerDataFromNet(View view) {
        // This assignment is what the action and city requests depend on.
        mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/common/getHomePageBanner", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                if (null != json && 0 != json.length()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            BannerBean mBannerBean = new Gson().fromJson(json, BannerBean.class);
                            // Banner link URLs are rebuilt for each response, while image URLs are
                            // appended to the list created in initView. Both lists are read by the
                            // same slot index.
                            imageList = new ArrayList<String>();
                            // The default of 3 is replaced by the real banner count. The adapter,
                            // the dots and the page listener all use it as a modulus.
                            countPage = mBannerBean.getData().size();
                            for (int j = 0; j < mBannerBean.getData().size(); j++) {
                                if (isAdded()) {
                                    //轮播图
                                    posterImage.add(mBannerBean.getData().get(j).getImgUrl());
                                    imageList.add(mBannerBean.getData().get(j).getNetUrl());
                                }
                            }
                            // Skipping the carousel when the count is 0 also keeps the adapter and
                            // page listener from taking a remainder by zero.
                            if (countPage > 0) {//没有轮播图时不建轮播
                                initPoints();
                                initPoster();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 定位当前城市，并初始化活动图片列表
     */
    @SuppressWarnings("deprecation")
    private void loadData() {
        // onStart reads and writes the check-in and check-out days in these preferences.
        sp = context.getSharedPreferences("date", Activity.MODE_PRIVATE);
        // The location reply comes later. Until it arrives, cityPos keeps whatever the layout
        // defines.
        new GetMyLocationUtil().location(context, new GetMyLocation() {
            @Override
            public void getMyLocation(BDLocation location) {
                myCity = location.getCity();//全局变量，用于查询定位城市
                if ("北京市".equals(myCity) || "上海市".equals(myCity) ||
                        "天津市".equals(myCity) || "重庆市".equals(myCity)) {
                    // For example, a three-character municipality name ending in the city suffix
                    // keeps only its first two characters.
                    myCity = myCity.substring(0, 2);
                }
                // myLocation keeps this trimmed city even after a tap on the location row replaces
                // the label with a full address.
                myLocation = myCity;//单独作为全局变量使用，用于搜索酒店
                cityPos.setText(myCity);

                // Bold styling marks a city name; the location-refresh tap switches to normal
                // styling when it shows an address.
                cityPos.setTextAppearance(context, R.style.boldText);
            }
        });
        // The tile order here fixes which tile each server entry controls. Positions 0 and 2 are
        // also tested by index in the click handler.
        actionImageViewList=new ArrayList<>();
        actionImageViewList.add(first_zhezhi);
        actionImageViewList.add(first_didi);
        actionImageViewList.add(first_shangjia);
        actionImageViewList.add(first_digou);

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Stores the host activity so this class can use it as its Context and Activity.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        AsyncHttpClient mHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        // Until this answer is parsed, getMaxDay stays 0 and the calendar and search receive "0".
        mHttpClient.get("http://203.0.113.10:8082/mHomeApp/hotel/getMaxDay", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String string = data.getString("maxDay");
                        // The value is sent as text inside the data object and converted to an int
                        // here.
                        getMaxDay = Integer.parseInt(string);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
        // Starts at once, without waiting for the max-day response.
        initCityData();
    }

    /**
     * 获取酒店城市List集合
     */
    private void initCityData() {
        // A fresh empty list is created before the request, so screens opened before the reply
        // receive it empty.
        cityList = new ArrayList<>();
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/hotel/cityList", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");//data域为JsonArray数组
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each entry contributes only the first element of its "city" array.
                            String cityName = (String) jsonArray.getJSONObject(j).getJSONArray("city").get(0);
                            // Duplicates are skipped. For example, three entries naming two
                            // distinct cities leave two items.
                            if (!cityList.contains(cityName)) {
                                cityList.add(cityName);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 跳转到日历页面
     **/
    private void getRiLi() {
        Intent intent = new Intent(context, RiLiActivity.class);
        // The limit goes to the calendar as text, "0" if initData has not answered yet.
        intent.putExtra("MaxDay", "" + getMaxDay);
        if (isAdded()) {
            startActivity(intent);
            AnimUtils.setAnim(context, true);
        }
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        // Shared Universal Image Loader instance, used for both banners and tiles.
        imageLoader = ImageLoader.getInstance();//初始化图片框架实例
        mPosterPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);//轮播图控间
        pointsLayout = (LinearLayout) view.findViewById(R.id.points);
        relative1 = (PercentRelativeLayout) view.findViewById(R.id.relative1);
        relative2 = (PercentRelativeLayout) view.findViewById(R.id.relative1);
        first_zhezhi = (ImageView) view.findViewById(R.id.first_zhezhi);
        first_didi = (ImageView) view.findViewById(R.id.first_didi);
        first_shangjia = (ImageView) view.findViewById(R.id.first_shangjia);
        first_digou = (ImageView) view.findViewById(R.id.first_digou);
        linearPos = (PercentLinearLayout) view.findViewById(R.id.linearPos);
        cityPos = (TextView) view.findViewById(R.id.cityPos);
        first_layout_city_linear = (LinearLayout) view.findViewById(R.id.first_layout_city_linear);
        cityName = (TextView) view.findViewById(R.id.cityPos);
        nextIn = (ImageView) view.findViewById(R.id.next);
        dayIn = (TextView) view.findViewById(R.id.days1);
        dayLeave = (TextView) view.findViewById(R.id.days2);
        monthIn = (TextView) view.findViewById(R.id.inMonth);
        monthLeave = (TextView) view.findViewById(R.id.leaveMonth);
        liveTime = (TextView) view.findViewById(R.id.live);
        nextIn2 = (ImageView) view.findViewById(R.id.next2);
        searchImg = (ImageView) view.findViewById(R.id.search);
        searchContent = (TextView) view.findViewById(R.id.searchET);
        hotelSearch = (ImageView) view.findViewById(R.id.searchHotel);
        first_gorili = (PercentRelativeLayout) view.findViewById(R.id.first_gorili);
        first_layout_percentRelativeLayout_citypos = (PercentRelativeLayout) view.findViewById(R.id.first_layout_percentRelativeLayout_citypos);
        // Linked lists that initPoints and downloadBannerDataFromNet fill. The page listener and
        // adapter later index them by slot.
        points = new LinkedList<ImageView>();

        posterImage = new LinkedList<String>();

        // The per-page configuration calls in PosterPagerAdapter act on this instance.
        finalBitmap = FinalBitmap.create(context);

        imageList = new ArrayList<String>();
    }

    /**
     * 对所有控件添加监听器
     */
    private void listener(View view) {
        //点击选择入住日期
        first_gorili.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    getRiLi();
                }
            }
        });

        //点击刷新定位（下图标）
        linearPos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    // The refresh shows the full address in smaller, normal-style text and sets
                    // isMyLocation. Because the label no longer holds a city name, the search then
                    // sends myCity instead of the label.
                    new GetMyLocationUtil().location(context, new GetMyLocation() {
                        @Override
                        public void getMyLocation(BDLocation location) {
                            cityPos.setTextSize(13);
                            cityPos.setText(location.getAddrStr());
                            cityPos.setTextAppearance(context, R.style.normalText);
                            isMyLocation = true;
                        }
                    });
                }
            }
        });

        //点击搜索酒店
        hotelSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    new GetMyLocationUtil().location(context, new GetMyLocation() {
                        @Override
                        public void getMyLocation(BDLocation location) {
                            Intent intent = new Intent(context, JiuDianQueryActivity.class);
                            if (isMyLocation) {//点击过定位则传定位城市，否则传当前显示的城市
                                intent.putExtra("cityPos", myCity);
                            } else {
                                intent.putExtra("cityPos", cityPos.getText().toString());
                            }
                            intent.putExtra("areaName", "" + searchContent.getText().toString());
                            intent.putExtra("dtB", "" + tempInDay);
                            intent.putExtra("dtE", "" + tempOutDay);
                            intent.putExtra("myCity", myLocation);
                            intent.putStringArrayListExtra("cityList", cityList);
                            // mapX carries the longitude and mapY the latitude of the fresh
                            // location fix.
                            intent.putExtra("mapX", "" + location.getLongitude());
                            intent.putExtra("mapY", "" + location.getLatitude());
                            intent.putExtra("maxDay", "" + getMaxDay);
                            if (isAdded()) {
                                context.startActivity(intent);
                                AnimUtils.setAnim(context, true);
                            }
                        }
                    });

                }
            }
        });


        //点击选择城市
        first_layout_city_linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    // The network is checked first, so the picker never opens without a
                    // connection; an offline tap only shows a toast.
                    boolean networkAvailable = CheckNetWorkUtil.isNetworkAvailable(context);
                    if (networkAvailable) {
                        Intent intent = new Intent(context, CityActivityActivity.class);
                        intent.putStringArrayListExtra("cityList", cityList);
                        if (isAdded()) {
                            // Started from the fragment so that the result comes back to this
                            // fragment's onActivityResult with REQUESTCITY.
                            startActivityForResult(intent, REQUESTCITY);
                            AnimUtils.setAnim(context, true);
                        }
                    } else {
                        Toast.makeText(context, "网络不可用，请检查是否设置网络！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city clears isMyLocation, so later searches send the city shown in the label.
        if (requestCode == REQUESTCITY && resultCode == 200) {
            isMyLocation = false;
            cityPos.setText(data.getStringExtra("cityName"));
            cityPos.setTextAppearance(context, R.style.boldText);
        }

        // After a successful login from an action tile, the chat login chain runs again from its
        // first step.
        if (requestCode == LoginRequest && resultCode == LoginResult) {
            loadUserMessage();
        }
    }

    /**
     * Parses a yyyy-MM-dd string to local midnight in milliseconds, and returns 0 when parsing
     * fails.
     */
    private long getLongTime(String days) {
        long timestamp = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(days);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Both values are empty strings on first use, which leads to the today and tomorrow
        // defaults below.
        inday = sp.getString("dateIn", "");
        outday = sp.getString("dateOut", "");
        //如果没有入住日期
        if ("".equals(inday)) {
            tempInDay = nowday;
            //判断缓存的日期是否早于当前系统日期
        } else if ((!nowday.equals(inday)) && (getLongTime(inday) < getLongTime(nowday))) {
            tempInDay = nowday;
        } else {
            tempInDay = inday;
        }
        //判断是1-9月还是10-12月
        String monthin;
        // Index 5 is the first month digit. For month text "03" it is 0, so only index 6 is kept
        // and the label reads 3; for "11" it is 1, so both digits are kept.
        if (Integer.parseInt(tempInDay.substring(5, 6)) > 0) {
            monthin = tempInDay.substring(5, 7);    //拿月份
        } else {    //月份的第一个字符为0
            monthin = tempInDay.substring(6, 7);
        }
        monthIn.setText(monthin + "月");
        // Indexes 8 to 10 hold the day of month, leading zero included, for example "07".
        String dayin = tempInDay.substring(8, 10); //拿日
        dayIn.setText(dayin);

        //如果没有退房日期
        if ("".equals(outday)) {
            tempOutDay = tommrow;
            //判断缓存的入住日期是否早于当前系统日期
        } else if ((!nowday.equals(inday)) && (getLongTime(inday) < getLongTime(nowday))) {
            tempOutDay = tommrow;
        } else {
            tempOutDay = outday;
        }
        //判断是1-9月还是10-12月
        String monthout;
        if (Integer.parseInt(tempOutDay.substring(5, 6)) > 0) {
            monthout = tempOutDay.substring(5, 7);    //拿月份
        } else {    //月份的第一个字符为0
            monthout = tempOutDay.substring(6, 7);
        }
        monthLeave.setText(monthout + "月");
        String dayout = tempOutDay.substring(8, 10); //拿日
        dayLeave.setText(dayout);
        // The night count comes back as a double and is truncated to an int for the label.
        double getLiveDay = GetDayUtils.GetDay(tempInDay, tempOutDay);
        int tempCount = (int) getLiveDay;
        liveTime.setText(tempCount + "晚");
        // The normalised days are saved so that the next start reads them. commit writes them
        // before returning.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dateIn", tempInDay);
        editor.putString("dateOut", tempOutDay);
        editor.commit();
    }

    private void initPoints() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 8 left and right, 15 top and bottom.
        lp.setMargins(8, 15, 8, 15);
        for (int i = 0; i < countPage; i++) {
            ImageView point = new ImageView(context);
            // index starts at 0, so the first dot starts highlighted. This matches the start page,
            // because countPage * 500 leaves a remainder of 0.
            if (i == index % countPage) {
                point.setBackgroundResource(R.mipmap.lunbodian2);
            } else {
                point.setBackgroundResource(R.mipmap.lunbodian1);
            }
            point.setLayoutParams(lp);
            points.add(point);
            pointsLayout.addView(point);
        }
    }

    private void initPoster() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPosterPager.setLayoutParams(params);
        mPosterPager.setAdapter(new PosterPagerAdapter());
        // Starting mid-range lets the user swipe backwards. With 3 banners the start is 1500, and
        // 1500 % 3 = 0 shows the first banner.
        mPosterPager.setCurrentItem(countPage * 500);
        // Automatic paging every 3000 milliseconds.
        mPosterPager.setInterval(interval);
        mPosterPager.setOnPageChangeListener(new PosterPageChange());
        mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        mPosterPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down pauses automatic paging, and lifting or moving the finger resumes
                // it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosterPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        mPosterPager.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mPosterPager.startAutoScroll();
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
    }

    private ImageLoader imageLoader;// 创建一个图片加载实例
    private AutoScrollViewPager mPosterPager;// 轮播图控件
    /**
     * countPage keeps 3 until a banner response sets the real count. index follows the selected
     * page.
     */
    private int index = 0, countPage = 3;
    private int interval = 3000;// 设置自动滚屏时间

    /**
     * Fills a DisplayMetrics with the size and density of the activity's default display.
     */
    public DisplayMetrics getScreen(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each page to a banner slot by position % countPage,
     * so the banners repeat without end.
     */
    class PosterPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // 设置线程池数量，比如同时加载多少张图片，这里设置为3张
            finalBitmap.configBitmapLoadThreadSize(3);
            finalBitmap.configDiskCacheSize(3072);
            // For example, with 3 banners, page 1502 shows slot 1502 % 3 = 2.
            imageLoader.displayImage(posterImage.get(position % countPage), imageView,
                    ImageLoaderOption.options(false));
            ((ViewPager) container).addView(imageView);
            // The test depends only on the page's slot, not on i, so every pass gives the same
            // answer. A click listener is set only when the slot's link is non-empty and non-null.
            for (int i = 0; i < imageList.size(); i++) {
                if (!("".equals(imageList.get(position % countPage)))
                        && (imageList.get(position % countPage)) != null) {
                    // 给轮播图片添加点击事件
                    imageView
                            .setOnClickListener(new PosterClickListener(position
                                    % countPage));
                }
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page object is the ImageView itself, so identity comparison is enough.
            return view == object;
        }

    }

    // 给轮播图片添加点击事件
    class PosterClickListener implements OnClickListener {
        /**
         * Banner slot index, from 0 to countPage - 1, used to look up the link in imageList.
         */
        private int position;

        public PosterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!IsFastClickUtil.isFastClick()) {
                // Automatic paging stops before leaving the screen; onResume starts it again on
                // return.
                mPosterPager.stopAutoScroll();
                Intent intent = new Intent(context, BannerActivity.class);
                intent.putExtra("BANNER", imageList.get(position));
                if (isAdded()) {
                    startActivity(intent);
                    AnimUtils.setAnim(context, true);
                }
            }
        }
    }

    // 给轮播控件设置changeListener
    class PosterPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // All dots are first reset to the plain image, then the dot for the new slot gets the
            // highlight image.
            index = position;
            for (int i = 0; i < countPage; i++) {
                points.get(i).setBackgroundResource(R.mipmap.lunbodian1);
            }
            points.get(position % countPage).setBackgroundResource(R.mipmap.lunbodian2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on mPosterPager having been found in initView.
        mPosterPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPosterPager.stopAutoScroll();
    }

    private class MyReceiveMessageListener implements
            RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            // Refreshes the cached profile from the sender info carried in the message, then
            // clears the application's first-listener flag. Returns false.
            UserInfo userInfo = message.getContent().getUserInfo();
            RongIM.getInstance().refreshUserInfoCache(userInfo);//刷新缓存里的用户信息
            myApp.setIsFirstListener(false);
            return false;
        }
    }


    /**
     * Passes each outgoing message through unchanged and returns false once it is sent.
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            return false;
        }

    }

}
