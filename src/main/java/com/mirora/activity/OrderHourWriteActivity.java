/*
 * Lets the user book an hourly room at one store for today: it reads the store and room-rate entry
 * from the launching Intent, prefills contact details from the "login" preferences and offers
 * arrival-time slots in a bottom popup list. The slot list, the selected index tempPosition and
 * the isChooseTime flag are shared by the popup, the adapter and the submit handler. Submitting
 * posts the order and, on a "success" status, opens OrderPayActivity with the new order id. Both
 * the slot picker and submit refuse app booking once the stored hour reaches 17 and offer a phone
 * call to the store instead.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CallTelephone;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.bean.JiuDianDetailData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHourWriteActivity extends Activity implements View.OnClickListener {
	private ImageView mCalendar_order_xiaoshifang;
	private TextView mDaodianshijain_xiaoshifang;
	private TextView mFangjianshu_xiaoshifang;
	private TextView mLinkPhone_xiaoshifang;
	private TextView mLinkPeople_xiaoshifang;
	private TextView mDaodiantime_xiaoshifang;
	private Button mOrder_write_submit_xiaoshifang;
	private TextView mOrder_write_back;
	private TextView mOrder_write_storename_xiaoshifang;
	private EditText mLinkPeople2_xiaoshifang;
	private TextView mRuzhu_xiaoshifang;
	private EditText mLinkPhone2_xiaoshifang;
	private TextView mXiaoshifang_xiaoshifang;
	private TextView mFangxing_xiaoshifang;
	private ImageView mOrder_write_xiaodiao_xiaoshifang;
	private TextView mOrder_write_ruzhutime_xiaoshifang;
	private RelativeLayout mUser_youhui_relative;
	private TextView mYouhuiquan;
	private ImageView mYh;
	private TextView mYouhuijiage;
	private TextView mJifen;
	private RelativeLayout mShiyong_jifen;
	private ImageView mOrder_write_jifen_jianhao;
	private TextView mOrder_write_jifen_shuzi;
	private ImageView mOrder_write_jifen_jiahao;
	private TextView mJifenzongshu;
	private RelativeLayout mOrder_write_daodiantime_xiaoshifang;
	Calendar calendar;

	String address;
	String storeName;
	String storeId;
	String tel;
	/**
	 * Room-rate entry passed in as the "HourList" extra; it supplies the bed text, type code, type
	 * name, rate id and the price sent in every price field of the order.
	 */
	private JiuDianDetailData.DataEntity hourList;
	String isHour;
	/**
	 * Index into list of the chosen arrival slot; it starts at 0, so the first slot counts as
	 * chosen until the user taps another, and it survives reopening the popup.
	 */
	private boolean isClick = false;
	List<String> list;
	private int tempPosition = 0;
	/**
	 * Set once the slot popup has been shown at least once; submit checks it instead of checking
	 * that a row was actually tapped.
	 */
	private boolean isChooseTime = false;
	private String personName;
	private String personPhoneNum;
	private SharedPreferences sharedPreferences;
	/**
	 * Request code handed to NeedLoginUtil when the server answers "needLogin".
	 */
	private int LoginRequest = 3002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_write_xiaoshifang_layout);
		// Views must be bound before the contact fields are read below; getData must run before
		// loadData because loadData reads storeName and hourList.
		bindViews();
		sharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
		// These locals shadow the fields of the same name, which stay null here.
		String personName = mLinkPeople2_xiaoshifang.getText().toString();
		String personPhoneNum = mLinkPhone2_xiaoshifang.getText().toString();
		// Only empty fields are filled, so text restored into the EditTexts is not overwritten by
		// the saved name or phone.
		if ("".equals(personName)){
			String name = sharedPreferences.getString("name","");
			mLinkPeople2_xiaoshifang.setText(name);
		}
		if ("".equals(personPhoneNum)){
			String phone = sharedPreferences.getString("phone","");
			mLinkPhone2_xiaoshifang.setText(phone);
		}
		getData(getIntent());
		loadData();
		init();
		bindListener();
	}

	private void loadData() {
		//加载数据
		calendar = Calendar.getInstance();
		mOrder_write_storename_xiaoshifang.setText(storeName);
		mFangxing_xiaoshifang.setText(hourList.getBed());
		StringBuffer stringBuffer = new StringBuffer();
		// Calendar.MONTH is zero-based, hence the +1: MONTH 0 with day 5 gives "入住1月5日(今日)".
		stringBuffer.append("入住").append(calendar.get(Calendar.MONTH)+1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日(今日)");
		mOrder_write_ruzhutime_xiaoshifang.setText(stringBuffer.toString());
	}

	private void bindListener() {
		//绑定监听
		mOrder_write_xiaodiao_xiaoshifang.setOnClickListener(this);
		mOrder_write_daodiantime_xiaoshifang.setOnClickListener(this);
		mOrder_write_back.setOnClickListener(this);
		mOrder_write_submit_xiaoshifang.setOnClickListener(this);
	}

	private void init() {
		// Replaces the Calendar set in loadData; calendar is assigned only during onCreate, so
		// every later hour check uses the time the screen opened, not the time of the tap.
		calendar = Calendar.getInstance();
	}

	private void getData(Intent intent) {
		//获取数据
		address = intent.getStringExtra("address");
		storeName = intent.getStringExtra("storeName");
		storeId = intent.getStringExtra("storeId");
		isHour = intent.getStringExtra("isHour");
		tel = intent.getStringExtra("tel");
		hourList = (JiuDianDetailData.DataEntity) intent.getSerializableExtra("HourList");
	}

	private void bindViews() {
		//绑定views
		mOrder_write_back = (TextView) findViewById(R.id.order_write_back);
		mOrder_write_storename_xiaoshifang = (TextView) findViewById(R.id.order_write_storename_xiaoshifang);
		mCalendar_order_xiaoshifang = (ImageView) findViewById(R.id.calendar_order_xiaoshifang);
		mRuzhu_xiaoshifang = (TextView) findViewById(R.id.ruzhu_xiaoshifang);
		mOrder_write_ruzhutime_xiaoshifang = (TextView) findViewById(R.id.order_write_ruzhutime_xiaoshifang);
		mXiaoshifang_xiaoshifang = (TextView) findViewById(R.id.xiaoshifang_xiaoshifang);
		mFangxing_xiaoshifang = (TextView) findViewById(R.id.fangxing_xiaoshifang);
		mFangjianshu_xiaoshifang = (TextView) findViewById(R.id.fangjianshu_xiaoshifang);
		mLinkPeople_xiaoshifang = (TextView) findViewById(R.id.linkPeople_xiaoshifang);
		mLinkPeople2_xiaoshifang = (EditText) findViewById(R.id.linkPeople2_xiaoshifang);
		mLinkPhone_xiaoshifang = (TextView) findViewById(R.id.linkPhone_xiaoshifang);
		mLinkPhone2_xiaoshifang = (EditText) findViewById(R.id.linkPhone2_xiaoshifang);
		mOrder_write_xiaodiao_xiaoshifang = (ImageView) findViewById(R.id.order_write_xiaodiao_xiaoshifang);
		mUser_youhui_relative = (RelativeLayout) findViewById(R.id.user_youhui_relative);
		mYouhuiquan = (TextView) findViewById(R.id.youhuiquan);
		mYh = (ImageView) findViewById(R.id.yh);
		mYouhuijiage = (TextView) findViewById(R.id.youhuijiage);
		mJifen = (TextView) findViewById(R.id.jifen);
		mShiyong_jifen = (RelativeLayout) findViewById(R.id.shiyong_jifen);
		mOrder_write_jifen_jianhao = (ImageView) findViewById(R.id.order_write_jifen_jianhao);
		mOrder_write_jifen_shuzi = (TextView) findViewById(R.id.order_write_jifen_shuzi);
		mOrder_write_jifen_jiahao = (ImageView) findViewById(R.id.order_write_jifen_jiahao);
		mJifenzongshu = (TextView) findViewById(R.id.jifenzongshu);
		mOrder_write_daodiantime_xiaoshifang = (RelativeLayout) findViewById(R.id.order_write_daodiantime_xiaoshifang);
		mDaodianshijain_xiaoshifang = (TextView) findViewById(R.id.daodianshijain_xiaoshifang);
		mDaodiantime_xiaoshifang = (TextView) findViewById(R.id.daodiantime_xiaoshifang);
		mOrder_write_submit_xiaoshifang = (Button) findViewById(R.id.order_write_submit_xiaoshifang);
	}

	private void initData() {
		// Builds one slot per hour from the next full hour up to 17:00. Before 10 o'clock the
		// start is forced to 9, giving the eight slots "10:00前" to "17:00前"; at hour 14 the loop
		// runs 15 to 17, giving three slots; at 17 or later the list is empty.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		list = new ArrayList<String>();
		//最早从10:00前开始，到17:00前为止
		if (hour<10){
			hour = 9;
		}
		for (int i = hour+1 ; i<18 ;i++){
			list.add(i + ":00前");
		}
	}
	private void showPopwindow() {
		// Rebuilds list on each opening, so the adapter and the later substring in submit see a
		// fresh list from the same stored hour.
		initData();
		//初始化View,ListView
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.order_hour_show_list, null);
		final ListView order_hour_show_listview = (ListView) view.findViewById(R.id.order_hour_show_listview);
		final TextView timeTv = (TextView) view.findViewById(R.id.order_hour_show_time_tv);
		final TextView tv = (TextView) view.findViewById(R.id.order_hour_show_tv);
		final MyAdapter myAdapter = new MyAdapter(list,this);
		order_hour_show_listview.setAdapter(myAdapter);
		//添加点击事件
		order_hour_show_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// notifyDataSetChanged only schedules a redraw; the rows are rebuilt on the next
				// layout pass, after tempPosition is updated below, so the red marker moves to the
				// tapped row.
				if (tempPosition == position){
				}else{
					myAdapter.notifyDataSetChanged();
				}
				tempPosition = position;
			}
		});
		// The popup covers the whole window and is anchored to the bottom of the arrival-time row;
		// the text view tv serves as its close control.
		final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		order_hour_show_listview.measure(w, h);
		int height = order_hour_show_listview.getMeasuredHeight();
		int width = winManager.getDefaultDisplay().getWidth();
		int height1 = winManager.getDefaultDisplay().getHeight();
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Focusable so the popup takes key and touch input, including the back key, before the
		// activity does.
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.order_write_daodiantime_xiaoshifang), Gravity.BOTTOM,0,0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				window.dismiss();
				// On every dismissal the current selection is copied to the arrival-time text; the
				// size check avoids an index error when the list is empty.
				if (list.size()!=0){
					mDaodiantime_xiaoshifang.setText("" + list.get(tempPosition));
				}
			}
		});
	}
	//计算动态ListView的高
	public int getTotalHeightofListView(ListView listView) {
		int height=0;
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return height;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A fresh row is requested for each position and measured unconstrained so its natural
			// height is used.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
		 + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
		height = params.height;
		return height;

	}
	@Override
	public void onClick(View v) {
		 // Taps that IsFastClickUtil reports as too quick are ignored entirely.
		 if (IsFastClickUtil.isFastClick()){

		 }else {
			 if (v == mOrder_write_daodiantime_xiaoshifang) {
				 //到店时间点击事件
				 int hour = calendar.get(Calendar.HOUR_OF_DAY);
				 // At 17:00 or later initData would produce no slots, so the user is sent to a
				 // phone call with the store's tel instead of the picker.
				 if (hour>=17){
					 CallTelephone.call(this, "小时房已超过app预定时间，请直接电话预定", "" + tel);
				 }else {
					 InputMethodManager im;//对ime进行操作
					 im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 // Hides the keyboard left by the contact fields so it does not cover the
					 // popup.
					 im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
						 InputMethodManager.HIDE_NOT_ALWAYS);
					 //跳出popWindow
					 showPopwindow();
					 // Set right after opening, so even closing the popup without a tap lets the
					 // next submit go through with slot 0.
					 isChooseTime = true;
				 }
			 } else if (v == mOrder_write_back) {
				 //返回
				 this.finish();
				 AnimUtils.setAnim(this,true);
			 } else if (v == mOrder_write_xiaodiao_xiaoshifang) {
				 //清空联系电话
				 mLinkPhone2_xiaoshifang.setText("");
			 } else if (v == mOrder_write_submit_xiaoshifang) {
				 int hour = calendar.get(Calendar.HOUR_OF_DAY);
				 if (hour>=17){
					 CallTelephone.call(this, "小时房已超过app预定时间，请直接电话预定", "" + tel);
				 }else {
					 // The first submit without a chosen time only opens the picker and sets the
					 // flag; the second submit sends the order.
					 if (isChooseTime){
						 String personName = mLinkPeople2_xiaoshifang.getText().toString();
						 String personPhoneNum = mLinkPhone2_xiaoshifang.getText().toString();
						 //提交生成订单
						 submitXiaoShiFang(personName,personPhoneNum);
					 }else {
						 Toast.makeText(this,"请选择到店时间！",Toast.LENGTH_SHORT).show();
						 showPopwindow();
						 isChooseTime = true;
					 }
				 }
			 }
		 }
	}
	//提交小时房订单
	private void submitXiaoShiFang(final String personName, final String personPhoneNum) {
		// The progress dialog is stopped in both network callbacks, after the response has been
		// handled.
		AllUtils.showProgressDlg("提交订单中",OrderHourWriteActivity.this,"请稍后。。。");
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("hotelId",""+storeId);
		mRequestParams.put("hotelName",""+storeName);
		mRequestParams.put("address",""+address);
		mRequestParams.put("roomType",""+hourList.getTypeCode());
		mRequestParams.put("isHour",""+hourList.getIsHour());
		mRequestParams.put("roomTypeName",""+hourList.getTypeName());
		mRequestParams.put("roomRateId",""+hourList.getRateId());
		// priceTotal, cash, actualRate and standardRate all carry the same rate price; coupon and
		// credit are sent as "0" and the room count as "1".
		mRequestParams.put("priceTotal",""+hourList.getRatePrice());
		mRequestParams.put("cash",""+hourList.getRatePrice());
		mRequestParams.put("couponId","0");
		mRequestParams.put("couponnum","0");
		mRequestParams.put("credit","0");
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		mRequestParams.put("num","1");
		mRequestParams.put("actualRate",""+hourList.getRatePrice());
		mRequestParams.put("standardRate",""+hourList.getRatePrice());
		// Slots always start at 10 or later, so the first five characters are the two-digit time:
		// "15:00前" is sent as "15:00". tempPosition must still index into list.
		mRequestParams.put("timeRang",""+list.get(tempPosition).substring(0,5));
		mRequestParams.put("orderName",""+personName);
		mRequestParams.put("orderMt",""+personPhoneNum);
		asyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/order/hourOrderSubmit",mRequestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String string = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(string);
					// A response without a "status" key throws JSONException, which is only
					// printed; the dialog is still stopped below.
					String status = jsonObject.getString("status");
					if ("success".equals(status)){
						String orderId = jsonObject.getString("orderId");
						Intent intent = new Intent(OrderHourWriteActivity.this,OrderPayActivity.class);
						StringBuffer stringBuffer = new StringBuffer();
						// The date shown on the payment screen uses the same stored calendar, so
						// it names the day this screen was opened.
						stringBuffer.append("入住").append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日 ").append("小时房");
						intent.putExtra("orderId",orderId);
						intent.putExtra("address",address);
						intent.putExtra("typeCode",hourList.getTypeCode());
						intent.putExtra("storeName",storeName);
						intent.putExtra("hotelTitle",hourList.getTypeName());
						// Marks the order for the payment screen as coming from the hourly-room
						// flow.
						intent.putExtra("FromHourFang",true);
						intent.putExtra("priceTotal",""+hourList.getRatePrice());
						intent.putExtra("date",stringBuffer.toString());
						startActivity(intent);
						AnimUtils.setAnim(OrderHourWriteActivity.this,true);
					} else if ("failed".equals(status)){
					} else if ("needLogin".equals(status)){
						// Starts the login flow with request code 3002.
						NeedLoginUtil.needLogin(OrderHourWriteActivity.this,LoginRequest);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AllUtils.logUtil(OrderHourWriteActivity.this,new String(bytes));
				AllUtils.stopProgressDlg();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				//失败后提示，由用户再次提交
				Toast.makeText(OrderHourWriteActivity.this, "网络不给力，再试试吧", Toast.LENGTH_SHORT).show();
				AllUtils.stopProgressDlg();
			}
		});
	}
	/**
	 * Adapter for the slot list; it reads the activity's tempPosition to decide which row gets the
	 * red marker, so it sees selection changes without being told.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> list;
		private Context context;
		public MyAdapter(List<String> list,Context context) {
			super();
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every call without reusing convertView; the lists are short,
			// at most eight slots.
			View view = LayoutInflater.from(context).inflate(R.layout.order_hour_show_time_lv_item,null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.order_hour_show_time_item_image);
			TextView tv = (TextView) view.findViewById(R.id.order_hour_show_time_item_text);
			tv.setText(list.get(position));
			// Exactly one row, the one at tempPosition, shows the red image; all others show the
			// white one.
			if (position == tempPosition){
				imageView.setImageResource(R.mipmap.red);
			}else {
				imageView.setImageResource(R.mipmap.white);
			}
			return view;
		}
	}
	//返回键的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the same exit animation as the back button; the event is
		// still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();//从栈里面把Activiy删除掉
			AnimUtils.setAnim(this,true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
