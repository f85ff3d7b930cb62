/*
 * Runs the app's main screen, where a bottom radio group swaps four tab fragments (home,
 * community, orders, "my") into one container and restyles the title bar to match. On a plain
 * launch with MyApp's isLogin flag set, it turns on push, re-checks the login in the background,
 * asks the server for updates and fetches the customer-service number. Every server call goes
 * through the shared AsyncHttpClient with the stored token, and its handler reads a "status"
 * field. The "my" tab needs a stored phone and password, or it starts LoginActivity, and
 * onActivityResult routes each result by request code. Updates go to an installed market or to a
 * download service, whose "getProgress" broadcasts feed a notification that a timer redraws every
 * second.
 */
package com.mirora.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.mirora.Utils.CallTelephone;
import com.mirora.Utils.CheckNetUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.MarkrtUtils;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.bean.MyApp;
import com.mirora.bean.RongIMUserMessage;
import com.mirora.bean.UserMessage;
import com.mirora.fragment.BaiXingWangFragment;
import com.mirora.fragment.CommunityFragment;
import com.mirora.fragment.FirstFragment;
import com.mirora.fragment.MyFragment;
import com.mirora.fragment.OrderFragment;
import com.mirora.myinterface.GetCount;
import com.mirora.view.CircleImageView;
import com.mirora.view.CustomDialog;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the radio-group listener to switch tabs, GetCount for the unread-count listener
 * below, Rong IM's UserInfoProvider so the chat library can ask for names, and a click listener
 * for the two circle images on the home tab.
 */
public class MainActivity extends FragmentActivity implements
RadioGroup.OnCheckedChangeListener ,GetCount,RongIM.UserInfoProvider,View.OnClickListener
{
	/**
	 * Spins with a repeating rotation while the home tab is shown; tapping it opens chat and also
	 * joins the chat group.
	 */
	private  CircleImageView first_circle_image;
	/**
	 * Shown and hidden together with first_circle_image; tapping it only opens chat.
	 */
	private  CircleImageView first_circle_image1;
	private FragmentManager manager;
	private RadioGroup rGroup;
	private RadioButton mFirstButton;
	private RadioButton mCommunityButton;
	private RadioButton mOrderButton;
	private RadioButton mMyButton;
	private Button mKeFu;
	private TextView mMeiShi;
	private boolean isLoad = true;
	/**
	 * Created during construction on the main thread, so work posted to it runs on the UI thread.
	 */
	public  Handler handler = new Handler();

	/**
	 * Filled from the querySoftWareInfo answer and also saved to the "customtel" preferences,
	 * which KeFuTelListener reads back.
	 */
	private String customtel;

	/**
	 * Request code that goChat passes to NeedLoginUtil.needLogin; onActivityResult pairs it with
	 * BACK to return to the home tab.
	 */
	private final int LoginRequest = 20001;
	/**
	 * Result code from login; with request 5555 it makes onActivityResult repeat the user lookup.
	 */
	private final int LoginResult = 20002;


	/**
	 * Result code for leaving login without signing in; with LoginRequest it falls back to home,
	 * with 5555 it restores the last tab.
	 */
	private final int BACK = 20003;
	/**
	 * Market package names; downloadApkAndUpdate checks them in its own fixed order, not in the
	 * order they are declared.
	 */
	private String _360Store = "com.qihoo.appstore";
	private String taoBaoStore = "com.taobao.appcenter";
	private String yingYongBaoStore = "com.tencent.android.qqdownloader";
	private String androidStore = "com.hiapk.marketpho";
	private String anZhiStore = "cn.goapk.market";
	private String baiDuStore = "com.baidu.appsearch";
	/**
	 * Created in downFile; progressHandler writes progress into it, so what=3 messages are only
	 * sent after downFile has built it.
	 */
	private ProgressDialog pBar;
	/**
	 * Assigned only on the plain-launch branch of onCreate; downLoadApkMethod writes totalLength
	 * into it.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Copied from MyApp; exit reads it again before choosing between hiding the task and
	 * finishing.
	 */
	private boolean isDownload;//是否后台下载
	private MyApp application;
	private TextView title;
	private UserMessage userMessage;
	/**
	 * Nickname data for the signed-in user, set by LoadUserMessage and read by getUserInfo.
	 */
	private RongIMUserMessage message;
	private RelativeLayout titleBackg;
	private View title_cityname;
	private boolean loginIsFirstLogin;
	/**
	 * Set in initNotificat; updateStatus reads it, so that method only works after initNotificat
	 * has run.
	 */
	private  PushAgent mPushAgent;
	private WebView wv_oauth;
   //友盟推送注册回调
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(final String registrationId) {
			// Moves updateStatus onto the thread that built handler, the main thread, instead of
			// running it inside the push callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};

	/**
	 * Unregistration needs no handling here.
	 */
	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

		@Override
		public void onUnregistered(String registrationId) {
		}
	};




	/**
	 * Main-thread handler for the in-app download: downFile's worker thread sends what=3 messages
	 * whose obj is the byte count so far, and it copies that into the progress dialog. Other
	 * message codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					int process = (Integer) msg.obj;
					pBar.setProgress(process);
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up first, since startAnim and every tab switch below use the fields
		// initView fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (MyApp) getApplication();
		initView();
		startAnim();



		Intent intent = getIntent();


		// The manager must be set before the listener is attached, because each later setChecked
		// call runs onCheckedChanged, which begins a transaction on it.
		manager = getSupportFragmentManager();
		rGroup.setOnCheckedChangeListener(this);

		//跳订单
		String queryOrder = intent.getStringExtra("QueryOrder");
		// The "QueryOrder" extra picks the start: "queryOrder" opens the order tab,
		// "fromPaySuccess" opens home, and anything else, including no extra, runs the full
		// start-up below.
		if ("queryOrder".equals(queryOrder)) {
			loadOrderFragment();
		} else if ("fromPaySuccess".equals(queryOrder)) {

			fragmentChange();
		} else {
			MyApp app = (MyApp) getApplicationContext();
			// Marks the app as running in the foreground; exit sets this back to true.
			app.setIsHouTai(false);
			// MyApp's isLogin works as a once-per-launch flag: the four start-up requests run only
			// while it is true, it is cleared right after, and exit sets it again before
			// finishing.
			if (application.isLogin()) {
				initNotificat();
				isLogin();
				checkSoftUpdate();
				downloadSoftInformationFromNet();
				application.setIsLogin(false);
			}

			// Checks home; the line after it moves the check to "my" when the "QueryOrder" extra
			// is "FromMsgListActivity", which runs onCheckedChanged a second time.
			fragmentChange();

			mSharedPreferences = getSharedPreferences("DownLoad", MODE_PRIVATE);
			isDownload = application.isDownload();

			("FromMsgListActivity".equals(queryOrder) ? mMyButton : mFirstButton).setChecked(true);

		}
		// Click listeners are attached on every start path, once initView has found the views.
		first_circle_image.setOnClickListener(this);
		first_circle_image1.setOnClickListener(this);
	}
	/**
	 * Loads the repeating rotation and sets a linear interpolator so the spin keeps a constant
	 * speed; onCreate and the home-tab branch call it.
	 */
	private void startAnim() {
		//获取动画对象
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
		//动画插值器接口
		LinearInterpolator lir = new LinearInterpolator();
		//动画匀速
		mAnimation.setInterpolator(lir);
		//开始动画
		first_circle_image.startAnimation(mAnimation);
	}
	/**
	 * onDestroy and every tab other than home call this.
	 */
	private void stopAnim() {
		//取消动画
		first_circle_image.clearAnimation();
	}

	/**
	 * 遍历Intent中的附加数据
	 *
	 */
	private void printKeyValue() {
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				bun.getString(key);
				getIntent().getExtras();
			}
		}
	}

	private void initNotificat(){
		// Sets up Umeng push, passing 1 to the sound setting, and enables it with a callback that
		// only logs the device token. The last call shows notifications even while the app is in
		// the foreground.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.onAppStart();
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String deviceToken) {
				AllUtils.logUtil(MainActivity.this, "device_token"+deviceToken);
			}
		});
		mPushAgent.setNotificaitonOnForeground(true);
	}
	/**
	 * 更新状态
	 */
	private void updateStatus() {
		// Formats the enabled flag, the registration state, the registration id and the app's
		// version code and name into one string, and so needs mPushAgent from initNotificat.
		String pkgName = getApplicationContext().getPackageName();
		String info = String.format("enabled:%s\nisRegistered:%s\nDeviceToken:%s\n"
						+ "SdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered(),
				mPushAgent.getRegistrationId(), "2.7.0",
				UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
	}


	/**
	 * 将注册成功获得的device_token发送到服务器
	 */
	private void initDevice() {
		// 获取DeviceToken的值
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		// Binds the push registration id to the user's token on the server, with deviceType "0".
		// Appending "" turns a null token or id into the text "null" instead of throwing.
		// loginByAsyncHttpClientPost(String) calls this after a successful lookup.
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token",GetTokenUtil.getToken(this)+"");
		mRequestParams.put("deviceType", "0");
		mRequestParams.put("deviceToken",deviceToken+"");
		AllUtils.logUtil(this,deviceToken);
		String url = "http://203.0.113.10:8082/mHomeApp/msg/bindDevice";
		mAsyncHttpClient.post(url,mRequestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);

				try {
					JSONObject mJsonObject = new JSONObject(json);
					String status = mJsonObject.getString("status");
					if ("success".equals(status)) {


					} else if("failed".equals(status)){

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
	 * 请求软件更新检测服务器端是否需要升级
	 *
	 *
	 *
	 * */
	private void checkSoftUpdate() {
		// Sends the installed versionName, or getVersion's fallback text, with the token. On
		// "success" the answer's "must" flag and its "data" version go to showUpdateDialog;
		// failures and bodies that are not JSON only get logged or ignored.
		AsyncHttpClient mAsyncHttpClient= AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("version", "" + getVersion());
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		String checkUpdate = "http://203.0.113.10:8082/mHomeApp/checkUpdate";
		mAsyncHttpClient.get(checkUpdate,mRequestParams,new  AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String str = new String(bytes);
				try {
					JSONObject mObject = new JSONObject(str);
					String status = mObject.getString("status");
					if ("success".equals(status)) {
						// getInt throws JSONException when "must" is missing or not a number; the
						// catch below then takes it, and no dialog is shown.
						int must = mObject.getInt("must");
						String newVersion = mObject.getString("data");
						showUpdateDialog(newVersion, must);
					} else if ("failed".equals(status)) {
						//抱歉，获取最新版本失败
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

	//客服电话
	private void downloadSoftInformationFromNet() {
		// Fetches the app information. On "success" it keeps data.customtel both in the field and
		// in the "customtel" preferences under key "customTel", where KeFuTelListener looks for
		// it.
		AsyncHttpClient mAsyncHttpClient= AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token",GetTokenUtil.getToken(this));
		String querySoftWareInfo = "http://203.0.113.10:8082/mHomeApp/querySoftWareInfo";
		mAsyncHttpClient.get(querySoftWareInfo,mRequestParams,new  AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

				try {
					JSONObject mJsonObject = new JSONObject(new String(bytes));
					String status = mJsonObject.getString("status");

					if ("success".equals(status)) {
						JSONObject mJsonObject1 = mJsonObject
								.getJSONObject("data");
						customtel = mJsonObject1.getString("customtel");
						SharedPreferences sharedPreferences = getSharedPreferences("customtel", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("customTel", customtel);
						// commit writes to disk before returning, so the number is saved before
						// this handler ends.
						editor.commit();
					} else if ("failed".equals(status)) {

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
	 * @msg 从其他界面跳转过来加载订单页面
	 *
	 * */
	private void loadOrderFragment() {
		// Sends the "ExitApp" action, which this class's receiver answers by finishing, before the
		// order tab is shown.
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		stopAnim();
		first_circle_image.setVisibility(View.INVISIBLE);
		first_circle_image1.setVisibility(View.INVISIBLE);
		// All four labels go back to the default color, so only the order label ends up
		// highlighted.
		mFirstButton.setTextColor(getResources().getColor(R.color.textDefault));
		mCommunityButton.setTextColor(getResources().getColor(
				R.color.textDefault));
		mOrderButton.setTextColor(getResources().getColor(R.color.textDefault));
		mMyButton.setTextColor(getResources().getColor(R.color.textDefault));
		// Checking the order button runs onCheckedChanged, which commits a new OrderFragment; the
		// lines after it set the order styling again.
		mOrderButton.setChecked(true);
		mKeFu.setVisibility(View.INVISIBLE);
		mOrderButton.setTextColor(getResources().getColor(
				R.color.backgroundButton));
		title.setText("订单");
		title.setTextColor(getResources().getColor(R.color.textDefault2));
		titleBackg.setBackgroundResource(R.mipmap.white_bar);
	}

	/**
	 * 后台登陆
	 */
	private void isLogin() {
		// Reads the stored phone, asks the server whether the token is still signed in, and on
		// "success" looks the user up by phone with the one-argument loginByAsyncHttpClientPost.
		// An empty stored phone is sent as it is.
		SharedPreferences sharedPreferences = getApplication()
				.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Declared final so the response handler below can use it.
		final String phoneNumber = sharedPreferences.getString("phone", "");

		AsyncHttpClient mAsyncHttpClient= AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		String checkLoginStatus = "http://203.0.113.10:8082/mHomeApp/checkLoginStatus";
		mAsyncHttpClient.post(checkLoginStatus,mRequestParams,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject mJsonObject = new JSONObject(new String(bytes));
					String status = mJsonObject.getString("status");
					if ("success".equals(status)) {
						loginByAsyncHttpClientPost(phoneNumber);
					} else if ("failed".equals(status)) {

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


  private void LoadUserMessage(String userId){
	  AsyncHttpCilentUtil.getInstance(this);
	  // Fetches the nickname and avatar for userId. On "success" the whole JSON goes into message,
	  // and this activity becomes Rong IM's user-info provider with the cache flag set to true, so
	  // getUserInfo can be called from then on.
	  AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
	  RequestParams mRequestParams = new RequestParams();
	  mRequestParams.put("userId",userId+"");
	  mRequestParams.put("token",GetTokenUtil.getToken(this));
	  String getUserNickAndHead = "http://203.0.113.10:8082/mHomeApp/chat/getUserNickAndHead";
	  asyncHttpClient.post(getUserNickAndHead,mRequestParams,new AsyncHttpResponseHandler() {
		  @Override
		  public void onSuccess(int i, Header[] headers, byte[] bytes) {
			  String json = new String(bytes);
			  try {
				  JSONObject mJsonObject = new JSONObject(json);
				  String status = mJsonObject.getString("status");
				  if ("success".equals(status)) {
					  message = new Gson().fromJson(json, RongIMUserMessage.class);
					  RongIM.setUserInfoProvider(MainActivity.this,true);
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
	 * 初始化控件
	 */
	private void initView() {
		// Finds every view the class uses; the title bar starts with the white background and a
		// visible title.
		first_circle_image = (CircleImageView) findViewById(R.id.first_circle_image);
		first_circle_image1 = (CircleImageView) findViewById(R.id.first_circle_image1);
		title = (TextView) findViewById(R.id.title_content);
		mMeiShi = (TextView) findViewById(R.id.mShi);
		mKeFu = (Button) findViewById(R.id.kefu);

		title_cityname = findViewById(R.id.title_cityname);

		rGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mFirstButton = (RadioButton) findViewById(R.id.mFirst);
		mCommunityButton = (RadioButton) findViewById(R.id.mCommunity);
		mOrderButton = (RadioButton) findViewById(R.id.mOrder);
		mMyButton = (RadioButton) findViewById(R.id.mMy);
		titleBackg = (RelativeLayout) findViewById(R.id.titleBackground);
		titleBackg.setBackgroundResource(R.mipmap.white_bar);


		title.setVisibility(View.VISIBLE);



	}

	/**
	 * 初始化点击fragment
	 */
	public void fragmentChange() {
		// Sets the home title, then checks home; a button that is already checked does not run
		// onCheckedChanged again.
		title.setText("乐邻汇");
		title.setTextColor(getResources().getColor(R.color.textDefault));
		mFirstButton.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each change begins a new transaction, but only the chosen branch uses it. The "my"
		// branch passes it to the user lookup, which commits it later or not at all.
		FragmentTransaction transaction = manager.beginTransaction();
		// All labels are reset to the default color and the service button is hidden first, so
		// each branch only highlights its own tab.
		mFirstButton.setTextColor(getResources().getColor(R.color.textDefault));
		mCommunityButton.setTextColor(getResources().getColor(
				R.color.textDefault));
		mOrderButton.setTextColor(getResources().getColor(R.color.textDefault));
		mMyButton.setTextColor(getResources().getColor(R.color.textDefault));
		mKeFu.setVisibility(View.INVISIBLE);
		switch (checkedId) {
			case R.id.mFirst:// 首页

				startAnim();
				first_circle_image1.setVisibility(View.VISIBLE);
				first_circle_image.setVisibility(View.VISIBLE);
				title_cityname.setVisibility(View.INVISIBLE);
				mKeFu.setVisibility(View.INVISIBLE);
				LoadFirstFragment(transaction);
				// last remembers the tab to go back to when a login is cancelled; the "my" branch
				// leaves it unchanged.
				last = 1;
				break;
			case R.id.mCommunity: {
				stopAnim();
				first_circle_image.setVisibility(View.INVISIBLE);
				first_circle_image1.setVisibility(View.INVISIBLE);
				mKeFu.setVisibility(View.INVISIBLE);
				CommunityFragment communityFragment = new CommunityFragment();
				title_cityname.setVisibility(View.VISIBLE);
				transaction.replace(R.id.fragment_linearlayout, communityFragment);
				title.setText("社区服务");
				mCommunityButton.setTextColor(getResources().getColor(
						R.color.backgroundButton));
				title.setTextColor(getResources().getColor(R.color.textDefault2));
				titleBackg.setBackgroundResource(R.mipmap.white_bar);
				transaction.commit();
				last = 2;
			}
			break;
			case R.id.mOrder: {
				stopAnim();
				first_circle_image.setVisibility(View.INVISIBLE);
				first_circle_image1.setVisibility(View.INVISIBLE);
				title_cityname.setVisibility(View.INVISIBLE);
				mKeFu.setVisibility(View.INVISIBLE);

				OrderFragment orderFragment = new OrderFragment();
				transaction.replace(R.id.fragment_linearlayout, orderFragment);
				mOrderButton.setTextColor(getResources().getColor(
						R.color.backgroundButton));
				title.setText("订单");
				title.setTextColor(getResources().getColor(R.color.textDefault2));
				titleBackg.setBackgroundResource(R.mipmap.white_bar);
				transaction.commit();
				last = 3;
			}
			break;
			case R.id.mMy:// 我的

				stopAnim();
				first_circle_image.setVisibility(View.INVISIBLE);
				first_circle_image1.setVisibility(View.INVISIBLE);
				title_cityname.setVisibility(View.INVISIBLE);

				// The "my" tab needs both a stored phone and a stored password. With both it
				// fetches the user before showing MyFragment; otherwise LoginActivity starts with
				// request 100 and the old fragment stays.
				SharedPreferences sharedPreferences = getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
				String phoneNumber = sharedPreferences.getString("phone", "");
				String phonePassword = sharedPreferences.getString("password", "");
				title.setText("我的");


				mMyButton.setTextColor(getResources().getColor(
						R.color.backgroundButton));
				title.setTextColor(getResources().getColor(R.color.textDefault2));



				if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phonePassword)){
					// isInitRoomListener false skips NeedLoginUtil.LoadData in the lookup; only
					// the phone goes to the server.
					loginByAsyncHttpClientPost(phoneNumber, phonePassword, transaction, false,false);
				} else {
					mMyButton.setTextColor(getResources().getColor(
							R.color.backgroundButton));
					Intent	intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 100);
					AnimUtils.setAnim(this,true);
				}
				break;
		}

	}
	/**
	 * @msg 加载首页
	 * */
	private void LoadFirstFragment(FragmentTransaction transaction) {
		// Commits the transaction it gets after replacing the container with a new FirstFragment
		// and styling the home tab.
		FirstFragment firstFragment = new FirstFragment();
		transaction.replace(R.id.fragment_linearlayout, firstFragment);
		mFirstButton
				.setTextColor(getResources().getColor(R.color.backgroundButton));
		title.setText("乐邻汇");
		title.setTextColor(getResources().getColor(R.color.textDefault2));
		titleBackg.setBackgroundResource(R.mipmap.white_bar);
		transaction.commit();
	}
	private void MyFragmentChange(FragmentTransaction transaction) {
		// Passes the current userMessage to a new MyFragment under "USERMESSAGE" and shows the
		// service-number button. commitAllowingStateLoss keeps the commit from throwing when state
		// is already saved, which a late network callback or onActivityResult can run into.
		MyFragment myFragment = new MyFragment();

		Bundle myBundle = new Bundle();
		myBundle.putSerializable("USERMESSAGE", userMessage);
		myFragment.setArguments(myBundle);
		transaction.replace(R.id.fragment_linearlayout, myFragment);

		titleBackg.setBackgroundResource(R.mipmap.white_bar);
		KeFuTelListener();
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 给客服电话添加监听
	 *
	 */
	private void KeFuTelListener() {
		// Reads the number saved by downloadSoftInformationFromNet, or an empty string if there is
		// none. The number is captured when the listener is set, so a later fetch only takes
		// effect the next time this runs.
		SharedPreferences sharedPreferences = getSharedPreferences("customtel",
				Context.MODE_PRIVATE);
		final String customTel = sharedPreferences.getString("customTel", "");
		mKeFu.setVisibility(View.VISIBLE);
		mKeFu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isFastClick drops quick repeat taps so one press does not place two calls.
				if (!IsFastClickUtil.isFastClick()) {
					CallTelephone.call(MainActivity.this,"客服电话",customTel);

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 is the login started from the "my" tab. 200 brings userMessage in the result
		// and shows MyFragment at once; 500 returns to home; 800 reads the stored login again and
		// either fetches the user or starts login again.
		if (requestCode == 100) {
			switch (resultCode) {
				case 200:

					FragmentTransaction ftransaction = manager
							.beginTransaction();
					String phone = data.getStringExtra("phone");
					String password = data.getStringExtra("password");
					// userMessage must be set before MyFragmentChange, which puts it into the
					// fragment's arguments.
					userMessage = (UserMessage) data
							.getSerializableExtra("userMessage");
					MyFragmentChange(ftransaction);
					first_circle_image.setVisibility(View.INVISIBLE);
					first_circle_image1.setVisibility(View.INVISIBLE);
					break;

				case 500:
					// setChecked runs onCheckedChanged for home unless home is already checked;
					// the label color is set here either way.
					mFirstButton.setChecked(true);
					mFirstButton.setTextColor(getResources().getColor(R.color.backgroundButton));

					break;
				case 800:
					FragmentTransaction transaction = manager
							.beginTransaction();
					SharedPreferences sharedPreferences = getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
					String phoneNumber = sharedPreferences.getString("phone", "");
					String phonePassword = sharedPreferences.getString("password", "");
					if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phonePassword)){
						loginByAsyncHttpClientPost(phoneNumber, phonePassword, transaction, false,false);
					} else {
						Intent	intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 100);
					}
					break;
			}
		}

		else if(requestCode == LoginRequest && resultCode == LoginResult){
		}
		else if(requestCode == 20012){
			//首页活动要登录时由本界面发起，结果交回首页
			manager.findFragmentById(R.id.fragment_linearlayout).onActivityResult(requestCode, resultCode, data);
		}


		else if(requestCode == 5555 && resultCode == LoginResult){
			//有效跳转登陆查询，跳我的不用
			SharedPreferences sharedPreferences = getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
			// Request 5555 is the login started when a lookup answered "needLogin". LoginResult
			// reads the login data the login screen saved and repeats the lookup, which only shows
			// MyFragment if "my" is still checked.
			String phoneNumber = sharedPreferences.getString("phone", "");
			String phonePassword = sharedPreferences.getString("password", "");
			FragmentTransaction transaction = manager.beginTransaction();
			loginByAsyncHttpClientPost(phoneNumber, phonePassword, transaction, false,false);
		}
		else if(requestCode == 1111){

	}
		else if (requestCode == 1112 && resultCode == RESULT_OK) {
			//没有应用市场，直接下载新版本
			DownloadApkDialogJust();
		}
		else if (requestCode == LoginRequest && resultCode == BACK){
			// BACK from a LoginRequest login, which goChat starts, returns to the home tab.
			mFirstButton.setChecked(true);
			mFirstButton.setTextColor(getResources().getColor(R.color.backgroundButton));
		}

		else if (requestCode == 5555 && resultCode == BACK){
			// BACK from the 5555 login restores the tab saved in last.
			lastRadioButton();
		}


	}

	/**
	 * 根据手机号查询用户信息
	 */
	public void loginByAsyncHttpClientPost(String userPhone, String userPass, final FragmentTransaction transaction, final boolean isInitRoomListener, boolean isFirstLogin) {
		// Looks the user up by phone; the password is not sent. "success" stores the parsed
		// UserMessage and commits MyFragment only if "my" is still checked when the answer
		// arrives. "failed" shows a toast, and "needLogin" starts login with request 5555, handled
		// in onActivityResult.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.10:8082/mHomeApp/queryUserInfo";
		RequestParams params = new RequestParams();
		params.put("token", GetTokenUtil.getToken(this));
		params.put("phone", userPhone);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String string = new String(responseBody);
				try {
					JSONObject mObject = new JSONObject(string);
					String statusString = mObject.getString("status");
					if ("success".equals(statusString)) {
						userMessage = new Gson().fromJson(string, UserMessage.class);
						if (isInitRoomListener) {
							NeedLoginUtil.LoadData(userMessage, MainActivity.this);
						}
						// 用户等回答时换了页签，就不再换成我的页
						if (mMyButton.isChecked()) {
							first_circle_image.setVisibility(View.INVISIBLE);
							first_circle_image1.setVisibility(View.INVISIBLE);
							MyFragmentChange(transaction);
						}
					} else if ("failed".equals(statusString)) {
						Toast.makeText(MainActivity.this, "系统异常",
								Toast.LENGTH_SHORT).show();
					} else if ("needLogin".equals(statusString)) {
						mKeFu.setVisibility(View.INVISIBLE);
						mMyButton.setTextColor(getResources().getColor(R.color.backgroundButton));
						NeedLoginUtil.needLogin(MainActivity.this, 5555);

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
	/**
	 * 根据手机号查询用户信息
	 */
	public void loginByAsyncHttpClientPost(String userPhone) {
		// Start-up lookup. On "success" with non-null data it passes userMessage to
		// NeedLoginUtil.LoadData, then requests the user's own nickname for chat and binds the
		// push device. Any other status is ignored.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.10:8082/mHomeApp/queryUserInfo";
		RequestParams params = new RequestParams();
		params.put("phone", userPhone);
		params.put("token", GetTokenUtil.getToken(this));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {
					JSONObject mObject = new JSONObject(new String(responseBody));
					String statua = mObject.getString("status");

					if ("success".equals(statua)) {
						userMessage = new Gson().fromJson(new String(responseBody),
								UserMessage.class);
						if (userMessage.getData() != null) {
							NeedLoginUtil.LoadData(userMessage, MainActivity.this);
							LoadUserMessage(""+userMessage.getData().getUserId());//取自己的昵称，登记为融云的用户信息提供者
							initDevice();
						}

					} else {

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

	/**
	 * 获取版本号
	 * */
	private String getVersion() {
		// Returns the installed versionName; if the package lookup fails, a fixed "version
		// unknown" text is returned and sent to the server.
		String version;
		try {
			PackageManager manager = getApplicationContext()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * 显示是否更新对话框
	 * */
	private void showUpdateDialog(String newVersion, final int must) {
		// must 0 is an optional update and must 1 a forced one. For any other value both buttons
		// do nothing and the dialog stays open.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("请升级APP至版本" + newVersion);
		builder.setPositiveButton("立即升级",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (must == 0) {
							dialog.dismiss();
							downloadApkAndUpdate();
						} else if (must == 1) {
							dialog.dismiss();
							// 没有应用市场时在本应用里下载，不能退出
							if (downloadApkAndUpdate()) {
								System.exit(0);
							}
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (must == 0) {
							dialog.dismiss();
						} else if (must == 1) {
							Toast.makeText(MainActivity.this, "强制更新，不可取消！",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		CustomDialog alertDialog = builder.create();
		// A forced dialog cannot be closed with back or by touching outside, and its cancel button
		// only shows a toast.
		if (must == 1) {
			alertDialog.setCancelable(false);
		}
		alertDialog.show();
	}
	/**
	 * 有应用市场时交给它并返回true，没有时在本应用里下载并返回false
	 */
	private boolean downloadApkAndUpdate() {
		// With no market installed it opens DownloadApkActivity for request 1112, and RESULT_OK
		// there leads on to DownloadApkDialogJust. Otherwise the first match in the fixed order
		// below opens this app's detail page. If markets exist but none is listed, nothing opens
		// and the result is still true.
		ArrayList<String> markertPkgs = MarkrtUtils
				.queryInstalledMarketPkgs(this);
		if (markertPkgs.size() == 0) {
			Intent intent = new Intent(this, DownloadApkActivity.class);
			startActivityForResult(intent, 1112);
		} else if (markertPkgs.contains(yingYongBaoStore)) {
			MarkrtUtils.launchAppDetail(getPackageName(), yingYongBaoStore, this);
		} else if (markertPkgs.contains(_360Store)) {
			MarkrtUtils.launchAppDetail(getPackageName(), _360Store, this);
		} else if (markertPkgs.contains(baiDuStore)) {
			MarkrtUtils.launchAppDetail(getPackageName(), baiDuStore, this);
		} else if (markertPkgs.contains(androidStore)) {
			MarkrtUtils.launchAppDetail(getPackageName(), androidStore, this);
		} else if (markertPkgs.contains(taoBaoStore)) {
			MarkrtUtils.launchAppDetail(getPackageName(), taoBaoStore, this);
		} else if (markertPkgs.contains(anZhiStore)) {
			MarkrtUtils.launchAppDetail(getPackageName(), anZhiStore, this);
		}
		return markertPkgs.size() > 0;
	}
	private void DownloadApkDialogJust() {
		// Needs mounted external storage. If Test.apk exists and its available() count equals
		// totalLength, it goes straight to install; otherwise, or when the file is missing, it
		// checks Wi-Fi and downloads.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"Test.apk");
			if (file.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					int i = fis.available();
					// totalLength comes from the last "getProgress" broadcast and is 0 before any
					// arrives.
					if (i == totalLength) {
						update();
					} else {
						checkWifiAndDownApk();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (!file.exists()) {
				checkWifiAndDownApk();
			}
		} else {
			Toast.makeText(this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkWifiAndDownApk() {
		// Downloads only while Wi-Fi is enabled or being enabled, and otherwise calls
		// CheckNetUtil.setNetworkMethod. The order matters: initNotify must build mBuilder before
		// timeStart uses it.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			int wifiState = wifiManager.getWifiState();
			if (WifiManager.WIFI_STATE_ENABLED == wifiState
					|| WifiManager.WIFI_STATE_ENABLING == wifiState) {
				downLoadApkMethod();
				initNotify();
                timeStart();
			} else {
				CheckNetUtil.setNetworkMethod(this);
			}
		}
	}
    private void downLoadApkMethod() {
        // Starts the download service by action, limited to this package by setPackage, which
        // newer Android versions need for service intents.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.mirora.DOWNLOADNEWVERSIONAPKSERVICE");
        serviceIntent.setPackage(getPackageName());
        startService(serviceIntent);
        // Saves the current totalLength to "DownLoad" preferences, marks the download in MyApp so
        // exit hides the task instead of finishing, and clears MyApp's login flag.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("totalLength", totalLength);
        editor.commit();
        application.setIsDownload(true);
        Toast.makeText(MainActivity.this, "已在后台下载。。。",Toast.LENGTH_SHORT).show();
        application.setIsLogin(false);
    }

	void downFile(final String url) {
		// Shows a horizontal progress dialog, then a worker thread streams url into Test.apk on
		// external storage. When the stream ends, down() closes the dialog and starts the install.
		pBar = new ProgressDialog(MainActivity.this);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.show();

		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				// 设备设了代理时走代理
				if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					pBar.setMax(14621679);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"Test.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int process = 0;
						// read returns -1 at end of stream; each chunk length ch is added, so
						// process is the total bytes written, e.g. three full reads make 3072.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							process += ch;
							Message message = progressHandler.obtainMessage();
							message.what = 3;
							message.obj = process;
							// Progress goes through the handler so the dialog's progress is set on
							// the main thread.
							progressHandler.sendMessage(message);
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	void down() {
		// Posted so the dialog is closed and the installer is started on the main thread.
		progressHandler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}
	void update() {
		// Opens the system package installer on Test.apk through a file Uri; the download paths
		// call this once the file is complete.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "Test.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the fragment in the container is checked. BaiXingWangFragment with WebView
			// history goes one page back; anything else calls exit(). A null fragment gives a
			// one-item list holding null, which fails instanceof, so exit() runs.
			List<Fragment> fragments = Arrays.asList(getSupportFragmentManager().findFragmentById(R.id.fragment_linearlayout));
			for (Fragment frag : fragments) {

				if (frag instanceof BaiXingWangFragment) {
					WebView wv_oauth = ((BaiXingWangFragment) frag).wv_oauth;
					if (wv_oauth.canGoBack()){
						wv_oauth.goBack();
					} else {
						exit();
					}
				} else {
					exit();
				}
			}
			StringBuffer sbf = new StringBuffer();
			sbf.append("")
					.append("'");
			// Returning true uses up the back key, so the default finish does not happen; closing
			// only goes through exit().
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press show
	 * it.
	 */
	private long exitTime = 0;

	public void exit() {
		// Two presses within 2000 ms quit. The first shows a hint and saves the time: a second
		// press 1500 ms later quits, one 2500 ms later only shows the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// While a background download runs, the task is sent to the home screen instead of
			// finishing. Otherwise it marks the app as in the background, sets isLogin so the next
			// onCreate runs start-up again, and finishes.
			isDownload = application.isDownload();
			if (isDownload) {
				hideApp();
			} else {
				MyApp app = (MyApp) getApplicationContext();
				app.setIsHouTai(true);// true是APP后台运行
				application.setIsLogin(true);
				finish();
			}
		}
	}
	private void hideApp() {
		// Starts the launcher's home screen, which moves this task to the background without
		// finishing it.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * Tab to restore after a cancelled login: 1 home, 2 community, 3 orders. The "my" tab never
	 * sets it.
	 */
	private int last = 1;

	private void lastRadioButton() {
		// Checking the button runs onCheckedChanged, which reloads that tab; any other value of
		// last changes nothing.
		if (last == 1) {
			mFirstButton.setChecked(true);
			mFirstButton.setTextColor(getResources().getColor(R.color.backgroundButton));
		} else if (last == 2) {
			mCommunityButton.setChecked(true);
			mCommunityButton.setTextColor(getResources().getColor(R.color.backgroundButton));
		} else if (last == 3) {
			mOrderButton.setChecked(true);
			mOrderButton.setTextColor(getResources().getColor(R.color.backgroundButton));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onDestroy, so it keeps getting these
		// actions while the activity is paused or stopped.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		filter.addAction("getTuiSongMsgDialog");
		filter.addAction("networkAvailable");
		filter.addAction("getProgress");
		filter.addAction("CancleLogin");
		filter.addAction("CancleLoginFirst");


		registerReceiver(broadcastReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and removes queued progress messages, so no update reaches the
		// dialog after destruction.
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
		stopAnim();
		userMessage = null;
		customtel = null;
		progressHandler.removeCallbacksAndMessages(null);

	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// "getProgress" carries the download service's byte count and total. nm is set only by
			// initNotify, so downloads not started from here leave the notification alone. Once
			// progress reaches the total, e.g. 5000 of 5000, the timer stops and the notification
			// is removed.
			if ("getProgress".equals(action)) {
				progress = intent.getIntExtra("progress", 0);
				totalLength = intent.getIntExtra("totalLength", 0);
				// 通知栏只在本界面开始下载时建起（initNotify）
				if (nm != null && progress >= totalLength){
			        timer.cancel();
					nm.cancel(notifyId);
				}
			} else if ("ExitApp".equals(action)) {
				// "ExitApp" finishes this activity; loadOrderFragment sends this action.
				finish();
			} else if ("networkAvailable".equals(action)) {
				// "networkAvailable" runs the market check again, which may open a market or
				// DownloadApkActivity once more.
				downloadApkAndUpdate();
			} else if ("CancleLogin".equals(action)) {
				// Both cancel actions restore the tab saved in last.
				lastRadioButton();
			} else if ("CancleLoginFirst".equals(action)) {
				lastRadioButton();
			} else if ("getTuiSongMsgDialog".equals(action)) {
				// A push-message dialog replaces this screen: DialogActivity starts and this
				// activity finishes.
				Intent intent1 = new Intent(MainActivity.this, DialogActivity.class);
				startActivity(intent1);
				finish();
			}
		}
	};

	@Override
	public void getCount(int count) {

	}

	/**
	 * 对聊天界面聊天图标的监听
	 */
	public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener  {
		private GetCount getCount;
		/**
		 * The context must implement GetCount, or the cast throws ClassCastException;
		 * onMessageIncreased passes each new count to it.
		 */
		public MyReceiveUnreadCountChangedListener(Context context) {
			getCount = (GetCount) context;
		}

		@Override
		public void onMessageIncreased(int count) {
			getCount.getCount(count);
		}
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		// Rong IM asks for ids it has to show. For the signed-in user it answers with the id, the
		// nickname from message and a fixed portrait Uri. This needs both userMessage and message,
		// which are set before LoadUserMessage registers the provider.
		if (userId.equals(""+userMessage.getData().getUserId())){
			return new UserInfo(""+userMessage.getData().getUserId(), message.getData().getNickname(), Uri.parse("http://rongcloud-web.qiniudn.com/docs_demo_rongcloud_logo.png"));
		}
		//别的用户：聊天界面收到广播后查出昵称头像，刷新融云的用户信息缓存
		sendBroadcast(new Intent("getUserId").putExtra("userId", userId));
		return null;
	}

	@Override
	public void onClick(View v) {
		// Quick repeat taps are dropped. Both images open chat, and the rotating one also asks the
		// server to add the user to the chat group; the two requests run on their own.
		if (!IsFastClickUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.first_circle_image1:
					goChat();
					break;
				case R.id.first_circle_image:
					goChat();
					jiaruqunzu();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 加入聊天群组
	 */
	private void jiaruqunzu() {
		// Only a failed request is reported, with a toast; any answer from the server counts as
		// done.
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(MainActivity.this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(MainActivity.this));
		String addToGroup = "http://203.0.113.10:8082/mHomeApp/chat/addToGroup";
		mAsyncHttpClient.post(addToGroup,mRequestParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {

			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MainActivity.this,"加入聊天群组失败,请重试",Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取token
	 */
	private void goChat() {
		// Requests a chat token. "success" opens ChatRoomsActivity; "needLogin" starts login with
		// LoginRequest, whose BACK result returns to home; an empty body shows a network toast.
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(MainActivity.this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(MainActivity.this));
		String getToken = "http://203.0.113.10:8082/mHomeApp/chat/getToken";
		mAsyncHttpClient.post(getToken,mRequestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				if (json != null && json.length() != 0) {
						try {
							JSONObject mObject = new JSONObject(json);
							String status  = mObject.getString("status");
							if ("success".equals(status)){
								Intent intent = new Intent(MainActivity.this,ChatRoomsActivity.class);
								startActivity(intent);
								AnimUtils.setAnim(MainActivity.this,true);
							} else if ("needLogin".equals(status)){
								NeedLoginUtil.needLogin(MainActivity.this,LoginRequest);


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
					Toast.makeText(MainActivity.this,"网络出小差去了",Toast.LENGTH_SHORT).show();
					}

			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
	/**
	 * A fixed id, so each timer tick replaces the same notification and the receiver can cancel
	 * it.
	 */
	int notifyId = 102;
	Notification.Builder mBuilder;
	/* 通知栏消息管理 */
	NotificationManager nm;
	/* 通知栏各种属性集合 */
	Notification nitify;
	private void initNotify() {
		// Prepares the download notification's builder: tapping it relaunches this activity, and
		// it vibrates with the default pattern. nm set here is what the receiver checks before
		// cancelling.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//用Notification.Builder来构造我们的Notification实例
		mBuilder = new Notification.Builder(this);
		//跳转就是个Intent
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		//这个intent是用来启动我们自身应用的界面的
		appIntent.setComponent(new ComponentName(getPackageName(),getPackageName() +"."+getLocalClassName()));
		// getLocalClassName is relative to the package, so package plus "." plus it gives the full
		// class name for the component.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		/* 加载通知栏对象资源 */
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent,0);
		mBuilder.setWhen(System.currentTimeMillis()).//设置通知时间
				setContentIntent(contentIntent).//设置通知栏点击意图
				setPriority(Notification.PRIORITY_DEFAULT).//设置该通知优先级
				setOngoing(false).
				setDefaults(Notification.DEFAULT_VIBRATE);
	}
	/**
	 * Shared timer for the notification updates; the receiver cancels it once the download is
	 * complete.
	 */
	Timer timer =new Timer();

	private void timeStart() {
		// After a one-second delay, rebuilds the notification every second from the progress and
		// totalLength fields that the receiver updates.
		nitify = mBuilder.build();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				double s = 0.00;

				String string = "";

				// Under 1 MB the size shows in KB, otherwise in MB, cut to two decimals: 1536
				// bytes gives 1.5 and "1.5KB"; 3,000,000 bytes gives 2.861… then 286 then "2.86m".
				if (progress<1024 * 1024) {
					s= progress*1.0/1024;
					s = (int)(s * 100) / 100d;
					string = s+"KB";
				} else {
					s = progress*1.0/1024/1024;
					s = (int)(s * 100) / 100d;
					string = s+"m";
				}


				//通知栏标题
				if (progress<=totalLength) {
					// The total is shown in MB the same way; the title only changes to the
					// finished text once progress is past totalLength.
					mBuilder.setContentTitle("乐邻汇公寓").setContentText(string + "/" + ((int) (totalLength*1.0/1024/1024 * 100) / 100d) + "m");
				} else {
					mBuilder.setContentTitle("下载完成").setContentText(string + "/" + ((int) (totalLength*1.0/1024/1024 * 100) / 100d) + "m");
				}
				// setProgress takes ints, so totalLength is cast; false makes the bar show real
				// progress.
				mBuilder.setProgress((int) totalLength, progress, false);
				nm.notify(notifyId,mBuilder.build());
			}
		},1000,1000);

	}
	/**
	 * Total download size in bytes from "getProgress" broadcasts; 0 until the first one arrives.
	 */
	private long totalLength = 0l;
	/**
	 * Bytes downloaded so far; the receiver writes it on the main thread and the timer thread
	 * reads it.
	 */
	int progress = 0;
}
