/*
 * Shows hotels on a Baidu map in one of two modes, chosen by the "type" extra. In "searchHotel"
 * mode it turns a serialized list of string maps into Info objects and adds one marker per hotel.
 * Tapping a marker opens a price-and-name bubble, and tapping the bubble opens
 * JiuDianDetailActivity. In "hotelDetailMap" mode it reads a single hotel's coordinates and
 * address, marks that spot and records the device location. It then wires back, route-navigation
 * and DiDiDaCheActivity buttons, and starts the navigation engine once a folder on external
 * storage is ready. The mapX and mapY fields carry the hotel's longitude and latitude as strings,
 * and the marker, route and ride screens all read them.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.GetMyLocation;
import com.mirora.Utils.GetMyLocationUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.Info;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaiduMapActivity extends Activity {

    private BaiduMap mBaiduMap;
    private MapView bmapView;
    private Marker marker;
    /**
     * Longitude (mapX) and latitude (mapY) strings from the intent; each use parses them with
     * Double.parseDouble, so a null or non-numeric value throws there.
     */
    private String mapX;
    private String mapY;
    private String address;
    private TextView baidu_map_image_back;
    private TextView baidu_map_text_dingwei;
    /**
     * Set only by location callbacks; both stay 0.0 until the first fix arrives.
     */
    private double myLng;
    private double myLat;
    private LinearLayout baidu_map_linear;
    private RelativeLayout baidu_map_relative_didi;
    private RelativeLayout baidu_map_relative_go;
    /**
     * Created empty in bindViews and filled only on the search path.
     */
    private List<Info> infos;
    private TextView baidu_map_title;
    /**
     * Bundle key under which DemoRoutePlanListener hands the route start node to the guide screen.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Static, so shared by every instance; getData appends each hotel-detail instance to it.
     */
    public static List<Activity> activityList = new LinkedList();
    /**
     * Folder name created under external storage by initDirs and passed to the navigation engine's
     * init.
     */
    private final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    private String mSDCardPath = null;
    /**
     * Written by onAuthResult and read later by the Runnable it posts to the UI thread.
     */
    String authinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_map_layout);
        // Must run before either loader, because both use mBaiduMap, the title view and infos,
        // which are all set in bindViews.
        bindViews();
        final Intent intent = getIntent();
        final String type = intent.getStringExtra("type");
        // Any other or missing type leaves only the views bound: no markers and no click
        // listeners.
        if ("searchHotel".equals(type)) {
            loadSearchHotelData(intent);
            // The search path sets its own back handler because listener() is called only on the
            // detail path; this one has no fast-click guard.
            baidu_map_image_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AnimUtils.setAnim(BaiduMapActivity.this, true);
                }
            });

        } else if ("hotelDetailMap".equals(type)) {
            loadHotelDetailMap(intent);
        }
    }

    private void loadHotelDetailMap(Intent intent) {
        // Order matters: getData fills mapX, mapY and address before initData shows the address
        // and addMark parses the coordinates.
        getData(intent);
        initData();
        listener();
        // Navigation is initialised only when the storage folder step succeeds; otherwise the
        // route button stays inactive, because its handler checks isNaviInited.
        if (initDirs()) {
            initNavi();
        }
    }

    private void loadSearchHotelData(Intent intent) {
        baidu_map_title.setText("地图找房");
        // The button row is hidden here since its handlers are set only by listener(), which this
        // path never calls.
        baidu_map_linear.setVisibility(View.INVISIBLE);
        // The "pointList" extra must be present: size() is called on it with no null check.
        List<Map<String, String>> pointList = (ArrayList<Map<String, String>>) intent.getSerializableExtra("pointList");
        for (int i = 0; i < pointList.size(); i++) {
            Map<String, String> pointMap = pointList.get(i);
            String mapX = pointMap.get("mapX");
            String mapY = pointMap.get("mapY");
            String storeName = pointMap.get("storeName");
            String address = pointMap.get("address");
            String imgUrl = pointMap.get("imgUrl");
            String pf = pointMap.get("pf");
            String pfNum = pointMap.get("pfNum");
            String tel = pointMap.get("tel");
            String maxDay = pointMap.get("maxDay");
            String storeId = pointMap.get("storeId");
            String hotelId = pointMap.get("hotelId");
            String dtB = pointMap.get("dtB");
            String dtE = pointMap.get("dtE");
            String minPrice = pointMap.get("minPrice");
            // Every value is copied from the map as a string, so a missing key becomes a null
            // field in the Info.
            Info info = new Info(mapX, mapY, storeName, address, imgUrl, pf, pfNum, tel, maxDay, storeId, hotelId, dtB, dtE, minPrice);
            infos.add(info);
        }
        addInfosOverlay(infos);
    }

    private void initData() {

        baidu_map_text_dingwei.setText(address);

        // The location lookup is asynchronous; myLng and myLat change only when the callback
        // fires, and addMark below runs without waiting for it.
        new GetMyLocationUtil()
                .location(BaiduMapActivity.this, new GetMyLocation() {
                            @Override
                            public void getMyLocation(BDLocation bdLocation) {
                                myLng = bdLocation.getLongitude();
                                myLat = bdLocation.getLatitude();
                            }
                        }
                );
        addMark();
    }

    public void addInfosOverlay(final List<Info> infos) {
        // Clearing first removes all previous overlays, so calling this again replaces the marker
        // set instead of adding to it.
        mBaiduMap.clear();
        LatLng latLng = null;
        Marker marker;
        OverlayOptions options;
        // After the loop latLng holds the last entry's position, so the map centers there. It
        // stays null when infos is empty, and the map is then left where it is.
        for (Info info : infos) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mm);
            //position
            latLng = new LatLng(Double.parseDouble(info.getMapY()), Double.parseDouble(info.getMapX()));
            //Set overlay
            options = new MarkerOptions().position(latLng).icon(bitmap).zIndex(5);
            marker = (Marker) mBaiduMap.addOverlay(options);
            Bundle extraInfo = new Bundle();
            // Each marker carries its Info in a Bundle under "info"; the shared click listener
            // reads it back to know which hotel was tapped.
            extraInfo.putSerializable("info", info);
            marker.setExtraInfo(extraInfo);
        }
        if (latLng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(latLng);
            mBaiduMap.setMapStatus(u);
        }

        //marker Click
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                final Info info = (Info) marker.getExtraInfo().get("info");
                //get infowindow view
                View view = LayoutInflater.from(BaiduMapActivity.this).inflate(R.layout.map_view_layout, null);
                //init infoWindow
                TextView map_money = (TextView) view.findViewById(R.id.map_money);
                TextView map_addr = (TextView) view.findViewById(R.id.map_addr);
                // The bubble shows the currency sign, a line break, then the minimum price.
                map_money.setText("\u00a5\n" + info.getMinPrice());
                map_addr.setText(info.getStoreName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-click guard stops a quick double tap from opening two detail
                        // screens.
                        if (!IsFastClickUtil.isFastClick()) {
                            Intent intent = new Intent(BaiduMapActivity.this, JiuDianDetailActivity.class);
                            intent.putExtra("storeName", info.getStoreName());
                            intent.putExtra("address", info.getAddress());
                            // Concatenating with "" turns a null field into the text "null" rather
                            // than passing null.
                            intent.putExtra("imgUrl", "" + info.getImgUrl());
                            // pf and pfNum are parsed to double and int here, so a null or
                            // non-numeric score throws NumberFormatException on tap.
                            intent.putExtra("pf", Double.parseDouble(info.getPf()));
                            intent.putExtra("pfNum", Integer.parseInt(info.getPfNum()));
                            intent.putExtra("tel", "" + info.getTel());
                            intent.putExtra("maxDay", "" + info.getMaxDay());
                            intent.putExtra("mapX", "" + info.getMapX());
                            intent.putExtra("mapY", "" + info.getMapY());
                            intent.putExtra("storeId", "" + info.getStoreId());
                            intent.putExtra("hotelId", "" + info.getHotelId());
                            intent.putExtra("dtB", "" + info.getDtB());
                            intent.putExtra("dtE", "" + info.getDtE());
                            // Forwards this screen's own fromAction flag, with false when the
                            // extra is absent.
                            intent.putExtra("fromAction", getIntent().getBooleanExtra("fromAction", false));
                            startActivity(intent);
                            AnimUtils.setAnim(BaiduMapActivity.this, true);
                        }
                    }
                });
                LatLng ll = marker.getPosition();
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                Log.e("TAG",""+p.x+p.y);
                // Moves the anchor 47 pixels up on screen, then converts back to map coordinates
                // so the bubble sits above the icon: a marker at (320, 600) anchors the window at
                // (320, 553). That is why the InfoWindow's own y offset is 0.
                p.y -= 47;
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                //create infoWindow
                InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
                //show infoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                //true: the click is handled here
                return true;
            }
        });


    }

    /**
     * Builds the same detail-opening bubble as the marker click, using a styled TextView with a
     * "from" price label; unlike that path it has no fast-click guard and does not forward
     * fromAction.
     */
    private void showMark(Marker marker) {

        final Info info = (Info) marker.getExtraInfo().get("info");
        /**
         * Custom view
         */
        //infoWindow view
        TextView location = new TextView(getApplicationContext());
        //infoWindow background
        location.setBackgroundResource(R.drawable.button_on);
        //set textColor
        location.setTextColor(Color.RED);
        //set around spaces
        location.setPadding(30, 20, 30, 50);
        // Text is centred inside padding that is larger at the bottom (50 versus 20 at the top).
        location.setGravity(Gravity.CENTER);
        location.setTextSize(20);
        // Shows the currency sign, the minimum price, then 起.
        location.setText("\u00a5" + info.getMinPrice() + "起");
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaiduMapActivity.this, JiuDianDetailActivity.class);
                intent.putExtra("storeName", info.getStoreName());
                intent.putExtra("address", info.getAddress());
                intent.putExtra("imgUrl", "" + info.getImgUrl());
                // Same parsing rule as the marker path: a non-numeric pf or pfNum throws when
                // tapped.
                intent.putExtra("pf", Double.parseDouble(info.getPf()));
                intent.putExtra("pfNum", Integer.parseInt(info.getPfNum()));
                intent.putExtra("tel", "" + info.getTel());
                intent.putExtra("maxDay", "" + info.getMaxDay());
                intent.putExtra("mapX", "" + info.getMapX());
                intent.putExtra("mapY", "" + info.getMapY());
                intent.putExtra("storeId", "" + info.getStoreId());
                intent.putExtra("hotelId", "" + info.getHotelId());
                intent.putExtra("dtB", "" + info.getDtB());
                intent.putExtra("dtE", "" + info.getDtE());
                startActivity(intent);
                AnimUtils.setAnim(BaiduMapActivity.this, true);
            }
        });
        LatLng ll = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        Log.e("TAG",""+p.x+p.y);
        // Same 47-pixel upward shift as in addInfosOverlay, so the label clears the marker icon.
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
        //create infoWindow
        InfoWindow mInfoWindow = new InfoWindow(location, llInfo, 0);
        //show infoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }


    /*add the hotel marker and center the map on it*/
    private void addMark() {
        //get point zuobiao
        LatLng point = new LatLng(Double.parseDouble(mapY), Double.parseDouble(mapX));
        // The same icon is used for two markers at one point: a plain overlay, then one at zIndex
        // 9, non-draggable, whose Marker is kept in the field.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.mm);
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmap);
        //add marker
        mBaiduMap.addOverlay(option);
        OverlayOptions options = new MarkerOptions()
                .position(point)//设置位置
                .icon(bitmap).zIndex(9)
                .draggable(false);  //设置是否可拖拽

        marker = (Marker) (mBaiduMap.addOverlay(options));
        /**
         * set new start position of map
         */
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void getData(Intent intent) {
        // The detail path shows the button row that the search path hides.
        baidu_map_title.setText("酒店定位");
        baidu_map_linear.setVisibility(View.VISIBLE);
        mapX = intent.getStringExtra("mapX");
        mapY = intent.getStringExtra("mapY");
        address = intent.getStringExtra("address");
        // Adds this instance to the static list shared across the app.
        activityList.add(this);

    }

    private void bindViews() {
        bmapView = (MapView) findViewById(R.id.bmapView);
        baidu_map_linear = (LinearLayout) findViewById(R.id.baidu_map_linear);
        baidu_map_title = (TextView) findViewById(R.id.baidu_map_title);
        // mBaiduMap comes from the bound MapView, so bmapView must be found first.
        mBaiduMap = bmapView.getMap();
        baidu_map_relative_go = (RelativeLayout) findViewById(R.id.baidu_map_relative_go);
        baidu_map_relative_didi = (RelativeLayout) findViewById(R.id.baidu_map_relative_didi);
        baidu_map_text_dingwei = (TextView) findViewById(R.id.baidu_map_text_dingwei);
        baidu_map_image_back = (TextView) findViewById(R.id.baidu_map_image_back);
        // Created here so the search path can add to it before addInfosOverlay reads it.
        infos = new ArrayList<>();
    }

    private void listener() {
        baidu_map_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps a double tap from running finish and the exit
                // animation twice.
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(BaiduMapActivity.this, true);
                }
            }
        });
        baidu_map_relative_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the navigation engine reports itself initialised. After that
                // it takes a fresh location fix and plans the route from that position, not from
                // the earlier initData fix.
                if (BaiduNaviManager.isNaviInited()) {
                    // 定位到了再从我的位置算路
                    new GetMyLocationUtil()
                            .location(BaiduMapActivity.this, new GetMyLocation() {
                                        @Override
                                        public void getMyLocation(BDLocation bdLocation) {
                                            myLng = bdLocation.getLongitude();
                                            myLat = bdLocation.getLatitude();
                                            // myLng and myLat are stored just before this call, so
                                            // the BD09LL start node uses this fix.
                                            routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
                                        }
                                    }
                            );
                }
            }
        });
        baidu_map_relative_didi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each accepted tap starts a new location lookup; the ride screen opens only from
                // its callback.
                if (!IsFastClickUtil.isFastClick()) {
                    new GetMyLocationUtil()
                            .location(BaiduMapActivity.this, new GetMyLocation() {
                                        @Override
                                        public void getMyLocation(BDLocation bdLocation) {
                                            Intent intent = new Intent(BaiduMapActivity.this, DiDiDaCheActivity.class);
                                            String myCity = bdLocation.getCity();
                                            // The four municipality names are cut to their first
                                            // two characters, so "上海市" becomes "上海"; any other
                                            // city, including null, is passed on unchanged.
                                            if ("北京市".equals(myCity) || "上海市".equals(myCity) || "天津市".equals(myCity) || "重庆市".equals(myCity)) {
                                                myCity = myCity.substring(0, 2);
                                            }
                                            intent.putExtra("city", myCity);
                                            intent.putExtra("maptype", "baidu");
                                            intent.putExtra("channel", "DIDI_CHANNEL_ID");
                                            // Coordinates go out as strings by concatenating with
                                            // "".
                                            intent.putExtra("fromlat", "" + bdLocation.getLatitude());
                                            intent.putExtra("fromlng", "" + bdLocation.getLongitude());
                                            intent.putExtra("fromaddr", bdLocation.getAddrStr());
                                            intent.putExtra("fromname", bdLocation.getBuildingName());
                                            // Destination latitude comes from mapY and longitude
                                            // from mapX, matching the order used for the map
                                            // markers.
                                            intent.putExtra("tolat", mapY);
                                            intent.putExtra("tolng", mapX);
                                            intent.putExtra("toaddr", address);
                                            startActivity(intent);
                                            AnimUtils.setAnim(BaiduMapActivity.this, true);
                                        }
                                    }
                            );
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation, and the event is still passed on to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Start the navigation function
     *
     * @param coType :
     *               The coordinate type of the latitude and longitude passed to the route plan nodes.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        // Only the BD09LL case uses live data; the other three cases build fixed start and end
        // nodes from constants. The one shown caller passes BD09LL.
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (coType) {
            case GCJ02: {
                sNode = new BNRoutePlanNode(116.30142, 40.05087, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(116.39750, 39.90882, "北京天安门", null, coType);
                break;
            }
            case WGS84: {
                sNode = new BNRoutePlanNode(116.300821, 40.050969, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(116.397491, 39.908749, "北京天安门", null, coType);
                break;
            }
            case BD09_MC: {
                sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null, coType);
                break;
            }
            case BD09LL: {
                // The start node uses the device position, longitude first, from the latest
                // location callback.
                sNode = new BNRoutePlanNode(myLng, myLat, null, null, coType);
                // The end node parses the hotel's mapX as longitude and mapY as latitude, so a
                // null coordinate throws here.
                eNode = new BNRoutePlanNode(Double.parseDouble(mapX), Double.parseDouble(mapY), null, null, coType);
                break;
            }
            default:
                ;
        }

        // Nodes are null only in the default branch, and then no navigation starts.
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The list runs start then end; the listener keeps the start node so it can forward it
            // on success.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }


    /**
     * Receives the result of route planning: success opens the guide screen with the hotel
     * coordinates, and failure shows a short toast.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(BaiduMapActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mapX", mapX);
            bundle.putString("mapY", mapY);
            // The start node travels as a Serializable under ROUTE_PLAN_NODE for the guide screen
            // to read.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
            AnimUtils.setAnim(BaiduMapActivity.this, true);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(BaiduMapActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }


    private void initNavi() {
        // Uses mSDCardPath and the folder name prepared by initDirs, which is why
        // loadHotelDetailMap calls this only after initDirs returns true.
        BaiduNaviManager.getInstance().init(BaiduMapActivity.this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Status 0 is treated as a passed key check; any other status appends the returned
                // message.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                // The auth toast is posted through runOnUiThread, while the init callbacks below
                // show their toasts directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaiduMapActivity.this, authinfo, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void initSuccess() {
                Toast.makeText(BaiduMapActivity.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void initStart() {
                Toast.makeText(BaiduMapActivity.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void initFailed() {
                Toast.makeText(BaiduMapActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }
        }, null);

    }

    private boolean initDirs() {
        // Takes the external storage root as the base path; a null result means no navigation
        // init.
        mSDCardPath = Environment.getExternalStorageDirectory().toString();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        // Creates the folder only when it is absent, and returns false only if mkdir throws.
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Finishes this screen on any broadcast that matches the filter registered in onResume.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // A fresh filter for the "ExitApp" action is registered on each resume.
        final IntentFilter filter = new IntentFilter();
        //action : ExitApp finishes this activity
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
        // The MapView follows the activity lifecycle, so resume, pause and destroy are each
        // forwarded to it.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed before the receiver is unregistered.
        bmapView.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // The content view is swapped for an empty layout, and the coordinate, address and list
        // fields are cleared.
        setContentView(R.layout.empty_view_layout);
        mapX = null;
        mapY = null;
        address = null;
        infos = null;
    }

}
