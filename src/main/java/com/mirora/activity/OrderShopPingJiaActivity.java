/*
 * Lets the user rate a shop for an order with a star bar and a written review, then posts the
 * grade, text, order id, shop id and login token to the server. onCreate reads the order and shop
 * ids from the starting Intent, binds the views, and attaches the rating and click handlers. The
 * rating handler only updates a level label, while the submit click reads the bar and the text at
 * that moment. A "success" reply sets result code 30003 for the caller and closes the screen, and
 * a "failed" reply shows the server's data message. A broadcast with action "ExitApp" also closes
 * the screen while the receiver is registered.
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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShopPingJiaActivity extends Activity implements View.OnClickListener{
	private TextView order_shop_pingjia_back;
	private TextView order_shop_pingjia_dengji;
	private TextView order_shop_pingjia_commit;
	private RatingBar order_shop_pingjia_ratingbar_all;
	private EditText order_shop_pingjia_content;
	private String orderId;
	private String shopId;
	// 评价成功后返回给上一个界面的结果码
	private final int RESULTTADJUST=30003;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the shared exit animation, then the event still goes
		// on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(OrderShopPingJiaActivity.this, true);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_ti_jiao_ping_jia);
		//拿到上一个界面传递过来的
		orderId = getIntent().getStringExtra("orderId");
		shopId = getIntent().getStringExtra("shopId");
		// Views must be bound before listener() and clickListener(), because both call methods on
		// those fields.
		initView();
		listener();
		clickListener();
	}
	private void initView(){
		order_shop_pingjia_back=(TextView) findViewById(R.id.shop_tijiaopingjia_back);
		order_shop_pingjia_commit=(TextView) findViewById(R.id.shop_tijiaopingjia_tijiao);
		order_shop_pingjia_ratingbar_all=(RatingBar) findViewById(R.id.ratingBar_all);
		order_shop_pingjia_dengji=(TextView) findViewById(R.id.shop_tijiaopingjia_dengji);
		order_shop_pingjia_content=(EditText) findViewById(R.id.shop_tijiaopingjia_content);
	}
	private void listener(){
		order_shop_pingjia_ratingbar_all.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only changes made by the user update the label, so a programmatic setRating
				// leaves it alone. The ranges are [0,2], (2,3], (3,4] and (4,5]; for example, 3.5
				// falls in (3,4] and shows "很好".
				if (fromUser) {
					if (rating<=2&&rating>=0) {
						 order_shop_pingjia_dengji.setText("一般");
						 return;
					}else if (rating>2&&rating<=3) {
						order_shop_pingjia_dengji.setText("好");
						return;
					}else if (rating>3&&rating<=4) {
						order_shop_pingjia_dengji.setText("很好");
						return;
					}else if (rating>4&&rating<=5) {
						order_shop_pingjia_dengji.setText("非常好");
						return;
					}
				}
			}
		});
	}
	private void clickListener(){
		order_shop_pingjia_back.setOnClickListener(this);
		order_shop_pingjia_commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_tijiaopingjia_back:
			finish();
			AnimUtils.setAnim(OrderShopPingJiaActivity.this, true);
			break;
		case R.id.shop_tijiaopingjia_tijiao:
			AllUtils.showProgressDlg("提交评价中，请稍后。。。",
					OrderShopPingJiaActivity.this, "上传提示");
			// Both values are captured when the button is tapped. The grade is sent as a float, so
			// half stars such as 4.5 pass through unchanged.
			final float grade=order_shop_pingjia_ratingbar_all.getRating();
			final String content=order_shop_pingjia_content.getText().toString();
			
			AsyncHttpClient commitHttpClient=AsyncHttpCilentUtil.getInstance(OrderShopPingJiaActivity.this);
			RequestParams commitRequestParams=new RequestParams();
			commitRequestParams.put("grade", grade);
			commitRequestParams.put("content", content);
			// Prefixing with "" turns a missing extra into the text "null" rather than a null
			// parameter.
			commitRequestParams.put("orderId", ""+orderId);
			commitRequestParams.put("shopId", ""+shopId);
			commitRequestParams.put("token", GetTokenUtil.getToken(OrderShopPingJiaActivity.this));
			String url="http://203.0.113.10:8082/mHomeApp/shopPay/addJudgeToShop";
			commitHttpClient.post(url, commitRequestParams, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The dialog is stopped first, so it closes whatever status the reply carries.
					AllUtils.stopProgressDlg();
					String result = new String(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						if ("success".equals(status)) {
							Toast.makeText(OrderShopPingJiaActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
							
							order_shop_pingjia_content.setText("");
							Intent intent=new Intent();
							// The empty Intent carries no data, so the caller tells that a review
							// was posted by the result code alone.
							OrderShopPingJiaActivity.this.setResult(RESULTTADJUST, intent);
							finish();
							AnimUtils.setAnim(OrderShopPingJiaActivity.this, true);
							return;
						}else if ("failed".equals(status)) {
							String data = jsonObject.getString("data");
							Toast.makeText(OrderShopPingJiaActivity.this, "评价失败,"+data , Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Network or HTTP errors only close the dialog, so the user stays on the
					// screen and can submit again.
					AllUtils.stopProgressDlg();
				}
			});
			break;

		default:
			break;
		}
	}
	//广播机制
	protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the "ExitApp" filter closes this screen.
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that onResume registered.
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		orderId = null;
		shopId = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registration happens in onResume, so the screen listens for "ExitApp" only after it has
		// been resumed.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, intentFilter);
	}
}
