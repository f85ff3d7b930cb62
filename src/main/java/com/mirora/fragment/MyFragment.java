/*
 * Shows the signed-in user's profile page and lets the user change their avatar. A UserMessage
 * from the fragment arguments fills the name, avatar, member tier, coins and unread-message dot,
 * and a server call fills the coupon and favorite counts. Rows open other screens, and the avatar
 * opens a bottom popup for the camera or gallery. Those results pass through onActivityResult by
 * request code: capture or pick, then crop, then postFile uploads. userMessage is the shared state
 * every path reads and updates, and the RongIM chat identity is refreshed whenever the name or
 * avatar changes.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.BitmapYuan;
import com.mirora.Utils.CameraUtils;
import com.mirora.Utils.DataCleanManager;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.activity.ChangeUserMessageActivity;
import com.mirora.activity.MsgListActivity;
import com.mirora.activity.MyFavoriteActivity;
import com.mirora.activity.MyPropertyActivity;
import com.mirora.activity.SettingActivity;
import com.mirora.activity.ShopBindCodeActivity;
import com.mirora.activity.ShopOrderListActivity;
import com.mirora.bean.UserMessage;
import com.mirora.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：我的Fragment
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout my_user_data;
    private RelativeLayout my_user_property;
    private RelativeLayout my_user_collect;
    private ImageView my_headPhoto_Img;  //用户头像
    private TextView my_user_shoucang;  //已收藏数量
    private TextView my_user_youhuiquan;  //优惠券数量
    private TextView my_user_jifen;  //金币数量
    private TextView my_user_name;  //用户昵称
    private CircleImageView my_layout_readstatus;  //消息是否已读
    private TextView my_user_member;  //是E会员还是M会员
    private TextView my_user_member_youhui; //会员优惠内容
    private RelativeLayout user_message;  //消息
    private RelativeLayout my_user_setting;  //设置
    private RelativeLayout my_user_shop;  //商家

    private AlertDialog dialog;  //提示框
    private Button btn_cancel, btn_pick_photo, btn_take_photo;
    private TextView my_camear_tv;
    private LinearLayout pop_layout;

    /**
     * Host activity, stored in onAttach; used for preferences, toasts, system services and
     * receiver registration, so it is null until the fragment is attached.
     */
    private Activity context;
    /**
     * The first two request codes both lead into the crop step (PHOTO_REQUEST_CUT), whose result
     * triggers the upload.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1001;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2001;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3001;// 结果
    /**
     * Latest cropped avatar. It is passed to the profile editor as "bitmapPhoto", cleared when the
     * upload fails and recycled in onDestroy.
     */
    private Bitmap bmp;
    /**
     * Output location given to the crop activity in startPhotoZoom; read back in the crop result
     * when no inline bitmap came with the Intent.
     */
    private Uri uritempFile;

    private AsyncHttpClient mAsyncHttpClient;
    private UserMessage userMessage;
    /**
     * Read once in initView; the preference key is removed right after reading, so the tip dialog
     * shows at most once per time the flag is set.
     */
    private boolean loginIsFirstLogin;  //是否是登录后的第一次登录
    /**
     * A value of 1 marks a merchant. It can be overwritten by the bind-code broadcast.
     */
    private int isShoper;  //是否是商家
    /**
     * Kept as the strings the server returns and shown as-is in the labels.
     */
    private String count_favorite;  //收藏的数量
    private String count_coupon;  //优惠券的数量
    private final int SETTING = 200;
    private final int changePhotoRequest = 333;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public MyFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity so later callbacks can reach it without calling getActivity().
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.my_layout, container, false);
        // initView needs the arguments and the attached activity, so the binding step only runs
        // while the fragment is added.
        if (isAdded()) {
            initView(view);
        }
        return view;
    }

    private void initView(View view) {

        my_layout_readstatus = (CircleImageView) view.findViewById(R.id.my_layout_readstatus);
        my_headPhoto_Img = (ImageView) view.findViewById(R.id.headPhoto);
        my_user_name = (TextView) view.findViewById(R.id.name);
        my_user_member = (TextView) view.findViewById(R.id.member);
        my_user_jifen = (TextView) view.findViewById(R.id.num1);
        my_user_youhuiquan = (TextView) view.findViewById(R.id.num2);
        my_user_shoucang = (TextView) view.findViewById(R.id.num3);
        my_user_member_youhui = (TextView) view.findViewById(R.id.member_youhui);

        my_user_data = (RelativeLayout) view.findViewById(R.id.user_data);
        my_user_property = (RelativeLayout) view.findViewById(R.id.user_property);
        my_user_collect = (RelativeLayout) view.findViewById(R.id.user_collect);
        my_user_setting = (RelativeLayout) view.findViewById(R.id.user_setting);
        my_user_shop = (RelativeLayout) view.findViewById(R.id.user_shop);
        user_message = (RelativeLayout) view.findViewById(R.id.user_message);

        my_user_data.setOnClickListener(this);
        my_user_property.setOnClickListener(this);
        my_user_collect.setOnClickListener(this);
        my_user_setting.setOnClickListener(this);
        my_headPhoto_Img.setOnClickListener(this);
        my_user_shop.setOnClickListener(this);
        user_message.setOnClickListener(this);

        // The arguments must hold a UserMessage under "USERMESSAGE"; nothing here checks for null,
        // so a missing entry fails on the next line.
        userMessage = (UserMessage) getArguments().get("USERMESSAGE");
        // Registers the chat identity before the UI is filled, so chat screens opened from here
        // show the current name and avatar.
        LoadData(userMessage.getData().getUserId() + "", userMessage.getData().getUserHead(), userMessage.getData().getNickName());
        // Asynchronous; the coupon and favorite labels are filled later, when the response
        // arrives.
        queryCountOfCF();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(userMessage.getData().getUserHead(), my_headPhoto_Img, ImageLoaderOption.options());
        my_user_name.setText(userMessage.getData().getNickName());
        // 0 shows the transparent dot (nothing unread) and 1 the visible dot; any other value
        // leaves the layout's default image.
        int resultflag = userMessage.getNewMsg();
        if (resultflag == 0) {
            my_layout_readstatus.setImageResource(R.mipmap.tuoyuantouming);
        } else if (resultflag == 1) {
            my_layout_readstatus.setImageResource(R.mipmap.tuoyuan);
        }
        // Type 1 shows "E会员" and type 2 "M会员"; other values leave the label as the layout defines
        // it.
        int type = userMessage.getData().getType();
        if ("1".equals(type) || type == 1) {
            my_user_member.setText("E会员");
        } else if ("2".equals(type) || type == 2) {
            my_user_member.setText("M会员");
        }

        my_user_jifen.setText("金币：" + userMessage.getData().getCredit());
        // Reading the flag and then removing it with a synchronous commit makes the tip a
        // one-shot, even if the view is recreated.
        SharedPreferences sp = context.getSharedPreferences("firstLogin", Context.MODE_PRIVATE);
        loginIsFirstLogin = sp.getBoolean("isFirstLogin", false);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("isFirstLogin");
        editor.commit();
        if (loginIsFirstLogin) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View views = inflater.inflate(R.layout.dialog_tips, null);
            TextView mtv = (TextView) views.findViewById(R.id.message);
            mtv.setPadding(10, 10, 10, 10);
            Button btn = (Button) views.findViewById(R.id.positiveButton);

            mtv.setText("为了方便您在酒店办理入住，请在个人主页完善您的个人信息，填写真实姓名");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refers to the dialog field, which is assigned below; a click can only happen
                    // after create() and show() have run.
                    dialog.dismiss();
                }
            });

            // setContentView comes after show() so the custom tip layout replaces the content the
            // builder installed when the dialog was first shown.
            dialog = builder.create();
            dialog.show();
            dialog.setContentView(views);
        }


    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Taps that come too quickly after the previous one are ignored, which keeps a double tap
        // from opening a screen twice.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.headPhoto:
                    showPopwindow();
                    break;
                case R.id.user_data:
                    // The editor gets the whole UserMessage plus the current cropped bitmap, which
                    // may be null. Its answer comes back under request code 100 with resultCode
                    // 300 and is handled in onActivityResult.
                    intent = new Intent(context, ChangeUserMessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("USERMESSAGE", userMessage);
                    intent.putExtras(bundle);
                    intent.putExtra("bitmapPhoto", bmp);
                    if (isAdded()) {
                        startActivityForResult(intent, 100);
                        AnimUtils.setAnim(context, true);
                    }

                    break;
                case R.id.user_property:
                    //点击我的资产
                    intent = new Intent(context, MyPropertyActivity.class);
                    // The coin balance is passed along, so the assets screen shows the same figure
                    // as this header.
                    intent.putExtra("CREDITS", userMessage.getData().getCredit());
                    if (isAdded()) {
                        startActivity(intent);
                        AnimUtils.setAnim(context, true);
                    }
                    break;
                case R.id.user_collect:
                    intent = new Intent(context, MyFavoriteActivity.class);
                    if (isAdded()) {
                        startActivity(intent);
                        AnimUtils.setAnim(context, true);
                    }
                    break;
                case R.id.user_shop:
                    // Re-read on every tap because the bind-code broadcast can change it while
                    // this screen is open: 1 opens the shop's order list, and anything else opens
                    // the bind-code screen.
                    isShoper = userMessage.getData().getIsShoper();
                    if ("1".equals(isShoper) || isShoper == 1) {
                        intent = new Intent(context, ShopOrderListActivity.class);

                        if (isAdded()) {
                            startActivity(intent);
                            AnimUtils.setAnim(context, true);
                        }
                    } else {
                        intent = new Intent(context, ShopBindCodeActivity.class);

                        if (isAdded()) {
                            startActivity(intent);
                            AnimUtils.setAnim(context, true);
                        }
                    }
                    break;

                case R.id.user_message:
                    Intent goMessageIntent = new Intent(context, MsgListActivity.class);

                    if (isAdded()) {
                        // Started through the host activity, so the result for request code 100
                        // goes to the activity's onActivityResult, not straight to this fragment.
                        context.startActivityForResult(goMessageIntent, 100);
                        AnimUtils.setAnim(context, true);
                    }

                    break;
                case R.id.user_setting:

                    Intent setIntent = new Intent(context, SettingActivity.class);
                    if (isAdded()) {
                        // Same as the message list: the host activity receives this result.
                        context.startActivityForResult(setIntent, 100);
                        AnimUtils.setAnim(context, true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for three actions: a new message arriving, the read state changing, and a
        // merchant code being bound.
        if (isAdded()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("GetMsg");
            intentFilter.addAction("SetIsRead");
            intentFilter.addAction("com.mirora.activity.shopbindcodeactivity");
            context.registerReceiver(broadcastReceiver, intentFilter);  //注册广播
        }

    }

    /**
     * Runs on the main thread, so it can touch the views directly; it keeps the unread dot and the
     * merchant flag in step with other screens.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Calls equals on the action itself, so a broadcast without an action would throw
            // here.
            if (action.equals("com.mirora.activity.shopbindcodeactivity")) {
                String isshoper = intent.getStringExtra("isshoper");
                // The "isshoper" extra must be a numeric string; a missing or non-numeric value
                // throws NumberFormatException from parseInt.
                isShoper = Integer.parseInt(isshoper);
                // Copied into userMessage so the next shop-row tap chooses the order list instead
                // of the bind screen.
                userMessage.getData().setIsShoper(isShoper);
            } else if ("GetMsg".equals(action)) {
                // Any incoming message shows the unread dot, with no count check.
                my_layout_readstatus.setImageResource(R.mipmap.tuoyuan);
            } else if ("SetIsRead".equals(action)) {
                // An intent without the extra defaults to 0, which hides the dot.
                int falg = intent.getIntExtra("isNewMsg", 0);
                if (falg == 0) {
                    my_layout_readstatus.setImageResource(R.mipmap.tuoyuantouming);
                } else if (falg == 1) {
                    my_layout_readstatus.setImageResource(R.mipmap.tuoyuan);
                }
            }
        }
    };

    /**
     * Builds the chat library's UserInfo from id, nickname and avatar URL and makes it both the
     * cached entry and the current user.
     */
    private void LoadData(String userid, String usrphoto, String userName) {
        // The + "" joins turn a null id or name into the text "null" instead of passing null on.
        UserInfo user = new UserInfo(userid + "", userName + "",
                Uri.parse(usrphoto));
        RongIM.getInstance().refreshUserInfoCache(user);
        RongIM.getInstance().setCurrentUserInfo(user);
        // Makes the chat library send the current user's info along with outgoing messages, so
        // receivers see the new name or avatar.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }


    /**
     * 裁剪头像
     */

    private void startPhotoZoom(Uri uri) {
        // Uses the system crop Intent with a 1:1 ratio and a 300×300 output, so every avatar comes
        // back square.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks for the crop both inline (the "data" extra) and as a file (EXTRA_OUTPUT). The crop
        // result handler tries the inline bitmap first and falls back to the file.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);


        // A fixed file name, so each crop overwrites the previous output; uritempFile must stay
        // set until the crop result arrives.
        uritempFile = Uri.parse("file:///" + android.os.Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        // The fragment's own startActivityForResult, so the crop result comes back to this
        // fragment under PHOTO_REQUEST_CUT.
        startActivityForResult(intent, PHOTO_REQUEST_CUT);


    }

    /**
     * Uploads the saved avatar file as multipart form data with the session token. It only sends
     * when the file exists and is not empty; otherwise it shows a toast and makes no request.
     */
    void postFile(String path, final Bitmap bmp) {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            try {
                AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
                RequestParams params = new RequestParams();
                // RequestParams.put with a File can throw FileNotFoundException, which the outer
                // catch logs without telling the user.
                params.put("file", file);
                params.put("token",GetTokenUtil.getToken(context));
                client.post("http://203.0.113.13:8082/mHomeApp/user/uploadFile", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("upload", new String(responseBody));
                        try {
                            JSONObject jb = new JSONObject(new String(responseBody));
                            // Only a "success" status adopts the URL returned in "data" as the new
                            // head and pushes it to the chat cache; the early return skips the
                            // failure path below.
                            if ("success".equals(jb.getString("status"))) {
                                // 后台存下后，头像才换成它的地址
                                userMessage.getData().setUserHead(jb.getString("data"));
                                UserInfo user = new UserInfo(userMessage.getData().getUserId() + "",
                                        userMessage.getData().getNickName() + "", Uri.parse(userMessage.getData().getUserHead()));
                                RongIM.getInstance().refreshUserInfoCache(user);
                                RongIM.getInstance().setCurrentUserInfo(user);
                                RongIM.getInstance().setMessageAttachedUserInfo(true);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A non-success status or unparsable JSON reuses onFailure with a null
                        // error, so every unsuccessful outcome ends in the same revert.
                        onFailure(statusCode, headers, responseBody, null);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // 后台没存上：换回原来的头像
                        Toast.makeText(context, "头像上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                        // Clears the cropped bitmap so the profile editor is not handed a photo
                        // the server never stored.
                        MyFragment.this.bmp = null;
                        // Reloads the head URL still in userMessage, which was not changed, so the
                        // header shows the last avatar the server accepted.
                        ImageLoader.getInstance().displayImage(userMessage.getData().getUserHead(), my_headPhoto_Img, ImageLoaderOption.options());
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a full-width bottom popup offering camera, gallery or cancel. Its top area is sized
     * to fill the rest of the screen, so a tap above the panel closes it.
     */
    private void showPopwindow() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_my_camear, null);

        my_camear_tv = (TextView) view.findViewById(R.id.my_camear_tv);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // UNSPECIFIED specs measure the panel at its natural size before the popup has been laid
        // out, because getMeasuredHeight is needed now.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pop_layout.measure(w, h);
        int height_linear = pop_layout.getMeasuredHeight();

        // 上方空白区域占满剩余屏幕高度，点击即关闭
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1920 px tall display and a 400 px panel give the tap-to-close area 1520
        // px.
        int total_height = wm.getDefaultDisplay().getHeight();
        my_camear_tv.setHeight(total_height - height_linear);
        my_camear_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);


        // 需要设置一下此参数，点击外边可消失
        window.setFocusable(true);

        // Translucent black background that dims the screen behind the panel. A background
        // drawable is also what lets older platform versions close the popup on outside touches
        // and the back key.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The anchor view only supplies the window token; the activity's headPhoto view is looked
        // up, and Gravity.BOTTOM puts the panel at the bottom of the screen.
        window.showAtLocation((View) context.findViewById(R.id.headPhoto), Gravity.BOTTOM, 0, 0);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });

        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!IsFastClickUtil.isFastClick()) {

                    try {
                        // Without mounted external storage the capture file cannot be written, so
                        // the camera is not started.
                        String sdStatus = Environment.getExternalStorageState();
                        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                            Toast.makeText(context, "sdcard不可用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // This path is rebuilt independently in the PHOTO_REQUEST_TAKEPHOTO branch
                        // of onActivityResult; both must name the same file.
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                "image.jpg"));
                        // 指定照片保存路径（SD卡），image.jpg为一个临时文件，
                        // 每次拍照后这个图像都会被替换
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                        AnimUtils.setAnim(context, true);
                        // The popup is dismissed only after the camera Intent launches; if
                        // launching throws, the popup stays open.
                        window.dismiss();

                    } catch (Exception e) {
                        // Any exception from building or launching the capture Intent ends up in
                        // this one permission message.
                        Toast.makeText(context, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    // 从相册中选择图片
                    getImageFromAlbum();
                    window.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    window.dismiss();
                }
            }
        });

    }

    // 从相册中选取图片
    private final String IMAGE_TYPE = "image/*";

    /**
     * ACTION_PICK with an image type; the chosen image's URI comes back through data.getData()
     * under PHOTO_REQUEST_GALLERY.
     */
    protected void getImageFromAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
        AnimUtils.setAnim(context, true);
    }

    /**
     * Avatar returned by the profile editor; shown in the header and recycled in onDestroy.
     */
    Bitmap bitmap;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:

                // 300 is the result code the profile editor uses to return edited fields; any
                // other code leaves the profile untouched.
                if (resultCode == 300) {
                    String username = data.getStringExtra("username");
                    bitmap = data.getParcelableExtra("bitmap");
                    String uri = data.getStringExtra("Uri");
                    String sex = data.getStringExtra("sex");
                    String nickname = data.getStringExtra("nickname");
                    String mail = data.getStringExtra("mail");
                    userMessage.getData().setUsername(username);
                    userMessage.getData().setNickName(nickname);
                    // sex arrives as a string and must be numeric when present; a null value keeps
                    // the old sex.
                    if (sex != null) {
                        userMessage.getData().setSex(Integer.parseInt(sex));
                    }
                    // The editor may send the text "null" instead of leaving the extra out; both
                    // cases keep the current avatar URL.
                    if (!"null".equals(uri) && uri != null) {

                        userMessage.getData().setUserHead(uri);
                    }
                    // mail is set even when null, unlike sex and the avatar URL, which keep their
                    // old values when missing.
                    userMessage.getData().setMail(mail);
                    my_user_name.setText(nickname);
                    if (bitmap != null) {
                        my_headPhoto_Img.setImageBitmap(bitmap);
                    }

                    // Runs after the fields are copied so the chat cache sees the edited nickname
                    // and avatar.
                    UserInfo user = new UserInfo(userMessage.getData().getUserId() + "",
                            userMessage.getData().getNickName() + "", Uri.parse(userMessage.getData().getUserHead()));
                    RongIM.getInstance().refreshUserInfoCache(user);
                    RongIM.getInstance().setCurrentUserInfo(user);
                    RongIM.getInstance().setMessageAttachedUserInfo(true);

                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用

                // A cancelled capture returns before super.onActivityResult.
                if (resultCode != Activity.RESULT_OK) {
                    Log.e("MyFragment", "返回为空2");
                    return;
                }
                // Feeds the fixed capture file from the camera button into the crop step.
                startPhotoZoom(Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory(), "image.jpg")));

                break;

            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时

                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (resultCode != Activity.RESULT_OK) {
                    Log.e("MyFragment", "返回为空1");
                    return;
                }
                // A successful pick without an Intent gives nothing to crop and is only logged.
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    Log.e("MyFragment", "返回为空");
                }

                break;
            case PHOTO_REQUEST_CUT:// 返回的结果

                // Any non-OK result skips the upload and returns before the super call.
                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {
                        Log.e("MyFragment", "返回b为空3");
                        // Inline bitmap first; if the crop app returned none, decode from
                        // uritempFile. A missing file is only logged and leaves bmp null.
                        bmp = data.getParcelableExtra("data");
                        if (bmp == null) {
                            try {

                                bmp = BitmapFactory.decodeStream(context
                                        .getContentResolver().openInputStream(
                                                uritempFile));

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                        // break leaves the switch without displaying or uploading, but the super
                        // call at the end still runs.
                        if (bmp == null) {
                            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The rounded image is shown before the upload finishes; postFile's
                        // failure path puts the previous avatar back.
                        my_headPhoto_Img.setImageBitmap(BitmapYuan.toRoundBitmap(bmp));
                        // The path returned by CameraUtils.saveFile is what postFile uploads, not
                        // the crop output.
                        String pathString = CameraUtils.saveFile(bmp);
                        // The crop output's location is handed to DataCleanManager for removal;
                        // errors there are logged and do not stop the upload.
                        File file = new File(uritempFile + "");
                        try {
                            DataCleanManager.deleteFilesByDirectory(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            postFile(pathString, bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // With no Intent at all, only the file route is left, so this branch
                        // decodes uritempFile directly and then follows the same display, save and
                        // upload steps.
                        try {
                            Log.e("MyFragment", "返回b为空4");
                            bmp = BitmapFactory.decodeStream(context
                                    .getContentResolver().openInputStream(
                                            uritempFile));
                            if (bmp == null) {
                                Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                                break;
                            }

                            my_headPhoto_Img.setImageBitmap(BitmapYuan.toRoundBitmap(bmp));
                            String pathString = CameraUtils.saveFile(bmp);
                            File file = new File(uritempFile + "");
                            try {
                                DataCleanManager.deleteFilesByDirectory(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            postFile(pathString, bmp);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("MyFragment", "返回为空3");
                    return;
                }

        }

        // Reached by the profile-edit, gallery and successful crop paths; the early returns above
        // skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         // Unregisters only while still added, because the receiver was registered on the host
         // activity.
         if (isAdded()) {
             context.unregisterReceiver(broadcastReceiver);
         }
        // Recycled bitmaps can no longer be drawn, so nothing may use them after this point.
        if (bmp != null) {
            bmp.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Posts the token to get the favorite and coupon counts. Only a "success" reply fills the two
     * labels; "needLogin", other statuses and network failures leave them as they were.
     */
    private void queryCountOfCF() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("token", GetTokenUtil.getToken(context));
        client.post("http://203.0.113.13:8082/mHomeApp/user/queryCountOfCF",
                params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String result = new String(responseBody);
                        try {
                            JSONObject jb = new JSONObject(result);
                            String status = jb.getString("status");
                            if ("success".equals(status)) {
                                // Expects both counts inside the "data" object; if either key is
                                // missing, a JSONException is thrown and only logged.
                                JSONObject data = jb.getJSONObject("data");
                                count_favorite = data
                                        .getString("count_favorite");
                                count_coupon = data.getString("count_coupon");
                                my_user_youhuiquan.setText("优惠券：" + count_coupon + "张");
                                my_user_shoucang.setText("收藏：" + count_favorite);

                            } else if ("needLogin".equals(status)) {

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


}
