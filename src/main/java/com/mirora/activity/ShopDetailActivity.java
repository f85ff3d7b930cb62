/*
 * Shows one shop's details, its discount rules and its reviews, and lets the user phone the shop
 * or go on to pay. onCreate reads the "shopId" and "isSale" extras and binds the views. loadData
 * then posts the id with the stored token, and initData fills the page from the reply. The parsed
 * reply is kept in mShopDetailBean, which both the buy and phone actions check before doing
 * anything. Buying first posts a login check and opens ShopSureOrderActivity only when the status
 * is "success". While the activity is resumed, an "ExitApp" broadcast finishes it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CallTelephone;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.ShopDetailPingFenAdapter;
import com.mirora.bean.ShopDetailBean;
import com.mirora.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//商铺详情
public class ShopDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Comes from the launching intent's "shopId" extra and is the only shop key that loadData
	 * sends.
	 */
	private String shopId;

	//商铺相关布局
	private ImageView shangpu_detail_image;
	private TextView shangpu_detail_text_name;
	private RatingBar shangpu_detail_ratingbar;
	private TextView shangpu_detail_text_address;
	private TextView shangpu_detail_text_phone;
	private ImageView shangpu_detail_image_buy;
	private MyListView shangpu_detail_listview;
	private TextView shangpu_detail_zhuying_text;
	private TextView shangpu_detail_text_opentime;
	private TextView shangpu_detail_text_grade;
	private RelativeLayout shangpu_detail_relative;
	/**
	 * 此位置商品可以打折字样布局是否显示
	 */
	private int isSale;
	/**
	 * Discount row: initData hides it when isSale is 0 and shows it with the joined discount text
	 * when isSale is 1; any other value leaves the layout's own visibility.
	 */
	private RelativeLayout shangpu_detail_ishui_relate;
	private TextView shangpu_detail_hui_text;
	//标题布局
	private TextView shangpu_detail_image_back;

	//页面数据
	private ShopDetailBean mShopDetailBean;

	private final int LoginResult = 20002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpu_detail_layout);
		Intent intent=getIntent();
		shopId=intent.getStringExtra("shopId");
		// Defaults to 0 when the extra is absent, which hides the discount row in initData and
		// sends no "youhui" extra from go().
		isSale=intent.getIntExtra("isSale", 0);
		//加载UI组件
		bindView();
		//加载布局和显示数据
		loadData();
		//给按钮添加点击监听
		listener();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through the same finish-and-animate steps as the title's back button; the
		// event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			AnimUtils.setAnim(this, true);
		}
		return super.onKeyDown(keyCode, event);
	}
	private void listener() {
		shangpu_detail_image_back.setOnClickListener(this);
		shangpu_detail_image_buy.setOnClickListener(this);
		shangpu_detail_text_phone.setOnClickListener(this);
	}
	/**
	 * Posts token and shopId. A reply is stored and shown only when it parses and carries a data
	 * object. A failed request or a reply without data leaves mShopDetailBean null, so the buy and
	 * phone clicks stay inert.
	 */
	private void loadData() {
		AsyncHttpClient mAsyncHttpClient=AsyncHttpCilentUtil.getInstance(this);
		String token=GetTokenUtil.getToken(this);
		String mUrl="http://203.0.113.10:8082/mHomeApp/shopPay/getShopById";
		RequestParams mRequestParams=new RequestParams();
		mRequestParams.put("token", token);
		mRequestParams.put("shopId", shopId);
		
		mAsyncHttpClient.post(mUrl, mRequestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decodes the body with the platform default charset before Gson parses it.
				String str=new String(responseBody);
				ShopDetailBean bean=new Gson().fromJson(str, ShopDetailBean.class);
				//找不到商铺时没有data
				if(bean!=null&&bean.getData()!=null){
					mShopDetailBean=bean;
					initData(mShopDetailBean);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});

	}

	private void initData(ShopDetailBean mShopDetailBean) {
		//加载商铺相关数据
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(mShopDetailBean.getData().getImgUrl(), shangpu_detail_image, ImageLoaderOption.options());
		shangpu_detail_text_address.setText(mShopDetailBean.getData().getAddress());
		shangpu_detail_text_name.setText(mShopDetailBean.getData().getShopName());
		shangpu_detail_text_grade.setText(mShopDetailBean.getData().getGrade()+"分");
		// The grade is turned into text and parsed back to a float, so a grade of 4.5 becomes
		// "4.5" and then 4.5f for the stars.
		shangpu_detail_ratingbar.setRating(Float.parseFloat(mShopDetailBean.getData().getGrade()+""));
		shangpu_detail_zhuying_text.setText("主营："+mShopDetailBean.getData().getAbout());
		shangpu_detail_text_opentime.setText("营业时间："+mShopDetailBean.getData().getOpenTime());
		if(isSale==0){
		    shangpu_detail_ishui_relate.setVisibility(View.GONE);
        }
        if(isSale==1){
            shangpu_detail_ishui_relate.setVisibility(View.VISIBLE);
            List<ShopDetailBean.DataEntity.SalesEntity> sales=mShopDetailBean.getData().getSales();
            // Builds one "满X减Y," part per sale; for sales (100, 10) and (200, 30) this gives
            // "满100减10,满200减30,". The int casts drop any fraction, so 99.9 shows as 99.
            String youhui="";
            for (int i=0;i<sales.size();i++){
                youhui=youhui+"满"+(int) sales.get(i).getSaleLine()+"减"+(int) sales.get(i).getSaleAmount()+",";
            }
            // With no sales the string is empty, lastIndexOf returns -1, and the text stays "".
            int end = youhui.lastIndexOf(",");

            //去掉末尾的逗号
            String text=end>=0?youhui.substring(0, end):youhui;
            shangpu_detail_hui_text.setText(""+text);

        }
		//加载评论列表
		List<ShopDetailBean.DataEntity.CommentEntity> comment=mShopDetailBean.getData().getComment();
		ShopDetailPingFenAdapter mShopDetailPingFenAdapter=new ShopDetailPingFenAdapter(comment,this,1);
		shangpu_detail_listview.setAdapter(mShopDetailPingFenAdapter);
		// getEmptyView adds a hidden, centred text to the list's parent and registers it; the list
		// shows that text only while the comment list is empty.
		shangpu_detail_listview.setEmptyView(getEmptyView(shangpu_detail_listview));
		
	}
	

	private void bindView() {
		// Making the root layout focusable and asking it for focus leaves the initial focus on the
		// container rather than on any child view.
		shangpu_detail_relative=(RelativeLayout) findViewById(R.id.shangpu_detail_relative);
		shangpu_detail_relative.setFocusable(true);
		shangpu_detail_relative.setFocusableInTouchMode(true);
		shangpu_detail_relative.requestFocus();
		shangpu_detail_hui_text=(TextView) findViewById(R.id.shangpu_detail_hui_text);
		shangpu_detail_ishui_relate=(RelativeLayout) findViewById(R.id.shangpu_detail_ishui_relate);
		//标题
		shangpu_detail_image_back=(TextView) findViewById(R.id.shangpu_detail_image_back);
		
		shangpu_detail_image=(ImageView) findViewById(R.id.shangpu_detail_image);
		shangpu_detail_text_name=(TextView) findViewById(R.id.shangpu_detail_text_name);
		shangpu_detail_ratingbar=(RatingBar) findViewById(R.id.shangpu_detail_ratingbar);
		shangpu_detail_image_buy=(ImageView) findViewById(R.id.shangpu_detail_image_buy);
		shangpu_detail_text_address=(TextView) findViewById(R.id.shangpu_detail_text_address);
		shangpu_detail_text_phone=(TextView) findViewById(R.id.shangpu_detail_text_phone);
		shangpu_detail_zhuying_text=(TextView) findViewById(R.id.shangpu_detail_zhuying_text);
		shangpu_detail_text_opentime=(TextView) findViewById(R.id.shangpu_detail_text_opentime);
		shangpu_detail_text_grade=(TextView) findViewById(R.id.shangpu_detail_text_grade);
		shangpu_detail_listview=(MyListView) findViewById(R.id.shangpu_detail_listview);
		
	}

	@Override
	public void onClick(View v) {
		// Clicks that IsFastClickUtil reports as too fast are dropped entirely, so a double tap
		// cannot start two login checks or two calls.
		if (!IsFastClickUtil.isFastClick()) {
			switch (v.getId()) {
			//返回
			case R.id.shangpu_detail_image_back:
				finish();
				AnimUtils.setAnim(this, true);
				break;
			//去付款
			case R.id.shangpu_detail_image_buy:
				//商铺还没加载出来时无单可买
				if(mShopDetailBean!=null){
					go();
				}
				break;
			//打电话
			case R.id.shangpu_detail_text_phone:
                // && binds tighter than ||, so the toast shows when the bean is null or when the
                // phone passes neither isPhone nor isTel. The null test comes first, so getData is
                // never called on a null bean.
                if(mShopDetailBean==null||!CheckInfoUtil.isPhone(mShopDetailBean.getData().getPhone())&&!CheckInfoUtil.isTel(mShopDetailBean.getData().getPhone())){
                    Toast.makeText(this,"暂无电话",Toast.LENGTH_SHORT).show();
                }else {
                    CallTelephone.call(this, mShopDetailBean.getData().getShopName(), mShopDetailBean.getData().getPhone());
                }
				break;
			}
		}
	}
	//去付款前检验是否已登陆
	private void go() {
		// Posts only the token. The order screen opens on "success". Both "failed" and "needLogin"
		// go to the login screen with code 400001. Any other status, a JSON error or a failed
		// request does nothing.
		AsyncHttpClient mAsyncHttpClient=AsyncHttpCilentUtil.getInstance(this);
		String mUrl="http://203.0.113.10:8082/mHomeApp/checkLoginStatus";
		RequestParams mRequestParams=new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mAsyncHttpClient.post(mUrl, mRequestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String result=new String(responseBody);
					JSONObject jsonObject=new JSONObject(result);
					String status=jsonObject.getString("status");
					if("success".equals(status)){
						Intent intent=new Intent(ShopDetailActivity.this, ShopSureOrderActivity.class);
						intent.putExtra("mShopDetailBean", mShopDetailBean);
						intent.putExtra("isSale", isSale);
                        if(isSale==1){
                            // Passes the discount text exactly as initData last displayed it, for
                            // example "满100减10,满200减30".
                            intent.putExtra("youhui", shangpu_detail_hui_text.getText().toString());
                        }
						startActivity(intent);
						AnimUtils.setAnim(ShopDetailActivity.this, true);
					}else if("failed".equals(status)){
						NeedLoginUtil.needLogin(ShopDetailActivity.this,400001);
					}else if("needLogin".equals(status)){
						NeedLoginUtil.needLogin(ShopDetailActivity.this,400001);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

    //评论列表没有数据提示
    private View getEmptyView(MyListView gv) {
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无评价！");
		emptyView.setVisibility(View.GONE);
		// 主要是添加到ViewGroup中，其他设置根据需要
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) gv.getParent()).addView(emptyView);
		gv.setEmptyView(emptyView);
		return emptyView;
	}
	/**
	 * 验证用户是否登录，并且获取用户优惠总额
	 */
	private void creditDownLoadData(){
		// Posts the token, and on "success" opens the order screen with the reply's "data" string
		// as the "coupon" extra. Unlike go(), it sends no "youhui" text. "failed" shows a toast,
		// and "needLogin" goes to login with code 20202.
		AsyncHttpClient creditAsyncHttpClient= AsyncHttpCilentUtil.getInstance(this);
		String sUrl = "http://203.0.113.10:8082/mHomeApp/order/queryRealCredit";
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", GetTokenUtil.getToken(ShopDetailActivity.this));


		creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String s = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(s);
					//判断用户是否登录并且是否有优惠。
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						String data = jsonObject.getString("data");
						Intent intent=new Intent(ShopDetailActivity.this,ShopSureOrderActivity.class);
						intent.putExtra("mShopDetailBean", mShopDetailBean);
						intent.putExtra("coupon", data);
						intent.putExtra("isSale", isSale);
						startActivity(intent);
						AnimUtils.setAnim(ShopDetailActivity.this, true);
					}else if ("failed".equals(status)) {
						Toast.makeText(ShopDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					}else if ("needLogin".equals(status)) {
						NeedLoginUtil.needLogin(ShopDetailActivity.this,20202);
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
	//销毁Activity的广播接收者
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Finishes on every broadcast it receives; the "ExitApp" filter registered in onResume
		// limits which broadcasts arrive.
		@Override
		public void onReceive(Context context, Intent intent) {
				finish();
		}
	};
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onResume registers.
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        // 退但是还要做的业务，
        shopId=null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new filter is registered with the same receiver object on each onResume.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);

    }
}
