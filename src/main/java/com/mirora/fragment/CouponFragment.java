/*
 * Shows the user's coupons in three stacked lists. On view creation it sends two POST requests:
 * one for coupons of type "5", shown in the first list, and one for shop id "0", whose response
 * fills a general-coupon list and a shop-coupon list. When there are no coupons, a placeholder
 * text view is shown in place of the list. A "needLogin" status on the first request starts login
 * with LoginRequest, and a LoginResult answer runs both requests again.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.CouponAdapter;
import com.mirora.adapter.ShopCouponAdapter;
import com.mirora.adapter.ShopTongYongCouponAdapter;
import com.mirora.bean.CouponBean;
import com.mirora.bean.ShopCouponBean;
import com.mirora.view.MyListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment {
	private Activity context ;
	/**
	 * my_coupon_gridView shows the type "5" coupons, my_coupon_gridViewT the couponBill entries
	 * and my_coupon_gridViewF the shopCouponBill entries.
	 */
	private MyListView my_coupon_gridView ,my_coupon_gridViewF,my_coupon_gridViewT ;
	private CouponBean myPropertyCouponBean;
	private ShopCouponBean shopCouponBean;
	/**
	 * Kept from the last successful shop-coupon response; the non-success branch reads them to
	 * decide whether to show the placeholder.
	 */
	private List<ShopCouponBean.DataEntity.ShopCouponBillEntity> shopCouponBill;
	private List<ShopCouponBean.DataEntity.CouponBillEntity> couponBill;
	public CouponFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_coupon_layout,container,false) ;
		if(isAdded()){
			my_coupon_gridView = (MyListView) v.findViewById(R.id.my_coupon_gridview3);
			my_coupon_gridViewT = (MyListView) v.findViewById(R.id.my_coupon_gridview4);
			my_coupon_gridViewF = (MyListView) v.findViewById(R.id.my_coupon_gridview5);
			my_coupon_gridView.setFocusable(true);
			my_coupon_gridView.setFocusableInTouchMode(true);
			my_coupon_gridView.requestFocus();
			couponDownLoadData();
			allCouponDownLoadData() ;
		}
		return v;
	}

	/**
	 * Parses the status with org.json first and maps the full response to CouponBean with Gson
	 * only when data is non-empty, so the adapter never gets an empty list.
	 */
	private void couponDownLoadData() {
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil
				.getInstance(context);
		String url = "http://203.0.113.10:8082/mHomeApp/order/queryRealCoupon";
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("couponType", "5");
		mRequestParams.put("token", GetTokenUtil.getToken(context));
		mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				AllUtils.logUtil(context, json);
				// An empty body shows a retry toast and leaves the list unchanged.
				if (json == null || json.length() == 0) {
					Toast.makeText(context, "网络不给力，再试试吧", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject mJsonObject = new JSONObject(json);
					String status = mJsonObject.getString("status");
					if ("success".equals(status)) {
						JSONArray data = mJsonObject.getJSONArray("data");
						if (data == null || data.length() == 0) {
							my_coupon_gridView.setEmptyView(getEmptyView(my_coupon_gridView));
						}
						if (data != null && data.length() != 0) {
							Gson gson = new Gson();
							myPropertyCouponBean = gson.fromJson(json, CouponBean.class);
							CouponAdapter mCouponAdapter = new CouponAdapter(myPropertyCouponBean.getData(), context, R.layout.my_coupon_item);
							my_coupon_gridView.setAdapter(mCouponAdapter);
						}
					}
					if ("needLogin".equals(status)) {
						// Login is started with LoginRequest so that onActivityResult can reload
						// both lists after a successful login.
						NeedLoginUtil.needLogin(context, LoginRequest);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	/**
	 * Shop id "0" is sent for this all-coupon view; one response fills two lists.
	 */
	private void allCouponDownLoadData() {
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil
				.getInstance(context);

		String url = "http://203.0.113.10:8082/mHomeApp/shopPay/getShopCoupon";
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("shopId", "0");
		mRequestParams.put("token", GetTokenUtil.getToken(context));
		mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				AllUtils.logUtil(context, json);
				if (json == null || json.length() == 0) {
					Toast.makeText(context, "网络不给力，再试试吧", Toast.LENGTH_SHORT).show();
					return;
				}
				try {

					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");

					if ("success".equals(status)) {
						Gson gson = new Gson();
						shopCouponBean = gson.fromJson(json, ShopCouponBean.class);
						couponBill = shopCouponBean.getData().getCouponBill();
						ShopTongYongCouponAdapter mShopTongYongCouponAdapter = new ShopTongYongCouponAdapter(couponBill, context, 1);
						my_coupon_gridViewT.setAdapter(mShopTongYongCouponAdapter);

						shopCouponBill = shopCouponBean.getData().getShopCouponBill();
						ShopCouponAdapter mShopCouponAdapter = new ShopCouponAdapter(shopCouponBill, context, 1);
						my_coupon_gridViewF.setAdapter(mShopCouponAdapter);

					} else if((couponBill == null || couponBill.size() == 0)
							&& (shopCouponBill == null || shopCouponBill.size() == 0)){

						my_coupon_gridViewT.setEmptyView(getEmptyView(my_coupon_gridViewT));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
	/**
	 * Builds a hidden, centred text view, adds it to the list's parent and registers it as the
	 * list's empty view. The list then shows the text only while its adapter is empty, and callers
	 * may pass the result to setEmptyView again.
	 */
	private View getEmptyView(MyListView gv) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		textView.setText("您暂时没有优惠劵了！");
		textView.setVisibility(View.GONE);
		textView.setGravity(Gravity.CENTER);
		((ViewGroup) gv.getParent()).addView(textView);
		gv.setEmptyView(textView);
		return textView;
	}
	/**
	 * Request code passed to the login helper; LoginResult is the result code that triggers a
	 * reload of both lists.
	 */
	private final int LoginRequest = 20015 ;
	private final int LoginResult = 20002 ;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code only goes on to the superclass.
		if(requestCode == LoginRequest && resultCode == LoginResult){
			couponDownLoadData();
			allCouponDownLoadData() ;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
