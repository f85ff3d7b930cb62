/*
 * Shows how an order total is reduced by a coupon amount and a credit amount. onCreate parses
 * three string extras, computes the amount to pay, binds the views and writes each value. Tapping
 * the outer layout or pressing back closes the screen with the shared animation.
 */
package com.mirora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;

/**
 * 常规账单支付详情界面
 */
public class PayDetailActivity extends Activity {
	private TextView pay_detail_fangfei_crash;
	private TextView pay_detail_youhuiquan_crash;
	private TextView pay_detail_jifen_crash;
	private TextView pay_detail_totalPrice_crash;
	private String priceTotal_s;
	private String couponnum_s;
	private String credit_s;
	private double priceTotal;
	private int couponnum;
	private int credit;
	private double realmoney;
	private RelativeLayout pay_detail_activity_relative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_consumption_detail_layout);
		priceTotal_s=getIntent().getStringExtra("priceTotal");
		couponnum_s=getIntent().getStringExtra("couponnum");
		credit_s=getIntent().getStringExtra("credit");
		// All three extras must be present and numeric. parseDouble and parseInt throw on null or
		// bad text, and the coupon and credit values must be whole numbers.
		priceTotal=Double.parseDouble(priceTotal_s);
		couponnum=Integer.parseInt(couponnum_s);
		credit=Integer.parseInt(credit_s);
		// For example, "200.5", "20" and "10" give 200.5 - 20 - 10 = 170.5.
		realmoney=priceTotal-couponnum-credit;
		bindView();
		pay_detail_activity_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtils.setAnim(PayDetailActivity.this, true);
			}
		});
	}
	private void bindView() {
		pay_detail_activity_relative=(RelativeLayout) findViewById(R.id.activity_relative);
		pay_detail_fangfei_crash=(TextView) findViewById(R.id.fangfei_crash);
		pay_detail_youhuiquan_crash=(TextView) findViewById(R.id.youhuiquan_crash);
		pay_detail_jifen_crash=(TextView) findViewById(R.id.jifen_crash);
		pay_detail_totalPrice_crash=(TextView) findViewById(R.id.totalPrice_crash);
		// The three inputs are shown as their original strings, while the total shows the computed
		// double, so 200 with no deductions appears as "¥ 200.0".
		pay_detail_fangfei_crash.setText("¥ "+priceTotal_s);
		pay_detail_youhuiquan_crash.setText("-¥ "+couponnum_s);
		pay_detail_jifen_crash.setText("-¥ "+credit_s);
		pay_detail_totalPrice_crash.setText("¥ "+realmoney);
	}
	/*
	 * 重写onBackPressed方法 点击返回键 动画效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The animation is set after the default back handling has already finished the activity.
		AnimUtils.setAnim(PayDetailActivity.this, true);
	}
}
