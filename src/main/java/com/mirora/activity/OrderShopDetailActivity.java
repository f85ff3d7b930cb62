/*
 * Shows the details of one shop order, taken from the "shopOrderId" extra and fetched by a POST in
 * onCreate. The labels are filled only when the JSON status is "success", and only then does
 * clickListener wire the back, delete and review views. Deleting asks for confirmation and posts
 * the order id; on success it returns RESULTSHOPORDER to the caller and finishes. Coming back from
 * the review screen with RESULTTADJUST runs the detail query again, so the review label is
 * refreshed. An "ExitApp" broadcast finishes the activity.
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
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.ShopOderDetailBean;
import com.mirora.view.CustomDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShopDetailActivity extends Activity implements View.OnClickListener{
	private TextView order_shop_detail_back,order_shop_detail_clear,order_shop_detail_shopname,
	order_shop_detail_address,order_shop_detail_paystatus,order_shop_detail_realmoney,
	order_shop_detail_pingjia,order_shop_detail_totalmoney,order_shop_detail_coupon,
	order_shop_detail_credit,order_shop_detail_paytime,order_shop_detail_phonenum;
	/**
	 * Stays null until a detail query succeeds. The review click reads the shop id from it, and
	 * that click is wired only by clickListener after a successful load.
	 */
	private ShopOderDetailBean shopOderDetailBean;
	/**
	 * Defaults to 0 when the caller gives no "shopOrderId" extra. The same id is reused for the
	 * delete, review and reload requests.
	 */
	private int shopOrderId;
	/**
	 * Finishes the activity on any broadcast it receives. It is registered for the "ExitApp"
	 * action in onResume and unregistered in onDestroy.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * Holds the caller's "fromwhere" extra; the value "ShopPaySuccess" hides the delete view in
	 * onCreate.
	 */
	private String fromwhere;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.empty_view_layout);
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(broadcastReceiver);
		shopOderDetailBean = null;
		fromwhere = null;
	}

	@Override
	public void onResume() {
		// 动态注册广播
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_orderdetail);
		fromwhere = getIntent().getStringExtra("fromwhere");
		shopOrderId = getIntent().getIntExtra("shopOrderId",0);
		initView();
		
		// INVISIBLE hides the delete view but keeps its space in the layout, so the other views do
		// not shift.
		if("ShopPaySuccess".equals(fromwhere)){
			order_shop_detail_clear.setVisibility(View.INVISIBLE);
		}
		
		// Loads the order asynchronously, so the labels show their layout defaults until the
		// response arrives.
		QueryOrderShopDetailByAsyncHttpClientPost(shopOrderId);
	}
	
	private void initView(){
		order_shop_detail_back = (TextView) findViewById(R.id.orderdetail_back);
		order_shop_detail_clear = (TextView) findViewById(R.id.orderdetail_clear);
		order_shop_detail_shopname = (TextView) findViewById(R.id.orderdetail_shopname);
		order_shop_detail_address = (TextView) findViewById(R.id.orderdetail_address);
		order_shop_detail_paystatus = (TextView) findViewById(R.id.orderdetail_paystatus);
		order_shop_detail_realmoney = (TextView) findViewById(R.id.orderdetail_realmoney);
		order_shop_detail_pingjia = (TextView) findViewById(R.id.orderdetail_pingjia);
		order_shop_detail_totalmoney = (TextView) findViewById(R.id.orderdetail_totalmoney);
		order_shop_detail_coupon = (TextView) findViewById(R.id.orderdetail_coupon);
		order_shop_detail_credit = (TextView) findViewById(R.id.orderdetail_credit);
		order_shop_detail_paytime = (TextView) findViewById(R.id.orderdetail_paytime);
		order_shop_detail_phonenum = (TextView) findViewById(R.id.orderdetail_phonenum);
		
	}
	
	/**
	 * Must run after the query handler has set the review label's text, because that text decides
	 * the listener. "待评价" makes the label clickable and "已评价" removes its listener. Any other text
	 * leaves whatever listener the label had before.
	 */
	private void clickListener(){
		
		order_shop_detail_back.setOnClickListener(this);
		order_shop_detail_clear.setOnClickListener(this);
		String string = order_shop_detail_pingjia.getText().toString();
		if("待评价".equals(string)){
			order_shop_detail_pingjia.setOnClickListener(this);
		}else if("已评价".equals(string)){
			order_shop_detail_pingjia.setOnClickListener(null);
		}
		
	}
    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Finishes with the shared exit animation, then still passes the key on to the default
    	// handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(OrderShopDetailActivity.this, true);
		}
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onClick(View v) {
		// The whole switch is skipped when IsFastClickUtil reports a repeated tap.
		if (!IsFastClickUtil.isFastClick()){
		switch (v.getId()) {
		case R.id.orderdetail_back:{
			finish();
			AnimUtils.setAnim(OrderShopDetailActivity.this, true);
		}
			break;
		case R.id.orderdetail_clear:{
			// Deleting needs confirmation: the positive button starts the delete request and
			// closes the dialog, and the negative button only closes it.
			CustomDialog.Builder builder = new CustomDialog.Builder(OrderShopDetailActivity.this);
			builder.setMessage("确定要删除该订单吗？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteOrderByOrderId();
		            dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
				}
			});
			
			builder.create().show();
		}
			break;
		case R.id.orderdetail_pingjia:
			Intent pingjiaIntent = new Intent(OrderShopDetailActivity.this,OrderShopPingJiaActivity.class);
			// Both ids go to the review screen as strings built by concatenating with an empty
			// string, so order 57 is passed as "57".
			pingjiaIntent.putExtra("orderId", ""+shopOrderId);
			pingjiaIntent.putExtra("shopId", ""+shopOderDetailBean.getData().getShopId());
			// The review screen's result comes back through onActivityResult, matched against
			// REQUESTADJUST.
			startActivityForResult(pingjiaIntent, REQUESTADJUST);
			
			AnimUtils.setAnim(OrderShopDetailActivity.this, true);
			
			break;
		default:
			break;
		}
		}
	}
	
	/**
	 * Shows a progress dialog, then posts the token and order id to the delete endpoint. The
	 * activity finishes only when the server answers with status "success".
	 */
	private void deleteOrderByOrderId(){
		AllUtils.showProgressDlg("订单删除中，请稍后。。。", OrderShopDetailActivity.this,"订单提示");
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(OrderShopDetailActivity.this);
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(OrderShopDetailActivity.this));
		mRequestParams.put("orderId",""+shopOrderId);
		mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/shopPay/delShopOrder", 
				mRequestParams, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(new String(response));
							String status = jsonObject.getString("status");
							if ("success".equals(status)) {	
								Toast.makeText(OrderShopDetailActivity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// RESULTSHOPORDER with an empty intent is the code
								// OrderShopListActivity checks before reloading its list.
								setResult(RESULTSHOPORDER,intent);
								finish();
								AnimUtils.setAnim(OrderShopDetailActivity.this, true);
							}
							// The progress dialog is stopped on every path: success, any other
							// status, unparsable JSON and network failure.
							AllUtils.stopProgressDlg();
						} catch (JSONException e) {
							e.printStackTrace();
							AllUtils.stopProgressDlg();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						AllUtils.stopProgressDlg();
					}
				});
	}
	
	
	/**
	 * 通过AsyncHttpClient+post方式，查询店铺订单详情
	 */
	public void QueryOrderShopDetailByAsyncHttpClientPost(int shopOrderId) {
		// The progress dialog stays up until one of the response callbacks below stops it.
		AllUtils.showProgressDlg("数据加载中，请稍后。。。",
				OrderShopDetailActivity.this, "加载提示");
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(OrderShopDetailActivity.this);
		String url = "http://203.0.113.10:8082/mHomeApp/shopPay/queryShopOrderDetail";
		RequestParams requestParams = new RequestParams();
		requestParams.put("shopOrderId", shopOrderId+"");
		requestParams.put("token", GetTokenUtil.getToken(OrderShopDetailActivity.this));
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String jsonResponse = new String(response);
				try {
					JSONObject jsonObject = new JSONObject(jsonResponse);
					String status = jsonObject.getString("status");	
					if ("success".equals(status)) {
						// Gson maps the whole response, not just "data", onto ShopOderDetailBean.
						shopOderDetailBean = new Gson()
								.fromJson(jsonResponse,
										ShopOderDetailBean.class);
						order_shop_detail_shopname.setText(shopOderDetailBean.getData().getShopname());
						order_shop_detail_address.setText(shopOderDetailBean.getData().getAddress());
						// Status 0 shows unpaid and hides the review label, and 1 shows paid and
						// reveals it. Any other value leaves the status text and the review
						// label's visibility as they were.
						int orderStatus = shopOderDetailBean.getData().getStatus();
						if("0".equals(orderStatus) || orderStatus == 0){
							order_shop_detail_paystatus.setText("订单状态：未支付");
							order_shop_detail_pingjia.setVisibility(View.INVISIBLE);
						}else if("1".equals(orderStatus) || orderStatus == 1){
							order_shop_detail_paystatus.setText("订单状态：已支付");
							order_shop_detail_pingjia.setVisibility(View.VISIBLE);
						}
						// The amounts are concatenated exactly as the bean returns them, with no
						// number formatting.
						order_shop_detail_realmoney.setText("¥ "+shopOderDetailBean.getData().getCash());
						// isJudge 0 gives "待评价" and 1 gives "已评价"; clickListener later reads this
						// text to decide if the label is clickable.
						int isJudge = shopOderDetailBean.getData().getIsJudge();
						if(isJudge == 0){
							order_shop_detail_pingjia.setText("待评价");
						}else if(isJudge == 1){
							order_shop_detail_pingjia.setText("已评价");
						}
						order_shop_detail_totalmoney.setText("订单总额：¥ "+shopOderDetailBean.getData().getPriceTotal());
						order_shop_detail_coupon.setText("使用优惠券：-¥ "+shopOderDetailBean.getData().getCouponnum());
						order_shop_detail_credit.setText("使用金币：-¥ "+shopOderDetailBean.getData().getCredit());
						// Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value is cut
						// back to the minute. A createTime shorter than 16 characters throws
						// StringIndexOutOfBoundsException, which the JSONException catch does not
						// handle.
						order_shop_detail_paytime.setText("支付时间："+shopOderDetailBean.getData().getCreateTime().substring(0, 16));
						order_shop_detail_phonenum.setText("手机号码："+shopOderDetailBean.getData().getPhone());
						// Listeners are wired here, after the review label's text is set, and so
						// run again on each successful reload.
						clickListener();
						
					} else if ("failed".equals(status)) {
						// For "failed", the server's "data" string is shown to the user as the
						// message.
						String data = jsonObject.getString("data");
						Toast.makeText(OrderShopDetailActivity.this, data, Toast.LENGTH_SHORT).show();
					}
					AllUtils.stopProgressDlg();
				} catch (JSONException e) {
					e.printStackTrace();
					AllUtils.stopProgressDlg();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				AllUtils.stopProgressDlg();
			}
		});
	}
	
	/** 评价界面 请求码 */
	private final int REQUESTADJUST = 30002;
	/** 评价界面 返回码 */
	private final int RESULTTADJUST = 30003;
	/**
	 * Must equal the RESULTSHOPORDER value OrderShopListActivity uses, so that a deleted order
	 * makes the list reload.
	 */
	private final int RESULTSHOPORDER =22235;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only the review screen returning RESULTTADJUST for REQUESTADJUST triggers a reload; any
		// other result is ignored.
		if(resultCode == RESULTTADJUST && requestCode == REQUESTADJUST) {
			QueryOrderShopDetailByAsyncHttpClientPost(shopOrderId);
		}
		super.onActivityResult(requestCode, resultCode, result);
	}
}
