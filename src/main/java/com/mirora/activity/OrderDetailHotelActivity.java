/*
 * Shows one hotel order fetched from the server and offers the actions that fit its state.
 * onCreate binds the views, reads orderId, totalDay and the DaoDianPayFromOrderWriteActivity flag
 * from the launching Intent, starts the download and attaches the click handlers. The download's
 * success callback stores the parsed OrderSingleBean and calls loadData, which fills the views and
 * sets orderType and isArrive. The two action buttons read that shared bean and those two fields
 * to choose between cancelling, paying, opening a map, or writing or viewing a review, and they
 * ignore taps until the bean has arrived. Delete and an expired payment set result CANCLEORDER and
 * finish; cancel and the back key do the same, or open MainActivity instead when the flag is
 * "Yes".
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 
 * 酒店订单详情
 * 
 */
public class OrderDetailHotelActivity extends Activity {

	/**
	 * Every view field that loadData and listener touch is assigned in bindView, which onCreate
	 * runs before the download or any listener is set up.
	 */
	private TextView order_detail_orderno;
	/**
	 * Right-hand action image: loadData swaps its picture between the pay image and the
	 * go-to-hotel image or hides it, and its click handler picks goPay, the hourly pay screen or
	 * goToHotel from the same order state.
	 */
	private ImageView order_detail_gotojiudian;
	private TextView order_detail_gojiudian;
	/**
	 * Tapping this view opens the delete confirmation; loadData only changes its visibility,
	 * showing it for online and hourly orders and for pay-at-store orders that are checked in or
	 * cancelled.
	 */
	private TextView order_detail_dianhua;
	/**
	 * Left-hand action image: shows cancel, write-review or already-reviewed, and its click
	 * handler does whichever of those the current orderType and status select.
	 */
	private ImageView order_detail_pingjia;

	private TextView order_detail_back;
	private TextView order_detail_storename;
	/***支付状态***/
	private TextView zhifu_state;

	private TextView order_detail_totalmoney;

	private TextView order_detail_rizhuriqi;
	private TextView order_detail_lidian;

	private TextView order_detail_lidianriqi;
	private TextView order_detail_ruzhufangxing;
	private TextView order_detail_coupon_money;
	private TextView order_detail_credit_money;

	private TextView order_detail_real_money;

	private TextView order_detail_yudingriqi2;
	private TextView order_detail_jiudiandizhi2;
	private TextView order_detail_jiudiandianhua2;
	/***电话***/
	private RelativeLayout order_detai_callphone;

	private ImageView order_detail_yudingbiaoshi;
	private TextView order_detail_yudingstatus;
	private TextView order_detail_yudingtishi;
	/**
	 * Holds "¥ " followed by an amount; goPay reads this text back to get the price it forwards.
	 */
	private TextView order_detail_zhifumoney;
	private TextView order_detail_zhifumingxi;

	private TextView order_detail_xianfu_tips;

	private TextView order_detail_yufu_tips;
	private TextView order_detail_zhifufangshi;

	private ImageView order_detail_pingjia2x;

	private ImageView order_detail_dididache2x;
	private TextView order_detail_daipingjia;


	/**
	 * Null until the first successful download; replaced on each reload and read by every handler
	 * and by onActivityResult.
	 */
	private OrderSingleBean mOrderSingleBean;

	Intent intent;
	/**
	 * Taken from the launching Intent; sent with every request made by this screen.
	 */
	private String orderId;
	/**
	 * Taken from the launching Intent and only forwarded to OrderPayActivity by goPay.
	 */
	private String totalDay;
	/**
	 * Copied from the bean in loadData; both stay 0 until data has loaded, which is why the click
	 * handlers also check that the bean is non-null.
	 */
	private int orderType,isArrive;

	/**
	 * Result code handed back to the caller when the order was cancelled, deleted or found
	 * expired, and on a plain back press.
	 */
	private final int CANCLEORDER = 20004;

	/**
	 * Shared client passed into deleteOrderByOrderId and CancleOrder; the download and goPay fetch
	 * their own instance from AsyncHttpCilentUtil.
	 */
	private AsyncHttpClient mHttpClient;

	/**
	 * When "Yes", leaving the screen by back or after a cancel starts MainActivity with a
	 * QueryOrder extra instead of returning a result.
	 */
	private String daoDianPayFromOrderWriteActivity;

	private final int DELETEORDER = 30004;


	/**
	 * The order matters: views must be bound before the download callback or listener touch them,
	 * and orderId must be read before it is sent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_hotel_layout);
		intent = getIntent();
		// Kept for the delete and cancel requests made later from click handlers.
		mHttpClient = AsyncHttpCilentUtil.getInstance(this);
		bindView();

		orderId = intent.getStringExtra("orderId");
		totalDay = intent.getStringExtra("totalDay");
		daoDianPayFromOrderWriteActivity = intent.getStringExtra("DaoDianPayFromOrderWriteActivity");
		// Asynchronous; the views stay empty until the success callback runs loadData.
		downLoadDatafromNet(orderId);
		listener();
	}

	/**
	 * 联网获取数据
	 * 
	 * @param orderId
	 */
	private void downLoadDatafromNet(String orderId) {
		// The progress dialog stays up until the response status has been read or the request
		// fails.
		AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();

		// String concatenation turns a null orderId into the text "null" rather than omitting the
		// parameter.
		mRequestParams.put("orderId", "" + orderId);
		mRequestParams.put("token", GetTokenUtil.getToken(this));

		mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/order/querySingleOrderByIdNew", mRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The raw body is logged and then parsed twice: first as a JSONObject to
						// read status, then by Gson into the bean.
						String str = new String(responseBody);
						Log.e("xiaoshifang", str);
						try {
							JSONObject jsonObject = new JSONObject(str);
							// getString throws JSONException when the body has no status key,
							// which lands in the catch below.
							String status = jsonObject.getString("status");

							if ("success".equals(status)) {
								// Replaces the previous bean on every successful load, including
								// reloads triggered by onActivityResult.
								mOrderSingleBean = new Gson().fromJson(new String(responseBody), OrderSingleBean.class);
								// A response without data keeps the new bean but leaves the views
								// as they were.
								if (mOrderSingleBean.getData() != null) {
									loadData();
								}

							} else if ("failed".equals(status)) {
							} else if ("needLogin".equals(status)) {
							}
							// Reached for every recognised status and for unknown ones, so the
							// dialog closes whatever the server answered.
							AllUtils.stopProgressDlg();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Network or HTTP failure only closes the dialog; no message is shown and
						// the bean is not touched.
						AllUtils.stopProgressDlg();
					}
				});

	}

	/**
	 * Wires the back, delete, payment-detail, left action and right action buttons; the
	 * hotel-phone listener is set later in loadData because it depends on the phone number.
	 */
	private void listener() {
		order_detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastClick filters repeated taps so the screen is not finished or a second
				// activity started twice.
				if (!IsFastClickUtil.isFastClick()) {

					// Same exit logic as onKeyDown and the cancel success path; keep the three in
					// step when changing it.
					if ("Yes".equals(daoDianPayFromOrderWriteActivity)) {
						Intent orderIntent = new Intent(OrderDetailHotelActivity.this, MainActivity.class);
						orderIntent.putExtra("QueryOrder", "queryOrder");
						startActivity(orderIntent);
					} else {
						Intent intent = new Intent();
						// Lets the caller know it should refresh its order list.
						setResult(CANCLEORDER, intent);
					}
					finish();
					AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
				}
			}
		});

		// The confirmation dialog sends the delete request only on the positive button.
		order_detail_dianhua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!IsFastClickUtil.isFastClick()) {

					CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailHotelActivity.this);
					builder.setMessage("确定要删除该订单吗？");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed right after the request is queued, without
							// waiting for the reply.
							deleteOrderByOrderId(mHttpClient);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();

				}
			}
		});
		// Opens the payment breakdown screen with the total, coupon and credit amounts as strings.
		order_detail_zhifumingxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the download finished are ignored.
				if (mOrderSingleBean == null) {// 订单还没下载到
					return;
				}
				// 获取优惠券和积分
				int couponnum = mOrderSingleBean.getData().getCouponnum();
				int credit = mOrderSingleBean.getData().getCredit();
				// Logs coupon and credit values only; the intent below reads them from the bean
				// again.
				AllUtils.logUtil(OrderDetailHotelActivity.this, couponnum + ",,,," + credit);

				Intent payDetailIntent = new Intent(OrderDetailHotelActivity.this, PayDetailActivity.class);
				payDetailIntent.putExtra("priceTotal", "" + mOrderSingleBean.getData().getPriceTotal());
				payDetailIntent.putExtra("couponnum", "" + mOrderSingleBean.getData().getCouponnum());
				payDetailIntent.putExtra("credit", "" + mOrderSingleBean.getData().getCredit());

				startActivity(payDetailIntent);
				AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
			}
		});
		// Behaviour mirrors the image loadData chose: an unpaid or not-yet-arrived order is
		// cancelled, a finished one opens the review form or the score page.
		order_detail_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!IsFastClickUtil.isFastClick() && mOrderSingleBean != null) {

					// For pay-at-store orders the state comes from isArrive: 0 cancels, 1 reviews;
					// 2 has no branch, and loadData hides the button then.
					if (orderType == 1) {
						if ("0".equals("" + isArrive)) {
							CancleOrder(mHttpClient);
						}
						if ("1".equals("" + isArrive)) {// 已入住
							// isJudge 0 opens the review form for a result, 1 opens the score
							// page; any other value does nothing.
							if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, TiJiaoPingJiaActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								intent.putExtra("resno", "" + mOrderSingleBean.getData().getResno());
								intent.putExtra("dtB", mOrderSingleBean.getData().getDtB());
								intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
								// Request code 11011 is matched in onActivityResult, which marks
								// the order as reviewed when the form returns 11022.
								startActivityForResult(intent, 11011);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, PingFenActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								startActivity(intent);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							}

						}
					} else if (orderType == 0) {// 在线支付
						if ("0".equals("" + mOrderSingleBean.getData().getStatus())) {
							CancleOrder(mHttpClient);
						}
						if ("1".equals("" + mOrderSingleBean.getData().getStatus())) {
							if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, TiJiaoPingJiaActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								intent.putExtra("resno", "" + mOrderSingleBean.getData().getResno());
								intent.putExtra("dtB", mOrderSingleBean.getData().getDtB());
								intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
								startActivityForResult(intent, 11011);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, PingFenActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								startActivity(intent);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							}

						}
						if ("5".equals("" + mOrderSingleBean.getData().getStatus())) {
							if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, TiJiaoPingJiaActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								intent.putExtra("resno", "" + mOrderSingleBean.getData().getResno());
								intent.putExtra("dtB", mOrderSingleBean.getData().getDtB());
								intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
								startActivityForResult(intent, 11011);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, PingFenActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								startActivity(intent);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							}

						}
					} else if (orderType == 2) {// 小时房
						if ("0".equals("" + mOrderSingleBean.getData().getStatus())) {
							CancleOrder(mHttpClient);
						}
						if ("1".equals("" + mOrderSingleBean.getData().getStatus())) {
							if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, TiJiaoPingJiaActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								intent.putExtra("resno", "" + mOrderSingleBean.getData().getResno());
								intent.putExtra("dtB", mOrderSingleBean.getData().getDtB());
								intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
								startActivityForResult(intent, 11011);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {
								Intent intent = new Intent(OrderDetailHotelActivity.this, PingFenActivity.class);
								intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
								startActivity(intent);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							}

						}
					}
				}
			}
		});
		// Right action button; like the left one it waits for the bean and ignores fast repeat
		// taps.
		order_detail_gotojiudian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!IsFastClickUtil.isFastClick() && mOrderSingleBean != null) {
					// An unpaid online order first asks the server through goPay whether it can
					// still be paid; a paid one opens the hotel map.
					if (orderType == 0) {
						if ("0".equals("" + mOrderSingleBean.getData().getStatus())) {
							goPay();
						} else if ("1".equals("" + mOrderSingleBean.getData().getStatus())) {
							goToHotel();
						} else if ("2".equals("" + mOrderSingleBean.getData().getStatus())) {

						}
					} else if (orderType == 1) {// 到店
						// Pay-at-store orders always open the map here; loadData hides this button
						// once isArrive is 1 or 2.
						goToHotel();
					} else if (orderType == 2) {//小时房
						// Unpaid hourly orders go straight to OrderPayActivity with FromHourFang
						// set, without the checkOrderPay request that goPay makes.
						if ("0".equals("" + mOrderSingleBean.getData().getStatus())) {
							Intent intent = new Intent(OrderDetailHotelActivity.this, OrderPayActivity.class);
							StringBuffer stringBuffer = new StringBuffer();
							// Builds the date label from characters 5-6 (month) and 8-9 (day) of
							// dtB, so a dtB laid out as yyyy-MM-dd... gives "入住MM月dd日 小时房"; dtB
							// must be at least 10 characters.
							stringBuffer.append("入住")
									.append(mOrderSingleBean.getData().getDtB().substring(5, 7)).append("月")
									.append(mOrderSingleBean.getData().getDtB().substring(8, 10)).append("日 ")
									.append("小时房");
							intent.putExtra("orderId", orderId);
							intent.putExtra("fromOrderDetail", "fromOrderDetail");
							intent.putExtra("address", mOrderSingleBean.getData().getAddress());
							intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
							intent.putExtra("hotelTitle", mOrderSingleBean.getData().getRoomTypeName());
							intent.putExtra("FromHourFang",true);
							intent.putExtra("createTime", mOrderSingleBean.getData().getCreateTime());
							intent.putExtra("priceTotal", "" + mOrderSingleBean.getData().getPriceTotal());
							intent.putExtra("date", stringBuffer.toString());
							startActivity(intent);
							AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
						} else if ("1".equals("" + mOrderSingleBean.getData().getStatus())) {
							goToHotel();
						} else if ("2".equals("" + mOrderSingleBean.getData().getStatus())) {

						}
					}
				}
			}
		});
	}

	/**
	 * 在地图上显示酒店位置
	 */
	private void goToHotel() {
		// Longitude goes in as mapX and latitude as mapY, both converted to strings; callers must
		// have a loaded bean.
		Intent intent = new Intent(OrderDetailHotelActivity.this, BaiduMapActivity.class);
		intent.putExtra("mapX", "" + mOrderSingleBean.getData().getLon());
		intent.putExtra("mapY", "" + mOrderSingleBean.getData().getLat());
		intent.putExtra("address", "" + mOrderSingleBean.getData().getAddress());
		intent.putExtra("type", "hotelDetailMap");
		startActivity(intent);
		AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
	}

	/**
	 * 支付
	 */
	private void goPay() {

		// Checks with the server that the order can still be paid before opening the pay screen.
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mRequestParams.put("orderId", "" + orderId);
		mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/order/checkOrderPay", mRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							String status = jsonObject.getString("status");
							// Only on "success" is the pay screen opened, with order details
							// copied from the bean.
							if ("success".equals(status)) {// 可以支付
								// substring(1) drops only the leading "¥", so the text "¥ 300"
								// yields " 300"; for an unpaid online order loadData put
								// priceTotal in this view.
								String priceTotal = order_detail_zhifumoney.getText().toString().substring(1);
								Intent intent = new Intent(OrderDetailHotelActivity.this, OrderPayActivity.class);
								intent.putExtra("address", mOrderSingleBean.getData().getAddress());
								intent.putExtra("fromOrderDetail", "fromOrderDetail");
								intent.putExtra("storeName", mOrderSingleBean.getData().getHotelName());
								intent.putExtra("hotelTitle", mOrderSingleBean.getData().getRoomTypeName());
								intent.putExtra("createTime", mOrderSingleBean.getData().getCreateTime());
								intent.putExtra("tel", "" + mOrderSingleBean.getData().getHotelPhone());
								intent.putExtra("dtB", "" + mOrderSingleBean.getData().getDtB());
								intent.putExtra("cash", "" + mOrderSingleBean.getData().getCash());
								intent.putExtra("dtE", "" + mOrderSingleBean.getData().getDtE());
								intent.putExtra("priceTotal", "" + priceTotal);
								intent.putExtra("orderId", "" + orderId);
								intent.putExtra("totalDay", totalDay);
								intent.putExtra("fangJianCount", "" + mOrderSingleBean.getData().getRoomNum());
								startActivity(intent);
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("failed".equals(status)) {// 不能支付

								CustomDialog.Builder builder = new CustomDialog.Builder(OrderDetailHotelActivity.this);
								builder.setIsSetColor(true);
								builder.setMessage("您要支付的订单已过期！");

								builder.setPositiveButton("知道了",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Intent intent = new Intent();
												setResult(CANCLEORDER, intent);
												finish();
												AnimUtils.setAnim(OrderDetailHotelActivity.this, true);

											}
										});

								builder.setNegativeButton("好的", new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent();
										setResult(CANCLEORDER, intent);
										finish();
										AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
									}
								});

								builder.create().show();
							} else if ("needLogin".equals(status)) {
								// Request code 40023 is not one that onActivityResult reacts to,
								// so no reload follows this login.
								NeedLoginUtil.needLogin(OrderDetailHotelActivity.this, 40023);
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
	 * 删除订单
	 */
	private void deleteOrderByOrderId(AsyncHttpClient mHttpClient) {
		// Sent with the shared client; the order is removed on the server, not just hidden.
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", GetTokenUtil.getToken(this));
		requestParams.put("orderId", orderId);
		mHttpClient.post("http://203.0.113.13:8082/mHomeApp/order/delOrderByOrderId", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String string = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(string);
							String status = jsonObject.getString("status");
							// On success the screen closes with CANCLEORDER so the caller
							// refreshes its list; the flag checked on cancel is not consulted
							// here.
							if ("success".equals(status)) {
								Toast.makeText(OrderDetailHotelActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(CANCLEORDER, intent);
								finish();
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("failed".equals(status)) {
								Toast.makeText(OrderDetailHotelActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
							} else if ("needLogin".equals(status)) {
								// Request code 20005 pairs with onActivityResult, which reloads
								// the order when the login screen returns 20002.
								NeedLoginUtil.needLogin(OrderDetailHotelActivity.this, 20005);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login prompted by cancel or delete, reload the order with the refreshed token.
		if (requestCode == 20005 && resultCode == 20002) {
			downLoadDatafromNet(orderId);
		}
		// 评论
		if (requestCode == 11011 && resultCode == 11022) {
			// A review was submitted: switch the image and set isJudge to 1 locally so the next
			// tap opens the score page without a new download.
			order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
			mOrderSingleBean.getData().setIsJudge(1);
			Intent intent = new Intent(this, PingFenActivity.class);
			intent.putExtra("storeId", "" + mOrderSingleBean.getData().getStoreId());
			startActivity(intent);
			AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
		}
		// The superclass call is made after handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取消订单
	 */
	private void CancleOrder(AsyncHttpClient mHttpClient) {

		// Uses GET, while the other requests on this screen use POST.
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("orderId", orderId);
		mRequestParams.put("token", GetTokenUtil.getToken(this));

		mHttpClient.get("http://203.0.113.13:8082/mHomeApp/order/cancelOrderByOrderId", mRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							String status = jsonObject.getString("status");
							// Leaves the screen on success, choosing MainActivity or a CANCLEORDER
							// result from the same flag as the back button.
							if ("success".equals(status)) {
								Toast.makeText(OrderDetailHotelActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
								if ("Yes".equals(daoDianPayFromOrderWriteActivity)) {
									Intent orderIntent = new Intent(OrderDetailHotelActivity.this, MainActivity.class);
									orderIntent.putExtra("QueryOrder", "queryOrder");
									startActivity(orderIntent);
								} else {
									Intent intent = new Intent();
									setResult(CANCLEORDER, intent);
								}
								finish();
								AnimUtils.setAnim(OrderDetailHotelActivity.this, true);
							} else if ("failed".equals(status)) {
								Toast.makeText(OrderDetailHotelActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
							} else if ("needLogin".equals(status)) {
								// Shares request code 20005 with delete, so a successful login
								// leads to the same reload.
								NeedLoginUtil.needLogin(OrderDetailHotelActivity.this, 20005);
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
	 * 加载网络得到的数据
	 */
	private void loadData() {
		// Logs run before orderType and isArrive are read from the bean.
		AllUtils.logUtil(this, mOrderSingleBean.getData().getStatus());
		AllUtils.logUtil(this, isArrive);

		// Must be set before the branches below and before any click, since every handler reads
		// these two fields.
		orderType = mOrderSingleBean.getData().getOrderType();// 0在线支付，1到店支付，2小时房
		isArrive = mOrderSingleBean.getData().getIsArrive();

		if (orderType == 0) {// 在线支付
			order_detail_zhifufangshi.setText("在线支付");
			order_detail_xianfu_tips.setVisibility(View.INVISIBLE);
			order_detail_yufu_tips.setVisibility(View.INVISIBLE);
			order_detail_dianhua.setVisibility(View.VISIBLE);
			order_detail_lidian.setText("离店:");

			// Only the first 10 characters are used, so dtB and dtE need at least that many and
			// must begin yyyy-MM-dd for getWeek to parse them.
			String dtb = mOrderSingleBean.getData().getDtB().substring(0, 10);
			String dte = mOrderSingleBean.getData().getDtE().substring(0, 10);
			order_detail_ruzhufangxing.setText(mOrderSingleBean.getData().getRoomTypeName() + "（"
					+ mOrderSingleBean.getData().getRoomNum() + "间/" + (int) GetDayUtils.GetDay(dtb, dte) + "晚）");
			// Date followed by the weekday label from getWeek.
			order_detail_rizhuriqi.setText(dtb + getWeek(dtb));
			order_detail_lidianriqi.setText(dte + getWeek(dte));

			if ("1".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 已支付
				// A paid online order shows the cash amount; the other states show priceTotal.
				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getCash());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.duihao);
				order_detail_yudingstatus.setText("已支付");
				order_detail_yudingtishi.setText("订单已支付，预定酒店成功");
				if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 0为未评价
					order_detail_pingjia.setImageResource(R.mipmap.ddpngjia);
				} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 1为已评价
					order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
				}
				order_detail_gotojiudian.setImageResource(R.mipmap.ddgohotel);

			} else if ("0".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 未支付

				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.daizhifutu);
				order_detail_yudingstatus.setText("待支付");
				// Unpaid: the left button becomes cancel and the right one pay, matching the click
				// handlers.
				order_detail_yudingtishi.setText("请于15分钟内支付订单");

				order_detail_pingjia.setImageResource(R.mipmap.quxiaodingdan);
				order_detail_gotojiudian.setImageResource(R.mipmap.lijizhifu);
			} else if ("2".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 取消
				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.cuohao);
				order_detail_yudingstatus.setText("已取消");
				order_detail_yudingtishi.setText("您的订单已经取消");
				// Cancelled orders hide both action buttons, so their handlers cannot be reached.
				order_detail_pingjia.setVisibility(View.INVISIBLE);
				order_detail_gotojiudian.setVisibility(View.INVISIBLE);

			} else if ("5".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 已入住
				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.yiruzhutu);
				order_detail_yudingstatus.setText("已入住");
				order_detail_yudingtishi.setText("您已成功入住M家酒店");
				if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 0为未评价
					order_detail_pingjia.setImageResource(R.mipmap.ddpngjia);
				} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 1为已评价
					order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
				}
			}

		} else if (orderType == 1) {// 到付
			order_detail_zhifufangshi.setText("到店支付");
			order_detail_xianfu_tips.setVisibility(View.INVISIBLE);
			order_detail_yufu_tips.setVisibility(View.VISIBLE);
			order_detail_lidian.setText("离店：");
			String dtb = mOrderSingleBean.getData().getDtB().substring(0, 10);
			String dte = mOrderSingleBean.getData().getDtE().substring(0, 10);
			order_detail_ruzhufangxing.setText(mOrderSingleBean.getData().getRoomTypeName() + "（"
					+ mOrderSingleBean.getData().getRoomNum() + "间/" + (int) GetDayUtils.GetDay(dtb, dte) + "晚）");
			order_detail_rizhuriqi.setText(dtb + getWeek(dtb));
			order_detail_lidianriqi.setText(dte + getWeek(dte));

			// Pay-at-store state is read from isArrive, not from status.
			if ("0".equals(""+isArrive)) {// 预订成功
				order_detail_dianhua.setVisibility(View.INVISIBLE);
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.duihao);
				order_detail_yudingstatus.setText("预订成功");
				order_detail_yudingtishi.setText("酒店已确认，请准时到店办理入住");

				order_detail_pingjia.setImageResource(R.mipmap.quxiaodingdan);
				order_detail_gotojiudian.setImageResource(R.mipmap.ddgohotel);
			} else if ("1".equals(""+isArrive)) {// 已入住
				order_detail_dianhua.setVisibility(View.VISIBLE);
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.yiruzhutu);
				order_detail_yudingstatus.setText("已入住");
				order_detail_yudingtishi.setText("您已成功入住M家酒店");

				order_detail_gotojiudian.setVisibility(View.INVISIBLE);
				if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 0为未评价
					order_detail_pingjia.setImageResource(R.mipmap.ddpngjia);
				} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 1为已评价
					order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
				}
			} else if ("2".equals(""+isArrive)) {//取消订单
				order_detail_dianhua.setVisibility(View.VISIBLE);
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.cuohao);
				order_detail_yudingstatus.setText("已取消");
				order_detail_yudingtishi.setText("您的订单已经取消");
				order_detail_pingjia.setVisibility(View.INVISIBLE);
				order_detail_gotojiudian.setVisibility(View.INVISIBLE);
			}
			// Applied after the branches, so pay-at-store orders always show priceTotal.
			order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
		} else if (orderType == 2) {// 小时房
			order_detail_zhifufangshi.setText("在线支付");
			order_detail_xianfu_tips.setVisibility(View.INVISIBLE);
			order_detail_yufu_tips.setVisibility(View.INVISIBLE);
			order_detail_dianhua.setVisibility(View.VISIBLE);
			// Hourly rooms reuse the checkout row for the arrival deadline taken from getTimeRang.
			order_detail_lidian.setText("到店：");

			String dtb = mOrderSingleBean.getData().getDtB().substring(0, 10);
			String dte = mOrderSingleBean.getData().getDtE().substring(0, 10);
			order_detail_ruzhufangxing.setText(mOrderSingleBean.getData().getRoomTypeName() + "（"
					+ mOrderSingleBean.getData().getRoomNum() + "间）");
			// Hourly orders show only the start date with its weekday; dte is read but not
			// displayed.
			order_detail_rizhuriqi.setText(dtb + getWeek(dtb) + "小时房");
			order_detail_lidianriqi.setText(mOrderSingleBean.getData().getTimeRang() + "之前");

			if ("1".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 已支付
				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getCash());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.duihao);
				order_detail_yudingstatus.setText("已支付");
				order_detail_yudingtishi.setText("订单已支付，预定酒店成功");

				if ("0".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 0为未评价
					order_detail_pingjia.setImageResource(R.mipmap.ddpngjia);
				} else if ("1".equals("" + mOrderSingleBean.getData().getIsJudge())) {// 1为已评价
					order_detail_pingjia.setImageResource(R.mipmap.yipingjia);
				}
				order_detail_gotojiudian.setImageResource(R.mipmap.ddgohotel);

			} else if ("0".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 未支付

				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.daizhifutu);
				order_detail_yudingstatus.setText("待支付");
				order_detail_yudingtishi.setText("请于15分钟内支付订单");

				order_detail_pingjia.setImageResource(R.mipmap.quxiaodingdan);
				order_detail_gotojiudian.setImageResource(R.mipmap.lijizhifu);
			} else if ("2".equals(("" + mOrderSingleBean.getData().getStatus()))) {// 取消
				order_detail_zhifumoney.setText("¥ " + mOrderSingleBean.getData().getPriceTotal());
				order_detail_yudingbiaoshi.setImageResource(R.mipmap.cuohao);
				order_detail_yudingstatus.setText("已取消");
				order_detail_yudingtishi.setText("您的订单已经取消");
				order_detail_pingjia.setVisibility(View.INVISIBLE);
				order_detail_gotojiudian.setVisibility(View.INVISIBLE);
			}
		}
		// Fields common to all order types, filled whatever orderType was.
		order_detail_orderno.setText("" + mOrderSingleBean.getData().getResno());
		order_detail_storename.setText(mOrderSingleBean.getData().getHotelName());

		// createTime must also have at least 10 characters.
		order_detail_yudingriqi2.setText("" + mOrderSingleBean.getData().getCreateTime().substring(0, 10));
		order_detail_totalmoney.setText("" + mOrderSingleBean.getData().getPriceTotal());

		// 酒店的地址和电话
		order_detail_jiudiandizhi2.setText("" + mOrderSingleBean.getData().getAddress());
		// Concatenation turns a null phone into the text "null", which is then checked like any
		// other value.
		String hotelPhone = "" + mOrderSingleBean.getData().getHotelPhone();
		// Only a number accepted by CheckInfoUtil becomes tappable; otherwise a placeholder is
		// shown and no listener is attached.
		if (CheckInfoUtil.isPhone(hotelPhone) || CheckInfoUtil.isTel(hotelPhone)) {
			order_detail_jiudiandianhua2.setText("" + mOrderSingleBean.getData().getHotelPhone());

			order_detail_jiudiandianhua2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!IsFastClickUtil.isFastClick()) {
						// The number is read from the bean at tap time, so a later reload is
						// reflected.
						CallTelephone.call(OrderDetailHotelActivity.this, "酒店电话",
								mOrderSingleBean.getData().getHotelPhone());

					}
				}
			});
		} else {
			order_detail_jiudiandianhua2.setText("暂无电话");
		}

		// 显示积分和优惠券
		order_detail_coupon_money.setText("¥ " + mOrderSingleBean.getData().getCouponnum());
		// Coupon and credit are shown as money amounts.
		order_detail_credit_money.setText("¥ " + mOrderSingleBean.getData().getCredit());

		// 显示实际支付金额
		double realmoney = mOrderSingleBean.getData().getPriceTotal() - mOrderSingleBean.getData().getCouponnum()
				- mOrderSingleBean.getData().getCredit();
		// realmoney is priceTotal minus coupon minus credit as a double, e.g. 300 - 20 - 10 shows
		// "¥ 270.0".
		order_detail_real_money.setText("¥ " + realmoney);

	}

	/**
	 * 判断是星期几
	 * 
	 * @param pTime
	 * @return
	 */
	private String getWeek(String pTime) {

		// Returns one bracketed weekday label for a yyyy-MM-dd string.
		String Week = "";

		// Only the date part is parsed; callers pass the first 10 characters of the server's date
		// strings.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// A parse failure is only printed; the calendar then keeps the time from
			// Calendar.getInstance.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Each DAY_OF_WEEK value matches exactly one of these checks, so the result holds one
		// label, e.g. a Sunday gives "（星期日）".
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "（星期日）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "（星期一）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "（星期二）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "（星期三）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "（星期四）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "（星期五）";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "（星期六）";
		}
		return Week;
	}

	/**
	 * Some ids differ from the field names, e.g. order_detail_xianfu_tips is bound to
	 * R.id.daodianfu_tips; loadData relies on these pairings.
	 */
	private void bindView() {
		order_detail_orderno = (TextView) findViewById(R.id.order_detail_orderno);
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
		order_detail_coupon_money = (TextView) findViewById(R.id.order_detail_coupon_money);
		order_detail_credit_money = (TextView) findViewById(R.id.order_detail_credit_money);

		order_detail_real_money = (TextView) findViewById(R.id.order_detail_real_money);

		order_detail_yudingriqi2 = (TextView) findViewById(R.id.order_detail_yudingriqi2);
		order_detail_jiudiandizhi2 = (TextView) findViewById(R.id.order_detail_jiudiandizhi2);
		order_detail_jiudiandianhua2 = (TextView) findViewById(R.id.order_detail_jiudiandianhua2);

		order_detail_yudingbiaoshi = (ImageView) findViewById(R.id.yudingbiaoshi);
		order_detail_yudingstatus = (TextView) findViewById(R.id.yudingstatus);
		order_detail_yudingtishi = (TextView) findViewById(R.id.yudingtishi);
		order_detail_zhifumoney = (TextView) findViewById(R.id.zhifumoney);

		order_detail_zhifumingxi = (TextView) findViewById(R.id.zhifumingxi);

		order_detail_xianfu_tips = (TextView) findViewById(R.id.daodianfu_tips);
		order_detail_yufu_tips = (TextView) findViewById(R.id.yufu_tips);
		order_detail_zhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		order_detail_lidian = (TextView) findViewById(R.id.order_detail_lidian);

	}

	/**
	 * Registered on each resume so an "ExitApp" broadcast can close this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);

	}

	/**
	 * Any broadcast matching the filter just finishes the activity.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onResume.
		unregisterReceiver(broadcastReceiver);
		// Swaps in an empty layout and clears orderId as the activity is destroyed.
		setContentView(R.layout.empty_view_layout);
		orderId = null;
	}

	/**
	 * Back key gets the same exit handling as the on-screen back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("Yes".equals(daoDianPayFromOrderWriteActivity)) {
				Intent orderIntent = new Intent(this, MainActivity.class);
				orderIntent.putExtra("QueryOrder", "queryOrder");
				startActivity(orderIntent);
			} else {
				Intent intent = new Intent();
				setResult(CANCLEORDER, intent);
			}
			finish();
			AnimUtils.setAnim(this, true);
		}
		// The event is still passed on to the superclass after the screen has been finished.
		return super.onKeyDown(keyCode, event);
	}
}
