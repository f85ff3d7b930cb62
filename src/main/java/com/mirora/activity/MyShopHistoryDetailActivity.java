/*
 * Shows a shop's account totals for one calendar month, starting with the current month and
 * letting the user query an earlier one. onCreate binds the views, records today's year and month
 * as both the upper limit and the last queried period, then calls initData. initData posts the
 * token, year and month, and a "success" reply goes to loadData, which fills eight text fields.
 * The query button checks the typed year and month against the current date and the last queried
 * period before calling initData again. A "needLogin" reply starts a login flow whose result
 * repeats the last query, and an "ExitApp" broadcast closes the screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.bean.GetMonthAccntBean;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopHistoryDetailActivity extends Activity implements View.OnClickListener{

	private TextView my_shop_history_detail_back;
	private EditText my_shop_history_detail_et_year, my_shop_history_detail_et_month;
	/**
	 * currentYear and currentMonth are fixed at creation and cap what can be queried; lastYear and
	 * lastMonth hold the period most recently sent, used to refuse a repeat and to retry after
	 * login.
	 */
	private int currentYear, lastYear ;
	private int currentMonth, lastMonth ;
	private TextView my_shop_history_detail_tv_singleyouhui, my_shop_history_detail_tv_manjianyouhui;
	private TextView my_shop_history_detail_tv_single_tital, my_shop_history_detail_tv_cash;
	private TextView my_shop_history_detail_tv_credit, my_shop_history_detail_tv_allyouhuijuan;
	private TextView my_shop_history_detail_tv_tongyong, my_shop_history_detail_tv_price;
	private TextView my_shop_history_detail_tv_query;
	private final String TAG = "MyShopHistoryDetailActivity";
	/**
	 * The back key finishes with the exit animation from AnimUtils, then still passes the event to
	 * the superclass.
	 */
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
		setContentView(R.layout.activity_my_shop_history_detail);
		bindView();
		//获取当前年月
		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 for January, so adding 1 gives the 1-12 month that the
		// request and the input checks use.
		currentMonth = cal.get(Calendar.MONTH) + 1;
		lastYear = currentYear;
		lastMonth = currentMonth;
		
		//网络请求数据
		initData(currentYear, currentMonth);
		
		//绑定监听事件
		bindListener();
		
	}
	/**
	 * LoginRequest is the request code handed to NeedLoginUtil and matched in onActivityResult;
	 * LoginResult is the result code treated as a completed login.
	 */
	private final int LoginRequest = 323;
	private final int LoginResult = 20002;
	private void initData(final int year, final int month) {
		// A new dialog is made for each call and dismissed on every path below: any status, a JSON
		// error, or a network failure.
		final ProgressDialog progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在查询中，请稍后。。。");
		progressDialog.show();
		
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		// Every parameter is sent as a string; concatenating with "" turns a null token into the
		// text null.
		mRequestParams.put("token",  GetTokenUtil.getToken(MyShopHistoryDetailActivity.this) + "");
		mRequestParams.put("year", year + "");
		mRequestParams.put("month", month + "");
		asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/shopPay/getMonthAccnt", mRequestParams,
		new AsyncHttpResponseHandler() {
		 
		 public void onSuccess(int statusCode, Header[] headers,
		 byte[] responseBody) {
		 // The body is decoded with the platform default charset and parsed twice: first as a
		 // JSONObject to read status, then by Gson into GetMonthAccntBean only when status is
		 // success.
		 String json=new String(responseBody);
		 try {
			JSONObject jSONObject = new JSONObject(json);
			String status = jSONObject.getString("status");
			if ("success".equals(status)) {
				Gson gson=new Gson();
				GetMonthAccntBean monthAccntBean = gson.fromJson(json, GetMonthAccntBean.class);
				loadData(monthAccntBean);
			}else if ("failed".equals(status)) {
				
			}else if ("needLogin".equals(status)) {
				// Passing LoginRequest routes the login result back to onActivityResult, which
				// reloads the same period.
				NeedLoginUtil.needLogin(MyShopHistoryDetailActivity.this, LoginRequest);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		 } catch (JSONException e) {
			// Reached when the body is not JSON or lacks a status field; the fields keep whatever
			// values they showed before.
			e.printStackTrace();
			progressDialog.dismiss();
		 }
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LoginRequest) {
			if (LoginResult == resultCode) {
				// lastYear and lastMonth already name the period whose request asked for login,
				// because onClick sets them right after calling initData.
				initData(lastYear, lastMonth);
			}
		}
	}
	
	/**
	 * Each of the eight values from the response's data object is shown with ￥ appended, so a cash
	 * value of 12.5 reads 12.5￥.
	 */
	private void loadData( GetMonthAccntBean monthAccntBean){
		my_shop_history_detail_tv_singleyouhui.setText(monthAccntBean.getData().getSelfCoupon() + "￥");//专享优惠券
		my_shop_history_detail_tv_manjianyouhui.setText(monthAccntBean.getData().getSelfSale() + "￥");//满减券
		my_shop_history_detail_tv_single_tital.setText(monthAccntBean.getData().getSelfSummar() + "￥");
		my_shop_history_detail_tv_cash.setText(monthAccntBean.getData().getCash() + "￥");
		my_shop_history_detail_tv_credit.setText(monthAccntBean.getData().getCredit() + "￥");
		my_shop_history_detail_tv_allyouhuijuan.setText(monthAccntBean.getData().getNormalCoupon() + "￥");
		my_shop_history_detail_tv_tongyong.setText(monthAccntBean.getData().getNormalShopCoupon() + "￥");
		my_shop_history_detail_tv_price.setText(monthAccntBean.getData().getRealIn() + "￥");
	}

	private void bindListener() {
		my_shop_history_detail_back.setOnClickListener(this);
		my_shop_history_detail_tv_query.setOnClickListener(this);
		//做一些简单的输入限制
		my_shop_history_detail_et_year.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		 
			}
			@Override
			public void afterTextChanged(Editable s) {
			  // Caps the year at four characters: typing 20245 deletes the character at index 4,
			  // leaving 2024. The deletion fires this watcher again, which then sees length 4 and
			  // does nothing.
			  String temp = s.toString();
			  if (temp.length()==5) {//超过4个
				  s.delete(4, 5);
			   }
			}
		});
		
		
		my_shop_history_detail_et_month.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		 
			}
			@Override
			public void afterTextChanged(Editable s) {
			  // Same cap for the month at two characters: typing 123 deletes index 2, leaving 12.
			  String temp = s.toString();
			  if (temp.length()==3) {//超过2个
				  s.delete(2, 3);
			   }
			}
		});
		
	}

	/**
	 * Must run after setContentView, since each lookup reads the inflated layout; bindListener and
	 * loadData use these fields.
	 */
	private void bindView() {
		my_shop_history_detail_back = (TextView) findViewById(R.id.my_shop_history_detail_back);
		my_shop_history_detail_et_year = (EditText) findViewById(R.id.my_shop_history_detail_et_year);
		my_shop_history_detail_et_month = (EditText) findViewById(R.id.my_shop_history_detail_et_month);
		my_shop_history_detail_tv_singleyouhui = (TextView) findViewById(R.id.my_shop_history_detail_tv_singleyouhui);
		my_shop_history_detail_tv_manjianyouhui = (TextView) findViewById(R.id.my_shop_history_detail_tv_manjianyouhui);
		my_shop_history_detail_tv_single_tital = (TextView) findViewById(R.id.my_shop_history_detail_tv_single_tital);
		my_shop_history_detail_tv_cash = (TextView) findViewById(R.id.my_shop_history_detail_tv_cash);
		my_shop_history_detail_tv_credit = (TextView) findViewById(R.id.my_shop_history_detail_tv_credit);
		my_shop_history_detail_tv_allyouhuijuan = (TextView) findViewById(R.id.my_shop_history_detail_tv_allyouhuijuan);
		my_shop_history_detail_tv_tongyong = (TextView) findViewById(R.id.my_shop_history_detail_tv_tongyong);
		my_shop_history_detail_tv_price = (TextView) findViewById(R.id.my_shop_history_detail_tv_price);
		my_shop_history_detail_tv_query = (TextView) findViewById(R.id.my_shop_history_detail_tv_query);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_shop_history_detail_back:
			finish();
			AnimUtils.setAnim(this, true);
			break;
		case R.id.my_shop_history_detail_tv_query:
			String sYear = my_shop_history_detail_et_year.getText().toString();
			String sMonth = my_shop_history_detail_et_month.getText().toString();
			// An empty year or month shows a prompt and sends no request.
			if ("".equals(sYear) || "".equals(sMonth)) {
				Toast.makeText(this, "请输入要查询的时间！", Toast.LENGTH_SHORT).show();
			}else {
				// Non-empty input is parsed as whole numbers; the fields accept any text, so the
				// checks below assume digits.
				int inputYear = Integer.parseInt(sYear);
				int inputMonth = Integer.parseInt(sMonth);
				// Months such as 0 or 13 are refused before any comparison with the date.
				if (inputMonth <= 0 || inputMonth > 12) {
					Toast.makeText(this, "月份只能在1-12之间", Toast.LENGTH_SHORT).show();
					return;
				} 
				// The period last requested is refused, so on a fresh screen the current month
				// cannot be queried again.
				if (inputYear == lastYear && inputMonth == lastMonth) {
					Toast.makeText(this, "请输入与当前年月不同的日期", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// Later years are refused. In the current year, with currentMonth 5, month 6
					// is refused and months 1-5 are sent; an earlier year passes with any month
					// from 1 to 12.
					if (inputYear > currentYear) {
						Toast.makeText(this, "不能大于当前时间，请重新输入！", Toast.LENGTH_SHORT).show();
					}else if (inputYear == currentYear) {
						if (inputMonth > currentMonth) {
							Toast.makeText(this, "不能大于当前时间，请重新输入！", Toast.LENGTH_SHORT).show();
						}else {
							initData(inputYear, inputMonth);
							// The last period changes as soon as the request is sent, not when it
							// succeeds.
							lastMonth = inputMonth;
							lastYear = inputYear;
						}
					}else {
						initData(inputYear, inputMonth);
						lastMonth = inputMonth;
						lastYear = inputYear;
					}
				} 
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Closes this activity when an ExitApp broadcast arrives; it is registered in onResume and
	 * unregistered in onDestroy.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			MyShopHistoryDetailActivity.this.finish();		
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// After unregistering, the layout is replaced by an empty view.
		setContentView(R.layout.empty_view_layout);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The filter matches only the ExitApp action, the one the receiver above reacts to.
		IntentFilter exitappFilter = new IntentFilter();
		exitappFilter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, exitappFilter);
	}

	
}
