/*
 * Shows a community home page: a six-cell category grid, a city name in the host activity's title
 * bar, and a help entry. On view creation it binds views, asks a location helper for the current
 * city and coordinates, fetches province and city names over HTTP into one shared list, builds the
 * grid and wires click handlers. Five grid cells run a fresh location lookup and open a shop list
 * with a category code, title and coordinates, while the car-rental cell opens a ride screen with
 * location extras. Tapping the city name opens a city picker fed with the fetched list, and the
 * picked name replaces the title text.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckNetWorkUtil;
import com.mirora.Utils.GetMyLocation;
import com.mirora.Utils.GetMyLocationUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.activity.AllShopActivity;
import com.mirora.activity.CityActivityActivity;
import com.mirora.activity.DiDiDaCheActivity;
import com.mirora.activity.HelpFirstActivity;
import com.mirora.adapter.GridViewAdapter;
import com.mirora.selectproviceandcityutil.MyDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment implements View.OnClickListener {
	private TextView titlename;
	//图片封装为一个数组
	private int[] images = { R.mipmap.food_community,R.mipmap.car_rental_community,
			R.mipmap.beauty_community,R.mipmap.market_community,R.mipmap.play__community,R.mipmap.more_community };
	/**
	 * Parallel to images: index i pairs an icon with its label, and both arrays must hold at least
	 * the six entries loadData reads.
	 */
	private String[] imagesName = { "美食", "租车", "丽人", "周边商超", "休闲娱乐","更多" } ;
	private Activity context;
	private GridView gridView2;
	/**
	 * Longitude as text, set from location fixes in initData and allShop and sent as the "mapX"
	 * extra; mapY holds the latitude the same way.
	 */
	private String mapX;
	private String mapY;
	private RelativeLayout playJiFen;
	private ListView lv;
	// 建立数据源
	private String[][] provinces;// 二维数组存放省份信息，[][0]放ID，[][1]放NAME
	/**
	 * Number of rows copied into provinces; asList reads only this many rows, so it must match the
	 * array built in showPopwindow.
	 */
	private int provinceCount = 0; // 记录从省份表中返回的省份数目
	private AsyncHttpClient mHttpClient,mAsyncHttpClient;

	/**
	 * Request code for the city picker; onActivityResult accepts it only together with result code
	 * 200.
	 */
	private final int REQUESTCITY = 2;
	/**
	 * Filled by both responses in initCityData and passed whole to the city picker; a tap before
	 * any response has arrived sends whatever has been added so far, possibly nothing.
	 */
	private ArrayList<String> cityList;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Released here because loadData, the only reader, runs from onCreateView before this
		// point.
		images = null ;
		imagesName = null ;
	}

	/**
	 * Sends two GET requests with the same token parameters and does not wait for either, so their
	 * callbacks may run in either order and the order of names in cityList follows arrival. Each
	 * success appends only names not yet present, using a linear contains check. A non-success
	 * status, a parse error or a failed request leaves the list as it is.
	 */
	private void initCityData() {
		mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context) ;
		cityList = new ArrayList<>() ;
		final RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(context));
		String url = "http://203.0.113.10:8082/mHomeApp/hotel/provinceList";

		mAsyncHttpClient.get(url,mRequestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int j = 0; j < jsonArray.length(); j++) {
							// Concatenating with an empty string turns any JSON value, text or
							// number, into its string form.
							String provience =""+jsonArray.get(j);
							if (!cityList.contains(provience)) {
								cityList.add(provience);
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


		mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/hotel/cityList",mRequestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int j = 0; j < jsonArray.length(); j++) {

							// Each entry is an object whose "city" array holds names; only the
							// first name of each array is added.
							JSONObject jsonObject1 = jsonArray.getJSONObject(j);
							JSONArray jsonArray1 = jsonObject1.getJSONArray("city");
							String city = (String) jsonArray1.get(0);
							if (!cityList.contains(city)) {
								cityList.add(city);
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

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for every request, intent, toast, database and view lookup in this
		// fragment.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_layout, container, false);
		// The three later steps need initView to have run first, since the location callback and
		// listener() use titlename and gridView2.
		if (isAdded()) {
			initView(v);
			initData();
			initCityData() ;
			loadData();
			listener();
		}
		return v;
	}
	/**
	 * Requests one location fix; the callback may arrive after the fragment is detached, hence the
	 * isAdded check before touching views. For the four municipalities the trailing character is
	 * cut, e.g. "上海市" becomes "上海" via substring(0,2), matching how other names are shown. It also
	 * stores the fix's coordinates as strings in mapX and mapY.
	 */
	private void initData() {
		GetMyLocationUtil getMyLocationUtil = new GetMyLocationUtil() ;
		getMyLocationUtil.location(context, new GetMyLocation() {

			@Override
			public void getMyLocation(BDLocation location) {
				if(location != null  ){
					String myCity = location.getCity();
					if(isAdded()){
						if("北京市".equals(myCity) || "上海市".equals(myCity) || "天津市".equals(myCity) || "重庆市".equals(myCity)){
							myCity = myCity.substring(0,2) ;
						}
						titlename.setText(myCity);
						mapX = ""+location.getLongitude() ;
						mapY = ""+location.getLatitude() ;
					}
				}
			}
		});
	}

	private void listener() {
		if(isAdded()){
			titlename.setOnClickListener(this);
		}
		// Unlike the title, the help entry gets its listener without an isAdded check.
		playJiFen.setOnClickListener(this) ;
	}


	private void loadData() {
		//创建集合对象（需考虑容量大小）
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
		//创建ImageItem并添加到集合中
		for (int i = 0; i < 6; i++) {
			//使用HashMap 对象来保存一张图片，包括图片的id、图片的name
			HashMap<String, Object> map = new HashMap<String, Object>();
			//将ImageItem对象保存到Map集合中,key可以自定义，value即为图片的ResId
			map.put("itemImage", images[i]);
			map.put("itemText", imagesName[i]);

			//向集合中添加数据
			lstImageItem.add(map);
		}

		// The adapter receives the icon and label arrays directly, in the same order the click
		// handler below assumes.
		GridViewAdapter gridViewAdapter = new GridViewAdapter(context,images,imagesName) ;
		gridView2.setAdapter(gridViewAdapter) ;
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// Fast repeated taps are ignored, so one tap starts at
											// most one location lookup.
											if (!IsFastClickUtil.isFastClick()) {
												// Positions map to category codes: 0→"1", 4→"2",
												// 2→"3", 3→"4", 5→"5"; position 1 is car rental. The
												// ifs are separate, but positions differ, so exactly
												// one branch runs.
												if(position == 0){
													allShop("1","美食") ;
												}if(position == 4){
													allShop("2","休闲娱乐") ;
												}if(position == 2){
													allShop("3","丽人") ;
												}if(position == 3){
													allShop("4","周边商超") ;
												}if(position == 5){
													allShop("5","更多") ;
												}if(position == 1){
													GetMyLocationUtil util = new GetMyLocationUtil() ;
													util.location(context, new GetMyLocation() {
														@Override
														public void getMyLocation(BDLocation bdLocation) {
															Intent intent = new Intent(context,DiDiDaCheActivity.class);
															// City name trimmed the same way as in initData,
															// then sent with the fix's latitude, longitude,
															// address and building name as string extras.
															String cityName = bdLocation.getCity() ;
															if("北京市".equals(cityName) || "上海市".equals(cityName) || "天津市".equals(cityName) || "重庆市".equals(cityName)){
																cityName = cityName.substring(0,2) ;
															}
															intent.putExtra("city", cityName);
															intent.putExtra("maptype", "baidu");
															intent.putExtra("channel", "70351");
															intent.putExtra("fromlat", "" + bdLocation.getLatitude());
															intent.putExtra("fromlng", "" + bdLocation.getLongitude());
															intent.putExtra("fromaddr", bdLocation.getAddrStr());
															intent.putExtra("fromname", bdLocation.getBuildingName());
															if(isAdded()){
																startActivity(intent);
																AnimUtils.setAnim(context,true);
															}
														}
													});
												}
											}
										}
									});
	}

	/**
	 * Runs a fresh location lookup on each call, overwrites mapX and mapY with the new fix, then
	 * opens the shop list. The city name comes from the title text, not from the fix, so a city
	 * chosen in the picker is sent with the device's own coordinates. For example,
	 * allShop("3","丽人") sends type "3" and title "丽人".
	 */
	private void allShop(final String stype,final String  title ) {
		GetMyLocationUtil util = new GetMyLocationUtil() ;
		util.location(context, new GetMyLocation() {
			@Override
			public void getMyLocation(BDLocation bdLocation) {
				if(bdLocation != null){
					if(isAdded()){
						mapX = ""+bdLocation.getLongitude() ;
						mapY = ""+bdLocation.getLatitude() ;
						final String cityName = titlename.getText().toString();
						final Intent intent = new Intent(context,AllShopActivity.class) ;

						intent.putExtra("type",""+stype) ;
						intent.putExtra("title",title) ;
						intent.putExtra("cityName", cityName);
						intent.putExtra("mapX",""+mapX) ;
						intent.putExtra("mapY",""+mapY) ;
						if(isAdded()){
							startActivity(intent);
							AnimUtils.setAnim(context, true);
						}
					}
				}
			}
		});
	}
	/**
	 * The title view is found in the host activity's layout, not in the inflated fragment view, so
	 * that activity must contain title_cityname.
	 */
	private void initView(View v) {
		titlename = (TextView) context.findViewById(R.id.title_cityname);
		gridView2 = (GridView) v.findViewById(R.id.customGridView2);
		playJiFen = (RelativeLayout) v.findViewById(R.id.play);
	}
	// 获取省份名称列表
	public List<String> getData() {
		// Reads provinces and provinceCount as filled by showPopwindow.
		List<String> data = new ArrayList<String>();
		data = asList(provinces);
		return data;
	}

	// 把二维数组的name部分装在到一维数组里
	public List<String> asList(String[][] s) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < provinceCount; i++) {
			if (s[i][1] != null)
				l.add(s[i][1]);
		}
		return l;
	}
	/**
	 * Loads every province from the local database into provinces, lists the names in a popup
	 * shown under the city title, and reloads the database on each call.
	 */
	private void showPopwindow() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View province_view = inflater
				.inflate(R.layout.title_city_choise_layout, null);
		lv = (ListView) province_view.findViewById(R.id.listview_province);
		MyDatabase myDB = new MyDatabase(context); // 打开数据库
		Cursor c = myDB.getProvinces();
		provinceCount = c.getCount(); // 得到省份数目
		provinces = new String[provinceCount][2];// 创建二维数组
		// Each row is read before the cursor advances, so the cursor must already sit on the first
		// row when getProvinces returns it.
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = c.getString(0); // id 二维数组[j][0]
			provinces[j][1] = c.getString(1); // province 二维数组[j][1]
			c.moveToNext(); // 重点！移动到下一个记录
		}
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_expandable_list_item_1, getData());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!IsFastClickUtil.isFastClick()) {
					int api_level = Integer.valueOf(Build.VERSION.SDK)
							.intValue();
					if (api_level >= 5) {
						// 选中省份后暂不做处理
					}

				}
			}
		});

		PopupWindow morePopwindow = new PopupWindow(province_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		morePopwindow.setFocusable(true);// 要为popWindow设置一个背景才有效
		// ARGB with alpha 0xb0 gives a translucent black backdrop; the background is what makes
		// focus and outside-touch dismissal work.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		morePopwindow.setBackgroundDrawable(dw);// 设置popWindow的显示和消失动画
		morePopwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		morePopwindow.showAsDropDown(titlename);
		morePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");

			}
		});

	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id; only the title and help entry have this listener.
		switch (v.getId()) {
			case R.id.title_cityname:
				if (!IsFastClickUtil.isFastClick()) {
					boolean networkAvailable = CheckNetWorkUtil
							.isNetworkAvailable(context);
					// Only the city picker needs the network check; the help screen opens
					// regardless.
					if (networkAvailable) {// arrayList
						Intent intent = new Intent(context,CityActivityActivity.class);
						intent.putStringArrayListExtra("cityList",cityList);
						if(isAdded()){
							startActivityForResult(intent, REQUESTCITY);
							AnimUtils.setAnim(context,true);
						}
					} else {
						Toast.makeText(context, "网络不可用，请检查是否设置网络！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// No fast-click guard here, so quick repeated taps can start the help screen more than
			// once.
			case R.id.play:
				Intent intent = new Intent(context,HelpFirstActivity.class) ;
				startActivity(intent);
				AnimUtils.setAnim(context, true);
				break;

		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two branches read differently cased keys: "cityname" for request 1 with RESULT_OK,
		// "cityName" for REQUESTCITY with result code 200; both replace the title text.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK ){
			if(data == null){
				return ;
			}
			String cityname = data.getStringExtra("cityname") ;
			titlename.setText(cityname);

		}if(requestCode == REQUESTCITY && resultCode == 200){

			titlename.setText(data.getStringExtra("cityName"));

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
