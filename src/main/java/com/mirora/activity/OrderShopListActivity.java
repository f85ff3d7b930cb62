/*
 * Lists the current user's shop orders, fetched by a POST that sends only the token in onCreate
 * and shown through OrderShopListAdapter. Tapping a row opens OrderShopDetailActivity for that
 * order with startActivityForResult. The list reloads when the detail screen returns
 * RESULTSHOPORDER after a delete, or when login returns LoginResult. The status "normal" shows a
 * busy message as the empty view, and "needLogin" hands off to NeedLoginUtil.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.OrderShopListAdapter;
import com.mirora.bean.ShopOrderListBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShopListActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds the last parsed response. The row-click listener indexes its data list by position,
	 * and that list is also what the adapter was built from.
	 */
	private ShopOrderListBean shopOrderListBean;
	private TextView order_shop_list_back;
	private ListView order_shop_list_listview;
	/** 订单详情 请求码 */
	private final int REQUESTSHOPORDER = 22234;
	/** 订单详情 返回码 */
	private final int RESULTSHOPORDER = 22235;
	
	/**
	 * Registered for "ExitApp" in onResume and unregistered in onDestroy; any broadcast it
	 * receives finishes the screen.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 退出接口
			finish();
		}
	};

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
		setContentView(R.layout.shop_list_layout);
		initView();
		QueryOrderShopListByAsyncHttpClientPost();
	}
	
	//监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(OrderShopListActivity.this, true);
		}
    	return super.onKeyDown(keyCode, event);
    }
    
	private void initView(){
		order_shop_list_back = (TextView) findViewById(R.id.order_shop_back);
		order_shop_list_listview = (ListView) findViewById(R.id.order_shop_list);
		order_shop_list_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!IsFastClickUtil.isFastClick()){
		switch (v.getId()) {
		case R.id.order_shop_back:
			finish();
			AnimUtils.setAnim(OrderShopListActivity.this, true);
			break;

		default:
			break;
		}
		}
	}
	
	/**
	 * 通过AsyncHttpClient+post方式，查询店铺订单列表
	 */
	public void QueryOrderShopListByAsyncHttpClientPost() {
		AllUtils.showProgressDlg("数据加载中，请稍后。。。",
				OrderShopListActivity.this, "加载提示");
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(OrderShopListActivity.this);
		String url = "http://203.0.113.10:8082/mHomeApp/shopPay/queryShopOrderAppList";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", GetTokenUtil.getToken(OrderShopListActivity.this));
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String jsonResponse = new String(response);
				try {
					JSONObject jsonObject = new JSONObject(jsonResponse);
					String status = jsonObject.getString("status");	
					if ("success".equals(status)) {
						String data = jsonObject.getString("data");
						// An empty "data" string binds nothing, so the list and any earlier
						// adapter stay as they were.
						if(!"".equals(data) && null != data){
							// The empty view is set before the adapter, so an empty data array
							// shows "暂无数据！". Each call adds a new TextView to the list's parent,
							// so every reload adds another.
							order_shop_list_listview.setEmptyView(getEmptyView(order_shop_list_listview,"暂无数据！"));
							shopOrderListBean = new Gson()
									.fromJson(jsonResponse,
											ShopOrderListBean.class);
							OrderShopListAdapter orderShopListAdapter = new OrderShopListAdapter(shopOrderListBean.getData(), OrderShopListActivity.this, R.layout.shop_list_layout_item);
							order_shop_list_listview.setAdapter(orderShopListAdapter);
							
							order_shop_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Intent intent = new Intent(OrderShopListActivity.this,OrderShopDetailActivity.class);
									// Passes the row's id as an int extra, which
									// OrderShopDetailActivity reads with getIntExtra and a default
									// of 0.
									intent.putExtra("shopOrderId", shopOrderListBean.getData().get(position).getId());
									startActivityForResult(intent,REQUESTSHOPORDER);
									AnimUtils.setAnim(OrderShopListActivity.this, true);
								}
							});
						}
						
					} else if ("normal".equals(status)) {
						// A "normal" status sets no adapter and only installs the busy message as
						// the empty view.
						order_shop_list_listview.setEmptyView(getEmptyView(order_shop_list_listview,"系统繁忙，请稍后再试！"));
					} else if ("needLogin".equals(status)) {
						// NeedLoginUtil receives LoginResult, and onActivityResult reloads the
						// list when the login flow returns that same value as both request and
						// result code.
						NeedLoginUtil.needLogin(OrderShopListActivity.this, LoginResult);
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
	
	/**
	 * Builds a TextView that fills its parent and starts GONE, adds it to the ListView's parent,
	 * and registers it as the empty view. The ListView's parent must be a ViewGroup. From then on
	 * the ListView switches visibility between itself and the text depending on whether the
	 * adapter has rows.
	 */
	private View getEmptyView(ListView gv, String string) {
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setText(string);
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) gv.getParent()).addView(emptyView);
		gv.setEmptyView(emptyView);
		return emptyView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// The detail screen returns this pair only after a successful delete, so the list is
		// fetched again without the removed order.
		if(resultCode == RESULTSHOPORDER && requestCode == REQUESTSHOPORDER) {
			QueryOrderShopListByAsyncHttpClientPost();
		}
		
		if(requestCode == LoginResult && resultCode == LoginResult){
			QueryOrderShopListByAsyncHttpClientPost();
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	/** 登录状态 */
	private final int LoginResult = 20002;
	/**
	 * Unregisters the receiver that onResume registered and drops the parsed list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		shopOrderListBean=null;
	}
}
