/*
 * Drives phone-number registration as three network steps: fetch a session token and show a
 * picture captcha for it, request an SMS code with the phone number and typed captcha, then submit
 * phone, password, invite code and SMS code. The session token and the SMS code returned by the
 * server are kept in fields and read by the later steps. A Handler runs a one-second countdown
 * that keeps the get-code button disabled between SMS requests. On success the phone and password
 * go back to the caller as an activity result and are recorded in shared preferences.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{
	private EditText my_register_phonenumber, 
						my_register_password,
							my_register_code,
								my_register_invitecode,
								my_register_getImgCode;//验证码图形框；
	private ImageButton my_register_imageCode;//验证码图形；
	private Button my_register_getcode,
					my_register_registerbtn;
	/**
	 * my_code stays null until an SMS request succeeds, and the register button compares the typed
	 * SMS code against it.
	 */
	private String my_userPhone,my_userPass,my_code, my_imgCode;
	private CheckBox my_register_agree_selector;
	private TextView my_register_usertreaty,my_register_back;
	/**
	 * Seconds left on the get-code countdown; the button shows this number and it returns to 59
	 * when the countdown ends.
	 */
	private int time = 59;
	private Timestamp now = new Timestamp(System.currentTimeMillis());// 现在时间
	/**
	 * Session token from the server; it is null until the session request succeeds and is sent
	 * with every SMS code request.
	 */
	private String sessionSign;
	
	/**
	 * Handles only message 1, which is one countdown tick; each tick posts the next one a second
	 * later, so a single send keeps the countdown going.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Starting at 59, ticks count down to 0, and the following tick restores the
				// button, so it stays disabled for about 60 seconds.
				if(time >0){
					time--;
					my_register_getcode.setText(time+"");
					handler.sendEmptyMessageDelayed(1, 1000);
				}else{
					my_register_getcode.setBackgroundResource(R.mipmap.yanzhengma);
					my_register_getcode.setClickable(true);
					my_register_getcode.setText("获取验证码");
					// Resetting here lets the next successful SMS request start a full countdown
					// again.
					time = 59;
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swaps in an empty layout and drops the stored phone, password and SMS code as the screen
		// goes away.
		setContentView(R.layout.empty_view_layout);
		my_userPhone = null;
		my_userPass = null;
		my_code = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and plays the exit animation before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimUtils.setAnim(RegisterActivity.this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register_layout);
		
		initView();
	}

	private void initView() {
		my_register_back = (TextView) findViewById(R.id.my_back);
		my_register_phonenumber = (EditText) findViewById(R.id.register_phone);
		my_register_password = (EditText) findViewById(R.id.register_psd);
		my_register_code = (EditText) findViewById(R.id.register_yanzhengma);
		my_register_invitecode = (EditText) findViewById(R.id.register_yqm);
		my_register_getImgCode = (EditText) findViewById(R.id.register_yanzhengmaimg);
		my_register_imageCode = (ImageButton) findViewById(R.id.register_getyanzhengmaimg);
		my_register_getcode = (Button) findViewById(R.id.register_getyanzhengma);
		my_register_agree_selector = (CheckBox) findViewById(R.id.my_agree_selector);
		my_register_usertreaty = (TextView) findViewById(R.id.register_usertreaty);
		my_register_registerbtn = (Button) findViewById(R.id.registerBtn);
		
		//获取session，为获取图片验证码提供参数；
		GetSessionByAsyncHttpClientPost();
		
		// Back, get-code and user-agreement taps all go to the shared onClick below; the captcha
		// image gets its listener only once a session exists.
		my_register_back.setOnClickListener(this);
		my_register_getcode.setOnClickListener(this);
		my_register_usertreaty.setOnClickListener(this);
		
		// The agree checkbox gates the register button, switching both its clickability and its
		// background.
		my_register_agree_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					my_register_registerbtn.setClickable(true);
					my_register_registerbtn.setBackgroundResource(R.mipmap.yanzhengma);
				}else if(!isChecked){
					my_register_registerbtn.setClickable(false);
					my_register_registerbtn.setBackgroundResource(R.mipmap.yzmjuxing);
				}
			}
		});
		my_register_registerbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				my_userPhone = my_register_phonenumber.getText().toString();
				my_userPass = my_register_password.getText().toString();
				String my_getcode = my_register_code.getText().toString();
				String inviteCode = my_register_invitecode.getText().toString();
				// Checks run in order and stop at the first failure: empty phone or password after
				// trimming, then an empty SMS code, then password length.
				if(TextUtils.isEmpty(my_userPhone.trim()) || TextUtils.isEmpty(my_userPass.trim())){
					Toast.makeText(RegisterActivity.this, "用户手机号或密码不能为空", Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(my_getcode.trim())){
					Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else if(my_userPass.length() < 6 || my_userPass.length() > 18){
					Toast.makeText(RegisterActivity.this, "请输入6-18位数字或字母的密码", Toast.LENGTH_LONG).show();
				}else{
					// If no SMS code has been received yet, my_code is null, equals returns false,
					// and the mismatch toast is shown.
					if(my_getcode.equals(my_code)){
						//验证码匹配，提交注册；
						RegisterByAsyncHttpClientPost(my_userPhone, my_userPass, inviteCode);
					}else{
						Toast.makeText(RegisterActivity.this, "您输入的验证码不匹配", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
	}

	/**
	 * 获取后台动态生成的session，并用它加载图片验证码；
	 */
	private void GetSessionByAsyncHttpClientPost() {
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(RegisterActivity.this);
		// The response must be JSON whose "status" is "success" and whose "data" holds the session
		// token; any other status leaves the captcha unloaded.
		mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/getCurremtSession", new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = "";
				try {
					str = new String(responseBody);
					JSONObject jsonObject = new JSONObject(str);
					String status = jsonObject.getString("status");
					if("success".equals(status)){
						sessionSign = jsonObject.getString("data");

						// The trailing "&" lets the current timestamp be appended, making every
						// captcha URL distinct so each load fetches a fresh image.
						String url = "http://203.0.113.10:8082/mHomeApp/getKaptchaImage?sessionSign="+sessionSign+"&";
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(url+new Timestamp(System.currentTimeMillis()).toString(), my_register_imageCode,ImageLoaderOption.options());
						// Tapping the image reloads the captcha for the same session with a new
						// timestamp and clears the button background.
						my_register_imageCode.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								my_register_imageCode.setBackgroundColor(getResources().getColor(R.color.transparent));
								ImageLoader imageLoader = ImageLoader.getInstance();
								imageLoader.displayImage(url+new Timestamp(System.currentTimeMillis()).toString(), my_register_imageCode,ImageLoaderOption.options());
							}
						});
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

	@Override
	public void onClick(View v) {
		// Acts only when isFastClick returns false; the phone, password and captcha fields are
		// re-read on every accepted click.
		if (!IsFastClickUtil.isFastClick()) {
			my_userPhone = my_register_phonenumber.getText().toString();
			my_userPass = my_register_password.getText().toString();
			my_imgCode = my_register_getImgCode.getText().toString();
			switch (v.getId()) {
			case R.id.my_back:
				finish();
				AnimUtils.setAnim(RegisterActivity.this, true);
				break;
			case R.id.register_getyanzhengma://获取验证码；
				// The SMS request needs a non-empty phone that CheckInfoUtil.isPhone accepts and a
				// non-empty picture captcha, checked in that order.
				if(TextUtils.isEmpty(my_userPhone.trim())){
					Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				}else if(!CheckInfoUtil.isPhone(my_userPhone)){
					Toast.makeText(RegisterActivity.this, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(my_imgCode.trim())){
					Toast.makeText(RegisterActivity.this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
				}else{ 
					//发送手机号和图片验证码请求短信验证码，使用session；
						GetCodeByAsyncHttpClientPost(my_userPhone, my_imgCode);
				}
				break;
			case R.id.register_usertreaty:
				Intent usertreatyIntent = new Intent(RegisterActivity.this, UseTreatyActivity.class);
				startActivity(usertreatyIntent);
				AnimUtils.setAnim(RegisterActivity.this, true);//自定义退场动画;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Result code given to setResult on success; the calling screen must compare against this same
	 * value to read the returned phone and password.
	 */
	private int zhuCeResult = 76767676;
	/**
	 * 提交注册信息；成功后返回手机号和密码，并记录首次登录状态；
	 */
	public void RegisterByAsyncHttpClientPost(final String my_userPhone,final String my_userPass, String inviteCode) {
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(RegisterActivity.this);

		String url = "http://203.0.113.10:8082/mHomeApp/regist";
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("phone", my_userPhone);
		mRequestParams.put("password", my_userPass);
		mRequestParams.put("inviteCode", inviteCode);
		// The SMS code typed in the field is also sent, after it already matched the stored code
		// locally.
		mRequestParams.put("code", my_register_code.getText().toString());//短信验证码由后台核对
		mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				Log.e("string", string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					String status = jsonObject.getString("status");
					// On "success" the result intent is set before finish so the caller receives
					// the phone and password.
					if("success".equals(status)){
						Toast.makeText(RegisterActivity.this, "注册成功，请您登陆！", Toast.LENGTH_LONG).show();
						Intent registerIntent = new Intent();
						registerIntent.putExtra("phone", my_userPhone+"");
						registerIntent.putExtra("password", my_userPass+"");
						setResult(zhuCeResult, registerIntent);
						// Stores the phone and marks the next login as a first login in the
						// "firstLogin" preferences file.
						SharedPreferences sharedPreferences = RegisterActivity.this.getSharedPreferences("firstLogin", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("phone", my_userPhone);
						//将状态保存为true;
						editor.putBoolean("isFirstLogin", true);
						// commit writes synchronously, so the values are saved before the screen
						// finishes.
						editor.commit();

						finish();
						AnimUtils.setAnim(RegisterActivity.this, true);
					}else if("failed".equals(status)){
						Toast.makeText(RegisterActivity.this, "注册失败，请重新注册", Toast.LENGTH_LONG).show();
						my_register_phonenumber.setText("");
						my_register_password.setText("");
						my_register_code.setText("");
						my_register_invitecode.setText("");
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

	/**
	 * 请求短信验证码；成功时保存验证码并开始倒计时；
	 */
	public void GetCodeByAsyncHttpClientPost(String my_userPhone, final String my_imgCode) {
		AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(RegisterActivity.this);

		String url = "http://203.0.113.10:8082/mHomeApp/getCodeNew";
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("phone", my_userPhone);
		mRequestParams.put("valiCode", my_imgCode);
		// Sends whatever token the session request stored, so a request made before that reply
		// arrives carries null.
		mRequestParams.put("sessionSign", sessionSign);
		mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String codetring;
				try {
					codetring = new String(responseBody);
					Log.e("codetring==", codetring);
					JSONObject jsonObject = new JSONObject(codetring);
					String code = jsonObject.getString("code");
					// The server's "code" field is either a status marker ("0" failure, "1"
					// existing account, "2" too frequent, "4" older-app account, "6" wrong
					// captcha) or the SMS code itself.
					if("0".equals(code)){
						AllUtils.logUtil(RegisterActivity.this, code);
						Toast.makeText(RegisterActivity.this, "获取验证码失败，请重新获取验证码", Toast.LENGTH_LONG).show();
						my_register_code.setText("");  
					}else if("1".equals(code)){
						AllUtils.logUtil(RegisterActivity.this, code);
						Toast.makeText(RegisterActivity.this, "M会员已有账号，请直接登录或找回密码", Toast.LENGTH_LONG).show();
					}else if("2".equals(code)){
						AllUtils.logUtil(RegisterActivity.this, code);
						Toast.makeText(RegisterActivity.this, "验证码获取频率过快,请1-3小时后再试", Toast.LENGTH_LONG).show();
					}else if("4".equals(code)){
						AllUtils.logUtil(RegisterActivity.this, code);
						Toast.makeText(RegisterActivity.this, "您的账号为旧版APP注册用户,请直接登录新版本APP或找回密码", Toast.LENGTH_LONG).show();
					}else if("6".equals(code)){
						AllUtils.logUtil(RegisterActivity.this, code);
						Toast.makeText(RegisterActivity.this, "输入的图片验证码不正确", Toast.LENGTH_LONG).show();
					}else{
						AllUtils.logUtil(RegisterActivity.this, code);
						// Any value other than those markers is kept as the SMS code for the
						// register check, for example "483920".
						my_code = code;
						// Shows the starting count immediately and queues the first tick, which
						// decrements it a second later.
						handler.sendEmptyMessageDelayed(1, 1000);
						my_register_getcode.setBackgroundResource(R.mipmap.yzmjuxing);
						my_register_getcode.setClickable(false);
						my_register_getcode.setText(""+time);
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
	
	
}
