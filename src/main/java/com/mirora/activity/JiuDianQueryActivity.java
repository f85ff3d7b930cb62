/*
 * Shows a paged list of stores for one city, fetched from a remote query endpoint and sortable by
 * distance, price or rating. onCreate reads the search parameters from the launching Intent, loads
 * page 1 and wires the listeners. Each loadData call returns a new grid view at once and fills it
 * when the HTTP response arrives, so pages stack vertically in hotellist_city_linear. Changing the
 * sort tab or picking a city clears that container, pointList and dataEntities, then starts again
 * at page 1. pointList builds up across pages and is passed to the map screen.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckNetWorkUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.JiuDianQueryAdapter;
import com.mirora.bean.JiuDianQueryList;
import com.mirora.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as its own RadioGroup listener so the three sort tabs go through onCheckedChanged.
 */
public class JiuDianQueryActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
    private RadioButton mDistance,mPrice,mGrade;
    private RadioGroup radioGroup;
    private TextView hotellist_city_back,hotellist_city;
    private ImageView hotellist_city_layout_findhouse;
    /**
     * Passed unchanged to the city picker started from the title.
     */
    private ArrayList<String> cityList;
    private PullToRefreshScrollView hotellist_city_pulltorefreshscroll;
    private LinearLayout hotellist_city_linear;
    private AsyncHttpClient mHttpClient;
    private String areaName;
    /**
     * Set from Intent extras in downloadData; cityPos is both the title text and the "city"
     * request parameter, and can later be replaced by myCity or by the picker's result.
     */
    private String dtE,dtB,cityPos,mapX,mapY;
    private String maxDay;

    /**
     * Page requested by the most recent loadData call, starting at 1; a tab change or a city
     * change resets it to 1.
     */
    private int pageIndex=1;// 页数
    /**
     * One of "distance", "minprice", "hour" or "pf", sent as the "sortName" parameter.
     */
    private String sortName="distance";
    /**
     * fromAction selects the hourly endpoint and the "hour" price sort; isEmpty is true when the
     * last response that set it had no stores.
     */
    private boolean fromAction,isEmpty;
    private String myCity;
    /**
     * Gates the map button; true only after a load that returned at least one store.
     */
    private boolean isHotelExits;

    /**
     * Each non-empty page response appended in arrival order.
     */
    ArrayList<JiuDianQueryList> dataEntities;//数据源

    /**
     * One flat String map per store across all loaded pages, for the map screen.
     */
    ArrayList<Map<String, String>> pointList;
    /**
     * Request code that ties the city picker's result back to onActivityResult.
     */
    private final int REQUESTCITY=2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotellist_city_layout);
        Intent intent=getIntent();
        bindView();
        downloadData(intent);
        listener();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(JiuDianQueryActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindView() {
          mDistance=(RadioButton)findViewById(R.id.mDistance);
          mPrice=(RadioButton)findViewById(R.id.mPrice);
          mGrade=(RadioButton)findViewById(R.id.mGrade);
          radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
          hotellist_city_back=(TextView)findViewById(R.id.hotellist_city_back);
          hotellist_city=(TextView)findViewById(R.id.hotellist_city);
          hotellist_city_layout_findhouse=(ImageView)findViewById(R.id.hotellist_city_layout_findhouse);
          hotellist_city_linear=(LinearLayout)findViewById(R.id.hotellist_city_linear);
          hotellist_city_pulltorefreshscroll= (PullToRefreshScrollView) findViewById(R.id.hotellist_city_pulltorefreshscroll);
    }

    /**
     * Copies the search extras into fields before calling loadData, because loadData reads them
     * when it builds its request parameters.
     */
    private void downloadData(Intent intent) {
        cityList=intent.getStringArrayListExtra("cityList");
        pointList=new ArrayList<>();
        dataEntities=new ArrayList<>();
        fromAction=intent.getBooleanExtra("FromAction",false);
        mapX=intent.getStringExtra("mapX");
        mapY=intent.getStringExtra("mapY");
        maxDay=intent.getStringExtra("maxDay");
        cityPos=intent.getStringExtra("cityPos");
        areaName=intent.getStringExtra("areaName");
        dtB=intent.getStringExtra("dtB");
        dtE=intent.getStringExtra("dtE");
        myCity=intent.getStringExtra("myCity");
        hotellist_city.setText(cityPos);
        final View view=loadData(pageIndex);
        hotellist_city_linear.addView(view);
    }

    /**
     * The returned view is empty when it is returned; its grid is filled only when the request
     * succeeds. Each call replaces mHttpClient with the shared instance and shows a progress
     * dialog that both callbacks stop.
     */
    private View loadData(int pageIndex) {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", JiuDianQueryActivity.this, "加载提示");
       final View view= LayoutInflater.from(JiuDianQueryActivity.this).inflate(R.layout.refreshview,null);
        final MyGridView refreshview_gv=(MyGridView)view.findViewById(R.id.refreshview_gv);
        mHttpClient= AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams=new RequestParams();
        // The "storeName" parameter carries areaName, and "areaName" is always sent empty.
        mRequestParams.put("city",cityPos);
        mRequestParams.put("pageIndex",pageIndex);
        mRequestParams.put("customX",mapX);
        mRequestParams.put("customY",mapY);
        mRequestParams.put("storeName",areaName);
        mRequestParams.put("areaName","");
        mRequestParams.put("dtB",dtB);
        mRequestParams.put("dtE",dtE);
        mRequestParams.put("sortName",sortName);
        // The token is read on each request rather than cached in a field.
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        String url;
        // Same parameters for both endpoints; only the path differs by fromAction.
        if(fromAction){
            url="http://203.0.113.10:8082/mHomeApp/hotel/getStoreListByQueryHour";
        }else{
            url="http://203.0.113.10:8082/mHomeApp/hotel/getStoreListByQuery";
        }
        mHttpClient.get(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before Gson parses it into a
                // JiuDianQueryList.
                String s=new String(responseBody);
                AllUtils.logUtil(JiuDianQueryActivity.this, new String(responseBody));
                Log.i("aaaaaaa", new String(responseBody));
                final JiuDianQueryList mJiuDianQueryList=new Gson().fromJson(new String(responseBody),JiuDianQueryList.class);
                if("success".equals(mJiuDianQueryList.getStatus())){
                    // An empty page is treated differently on page 1 (empty-state view) and on
                    // later pages (toast only).
                    if( mJiuDianQueryList.getData().size()==0){
                        // pageIndex here is the loadData parameter captured by the handler, so it
                        // is the page this response answers, not the field.
                        if(pageIndex==1){
                            // Later requests use myCity from here on, while the title keeps
                            // showing the earlier city name.
                            cityPos=myCity;
                            isHotelExits=false;
                            // Pulling stays disabled until a later load returns stores and sets
                            // the mode back to BOTH.
                            hotellist_city_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.DISABLED);
                            refreshview_gv.setEmptyView(getEmptyView(refreshview_gv));
                        }
                        if(pageIndex!=1){
                        Toast.makeText(JiuDianQueryActivity.this,"已经没有更多的店了！",Toast.LENGTH_SHORT).show();
                        }
                        isEmpty=true;
                    }else{
                        isEmpty=false;
                        isHotelExits=true;
                        hotellist_city_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.BOTH);
                        // The adapter holds only this page's stores, because every page has its
                        // own grid.
                        JiuDianQueryAdapter mJiuDianQueryAdapter=new JiuDianQueryAdapter(mJiuDianQueryList.getData(),JiuDianQueryActivity.this,R.layout.hotellist_city_item,
                                mapX,mapY,fromAction);
                        refreshview_gv.setAdapter(mJiuDianQueryAdapter);

                        dataEntities.add(mJiuDianQueryList);
                        // "" + value turns a null field into the text "null" rather than leaving
                        // the map entry null.
                        for (int j=0;j<mJiuDianQueryList.getData().size();j++) {
                            Map<String, String> pointMap = new HashMap<String, String>();
                            pointMap.put("storeName", "" + mJiuDianQueryList.getData().get(j).getStoreName());
                            pointMap.put("address", "" + mJiuDianQueryList.getData().get(j).getAddress());
                            pointMap.put("imgUrl", "" + mJiuDianQueryList.getData().get(j).getImgUrl());
                            pointMap.put("pf", "" + mJiuDianQueryList.getData().get(j).getPf());
                            pointMap.put("pfNum", "" + mJiuDianQueryList.getData().get(j).getPfNum());
                            pointMap.put("tel", "" + mJiuDianQueryList.getData().get(j).getTel());
                            pointMap.put("dtB", "" + dtB);
                            pointMap.put("dtE", "" + dtE);
                            pointMap.put("maxDay", "" + maxDay);
                            pointMap.put("minPrice", "" + mJiuDianQueryList.getData().get(j).getMinPrice());
                            pointMap.put("mapX", "" + mJiuDianQueryList.getData().get(j).getMapx());
                            pointMap.put("mapY", "" + mJiuDianQueryList.getData().get(j).getMapy());
                            pointMap.put("storeId", "" + mJiuDianQueryList.getData().get(j).getStoreId());
                            pointMap.put("hotelId", "" + mJiuDianQueryList.getData().get(j).getHotelId());
                            pointList.add(pointMap);
                        }
                        // position indexes into this page's list only, because the listener closes
                        // over this response.
                        refreshview_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(!IsFastClickUtil.isFastClick()){
                                    if(CheckNetWorkUtil.isNetworkAvailable(JiuDianQueryActivity.this)){
                                        // Entries with status 0 are not opened; the click does
                                        // nothing.
                                        if(mJiuDianQueryList.getData().get(position).getStatus()!=0){
                                        Intent intent=new Intent(JiuDianQueryActivity.this,JiuDianDetailActivity.class);
                                        intent.putExtra("storeName",mJiuDianQueryList.getData().get(position).getStoreName());
                                        intent.putExtra("address",mJiuDianQueryList.getData().get(position).getAddress());
                                        intent.putExtra("imgUrl",""+mJiuDianQueryList.getData().get(position).getImgUrl());
                                        intent.putExtra("pf",mJiuDianQueryList.getData().get(position).getPf());
                                        intent.putExtra("pfNum",mJiuDianQueryList.getData().get(position).getPfNum());
                                        intent.putExtra("tel",mJiuDianQueryList.getData().get(position).getTel());
                                        intent.putExtra("maxDay",""+maxDay);
                                        intent.putExtra("mapX",mJiuDianQueryList.getData().get(position).getMapx());
                                        intent.putExtra("mapY",mJiuDianQueryList.getData().get(position).getMapy());
                                        intent.putExtra("dtB", dtB);
                                        intent.putExtra("dtE", dtE);
                                        intent.putExtra("fromAction",fromAction);
                                        intent.putExtra("brief", "" + mJiuDianQueryList.getData().get(position).getBrief());
                                        intent.putExtra("storeId", "" + mJiuDianQueryList.getData().get(position).getStoreId());
                                        startActivity(intent);
                                        AnimUtils.setAnim(JiuDianQueryActivity.this, true);
                                        }
                                    }else{
                                        Toast.makeText(JiuDianQueryActivity.this,"网络不可用，请检查是否设置网络！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                } else if("failed".equals(mJiuDianQueryList.getStatus())){
                    if(pageIndex==1){
                        cityPos=myCity;
                        isHotelExits=false;
                        hotellist_city_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.DISABLED);
                        refreshview_gv.setEmptyView(getEmptyView(refreshview_gv));
                    }
                    if(pageIndex!=1){
                        Toast.makeText(JiuDianQueryActivity.this,"已经没有更多的店了！",Toast.LENGTH_SHORT).show();
                    }
                }
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AllUtils.stopProgressDlg();
            }
        });
        return view;
    }

    /**
     * Sets pull mode to BOTH before any response arrives; the first response may then disable it.
     */
    private void listener() {
       radioGroup.setOnCheckedChangeListener(this);
        hotellist_city_pulltorefreshscroll.setMode(PullToRefreshBase.Mode.BOTH);
        hotellist_city_pulltorefreshscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down does not reload; it only closes the refresh indicator after
                        // one second through the handler.
                        handler.sendEmptyMessageDelayed(2, 1000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        if(CheckNetWorkUtil.isNetworkAvailable(JiuDianQueryActivity.this)){
                  // The page number moves forward before the request, whatever that request
                  // returns.
                  pageIndex++;
                final  View view=loadData(pageIndex);
                // isEmpty is read as soon as loadData returns, before the new response arrives, so
                // it holds the result of the earlier load. For example, if page 2 came back empty,
                // pulling for page 3 sends the request but does not add its view.
                if(!isEmpty){
                    if(pageIndex!=1){
                        hotellist_city_linear.addView(view);
                    }
                }
                // Closes the indicator one second later, whether or not the response has arrived.
                handler.sendEmptyMessageDelayed(2, 1000);
                        }else{
                            Toast.makeText(JiuDianQueryActivity.this,"网络不可用，请检查是否设置网络！",Toast.LENGTH_SHORT).show();
                        }
            }
        });
        hotellist_city_layout_findhouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IsFastClickUtil.isFastClick()){
                    if(isHotelExits){
                        Intent searchHotelIntent = new Intent(JiuDianQueryActivity.this, BaiduMapActivity.class);
                        // pointList is passed as a Serializable ArrayList of HashMaps holding
                        // every store loaded so far.
                        searchHotelIntent.putExtra("pointList", pointList);
                        searchHotelIntent.putExtra("type", "searchHotel");
                        searchHotelIntent.putExtra("fromAction", fromAction);
                        startActivity(searchHotelIntent);
                        AnimUtils.setAnim(JiuDianQueryActivity.this, true);
                    }else{
                        Toast.makeText(JiuDianQueryActivity.this,"当前城市没有酒店！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        hotellist_city_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IsFastClickUtil.isFastClick()){
                    finish();
                    AnimUtils.setAnim(JiuDianQueryActivity.this, true);
                }
            }
        });
        hotellist_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IsFastClickUtil.isFastClick()){
                    if(CheckNetWorkUtil.isNetworkAvailable(JiuDianQueryActivity.this)) {
                        Intent intent = null;
                        intent = new Intent(JiuDianQueryActivity.this, CityActivityActivity.class);
                        intent.putStringArrayListExtra("cityList", cityList);
                        // The picker's answer comes back through onActivityResult with
                        // REQUESTCITY.
                        startActivityForResult(intent, REQUESTCITY);
                        AnimUtils.setAnim(JiuDianQueryActivity.this, true);
                    }else{
                        Toast.makeText(JiuDianQueryActivity.this,"网络不可用，请检查是否设置网络！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, intentFilter);
    }
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }};
    /**
     * Message 2 is the delayed signal, sent by both pull directions, that ends the pull-to-refresh
     * animation.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    hotellist_city_pulltorefreshscroll.onRefreshComplete();
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        sortName=null;
        areaName=null;
        dtE=null;
        dtB=null;
        mapY=null;
        mapX=null;
        maxDay=null;
        cityPos=null;
        cityList=null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        isEmpty=false;

        // All three tabs go back to the default colour; the selected one is highlighted in the
        // switch below.
        mDistance.setTextColor(getResources().getColor(R.color.textDefault2));
        mPrice.setTextColor(getResources().getColor(R.color.textDefault2));
        mGrade.setTextColor(getResources().getColor(R.color.textDefault2));
        hotellist_city_linear.removeAllViews();
        // removeAll called with the list itself empties it.
        pointList.removeAll(pointList);
        dataEntities.removeAll(dataEntities);
        pageIndex=1;
        switch (checkedId) {
            case R.id.mDistance:
                sortName="distance";
                mDistance.setTextColor(getResources().getColor(R.color.colorText2));
                break;
            case R.id.mPrice:
                if(fromAction){
                    sortName="hour";
                }else{
                    sortName="minprice";
                }
                    mPrice.setTextColor(getResources().getColor(R.color.colorText2));
                break;
            case R.id.mGrade:
                sortName="pf";
                    mGrade.setTextColor(getResources().getColor(R.color.colorText2));
                break;
        }
        // With no network the old pages are already cleared, so the list stays empty until another
        // change.
        if(CheckNetWorkUtil.isNetworkAvailable(JiuDianQueryActivity.this)){
            hotellist_city_linear.addView(loadData(pageIndex));
        }else{
            Toast.makeText(JiuDianQueryActivity.this,"网络不可用，请检查是否设置网络！",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUESTCITY&&resultCode==200){
            cityPos=data.getStringExtra("cityName");
            hotellist_city.setText(cityPos);
            hotellist_city_linear.removeAllViews();
            pageIndex=1;
            pointList.removeAll(pointList);
            dataEntities.removeAll(dataEntities);
            View mView=loadData(pageIndex);
            hotellist_city_linear.addView(mView);
        }
    }

    /**
     * Builds a centred text view, adds it to the grid's parent and registers it as the grid's
     * empty view. It starts GONE, and AdapterView shows it while the grid has no adapter or an
     * empty one, which is the case for an empty first page.
     */
    private View getEmptyView(MyGridView gv) {
        TextView emptyView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setText("暂无数据！");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup)gv.getParent()).addView(emptyView);
        gv.setEmptyView(emptyView);

        return emptyView;
    }


}
