/*
 * Shows a shop owner's orders, with the order count and the summed cash income. onCreate binds the
 * views and click listeners, then loads the list through one token-only POST shown under a
 * progress dialog. A "success" reply is parsed into ShopOrderListBean, which fills both totals and
 * the list adapter. A "needLogin" reply opens login with LoginResult, and onActivityResult reloads
 * when login returns that same code. The history button opens MyShopHistoryDetailActivity, and an
 * "ExitApp" broadcast finishes the screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.mirora.adapter.ShopOrderListAdapter;
import com.mirora.bean.ShopOrderListBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderListActivity extends Activity implements View.OnClickListener{
	private TextView my_shop_order_list_bind_back;	//返回
	private TextView my_shop_order_list_dingdan_num;	//订单数
	private TextView my_shop_order_list_shouru_num;	//收入
	private ListView my_shop_order_list_orderlist;	//订单

	private TextView my_shop_history;	//历史明细

	
	private ShopOrderListBean shopOrderListBean;
	
	/**
	 * Running sum of each order's cash, added to in the success handler and shown rounded to one
	 * decimal.
	 */
	private double priceTotal = 0;


	/**
	 * Used as both the login request code and the expected result code; a reload happens only when
	 * both equal 20002.
	 */
	private final int LoginResult = 20002;
	// key监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(ShopOrderListActivity.this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_order);
		initView();
		bindListener();
		QueryOrderListByAsyncHttpClientPost();
	}
	private void bindListener() {
		my_shop_order_list_bind_back.setOnClickListener(this);
		my_shop_history.setOnClickListener(this);
		
	}
	private void initView() {
		my_shop_order_list_bind_back = (TextView) findViewById(R.id.bind_back);
		my_shop_order_list_dingdan_num = (TextView) findViewById(R.id.dingdan_num);
		my_shop_order_list_shouru_num = (TextView) findViewById(R.id.shouru_num);
		my_shop_order_list_orderlist = (ListView) findViewById(R.id.consumption_list);
		my_shop_history = (TextView) findViewById(R.id.my_shop_history);
	}
	@Override
	public void onClick(View v) {
		// Clicks that IsFastClickUtil reports as too fast are ignored, so a double tap cannot open
		// the history screen twice.
		if (!IsFastClickUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.bind_back:
				finish();
				AnimUtils.setAnim(ShopOrderListActivity.this, true);
				break;
			case R.id.my_shop_history:
				Intent intent = new Intent(ShopOrderListActivity.this,MyShopHistoryDetailActivity.class);
				startActivity(intent);
				AnimUtils.setAnim(ShopOrderListActivity.this, true);
				break;
				
			}
		}
	}
	/**
	 * 加载数据
	 */
	public void QueryOrderListByAsyncHttpClientPost() {
		// Every callback path closes this dialog: after a handled reply of any status, on a JSON
		// error, and on a request failure.
		AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");//加载提示
		AsyncHttpClient asyncHttpClient=AsyncHttpCilentUtil.getInstance(ShopOrderListActivity.this);
		String url="http://203.0.113.10:8082/mHomeApp/shopPay/queryShopOwnerOrderList";
		RequestParams requestParams=new RequestParams();
		requestParams.put("token", GetTokenUtil.getToken(ShopOrderListActivity.this));
		
		asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result=new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status=jsonObject.getString("status");
					if ("success".equals(status)) {
						shopOrderListBean =new Gson().fromJson(result, ShopOrderListBean.class);
						// The order count is the size of the returned data list, so an empty list
						// shows 0.
						my_shop_order_list_dingdan_num.setText("订单数："+shopOrderListBean.getData().size());
						for (int j = 0; j < shopOrderListBean.getData().size(); j++) {
							priceTotal+=shopOrderListBean.getData().get(j).getCash();
						} 
						// Rounds to one decimal: 12.36 becomes 123.6, rounds to 124, and shows as
						// 12.4. A whole total such as 20 shows as "20.0", because it is divided by
						// 10.0.
						my_shop_order_list_shouru_num.setText("现金收入："+"¥ "+Math.round(priceTotal * 10) / 10.0);
						ShopOrderListAdapter shopOrderListAdapter = new ShopOrderListAdapter
								(shopOrderListBean.getData(),ShopOrderListActivity.this,R.layout.my_shop_order_list_item);
						my_shop_order_list_orderlist.setAdapter(shopOrderListAdapter);
					}else if ("needLogin".equals(status)) {
						NeedLoginUtil.needLogin(ShopOrderListActivity.this,LoginResult);
					}
					AllUtils.stopProgressDlg();
				} catch (JSONException e) {
					e.printStackTrace();
					AllUtils.stopProgressDlg();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				AllUtils.stopProgressDlg();
			}
		});
	}
	//接收登陆界面回调信息的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //加载数据
        if (requestCode == LoginResult && resultCode == LoginResult){
        	QueryOrderListByAsyncHttpClientPost();
        }
    }
    //销毁Activity的广播接收者
  	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

  		@Override
  		public void onReceive(Context context, Intent intent) {
  			// Closes this screen on any broadcast it receives; only the "ExitApp" action is
  			// registered for it.
  			finish();
  		}
  	};
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Registered on each resume and removed in onDestroy.
        registerReceiver(broadcastReceiver, filter);

    }
  	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解绑注销 广播接收者
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		//数据清空
		shopOrderListBean = null;
	}
}
