/*
 * Handles the user's login session: auto-login from the phone and password saved in the "login"
 * preferences, re-login prompts, server checks of the current token, and signing the user in to
 * RongIM chat. After a successful login the returned token is saved to the "GETTOKEN" preferences.
 * Then three asynchronous requests run in a chain, each started from the success handler of the
 * one before: LoadUserId, then RongIM.connect, then LoadUserMessage. needLogin and isLogin are
 * separate entry points that activities call when a session may have ended. Network failures call
 * no handler code, so a chain stops wherever a step fails.
 */
package com.mirora.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.activity.JiuDianDetailActivity;
import com.mirora.activity.LoginActivity;
import com.mirora.activity.MainActivity;
import com.mirora.activity.MsgListActivity;
import com.mirora.activity.MyFavoriteActivity;
import com.mirora.activity.MyPropertyActivity;
import com.mirora.activity.OrderJiuDianListActivity;
import com.mirora.activity.OrderShopListActivity;
import com.mirora.activity.ShopOrderListActivity;
import com.mirora.bean.RongIMUserMessage;
import com.mirora.bean.UserMessage;
import com.mirora.myinterface.IsLogin;
import com.mirora.view.CustomDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NeedLoginUtil {
    /**
     * 判断是否登录过期,或其他设备上登陆，需要重新登录
     * */
    public static void needLogin(final Activity context, final int LoginRequest) {
        // The dialog's positive button passes LoginRequest straight to startActivityForResult, so
        // the calling activity gets the login result in onActivityResult under that request code.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("登录提示")
                .setMessage("登录状态已经过期或当前账号已在其他设备登录，是否重新登录？")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // The launch is marked with a "login" extra whose value is "needLogin",
                        // which separates it from other ways of opening LoginActivity.
                        intent.putExtra("login","needLogin");
                        context.startActivityForResult(intent, LoginRequest);
                        AnimUtils.setAnim(context, true);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Which cancel behaviour runs depends on the runtime type of the activity. The
                // order, message, favourite and property activities listed here are finished.
                // MainActivity stays open and sends a "CancleLogin" broadcast instead. Any other
                // activity only has the dialog dismissed.
                if (context instanceof OrderJiuDianListActivity) {
                    context.finish();
                } else if (context instanceof MainActivity) {
                    Intent intent = new Intent();
                    intent.setAction("CancleLogin");
                    context.sendBroadcast(intent);
                }else if (context instanceof OrderShopListActivity){
                    context.finish();
                }else if (context instanceof ShopOrderListActivity){
                    context.finish();
                }else if (context instanceof MsgListActivity){
                    context.finish();
                }else if (context instanceof MyFavoriteActivity){
                    context.finish();
                }else if (context instanceof MyPropertyActivity){
                    context.finish();
                }
            }
        });
        CustomDialog customDialog = builder.create();
        // The dialog is made non-cancelable, so the user has to press one of its two buttons to
        // close it.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Logs in silently with the saved credentials. If either the phone or the password is missing,
     * no request is sent, because getString returns "" for an absent key.
     */
    public static void Login(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String phone_num = sp.getString("phone", "");
        String phone_pwd = sp.getString("password", "");
        if (!"".equals(phone_num) && !"".equals(phone_pwd) && phone_num != null && phone_pwd != null) {
            loginByAsyncHttpClientPost(phone_num,phone_pwd,context);
        }
    }

    /**
     * Only checks locally that credentials are stored; no request is made. For example, with a
     * saved phone and password but an expired server token, this still returns false.
     */
    public static boolean isNeedLogon(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String phone_num = sp.getString("phone", "");
        String phone_pwd = sp.getString("password", "");
        if ("".equals(phone_num) || "".equals(phone_pwd) || phone_num == null || phone_pwd == null) {

            return true;
        }
        return false;
    }



    /**
     * Reports the session state through the IsLogin callback, not through the return value, which
     * is true in every case and is returned before the response arrives. A status of "success"
     * calls isLogin(). A status of "needLogin" or "failed" calls needLogin(). Any other status,
     * unparsable JSON or an HTTP failure calls neither.
     */
    public static boolean isLogin(final Context context, final IsLogin isLogin){
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String url = "http://203.0.113.10:8082/mHomeApp/checkLoginStatus";
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(context));

        mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // new String(bytes) decodes the body with the platform default charset.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)){
                        isLogin.isLogin();
                    }else if ("needLogin".equals(status)){
                        isLogin.needLogin();
                    }else if ("failed".equals(status)){
                        isLogin.needLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
        return true;
    }

    /**
     * 异步请求登录 --Async
     */
    public static void loginByAsyncHttpClientPost(String userPhone, String userPass, final Context context) {
        // Posts the phone and password. On a "success" status the body is read twice: once by
        // JSONObject for the status, and once by Gson into UserMessage for the token. A "failed"
        // status only shows a toast, and nothing is saved.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
        String url = "http://203.0.113.10:8082/mHomeApp/login";
        RequestParams params = new RequestParams();
        params.put("phone",userPhone);
        params.put("password", userPass);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuCode, Header[] header, byte[] response) {
                String res = new String(response);
                try {
                    //获取服务器登录状态验证信息
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");

                    //登录验证成功
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        UserMessage message = gson.fromJson(res, UserMessage.class);
                        SharedPreferences preferences = context.getSharedPreferences("GETTOKEN", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Appending "" turns a null token into the text "null" rather than leaving
                        // the key unset.
                        editor.putString("token", message.getToken() + "");
                        // commit() writes synchronously, so the token is already stored when the
                        // broadcasts go out and when LoadUserId reads the token for its request.
                        editor.commit();
                        Toast.makeText(context, "登录成功！", Toast.LENGTH_SHORT).show();
                        // Only MainActivity and JiuDianDetailActivity get the "canGetToken"
                        // broadcast. The detail activity's broadcast also carries the token from
                        // GetTokenUtil as an extra. Other contexts still get the toast and the
                        // chat sign-in.
                        if (context instanceof MainActivity) {
                            Intent intent = new Intent();
                            intent.setAction("canGetToken");
                            context.sendBroadcast(intent);
                        }else if (context instanceof JiuDianDetailActivity){
                            Intent intent = new Intent();
                            intent.setAction("canGetToken");
                            intent.putExtra("token", "" + GetTokenUtil.getToken(context));
                            context.sendBroadcast(intent);
                        }
                        // Starts the chat sign-in chain only after a successful login, because its
                        // first request sends the token saved above.
                        LoadUserId(context);

                    } else if ("failed".equals(status)) {
                        //登录验证失败
                        Toast.makeText(context, "网络不给力，请重新登录", Toast.LENGTH_SHORT).show();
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
     * Sets the current RongIM user from a UserMessage the caller has already parsed, without any
     * request. The "" prefix turns a null id or nickname into "null". The head string is turned
     * into a Uri by Uri.parse.
     */
    public static void LoadData(UserMessage userMessage, Context context) {
        if (context instanceof MainActivity) {

        }
        UserInfo userInfo = new UserInfo("" + userMessage.getData().getUserId(), "" + userMessage.getData().getNickName(), Uri.parse(userMessage.getData().getUserHead()));
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }

    /**
     * 异步获取用户id
     */
    private static void LoadUserId(final Context context) {
        // Exchanges the app token for a chat token: on a "success" status, the "data" field is the
        // string passed to RongIM.connect. If the connection succeeds, the user id that RongIM
        // returns is passed on to LoadUserMessage. The incorrect-token and error callbacks are
        // empty, so the chain ends there without notice.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        final String url = "http://203.0.113.10:8082/mHomeApp/chat/getToken";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        mAsyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                // An empty response body shows the "network" toast instead of being parsed as
                // JSON.
                if (string != null && string.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            String data = jsonObject.getString("data");
                            RongIM.connect(data, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {

                                }

                                @Override
                                public void onSuccess(String userId) {
                                    LoadUserMessage(userId, context);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "网络出小差去了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * Fetches the nickname and avatar for the user id that RongIM returned, sending the app token
     * along with the request.
     */
    private static void LoadUserMessage(final String userId, final Context context) {

        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String url = "http://203.0.113.10:8082/mHomeApp/chat/getUserNickAndHead";
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("userId", userId + "");
        mRequestParams.put("token", GetTokenUtil.getToken(context));

        asyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                //数据解析
                String res = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");

                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        RongIMUserMessage rongIMUserMessage = gson.fromJson(res, RongIMUserMessage.class);
                        if (context instanceof MainActivity) {
                        }
                        // The profile is applied only when the returned userid, compared as a
                        // string, equals the requested id. This keeps a reply about another user
                        // from being set as the current user.
                        if (userId.equals("" + rongIMUserMessage.getData().getUserid())) {
                            UserInfo userInfo = new UserInfo("" + userId, "" + rongIMUserMessage.getData().getNickname(), Uri.parse(rongIMUserMessage.getData().getUserhead()));
                            // Refreshing the cache updates the name and avatar shown for this id.
                            // Setting it as the current user, with attached user info turned on,
                            // makes outgoing messages carry this profile.
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            RongIM.getInstance().setCurrentUserInfo(userInfo);
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                        }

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
}
