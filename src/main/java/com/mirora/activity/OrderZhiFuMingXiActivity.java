/*
 * Shows a price breakdown for a room booking. It reads the store, room count, room type, date
 * range and pay type from the starting Intent, then posts them with the login token to the server.
 * It fills a list with the returned price entries and shows a total equal to the server's sum
 * multiplied by the room count. The screen closes with a slide-down animation when the user taps a
 * list row, taps the bound container layout, or presses back.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.adapter.OrderMingXiAdapter;
import com.mirora.bean.GetPriceByRoomBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderZhiFuMingXiActivity extends Activity implements View.OnClickListener{
	private ListView mOrder_mingxi_lv;
	private TextView mOrder_mingxi_tv;
	String storeId;
	String roomNum;
	String roomTypeCode;
	String beginDate;
	String endDate;
	private String payType;
	private TextView mOrder_mingxi_pricetotal;
	private RelativeLayout order_mingxi_relative;
	private LinearLayout order_lishimingxi_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_lishimingxi);
		//findViewById
		bindViews();
		//数据
		getData(getIntent());
		// getData must run before this call, because the request parameters are built from the
		// fields it sets.
		downLoadDataFromNet();
		bindListener();
	}
	private void bindListener() {
		order_lishimingxi_linear.setOnClickListener(this);
		mOrder_mingxi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any row dismisses the breakdown; the position is not used.
				finish();
				overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
			}
		});
	}
	private void downLoadDataFromNet() {
		AllUtils.showProgressDlg("数据加载中，请稍后。。。", OrderZhiFuMingXiActivity.this, "加载提示");
		AsyncHttpClient asyncHttpClient=AsyncHttpCilentUtil.getInstance(OrderZhiFuMingXiActivity.this);
		RequestParams mRequestParams=new RequestParams();
		// The "" prefix sends a missing extra as the text "null" instead of leaving it out.
		mRequestParams.put("storeId", ""+storeId);
		mRequestParams.put("roomTypeCode", ""+roomTypeCode);
		mRequestParams.put("beginDate", ""+beginDate);
		mRequestParams.put("endDate",  ""+endDate);
		mRequestParams.put("payType",""+payType);
		mRequestParams.put("token", GetTokenUtil.getToken(OrderZhiFuMingXiActivity.this));
		String url="http://203.0.113.10:8082/mHomeApp/hotel/getPriceByStoreAndRoomType";
		asyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				try {
					JSONObject jsonObject=new JSONObject(result);
					String status = jsonObject.getString("status");
					// The reply is parsed twice: once as a JSONObject to check the status, then by
					// Gson into the bean. Only a "success" status fills the list and total.
					if ("success".equals(status)) {
						Gson gson=new Gson();
						GetPriceByRoomBean priceByRoomBean = gson.fromJson(result, GetPriceByRoomBean.class);
						// The adapter receives the room count as the raw intent string, not as a
						// parsed number.
						OrderMingXiAdapter orderMingXiAdapter=new OrderMingXiAdapter(priceByRoomBean.getData().getPriceList(),OrderZhiFuMingXiActivity.this,1,roomNum);
						mOrder_mingxi_lv.setAdapter(orderMingXiAdapter);
						// The total is the sum times the room count; for example, a sum of 280
						// with roomNum "2" displays 560 after the prefix. roomNum must be an
						// integer string, or parseInt throws NumberFormatException.
						mOrder_mingxi_pricetotal.setText("\uffe5"+priceByRoomBean.getData().getSum()*Integer.parseInt(roomNum));
					}
					// This is reached for both "success" and any other status, so the dialog
					// closes either way unless the JSON parsing throws first.
					AllUtils.stopProgressDlg();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AllUtils.stopProgressDlg();
			}
		});
	}
	private void getData(Intent intent) {
		storeId=intent.getStringExtra("storeId");
		roomNum=intent.getStringExtra("roomNum");
		roomTypeCode=intent.getStringExtra("roomTypeCode");
		beginDate=intent.getStringExtra("beginDate");
		endDate=intent.getStringExtra("endDate");
		payType=intent.getStringExtra("payType");
	}
	private void bindViews() {
		// Touching outside the window does not finish the activity, so closing depends on the taps
		// and the back key.
		setFinishOnTouchOutside(false);
		order_mingxi_relative=(RelativeLayout) findViewById(R.id.order_mingxi_relative);
		order_lishimingxi_linear=(LinearLayout) findViewById(R.id.order_lishimingxi_linear);
		mOrder_mingxi_tv=(TextView) findViewById(R.id.order_mingxi_tv);
		mOrder_mingxi_pricetotal=(TextView) findViewById(R.id.order_mingxi_pricetotal);
		mOrder_mingxi_lv=(ListView) findViewById(R.id.order_mingxi_lv);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			 overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the exact bound instance matches.
		if (v==order_lishimingxi_linear) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
		}
		if (v==order_mingxi_relative) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
		}
	}
}
