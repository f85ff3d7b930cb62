/*
 * Shows a Baidu map in one of two modes, chosen by the "WEIZHI" extra. In "SENDLOCATION" mode it
 * locates the device and lets the user send that position. In "GETLOCATION" mode it displays the
 * position carried by a chat LocationMessage passed in the "location" extra. In send mode the
 * location callback stores the BDLocation and places a marker; the send tap builds a
 * LocationMessage, hands it to the callback held by DemoContext, then closes the activity. The
 * MapView follows onResume, onPause and onDestroy, and a receiver registered in onResume finishes
 * the activity on an "ExitApp" broadcast.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.GetMyLocation;
import com.mirora.Utils.GetMyLocationUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.rongyunutils.DemoContext;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;

public class LocationActivity extends Activity implements
		View.OnClickListener {

	private TextView fasong_location_text;
	private TextView fasong_location_back;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Latest position delivered by GetMyLocationUtil; it stays null until the first fix arrives,
	 * and a send tap before then reports failure instead of sending.
	 */
	private BDLocation bdLocation;
	private Marker marker;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		Intent intent = getIntent();
		String weizhi = intent.getStringExtra("WEIZHI");
		bindViews();
		// Any other or missing WEIZHI value only wires the back button and shows a map without a
		// marker.
		if ("SENDLOCATION".equals(weizhi)) {
			// =============百度地图定位====================================
			GetMyLocationUtil getMyLocationUtil = new GetMyLocationUtil();
			getMyLocationUtil.location(LocationActivity.this,
					new GetMyLocation() {
						@Override
						public void getMyLocation(BDLocation bdlocation) {
							addMark(bdlocation.getLatitude(),
									bdlocation.getLongitude());
							bdLocation = bdlocation;
						}
					});

			fasong_location_text.setOnClickListener(this);
		} else if ("GETLOCATION".equals(weizhi)) {

			// 聊天页传过来的定位数据,进行定位操作
			final Message obtainMessage = intent
					.getParcelableExtra("location");
			MessageContent content = obtainMessage.getContent();

			if (content instanceof LocationMessage) {
				// These values come out in the order the send path wrote them: onClick passes
				// longitude first to LocationMessage.obtain, so getLat() holds the longitude. That
				// is why addMark receives (lng, lat) here, putting them back into latitude,
				// longitude order.
				double lat = ((LocationMessage) content).getLat();
				double lng = ((LocationMessage) content).getLng();
				// The label shows the message's extra field, which the send path fills with the
				// address string.
				fasong_location_text.setTextSize(15);
				fasong_location_text
						.setText(((LocationMessage) content).getExtra());
				// 发送时经纬度按相反顺序存入消息，此处对调还原
				addMark(lng, lat);
			}
		}
		listener();
	}

	private void listener() {
		fasong_location_back.setOnClickListener(this);
	}

	private void bindViews() {
		fasong_location_text = (TextView) findViewById(R.id.fasong_location_text);
		fasong_location_back = (TextView) findViewById(R.id.fasong_location_back);
		mMapView = (MapView) findViewById(R.id.mMapView);
	}

	@Override
	public void onClick(View v) {
		// Both handled cases end at the shared finish() below the switch, which a fast click skips
		// by returning. A send tap with no location still closes the screen after reporting the
		// failure.
		switch (v.getId()) {
		case R.id.fasong_location_text:  // 发送位置
			if (!IsFastClickUtil.isFastClick()) {
				if (bdLocation == null) {
					DemoContext.getInstance().getLastLocationCallback().onFailure("定位失败!");
				} else if (bdLocation != null) {
					// Static map image centred on the point with a marker, giving longitude before
					// latitude in both center and markers; it becomes the message's image URI.
					String url = "http://api.map.baidu.com/staticimage?center="
							+ bdLocation.getLongitude()
							+ ","
							+ bdLocation.getLatitude()
							+ "&width=400&height=300&zoom=15&markers="
							+ bdLocation.getLongitude()
							+ ","
							+ bdLocation.getLatitude()
							+ "&markerStyles=m,A";
					Uri imgUri = Uri.parse(url);
					LocationMessage locationMessage = LocationMessage
							.obtain(bdLocation.getLongitude(),
									bdLocation.getLatitude(),
									bdLocation.getCity(), imgUri);
					// The address string fills both extra, which GETLOCATION mode shows as the
					// label, and poi.
					locationMessage.setExtra(bdLocation.getAddrStr());
					locationMessage.setPoi(bdLocation.getAddrStr());
					DemoContext.getInstance().getLastLocationCallback()
							.onSuccess(locationMessage);
				}
				break;
			} else
				return;
		case R.id.fasong_location_back:  //返回
			if (!IsFastClickUtil.isFastClick()) {
				break;
			} else
				return;
		}
		finish();
		AnimUtils.setAnim(this, true);
	}

	// 根据经纬度定位
	private void addMark(double lat, double lng) {

		// Adds a marker at the point twice, first with default options and then with zIndex 9 and
		// dragging off; only the second Marker is kept in the field. The map is then recentred on
		// the point, both immediately and with animation.
		mBaiduMap = mMapView.getMap();
		LatLng point = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		OverlayOptions options = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(9).draggable(false);

		// 在地图上添加Marker，并显示
		marker = (Marker) mBaiduMap.addOverlay(options);
		// 将地图中心移到该点
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(point);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		mBaiduMap.animateMapStatus(mapStatusUpdate);

	}

	// ExitApp广播

	protected BroadcastReceiver	broadcastReceiver	= new BroadcastReceiver()	{
														
														@Override
														public void onReceive(Context context,
																Intent intent) {
															// Closes this screen when the "ExitApp" broadcast
															// registered in onResume arrives.
															finish();
														}
													};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the MapView along with the activity, matching the onResume and onPause calls
		// below, and removes the receiver registered in onResume.
		mMapView.onDestroy();
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();

		// The filter matches only the "ExitApp" action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

}
