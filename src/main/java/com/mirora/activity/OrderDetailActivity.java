/*
 * Shows one hotel order fetched by id and lets the user act on it according to the order's status.
 * onCreate binds the views, reads the orderId extra, starts the query request and attaches the
 * click handlers. The query reply is parsed into mOrderSingleBean, which loadData renders and
 * which the status-dependent handlers read, so those handlers do nothing until a load has
 * succeeded. The same two image buttons mean cancel and pay for status 0, review and go to hotel
 * for status 1, and are hidden for status 2. Deleting, cancelling and leaving with back all return
 * result code CANCLEORDER, and a needLogin reply starts a flow whose return triggers a reload.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.mirora.Utils.CallTelephone;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.bean.OrderSingleBean;
import com.mirora.view.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//订单详情
public class OrderDetailActivity extends Activity {
	private ImageView order_detail_pingjia,order_detail_dididache2x,order_detail_gotojiudian,order_detail_pingjia2x;
	private TextView order_detail_storename,zhifu_state,order_detail_totalmoney,order_detail_rizhuriqi,order_detail_lidianriqi,order_detail_ruzhufangxing,order_detail_gojiudian,order_detail_dianhua,order_detail_yudingriqi2,order_detail_jiudiandizhi2,order_detail_jiudiandianhua2,order_detail_daipingjia,order_detail_back;
	private RelativeLayout order_detai_callphone;
	/**
	 * Read from the launching intent and sent by the query, cancel and delete requests; it is also
	 * passed on to the payment screen.
	 */
	private String orderId;
	private AsyncHttpClient mHttpClient;
	/**
	 * Stays null until a query reply with status success arrives, and click handlers that read the
	 * order test it first.
	 */
	private OrderSingleBean mOrderSingleBean;
	/**
	 * Result code given to the caller on every exit this class sets a result for: back button,
	 * back key, successful delete and successful cancel.
	 */
	private final int CANCLEORDER = 20004;
	private final int DELETEORDER = 30004;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout);
		intent = getIntent();
		mHttpClient = AsyncHttpCilentUtil.getInstance(this);
		// Must run before listener() and before any reply reaches loadData, because both
		// dereference the bound view fields.
		bindView();
		orderId = intent.getStringExtra("orderId");
		// The request is asynchronous, so listener() attaches the handlers before any data exists;
		// this is why the handlers check mOrderSingleBean for null.
		downLoadDatafromNet(orderId);
		listener();
	}

	private void downLoadDatafromNet(String orderId) {
		// The progress dialog opened here is closed in both onSuccess and onFailure.
		AllUtils.showProgressDlg("数据加载中，请稍后。。。", OrderDetailActivity.this, "加载提示");
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		// Concatenating with an empty string turns a missing extra into the text "null" instead of
		// passing a null value.
		mRequestParams.put("orderId", orderId +"");
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/order/querySingleOrderByIdNew", mRequestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String json = new String(responseBody);
				try {
					JSONObject mJS = new JSONObject(json);
					// getString throws JSONException when the key is absent; the catch below
					// absorbs it and the dialog is still closed.
					String status = mJS.getString("status");
					if ("success".equals(status)) {
						// The body is parsed a second time, now into the typed bean, and only
						// after a success status; on any other status the previous bean, null on
						// the first load, stays in place.
						mOrderSingleBean = new Gson().fromJson(new String(responseBody), OrderSingleBean.class);
						if(mOrderSingleBean.getData()!=null){

							// loadData runs only when the bean carries a data object, since every
							// line of it reads getData().
							loadData();

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the dialog closes whether parsing succeeded,
				// failed or the status was not success.
				AllUtils.stopProgressDlg();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a transport failure only the dialog is closed, leaving the views empty and
				// the bean unchanged.
				AllUtils.stopProgressDlg();
			}
		});

	}

	private void listener() {
		order_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When IsFastClickUtil reports a fast click, the tap is ignored; every handler
				// here starts with this guard.
				if (IsFastClickUtil.isFastClick()) {
					return;
				}

				Intent intent = new Intent();
				// The same code the cancel and delete paths return, so the caller receives
				// CANCLEORDER whether or not the order changed.
				setResult(CANCLEORDER, intent);
				finish();
				AnimUtils.setAnim(OrderDetailActivity.this, true);
			}
		});
		// Tapping this text view asks for confirmation; only the positive button sends the delete
		// request, which finishes the screen when the server reports success.
		order_detail_dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsFastClickUtil.isFastClick()) {
					return;
				}
				//删除订单，掉接口
				CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailActivity.this);
				builder.setMessage("确定要删除该订单吗？");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						deleteOrderByOrderId(mHttpClient);
						// Dismissal happens right after the request is queued; the outcome arrives
						// later in the response handler.
						dialog.dismiss();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			}
		});

		order_detai_callphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hotel phone comes from the loaded bean, so without one the tap does nothing.
				if (IsFastClickUtil.isFastClick() || mOrderSingleBean == null) {
					return;
				}

				// The phone is turned into text and accepted if either CheckInfoUtil test passes,
				// the same test loadData uses to decide what to display.
				if (CheckInfoUtil.isPhone(""+mOrderSingleBean.getData().getHotelPhone()) || CheckInfoUtil.isTel(""+mOrderSingleBean.getData().getHotelPhone())) {
					CallTelephone.call(OrderDetailActivity.this, "酒店电话", ""+mOrderSingleBean.getData().getHotelPhone());
				} else {
					Toast.makeText(OrderDetailActivity.this, "暂无电话", Toast.LENGTH_SHORT).show();
				}
			}
		});

		order_detail_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsFastClickUtil.isFastClick() || mOrderSingleBean == null) {
					return;
				}

				// Status is compared as text, which works whatever type the getter returns; a null
				// becomes "null" and matches no branch, so the tap does nothing.
				if("0".equals(mOrderSingleBean.getData().getStatus() + "")){
					/**
					 * 取消订单
					 */
					CancleOrder(mHttpClient);

				}else if("1".equals(mOrderSingleBean.getData().getStatus() + "")){
					/**
					 * 评价
					 */
					if("0".equals(mOrderSingleBean.getData().getIsJudge() + "")){
						// isJudge 0 opens the review form with store id, reservation number,
						// address, check-in date and hotel name; isJudge 1 opens PingFenActivity
						// with only the store id; any other value does nothing.
						Intent intent = new Intent(OrderDetailActivity.this, TiJiaoPingJiaActivity.class);
						intent.putExtra("storeId", mOrderSingleBean.getData().getStoreId() +"");
						intent.putExtra("resno", mOrderSingleBean.getData().getResno() +"");
						intent.putExtra("address", mOrderSingleBean.getData().getAddress());
						intent.putExtra("dtB", mOrderSingleBean.getData().getDtB());
						intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
						startActivity(intent);
						AnimUtils.setAnim(OrderDetailActivity.this, true);

					}
					else if("1".equals(mOrderSingleBean.getData().getIsJudge() + "")){
						Intent intent = new Intent(OrderDetailActivity.this, PingFenActivity.class);
						intent.putExtra("storeId", mOrderSingleBean.getData().getStoreId() +"");
						startActivity(intent);
						AnimUtils.setAnim(OrderDetailActivity.this, true);
					}

				}
			}
		});
		order_detail_gotojiudian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsFastClickUtil.isFastClick() || mOrderSingleBean == null) {
					return;
				}

				// Status 0 opens the payment screen, status 1 opens the map at the hotel, and
				// status 2 or any other value does nothing.
				if("0".equals(mOrderSingleBean.getData().getStatus() + "")){
					/**
					 * 去支付
					 */
					Intent intent = new Intent(OrderDetailActivity.this, OrderPayActivity.class);

					intent.putExtra("address", mOrderSingleBean.getData().getAddress());
					// Marker extra that tells the payment screen it was opened from here.
					intent.putExtra("fromOrderDetail", "fromOrderDetail");
					intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
					intent.putExtra("hotelTitle", mOrderSingleBean.getData().getRoomTypeName());
					intent.putExtra("createTime", mOrderSingleBean.getData().getCreateTime());
					intent.putExtra("tel", mOrderSingleBean.getData().getHotelPhone()+"");
					intent.putExtra("dtB", mOrderSingleBean.getData().getDtB()+"");
					intent.putExtra("cash", mOrderSingleBean.getData().getCash()+"");
					intent.putExtra("dtE", mOrderSingleBean.getData().getDtE()+"");
					intent.putExtra("orderId", orderId +"");
					intent.putExtra("fangJianCount", mOrderSingleBean.getData().getRoomNum() +"");
					intent.putExtra("priceTotal", mOrderSingleBean.getData().getPriceTotal() +"");
					// The int cast binds before the string concatenation, so the extra carries the
					// day count from GetDayUtils as a whole number.
					intent.putExtra("totalDay", (int) GetDayUtils.GetDay(mOrderSingleBean.getData().getDtB(), mOrderSingleBean.getData().getDtE()) +"");

					startActivity(intent);

					AnimUtils.setAnim(OrderDetailActivity.this, true);

				}else if("1".equals(mOrderSingleBean.getData().getStatus() + "")){
					/**
					 * 去酒店
					 */
					Intent intent = new Intent(OrderDetailActivity.this, BaiduMapActivity.class);
					// Longitude is passed as mapX and latitude as mapY.
					intent.putExtra("mapX", mOrderSingleBean.getData().getLon()+"");
					intent.putExtra("mapY", mOrderSingleBean.getData().getLat()+"");
					intent.putExtra("address", mOrderSingleBean.getData().getAddress()+"");
					intent.putExtra("type", "hotelDetailMap");
					startActivity(intent);

					AnimUtils.setAnim(OrderDetailActivity.this, true);

				}else if("2".equals(mOrderSingleBean.getData().getStatus() + "")){
					/**
					 * 已取消，不需操作
					 */
				}
			}
		});
	}

	/**

	 * 删除订单

	 * @param mHttpClient2

	 */
	private void deleteOrderByOrderId(AsyncHttpClient mHttpClient2) {

		// Sent by POST with the token and this screen's orderId; the client parameter is the
		// shared instance made in onCreate.
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", GetTokenUtil.getToken(this));
		requestParams.put("orderId", orderId);
		mHttpClient2.post("http://203.0.113.13:8082/mHomeApp/order/delOrderByOrderId", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(string);
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						Toast.makeText(OrderDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// A successful delete closes the screen with the same result code as
						// leaving with back.
						setResult(CANCLEORDER, intent);
						finish();
						AnimUtils.setAnim(OrderDetailActivity.this, true);
					} else if ("failed".equals(status)) {
						Toast.makeText(OrderDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					} else if ("needLogin".equals(status)) {
						// Request code 20005 is the one onActivityResult watches to reload the
						// order after this flow returns.
						NeedLoginUtil.needLogin(OrderDetailActivity.this, 20005);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Transport failures show nothing and leave the screen open.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 20005 with result code 20002 triggers a fresh query of the same
		// orderId; other results just reach the superclass.
		if(requestCode == 20005 && resultCode == 20002){
			downLoadDatafromNet(orderId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 取消订单
	 * @param mHttpClient
	 */
	private void CancleOrder(AsyncHttpClient mHttpClient) {

		// Unlike the query and delete calls, cancellation is sent as a GET with orderId and token
		// as query parameters.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("orderId", orderId);
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mHttpClient.get("http://203.0.113.13:8082/mHomeApp/order/cancelOrderByOrderId", mRequestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					JSONObject mJS = new JSONObject(new String(responseBody));
					String status = mJS.getString("status");
					if ("success".equals(status)) {
						Toast.makeText(OrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// A successful cancel leaves this screen, so the new cancelled state is
						// never drawn here.
						setResult(CANCLEORDER, intent);
						finish();
						AnimUtils.setAnim(OrderDetailActivity.this, true);
					} else if ("failed".equals(status)) {
						Toast.makeText(OrderDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
					} else if ("needLogin".equals(status)) {
						NeedLoginUtil.needLogin(OrderDetailActivity.this, 20005);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Called only from the query reply after getData() was found non-null; it writes each field of
	 * the order into the bound views.
	 */
	private void loadData() {
		order_detail_storename.setText(mOrderSingleBean.getData().getHotelName());
		// Status 1 picks the review icon by isJudge plus the go-to-hotel icon, status 0 shows the
		// cancel and pay icons, and status 2 hides both buttons.
		if("1".equals(mOrderSingleBean.getData().getStatus()+"")){
			zhifu_state.setText("已支付");
			if("0".equals(mOrderSingleBean.getData().getIsJudge()+"")){
				order_detail_pingjia.setImageResource(R.mipmap.ddpngjia);
			}else if("1".equals(mOrderSingleBean.getData().getIsJudge()+"")){
				order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
			}
			order_detail_gotojiudian.setImageResource(R.mipmap.ddgohotel);
		}else if("0".equals(mOrderSingleBean.getData().getStatus()+"")){
			zhifu_state.setText("待支付");
			order_detail_pingjia.setImageResource(R.mipmap.quxiaodingdan);
			order_detail_gotojiudian.setImageResource(R.mipmap.lijizhifu);
		}else if("2".equals(mOrderSingleBean.getData().getStatus()+"")){
			zhifu_state.setText("已取消");
			// INVISIBLE keeps the buttons' layout space, so the rest of the screen does not shift.
			order_detail_pingjia.setVisibility(View.INVISIBLE);
			order_detail_gotojiudian.setVisibility(View.INVISIBLE);
		}
		order_detail_yudingriqi2.setText(mOrderSingleBean.getData().getCreateTime()+"");
		order_detail_totalmoney.setText(mOrderSingleBean.getData().getCash()+"");
		// Room type followed by the count in parentheses; a count of 2 gives the type name then
		// "(2间）".
		order_detail_ruzhufangxing.setText(mOrderSingleBean.getData().getRoomTypeName()+"("+mOrderSingleBean.getData().getRoomNum()+"间）");
		order_detail_jiudiandizhi2.setText(mOrderSingleBean.getData().getAddress()+"");
		String hotelPhone = mOrderSingleBean.getData().getHotelPhone()+"";
		// When the phone passes neither check a placeholder text is shown instead of the raw
		// value.
		if(!CheckInfoUtil.isPhone(hotelPhone) && !CheckInfoUtil.isTel(hotelPhone)){
			order_detail_jiudiandianhua2.setText("暂无电话");
		}else{
			order_detail_jiudiandianhua2.setText(mOrderSingleBean.getData().getHotelPhone()+"");
		}
		// Keeps the first ten characters, which getWeek parses with yyyy-MM-dd; a value shorter
		// than ten characters makes substring throw.
		String dtb = mOrderSingleBean.getData().getDtB().substring(0, 10);
		String dte = mOrderSingleBean.getData().getDtE().substring(0, 10);
		// Each date is shown followed by its weekday label, for example "yyyy-MM-dd(星期一)" for a
		// Monday.
		order_detail_rizhuriqi.setText(dtb+getWeek(dtb));
		order_detail_lidianriqi.setText(dte+getWeek(dte));
	}

	private String getWeek(String pTime) {

		String Week = "";

		// A new formatter per call, built for the date-only pattern that loadData cuts the dates
		// down to.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// If parsing fails the calendar keeps the current time, so the label then names
			// today's weekday.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Exactly one DAY_OF_WEEK constant matches a calendar, so exactly one label is appended
		// and the result is never empty.
		if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "(星期日）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "(星期一)";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "(星期二)";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "(星期三)";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "(星期四)";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "(星期五)";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "(星期六)";
		}
		return Week;
	}

	/**
	 * Looks up the views in the layout set in onCreate; fields not assigned here stay null.
	 */
	private void bindView() {
		order_detai_callphone = (RelativeLayout) findViewById(R.id.order_detai_callphone);
		order_detail_gotojiudian = (ImageView) findViewById(R.id.order_detail_gotojiudian);
		order_detail_dianhua = (TextView) findViewById(R.id.order_detail_dianhua);
		order_detail_pingjia = (ImageView) findViewById(R.id.order_detail_pingjia);
		order_detail_back = (TextView) findViewById(R.id.order_detail_back);
		order_detail_storename = (TextView) findViewById(R.id.order_detail_storename);
		zhifu_state = (TextView) findViewById(R.id.zhifu_state);
		order_detail_totalmoney = (TextView) findViewById(R.id.order_detail_totalmoney);
		order_detail_rizhuriqi = (TextView) findViewById(R.id.order_detail_rizhuriqi);
		order_detail_lidianriqi = (TextView) findViewById(R.id.order_detail_lidianriqi);
		order_detail_ruzhufangxing = (TextView) findViewById(R.id.order_detail_ruzhufangxing);
		order_detail_yudingriqi2 = (TextView) findViewById(R.id.order_detail_yudingriqi2);
		order_detail_jiudiandizhi2 = (TextView) findViewById(R.id.order_detail_jiudiandizhi2);
		order_detail_jiudiandianhua2 = (TextView) findViewById(R.id.order_detail_jiudiandianhua2);
	}

	/**
	 * 设置广播接收者
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// An ExitApp broadcast closes this screen without setting a result.
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	public void onResume() {
		super.onResume();//不要忘记调用父类
		IntentFilter filter = new IntentFilter();//创建IntentFilter对象
		filter.addAction("ExitApp");  //为IntentFilter指定action
		// Registration happens in every onResume, and onDestroy removes it.
		registerReceiver(broadcastReceiver, filter);  //注册broadcastReceiver
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onResume.
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		orderId = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result and finishes like the back button; the superclass
		// still receives the event and its return value is passed on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(CANCLEORDER, intent);
			finish();
			AnimUtils.setAnim(OrderDetailActivity.this, true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
