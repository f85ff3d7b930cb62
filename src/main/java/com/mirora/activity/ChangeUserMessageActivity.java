/*
 * Lets the user edit their profile fields and avatar, then sends each change to the server.
 * initView fills the form from the UserMessage passed in the launching intent. The save button
 * checks the email and calls saveByAsyncHttpClientPost, which returns the edited values with
 * result code 300 when the server reports success. The avatar path runs from the popup, to the
 * camera or gallery, to the crop activity, to onActivityResult, and then to postFile. A successful
 * upload stores the server's image address in mUri and userMessage and refreshes the RongIM user
 * info; a failed one puts the old avatar back.
 */
package com.mirora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.mirora.Utils.BitmapYuan;
import com.mirora.Utils.CameraUtils;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.DataCleanManager;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.UserMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserMessageActivity extends Activity implements
		OnClickListener, OnCheckedChangeListener {
	private ImageView my_usermessage_headPhoto;
	private TextView my_usermessage_back;
	private TextView my_usermessage_save, my_usermessage_telephone;
	private RelativeLayout my_usermessage_change_password;
	private EditText my_usermessage_nickname, my_usermessage_username,my_usermessage_email;
	/**
	 * Profile passed in under the "USERMESSAGE" extra. initView reads it to fill the form, and
	 * postFile updates its head image after a successful upload. Because initView dereferences it
	 * without a check, the launching intent must supply it.
	 */
	private UserMessage userMessage;
	private SharedPreferences sharedPreferences;
	private static final int TIME_OUT = 10 * 10000000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	/**
	 * password is copied from the profile only so it can be handed to ChangePasswordActivity as
	 * "OLDPSD". sex holds the code sent to the server: "2" or "1", or null until a radio button is
	 * checked.
	 */
	private String password, sex;
	private String url;
	private RadioButton my_usermessage_selector_man,
			my_usermessage_selector_woman;
	/**
	 * Latest cropped avatar bitmap. It is attached to the save result, cleared by a failed upload
	 * so the old image is not sent back, and recycled in onDestroy.
	 */
	private Bitmap bmp;
	private RadioGroup my_user_data_radio;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout pop_layout;
	private TextView my_camear_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_user_data_layout);
		initView();
	}

	private void bindListener() {
		Log.e(ChangeUserMessageActivity.class.getSimpleName(), ""
				+ ChangeUserMessageActivity.class.getSimpleName());
		AllUtils.logUtil(
				this,
				ChangeUserMessageActivity.class.getSimpleName()
						+ OrderDetailHotelActivity.class.getSimpleName());
	}

	private void initView() {
		my_user_data_radio = (RadioGroup) findViewById(R.id.my_user_data_radio);
		my_usermessage_back = (TextView) findViewById(R.id.my_back);
		my_usermessage_save = (TextView) findViewById(R.id.save);
		my_usermessage_headPhoto = (ImageView) findViewById(R.id.my_user_headPhoto);
		my_usermessage_nickname = (EditText) findViewById(R.id.my_nick);
		my_usermessage_email= (EditText) findViewById(R.id.my_email);
		my_usermessage_username = (EditText) findViewById(R.id.my_name);
		my_usermessage_telephone = (TextView) findViewById(R.id.my_telephone);
		my_usermessage_change_password = (RelativeLayout) findViewById(R.id.change_password);
		my_usermessage_selector_man = (RadioButton) findViewById(R.id.nan_gouxuan);
		my_usermessage_selector_woman = (RadioButton) findViewById(R.id.nv_gouxuan);
		my_usermessage_back.setOnClickListener(this);
		my_usermessage_save.setOnClickListener(this);
		my_usermessage_headPhoto.setOnClickListener(this);
		my_usermessage_change_password.setOnClickListener(this);
		// The group listener is attached before the radio buttons are pre-checked below, so
		// checking a button from the stored profile can reach onCheckedChanged and set sex without
		// the user touching it.
		my_user_data_radio.setOnCheckedChangeListener(this);
		userMessage = (UserMessage) getIntent().getSerializableExtra(
				"USERMESSAGE");
		// A bitmap passed by the caller takes priority. Only without one is the stored head image
		// address loaded through ImageLoader.
		Bitmap bitmapPhoto = getIntent().getParcelableExtra("bitmapPhoto");
		if (bitmapPhoto == null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(userMessage.getData().getUserHead(),
					my_usermessage_headPhoto,
					ImageLoaderOption.options());
		} else {
			my_usermessage_headPhoto.setImageBitmap(bitmapPhoto);
		}
		my_usermessage_nickname.setText(userMessage.getData().getNickName());
		my_usermessage_telephone.setText(userMessage.getData().getPhone());
		my_usermessage_email.setText(userMessage.getData().getMail());
		password = userMessage.getData().getPassword();
		my_usermessage_username.setText(userMessage.getData().getUsername());
		// Stored sex code 2 checks my_usermessage_selector_man and code 1 checks
		// my_usermessage_selector_woman. Any other value leaves both unchecked, so sex stays unset
		// until the user picks one.
		if (userMessage.getData().getSex() == 2) {
			my_usermessage_selector_man.setChecked(true);
			my_usermessage_selector_woman.setChecked(false);
		} else if (userMessage.getData().getSex() == 1) {
			my_usermessage_selector_man.setChecked(false);
			my_usermessage_selector_woman.setChecked(true);
		} else {
			my_usermessage_selector_man.setChecked(false);
			my_usermessage_selector_woman.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_back:// 返回
			finish();
			// The transition is applied right after finish() so the exit uses the shared
			// animation.
			AnimUtils.setAnim(this, true);
			break;
		case R.id.save:// 保存
			// IsFastClickUtil drops a second tap that arrives too soon, which keeps one save from
			// posting twice.
			if (!IsFastClickUtil.isFastClick()) {
				String my_usermessage_userName = my_usermessage_username
						.getText().toString();
				String my_usermessage_nickName = my_usermessage_nickname
						.getText().toString();
				String usermessage_eMail = my_usermessage_email.getText().toString();
				String my_usermessage_eMail;
				// An empty email is allowed and sent as "". A non-empty one must pass
				// CheckInfoUtil.isEmail. Otherwise a toast is shown and nothing is posted.
				if (TextUtils.isEmpty(usermessage_eMail)) {
					 my_usermessage_eMail = "";
					saveByAsyncHttpClientPost(my_usermessage_userName,
							my_usermessage_nickName,sex, my_usermessage_eMail);
				}
				else if(CheckInfoUtil.isEmail(usermessage_eMail))
				{
					 my_usermessage_eMail = usermessage_eMail;
					saveByAsyncHttpClientPost(my_usermessage_userName,
							my_usermessage_nickName,sex, my_usermessage_eMail);
				}
				else {
					Toast.makeText(ChangeUserMessageActivity.this, "您输入的邮箱号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.my_user_headPhoto:// 修改头个人像
			if (!IsFastClickUtil.isFastClick()) {
				showPopwindow();
			}
			break;
		case R.id.change_password:// 修改密码
			if (!IsFastClickUtil.isFastClick()) {
				Intent changPsdIntent = new Intent(ChangeUserMessageActivity.this,
						ChangePasswordActivity.class);
				// The old password goes with the intent, presumably so the next screen can check
				// it against what the user types.
				changPsdIntent.putExtra("OLDPSD", password);
				startActivity(changPsdIntent);
				AnimUtils.setAnim(ChangeUserMessageActivity.this, true);
			}
			break;
		}
	}

	public void saveByAsyncHttpClientPost(
			final String my_usermessage_userName,
			final String my_usermessage_nickName, final String my_usermessage_sex,
			final String my_usermessage_eMail
			) {
		// The progress dialog opened here must be closed on every path. The success, JSON-error
		// and failure branches each call stopProgressDlg.
		AllUtils.showProgressDlg("数据保存中，请稍后。。。",
				ChangeUserMessageActivity.this, "修改提示");
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(ChangeUserMessageActivity.this);
		String url = "http://203.0.113.10:8082/mHomeApp/user/modifyUser";
		RequestParams params = new RequestParams();
		params.put("username", my_usermessage_userName);
		params.put("nickName", my_usermessage_nickName);
		params.put("sex", my_usermessage_sex);
params.put("mail", my_usermessage_eMail);
		// The session token from GetTokenUtil goes with every request in this class, next to the
		// edited fields.
		params.put("token", GetTokenUtil.getToken(this));
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					String statusString = jsonObject.getString("status");
					// Only the exact status "success" finishes the screen. "failed" shows a toast.
					// Any other status just closes the dialog and leaves the form open.
					if ("success".equals(statusString)) {
						Intent userMessageIntent = new Intent(
								ChangeUserMessageActivity.this,
								MainActivity.class);
						userMessageIntent.putExtra("username", "" + my_usermessage_userName);
						userMessageIntent.putExtra("sex", my_usermessage_sex);
						// bmp is the cropped avatar if one was chosen and its upload did not fail;
						// otherwise it is null.
						userMessageIntent.putExtra("bitmap", bmp);
						userMessageIntent.putExtra("mail", my_usermessage_eMail);
						userMessageIntent.putExtra("nickname", my_usermessage_nickName);
						// mUri is set only after an avatar upload succeeds. With no upload,
						// String.valueOf gives the text "null", so the extra is "null" rather than
						// a real address.
						userMessageIntent.putExtra("Uri", "" + String.valueOf(mUri));
						// Result code 300 carries the edited values back to whichever activity
						// started this one for a result.
						setResult(300, userMessageIntent);
						Toast.makeText(ChangeUserMessageActivity.this, "修改资料成功",
								Toast.LENGTH_SHORT).show();
						SharedPreferences sharedPreferences = getSharedPreferences("login",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						// Writes the new username into the "login" preferences under "name".
						// commit() writes synchronously before the screen is finished.
						editor.putString("name", my_usermessage_userName);
						editor.commit();
						finish();
						AnimUtils.setAnim(ChangeUserMessageActivity.this, true);
					} else if ("failed".equals(statusString)) {
						Toast.makeText(ChangeUserMessageActivity.this,
								"修改资料失败，请重新修改", Toast.LENGTH_SHORT).show();
					}
					AllUtils.stopProgressDlg();
				} catch (JSONException e) {
					e.printStackTrace();
					AllUtils.stopProgressDlg();
					Toast.makeText(ChangeUserMessageActivity.this,
							"修改资料失败，请重新修改", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport failure only closes the dialog. No toast is shown and the screen
				// stays open.
				AllUtils.stopProgressDlg();
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Maps the checked button to the server's sex code and clears the other button by hand.
		switch (id) {
		case R.id.nan_gouxuan:
			sex = "2";
			my_usermessage_selector_woman.setChecked(false);
			break;
		case R.id.nv_gouxuan:
			sex = "1";
			my_usermessage_selector_man.setChecked(false);
			break;
		}

	}

	private final String IMAGE_TYPE = "image/*";
	/**
	 * These request codes route each returned result in onActivityResult to the camera, gallery or
	 * crop branch.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 100000001;//相机拍照获取图片
	private static final int PHOTO_REQUEST_GALLERY = 200000001;// 相册选择图片获取
	private static final int PHOTO_REQUEST_CUT = 300000001;// 结果

	/**
	 * Path the crop activity is told to write to. onActivityResult reads it back when the result
	 * carries no bitmap.
	 */
	private Uri uritempFile;
	/**
	 * Server address of the last uploaded avatar, set in postFile and returned by the save flow.
	 */
	private Uri mUri;

	/**
	 * 选择图片后跳到图片裁剪的Activity
	 * 
	 * @param uri
	 *            原图的Uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The crop asks for a 1:1 box scaled to 300 by 300. return-data asks for the bitmap in the
		// result's "data" extra, and the output extra also points the file at small.jpg on
		// external storage. Requesting both lets onActivityResult fall back from one to the other.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_TYPE);
		intent.putExtra("crop", "true");// 开启裁剪
		intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1);// 这两项为裁剪框的比例.
		intent.putExtra("outputX", 300);// 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		// 设置裁剪图片的存储路径
		uritempFile = Uri.parse("file://" + "/"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The current time is formatted with the pattern yyyyMMdd_HHmmss and ".jpg" is appended.
		// Names therefore sort by time, and two calls within the same second give the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 结果处理代码
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				// The camera result's data is ignored. The photo is read from image.jpg, the same
				// file the capture intent in showPopwindow was given as EXTRA_OUTPUT, so the two
				// paths must match.
				File picture = new File(Environment.getExternalStorageDirectory(),"image.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			// The gallery result supplies a content Uri, which goes straight to the crop step.
			if (resultCode == RESULT_OK && data!=null) {
				startPhotoZoom(data.getData());
			}
			break;
		case PHOTO_REQUEST_CUT:// 返回的结果
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Tries the bitmap returned in the extras first, then decodes the crop output
					// file. Only when both give null does the user see the file-missing toast, and
					// nothing is uploaded.
					bmp = data.getParcelableExtra("data");
					if (bmp == null) {
						try {
							bmp = BitmapFactory
									.decodeStream(getContentResolver()
											.openInputStream(uritempFile));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					if (bmp == null) {
						Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
						break;
					}
					// The on-screen avatar is rounded, but the square bmp is what gets saved and
					// uploaded.
					my_usermessage_headPhoto.setImageBitmap(BitmapYuan.toRoundBitmap(bmp));
					// CameraUtils.saveFile writes the bitmap and returns the path that postFile
					// uploads.
					String pathString = CameraUtils.saveFile(bmp);
					File file = new File(uritempFile + "");
					try {
						// A File built from the crop Uri's text is passed to DataCleanManager. Any
						// exception is only logged, so the upload still runs.
						DataCleanManager.deleteFilesByDirectory(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						postFile(pathString, bmp);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					// Runs when the crop returned no intent at all, so the only source is the crop
					// output file. A missing file is logged and no toast is shown.
					try {
						bmp = BitmapFactory
								.decodeStream(getContentResolver()
										.openInputStream(uritempFile));
						if (bmp == null) {
							Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
							break;
						}
						my_usermessage_headPhoto.setImageBitmap(BitmapYuan.toRoundBitmap(bmp));
						String pathString = CameraUtils.saveFile(bmp);
						File file = new File(uritempFile + "");
						try {
							DataCleanManager.deleteFilesByDirectory(file);
							DataCleanManager.getCacheSize(file);
						} catch (Exception e) {
							e.printStackTrace();
						}
						postFile(pathString, bmp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
			break;
		}
	}

	/*
	 * 上传文件
	 * 
	 * @param path：头像文件路径
	 * 
	 * @param bmp：设置图像
	 */
	void postFile(String path, Bitmap bmp) {

		File file = new File(path);
		// Only an existing, non-empty file is uploaded. Otherwise the user gets the file-missing
		// toast and the displayed round preview stays as it is.
		if (file.exists() && file.length() > 0) {
			try {
				AsyncHttpClient client = AsyncHttpCilentUtil
						.getInstance(ChangeUserMessageActivity.this);
				RequestParams params = new RequestParams();
				// The file is sent as a multipart part named "file", together with the session
				// token.
				params.put("file", file);
				params.put("token", GetTokenUtil.getToken(this));
				client.post("http://203.0.113.10:8082/mHomeApp/user/uploadFile", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// 后台没存上：换回原来的头像
								Toast.makeText(ChangeUserMessageActivity.this, "头像上传失败，请重新上传", Toast.LENGTH_SHORT).show();
								// Clearing bmp keeps a later save from returning a bitmap the
								// server never stored, and the head image is reloaded from the
								// unchanged profile address.
								ChangeUserMessageActivity.this.bmp = null;
								ImageLoader.getInstance().displayImage(userMessage.getData().getUserHead(),
										my_usermessage_headPhoto, ImageLoaderOption.options());
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								try {
									JSONObject jsonObject = new JSONObject(new String(responseBody));
									if ("success".equals(jsonObject.getString("status"))) {
										// 后台存下后，头像才换成它的地址
										mUri = Uri.parse(jsonObject.getString("data"));
										userMessage.getData().setUserHead(jsonObject.getString("data"));
										// The RongIM user info is rebuilt from the profile's
										// userId, nickname and new head address, then pushed to
										// the cache, set as the current user and attached to
										// outgoing messages.
										UserInfo userInfo = new UserInfo(
												""+userMessage.getData().getUserId(),
												"" + userMessage.getData().getNickName(),
												Uri.parse(userMessage.getData().getUserHead()));
										RongIM.getInstance().refreshUserInfoCache(userInfo);
										RongIM.getInstance().setCurrentUserInfo(userInfo);
										RongIM.getInstance().setMessageAttachedUserInfo(true);
										// Returning here is what stops the fallthrough below. A
										// non-success status or a JSON error reaches onFailure
										// with a null error, so it gets the same toast and
										// rollback as a network failure.
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								onFailure(statusCode, headers, responseBody, null);
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void showPopwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.activity_my_camear, null);
		my_camear_tv = (TextView) view.findViewById(R.id.my_camear_tv);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		final PopupWindow window = new PopupWindow(
				view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Measuring the button panel with UNSPECIFIED specs gives its natural height without a
		// parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		pop_layout.measure(w, h);
		int height_linear = pop_layout.getMeasuredHeight();
		WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		int total_height =  winManager.getDefaultDisplay().getHeight();
		// The text view is sized to the screen height minus the panel height, so it fills the
		// space above the buttons. Its click listener then makes a tap anywhere above the panel
		// close the popup.
		my_camear_tv.setHeight(total_height-height_linear);
		my_camear_tv.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// Focusable lets the popup take input focus while it is shown.
		window.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		// 设置弹出窗体的动画效果
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 在底部显示
		window.showAtLocation((View) findViewById(R.id.my_user_headPhoto),
				Gravity.BOTTOM, 0, 0);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				System.out.println("popWindow消失");
			}
		});

		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 照相获取图片
				try {
					// The camera is only launched when external storage is mounted, because the
					// photo is written there. Any exception while starting it is reported as a
					// missing camera permission.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
						AnimUtils.setAnim(ChangeUserMessageActivity.this, true);
						window.dismiss();
					} else {
						Toast.makeText(ChangeUserMessageActivity.this,
								"sdcard不可用", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(ChangeUserMessageActivity.this, "请打开拍照权限",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageFromAlbum();
				// The popup is closed right after the gallery is started, so it is gone when the
				// user returns.
				window.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * 跳转到相册选择图片
	 */
	protected void getImageFromAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_PICK);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
		AnimUtils.setAnim(ChangeUserMessageActivity.this, true);
	}

	// 收到退出广播时关闭页面
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "ExitApp" broadcast received while registered closes this screen.
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// The receiver is registered in onResume and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 unregisterReceiver(broadcastReceiver);
		// Replaces the content with an empty layout and drops the profile, password and sex
		// references once the activity is destroyed.
		setContentView(R.layout.empty_view_layout);
		sex=null;
		password=null;
		userMessage=null;
		if (bmp!=null) {
			// The cropped bitmap is recycled here, so nothing may draw it after destruction.
			bmp.recycle();
		}
	}

	private Bitmap scale(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only reads the image size. The second pass decodes with the chosen sample
		// size.
		BitmapFactory.decodeFile(path, options);

		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		int oldWith = this.getWindowManager().getDefaultDisplay().getWidth();
		int oldHeigth = this.getWindowManager().getDefaultDisplay().getHeight();

		// Adding 0.7 before truncation rounds a ratio up once it reaches 1.3. For example, a
		// 1512-pixel-wide image on a 1080-pixel screen gives 1.4 + 0.7 = 2.1, so x = 2.
		int x = (int) (outWidth / (float) oldWith + 0.7f);
		int y = (int) (outHeight / (float) oldHeigth + 0.7f);

		// The larger of the two ratios becomes inSampleSize. With 2160 by 3840 on 1080 by 1920,
		// both ratios are 2, so the image is decoded at half size. If neither ratio exceeds 1, it
		// is decoded at full size.
		if (x > 1 || y > 1) {
			if (x > y) {
				options.inSampleSize = x;
			} else {
				options.inSampleSize = y;
			}
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen with the shared exit animation, then still passes the key
			// to the default handling.
			finish();
			AnimUtils.setAnim(this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

}
