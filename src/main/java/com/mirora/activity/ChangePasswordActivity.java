/*
 * Lets the user change their account password. The confirm button validates three text fields,
 * then posts the old password, the new password and a stored token to a server. On a "success"
 * status the new password is written to the "login" preferences and the screen closes. The back
 * key and the back view both finish the activity with the same closing animation, and
 * IsFastClickUtil filters out rapid repeated taps. A broadcast with action "ExitApp" also finishes
 * the activity; its receiver is registered in onResume and unregistered in onDestroy.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mirora.Utils.IsFastClickUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private EditText my_changePassword_psdNow;
	private EditText my_changePassword_psdChange;
	private EditText my_changePassword_psdSure;
	private Button my_changePassword_sure;
	private TextView my_changePassword_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_change_password_layout);
		initView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and plays the closing animation, yet still returns
		// the superclass result so default key handling also runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			AnimUtils.setAnim(this, true);
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		my_changePassword_back = (TextView) findViewById(R.id.my_back);
		my_changePassword_psdNow = (EditText) findViewById(R.id.my_password_now);
		my_changePassword_psdChange = (EditText) findViewById(R.id.my_password_change);
		my_changePassword_psdSure = (EditText) findViewById(R.id.my_password_sure);
		my_changePassword_sure = (Button) findViewById(R.id.my_changePassword_sure);
		
		my_changePassword_back.setOnClickListener(this);
		my_changePassword_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_back:
			// Rapid repeated taps are ignored, so finish and the animation are not triggered
			// twice.
			if(!IsFastClickUtil.isFastClick()){
				finish();
				AnimUtils.setAnim(this, true);
			}
			break;
		case R.id.my_changePassword_sure:
			if(!IsFastClickUtil.isFastClick()){
			String my_changePassword_nowPsd = my_changePassword_psdNow.getText().toString();
			String my_changePassword_changePsd = my_changePassword_psdChange.getText().toString();
			String my_changePassword_surePsd = my_changePassword_psdSure.getText().toString();
			// Emptiness is judged on trimmed text, so input made only of spaces counts as empty,
			// but the length and equality checks below use the untrimmed strings: "  abc  " passes
			// here and has length 7.
			if(!TextUtils.isEmpty(my_changePassword_nowPsd.trim())&&!TextUtils.isEmpty(my_changePassword_changePsd.trim())&&!TextUtils.isEmpty(my_changePassword_surePsd.trim())){
				// Only a length of 6 to 15 is enforced; the characters themselves are not checked,
				// and the current password gets no length check at all.
				if(my_changePassword_changePsd.length()<6||my_changePassword_changePsd.length()>15){
					Toast.makeText(ChangePasswordActivity.this, "请输入6-15位数字或字母的密码",Toast.LENGTH_LONG).show();
				}else{
					if(my_changePassword_surePsd.length()<6||my_changePassword_surePsd.length()>15){
						Toast.makeText(ChangePasswordActivity.this, "请输入6-15位数字或字母的密码",Toast.LENGTH_LONG).show();
					}else{
						// Reached only when both new fields are 6 to 15 characters long; the
						// request is sent only if they match exactly.
						if(my_changePassword_changePsd.equals(my_changePassword_surePsd)){
							changePsdByAsyncHttpClientPost(my_changePassword_nowPsd,my_changePassword_changePsd);
						}else{
							Toast.makeText(ChangePasswordActivity.this, "输入密码不匹配，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}else{
				Toast.makeText(ChangePasswordActivity.this, "输入不能为空，请重新输入", Toast.LENGTH_SHORT).show();
			}
			}
			break;
		}
	}
	/**
	 * 这个界面只能改自己的账户密码
	 */
	private void changePsdByAsyncHttpClientPost(String my_changePassword_nowPsd, final String my_changePassword_changePsd) {
		// The progress dialog opened here is closed by both the success and failure callbacks.
		AllUtils.showProgressDlg("密码修改中，请稍后。。。", ChangePasswordActivity.this, "修改提示");
		AsyncHttpClient mClient = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.10:8082/mHomeApp/user/modifyPass";
		RequestParams params = new RequestParams();
		params.put("oldPassword", my_changePassword_nowPsd);
		params.put("newPassword", my_changePassword_changePsd);
		params.put("token", GetTokenUtil.getToken(this));
 		mClient.post(url, params, new AsyncHttpResponseHandler() {
 			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset and parsed as JSON that must
			// contain a "status" string.
			String result = new String(responseBody);
			try {
				JSONObject jsonObject = new JSONObject(result);
			    String statues = jsonObject.getString("status");
			// A status other than "success" or "failed" shows no message and leaves the screen
			// open.
			if("success".equals(statues)){//修改密码成功
				Toast.makeText(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
				//保存新的密码到本地
				SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The stored password is replaced only after the server reports success; commit
				// writes synchronously.
				editor.putString("password", my_changePassword_changePsd).commit();
				ChangePasswordActivity.this.finish();
				AnimUtils.setAnim(ChangePasswordActivity.this, true);
			}else if("failed".equals(statues)){//修改密码失败
				Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请重新修改", Toast.LENGTH_SHORT).show();
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed after the try block, so the dialog closes whether or not parsing succeeded.
			AllUtils.stopProgressDlg();
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network or HTTP failure only closes the dialog and shows the user nothing.
				AllUtils.stopProgressDlg();
			}
		});
	}
	/**
	 * Any broadcast carrying the "ExitApp" action finishes this screen.
	 */
	protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	finish();
        }
    };
	@Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver,filter);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(broadcastReceiver);
    	setContentView(R.layout.empty_view_layout);
    }
}
