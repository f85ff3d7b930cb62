/*
 * Shows a store's rating screen: a circular gauge and four sub-scores in a list header, followed
 * by the store's comments. On creation it inflates the header, binds the layout views, then chains
 * two GET requests built from the "storeId" extra and the token: the grade request fills the
 * header and starts the gauge animation, and only a "success" reply triggers the comment request
 * that fills the list. A progress dialog covers the loading. Two handlers on the main thread drive
 * the gauge animation and end pull-to-refresh. An "ExitApp" broadcast received while registered
 * finishes the screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.PingLunAadpter;
import com.mirora.bean.PingFenBean;
import com.mirora.bean.PingLunBean;
import com.mirora.view.CircleProgressBarView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PingFenActivity extends Activity implements View.OnClickListener {

	private TextView commentgrade_back;
	private ListView commentgrade_gv;
	private PullToRefreshScrollView commentgrade_pulltorefresh;
	private PingFenBean pingfenBean;
	private View view;
	private LinearLayout commentgrade_headview;
	private LinearLayout commentgrade_linear;
	private CircleProgressBarView commentgrade_layout_circleprogressbar;
	private TextView commentgrade_layout_shuimiangrade;
	private TextView commentgrade_layout_fuwugrade;
	private TextView commentgrade_layout_muyugrade;
	private TextView commentgrade_layout_kefanggrade;
	/**
	 * Next gauge value to post; grows by one per animation step and is shared between the grade
	 * callback and the animation handler.
	 */
	private int progress;
	/**
	 * Gauge target: the overall grade times ten, truncated to an int.
	 */
	private int totalCount;
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Animates the gauge one unit every 10 ms; each message's what field carries the value to
	 * draw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 显示当前进度
			commentgrade_layout_circleprogressbar
					.setProgress(msg.what);

			// With totalCount 45, the message with what 44 is handled while progress is 45, so 45
			// is still posted; handling 45 finds progress 46 and stops, leaving the gauge at 45.
			if (progress <= totalCount) {
				handler.sendEmptyMessageDelayed(progress++, 10);
			}
		}
	};
	/**
	 * 停止刷新
	 */
	private final int STOPREFRESH = 1;
	/**
	 * Only ends the pull-to-refresh animation; no data is reloaded here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STOPREFRESH:
				commentgrade_pulltorefresh.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Finishes this screen whenever an "ExitApp" broadcast arrives while it is registered.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the transition animation, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentgrade_layout);
		Intent intent = getIntent();
		// The header widgets and the list are looked up before the request is sent, because the
		// response handlers write into them.
		initHeadView();
		bindViews();
		loadData(intent);
		listener();
	}

	private void initHeadView() {
		// Inflated without a parent; it becomes the list header once the comments arrive.
		view = LayoutInflater.from(this).inflate(R.layout.pingfen_headview_item, null);
		commentgrade_layout_circleprogressbar = (CircleProgressBarView) view
				.findViewById(R.id.commentgrade_layout_circleprogressbar);
		commentgrade_layout_shuimiangrade = (TextView) view
				.findViewById(R.id.commentgrade_layout_shuimiangrade);
		commentgrade_layout_fuwugrade = (TextView) view
				.findViewById(R.id.commentgrade_layout_fuwugrade);
		commentgrade_layout_muyugrade = (TextView) view
				.findViewById(R.id.commentgrade_layout_muyugrade);
		commentgrade_layout_kefanggrade = (TextView) view
				.findViewById(R.id.commentgrade_layout_kefanggrade);
	}

	private void initViewHight() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	private void listener() {
		commentgrade_back.setOnClickListener(this);
		// BOTH enables pulling from the top and the bottom; each direction just ends the spinner
		// after one second.
		commentgrade_pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		commentgrade_pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mHandler.sendEmptyMessageDelayed(STOPREFRESH, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mHandler.sendEmptyMessageDelayed(STOPREFRESH, 1000);
					}
				});
	}

	/**
	 * 加载评分和评论数据
	 */
	private void loadData(Intent intent) {
		// 显示加载对话框
		AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
		// A missing extra gives null, which is put into the query as is.
		final String storeId = intent.getStringExtra("storeId");

		mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		final RequestParams mRequestParams = new RequestParams();
		// The same parameters, store id and token, are reused for the comment request.
		mRequestParams.put("storeId", storeId);
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/hotel/getCommentGrade", mRequestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(responseBody));
							String status = jo.getString("status");
							if ("success".equals(status)) {
								Gson gson = new Gson();
								pingfenBean = gson.fromJson(new String(responseBody),
										PingFenBean.class);
								commentgrade_layout_circleprogressbar
										.setMax(50);
								// The grade arrives as a string; "4.5" becomes 45, which fits the
								// gauge maximum of 50.
								totalCount = (int) (Double
										.parseDouble(pingfenBean.getData()
												.getSumcount()) * 10);
								// Posts value 0 and sets progress to 1; the handler then chains
								// the remaining steps.
								handler.sendEmptyMessageDelayed(progress++, 10);
								commentgrade_layout_shuimiangrade
										.setText(pingfenBean.getData()
												.getSleep() + "");
								// The service score is the mean of two fields, so "4.0" and "5.0"
								// display as 4.5.
								double fuwu = (Double.parseDouble(pingfenBean
										.getData().getServiceAtt()) + Double
										.parseDouble(pingfenBean.getData()
												.getServiceEff())) / 2.0;
								commentgrade_layout_fuwugrade.setText(fuwu
										+ "");
								commentgrade_layout_muyugrade
										.setText(pingfenBean.getData()
												.getShower() + "");
								commentgrade_layout_kefanggrade
										.setText(pingfenBean.getData()
												.getRoomHea() + "");

								// Issued only after the grade reply reports "success", so comments
								// never load without grades.
								mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/hotel/getCommentContent",
										mRequestParams,
										new AsyncHttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode,
													Header[] headers, byte[] responseBody) {
												try {
													JSONObject jo = new JSONObject(
															new String(responseBody));
													String status = jo
															.getString("status");
													if ("success"
															.equals(status)) {
														final Gson gson = new Gson();
														final PingLunBean mPingLunBean = gson
																.fromJson(
																		new String(
																				responseBody),
																		PingLunBean.class);
														PingLunAadpter mPingLunAadpter = new PingLunAadpter(
																mPingLunBean
																		.getData(),
																PingFenActivity.this,1);
														commentgrade_gv
																.setAdapter(mPingLunAadpter);
														// The header is attached only here, so the grades
														// stay out of view until the comments load.
														commentgrade_gv.addHeaderView(view);
														// getEmptyView already installs the empty view; this
														// call sets the same view again.
														commentgrade_gv.setEmptyView(getEmptyView(commentgrade_gv));
													} else if ("failed"
															.equals(status)) {
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// 关闭对话框
												AllUtils.stopProgressDlg();
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] responseBody,
													Throwable error) {
												// 关闭对话框
												AllUtils.stopProgressDlg();
											}
										});
							} else if ("failed".equals(status)) {
								// A status that is neither "success" nor "failed" leaves the
								// dialog open.
								AllUtils.stopProgressDlg();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AllUtils.stopProgressDlg();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// 关闭对话框
						AllUtils.stopProgressDlg();
					}
				});

	}

	private View getEmptyView(ListView gv) {
		TextView v = new TextView(this);
		// Starts hidden; the ListView shows it only while its adapter is empty.
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		v.setText("暂无评论！");
		v.setVisibility(View.GONE);
		v.setGravity(Gravity.CENTER);
		((ViewGroup) gv.getParent()).addView(v);
		// The text is added to the list's parent, because a ListView cannot hold child views
		// directly.
		gv.setEmptyView(v);
		return v;
	}

	private void bindViews() {
		commentgrade_gv = (ListView) findViewById(R.id.commentgrade_gv);
		commentgrade_back = (TextView) findViewById(R.id.commentgrade_back);
		commentgrade_pulltorefresh = (PullToRefreshScrollView) findViewById(R.id.commentgrade_pulltorefresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentgrade_back:
			// The screen closes only when IsFastClickUtil.isFastClick returns false.
			if (!IsFastClickUtil.isFastClick()) {
				finish();
				AnimUtils.setAnim(this, true);
			}
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume and unregistered only in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters before dropping the content view and the grade data, so no later broadcast
		// calls finish on a destroyed activity.
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		this.pingfenBean = null;
	}

}
