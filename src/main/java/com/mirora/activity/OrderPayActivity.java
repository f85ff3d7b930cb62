/*
 * Runs the payment screen for a hotel order: it shows the order, counts down a 15-minute payment
 * window, lets the user lower the amount with coins or a coupon, and starts payment through the
 * WeChat or Alipay SDK. onCreate picks a layout by the FromHourFang extra, binds views, fills them
 * from intent extras and, for night-room orders, fetches the coin balance. The pay checkbox,
 * behind a login check, sends the order id, token and, for night rooms, coupon id and amount,
 * coins and the displayed cash to the server, then hands the signed reply to the chosen SDK.
 * Fields such as jifen_shuzi, tempDicount, discountNum and creditTotal are shared state that every
 * price recomputation reads. Broadcasts registered in onResume stop the countdown or close the
 * screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.alipay.PayResult;
import com.mirora.bean.CouponBean;
import com.mirora.bean.WeiXinZhiFuBean;
import com.mirora.myinterface.IsLogin;
import com.mirora.view.CustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the payment RadioGroup's listener, so onCheckedChanged is what flips
 * isWeiXinPay between the two payment paths.
 */
public class OrderPayActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Taken from the "orderId" extra; sent with every payment request and written to
     * SharedPreferences before payment starts.
     */
    private String orderId;
    /**
     * When it equals "fromOrderDetail", loadData derives the countdown from the createTime extra
     * instead of starting the default 15 minutes.
     */
    private String fromOrderDetail;
    /**
     * Raw intent extras; priceTotal is the base of every price recomputation, and cash is the
     * amount first shown for night-room orders.
     */
    private String dtB, dtE, typeCode, address, storeName, hotelTitle, totalDay, tel, cash, priceTotal, hotelMoney, fangJianCount;
    private String vipShopPrice;
    private RelativeLayout order_pay_money_relative;
    private TextView order_pay_storename;
    private TextView order_pay_type;
    /**
     * Holds the amount due with a one-character currency prefix; both request builders strip it
     * with substring(1), so the prefix must stay a single character.
     */
    private TextView order_pay_money;
    private TextView order_pay_back;
    /**
     * Shows the number of coins applied; several handlers parse its text back with
     * Integer.parseInt and the requests send it as "credit", so it must always hold a plain
     * integer.
     */
    private TextView order_pay_jifen_shuzi;
    private TextView order_pay_jifenzongshu;
    private TextView order_pay_youhuijiage;
    private RadioGroup gouxuan_zhifu;
    private CheckBox quzhifu_pay;
    private TextView order_pay_date;
    private TextView paySurplusTime;
    private TextView order_pay_tv;
    private RelativeLayout order_pay_jifen_relative, user_youhui_relative;
    private ImageView order_write_jifen_jianhao, order_write_jifen_jiahao;
    /**
     * Raw result string returned by PayTask.pay on the worker thread.
     */
    private String pay;
    /**
     * Reassigned by saveOrderId and by the Alipay result handler to whichever preference file is
     * in use at that moment.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Whole-number coin balance from creditDownLoadData; stays 0 until that request succeeds, and
     * for hourly rooms it is never fetched.
     */
    private int creditTotal;
    private WeiXinZhiFuBean mWeiXinZhiFuBean;
    /**
     * Alipay signing fields from the server reply; goPay URL-encodes sign and joins all three into
     * orderInfo.
     */
    private String orderInfo, content, sign_type, sign;
    /**
     * Countdown minutes and seconds; the handler's first tick turns the default 15 and 60 into 14
     * and 59, and loadData overwrites both when opened from order detail.
     */
    private int fen = 15;
    private int miao = 60;

    /**
     * WeChat is the selected method until the RadioGroup reports the Alipay button.
     */
    private boolean isWeiXinPay = true;
    /**
     * Preference file names, one per payment method; they are also the payWay argument of
     * saveOrderId.
     */
    private final String alipay = "ZFBORDER";
    private final String wxpay = "WXORDER";
    /**
     * SDK_PAY_FLAG messages are handled by mHandler; SDK_CHECK_FLAG messages from check() fall
     * into its default case and are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * discount is the coupon amount string from the coupon screen, discountNum its integer part,
     * and jifen_shuzi mirrors the coin count shown in order_pay_jifen_shuzi.
     */
    private String discount;
    private int discountNum;
    private int jifen_shuzi;
    private IWXAPI api;
    boolean sIsWXAppInstalledAndSupported;
    private CouponBean couponBean;
    /**
     * Night count parsed from the totalDay extra for night-room orders; stays 0 when the extra is
     * the string "null", and only a value of 1 lets the 999 coupon through.
     */
    private int totalDays;
    /**
     * Drives the payment countdown: each message with what 1 updates fen and miao, rewrites the
     * label and, unless the countdown has ended, posts the next tick one second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (fen > 0) {
                        // With fen still at 15, the first tick takes a minute off before the
                        // seconds, so 15 and 60 become 14 and 59 and the label reads "还剩14分59秒".
                        if (fen == 15) {
                            fen--;
                        }
                        miao--;
                        if (fen != 0) {
                            paySurplusTime.setText("还剩" + fen + "分" + miao + "秒");
                        }
                        // Minute rollover: with fen 14 and miao just reaching 0, the label shows
                        // "还剩14分", fen drops to 13 and miao resets to 60, so the next tick shows
                        // 13分59秒; if fen drops below zero, miao is set to 0 instead.
                        if (miao == 0) {
                            paySurplusTime.setText("还剩" + fen + "分");
                            fen--;
                            if (fen >= 0) {
                                miao = 60;
                            } else {
                                miao = 0;
                            }
                        }
                        // Posts no further tick once both values are zero; otherwise schedules the
                        // next one.
                        if (fen == 0 && miao == 0) {
                            break;
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (fen == 0) {
                        miao--;
                        if (miao != 0) {
                            paySurplusTime.setText("还剩" + miao + "秒");
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else if (miao <= 0) {
                            paySurplusTime.setText("倒计时结束");
                        }
                    }
                    break;
            }
        }
    };
    /**
     * True for hourly rooms: it selects the hourly layout, skips the coin fetch, hides the coupon
     * and coin rows and routes both payment methods to the hourly endpoints.
     */
    boolean fromHourFang;
    private String id = "";// 优惠券编码
    private boolean isYouHuiJuanExist = false;// 是否使用过优惠券
    private int tempDicount = 0;// 优惠券的折扣
    /**
     * LoginRequest is the request code passed to NeedLoginUtil.needLogin; when onActivityResult
     * sees it with LoginResult, the coin balance is fetched again.
     */
    private final int LoginRequest = 20007;
    private final int LoginResult = 20002;
    /**
     * When true, listener() never attaches the coupon and coin handlers, so those controls do not
     * respond to taps.
     */
    private boolean isTeJia;// 是否是特价房

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent();
        fromHourFang = intent.getBooleanExtra( "FromHourFang", false );
        if ( ! fromHourFang ) {
            setContentView( R.layout.order_pay_layout );
        } else {
            setContentView( R.layout.order_pay_hour );
        }
        bindViews();
        loadData( intent );
        if ( ! fromHourFang ) {
            creditDownLoadData();
        }
        listener();
    }

    /**
     * Starts the default countdown: the label shows whole minutes from fen, and the handler's
     * first tick arrives one second later.
     */
    private void daoJiShi() {
        paySurplusTime.setText( "还剩" + fen + "分" );
        handler.sendEmptyMessageDelayed( 1, 1000 );
    }

    /**
     * Both checks must pass, WeChat installed and supporting the pay API; the result is also
     * cached in sIsWXAppInstalledAndSupported.
     */
    private boolean isWXAppInstalledAndSupported( Context context, IWXAPI api ) {
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * WeChat path: shows a progress dialog, builds hourly or night parameters, sends a GET and, on
     * "success", turns the reply into a PayReq sent through the WeChat SDK.
     */
    private void downloadDataFromNet() {
        AllUtils.showProgressDlg( "正在支付，请稍后。。。", this, "支付提示" );
        String url;
        // The coin count is read up front but only the night-room branch sends it.
        String jifen = order_pay_jifen_shuzi.getText().toString();
        AsyncHttpClient mHttpClient = AsyncHttpCilentUtil.getInstance( OrderPayActivity.this );
        RequestParams mRequestParams = new RequestParams();
        if ( fromHourFang ) {
            url = "http://203.0.113.10:8082/mHomeApp/WxPay/getPayInfoHour";
            mRequestParams.put( "orderId", orderId );
            mRequestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
        } else {
            url = "http://203.0.113.10:8082/mHomeApp/WxPay/getPayInfoNew";
            mRequestParams.put( "orderId", orderId );
            mRequestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
            mRequestParams.put( "couponId", "" + id );
            mRequestParams.put( "couponnum", "" + tempDicount );// 优惠券的额度
            mRequestParams.put( "credit", "" + jifen );
            // Strips the currency prefix from the displayed amount, so "￥120.0" is sent as
            // "120.0".
            String cash = order_pay_money.getText().toString().substring( 1 );
            // With the 999 coupon applied, the literal "999" is sent as cash instead of the
            // displayed amount.
            if ( tempDicount == 999 ) {
                mRequestParams.put( "cash", "999" );
            } else {
                mRequestParams.put( "cash", "" + cash );
            }
        }
        mHttpClient.get( url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody ) {
                try {
                    AllUtils.logUtil( OrderPayActivity.this, new String ( responseBody ) );
                    // jsonObject is parsed from the renamed text and is used only for the status
                    // and data lookups; Gson below reads the original bytes.
                    String json = new String( responseBody ).replace( "package", "packageX" );
                    JSONObject jsonObject = new JSONObject( json );
                    String status = jsonObject.getString( "status" );
                    if ( "success".equals( status ) ) {// 成功
                        Gson gson = new Gson();
                        mWeiXinZhiFuBean = gson.fromJson( new String ( responseBody ), WeiXinZhiFuBean.class );
                        // The SDK handle is created and registered with the appid from this reply,
                        // and every PayReq field comes from the server; the "" + prefix turns a
                        // null getter result into the string "null".
                        api = WXAPIFactory.createWXAPI( OrderPayActivity.this, mWeiXinZhiFuBean.getData().getAppid(), false );
                        // 将该app注册到微信
                        api.registerApp( "" + mWeiXinZhiFuBean.getData().getAppid() );
                        PayReq req = new PayReq();
                        req.appId = "" + mWeiXinZhiFuBean.getData().getAppid();
                        req.partnerId = "" + mWeiXinZhiFuBean.getData().getPartnerid();// 微信支付商户号
                        req.prepayId = "" + mWeiXinZhiFuBean.getData().getPrepayid();
                        req.nonceStr = "" + mWeiXinZhiFuBean.getData().getNoncestr();
                        req.timeStamp = "" + mWeiXinZhiFuBean.getData().getTimestamp();
                        req.packageValue = "" + mWeiXinZhiFuBean.getData().getPackageX();
                        req.sign = "" + mWeiXinZhiFuBean.getData().getSign();

                        // Only when WeChat can take the request is the order id saved under the
                        // WXORDER file and the checkbox locked before sending; otherwise the box
                        // is unchecked and the user is told to install WeChat.
                        boolean wxAppInstalledAndSupported = isWXAppInstalledAndSupported( OrderPayActivity.this, api );
                        if ( wxAppInstalledAndSupported ) {
                            saveOrderId( orderId, wxpay );
                            quzhifu_pay.setClickable( false );
                            api.sendReq( req );
                            AnimUtils.setAnim( OrderPayActivity.this, true );
                        } else {
                            quzhifu_pay.setChecked( false );
                            Toast.makeText( OrderPayActivity.this, "请确认已经安装微信客户端！", Toast.LENGTH_SHORT ).show();
                        }
                    } else if ( "failed".equals( status ) ) {// 失败
                        String data = jsonObject.getString( "data" );
                        if ( "房型余量不足".equals( data ) ) {
                            Toast.makeText( OrderPayActivity.this, "房型余量不足!", Toast.LENGTH_SHORT ).show();
                            Intent orderIntent = new Intent( OrderPayActivity.this, MainActivity.class );
                            orderIntent.putExtra( "QueryOrder", "queryOrder" );
                            startActivity( orderIntent );
                            OrderPayActivity.this.finish();
                            AnimUtils.setAnim( OrderPayActivity.this, true );
                        } else if ( "订单不存在或已经支付过".equals( data ) ) {
                            Toast.makeText( OrderPayActivity.this, "订单不存在或已经支付过!", Toast.LENGTH_SHORT ).show();
                            Intent orderIntent = new Intent( OrderPayActivity.this, MainActivity.class );
                            orderIntent.putExtra( "QueryOrder", "queryOrder" );
                            startActivity( orderIntent );
                            OrderPayActivity.this.finish();
                            AnimUtils.setAnim( OrderPayActivity.this, true );
                        } else {
                            Toast.makeText( OrderPayActivity.this, "获取签名信息失败", Toast.LENGTH_SHORT ).show();
                        }
                    }
                    // Reached after either status branch, so the progress dialog closes whether
                    // the server accepted or refused the order.
                    AllUtils.stopProgressDlg();
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error ) {
                AllUtils.stopProgressDlg();
            }
        } );
    }

    /**
     * Writes the order id and a fixed "WeiXinType" value into the preference file named by payWay;
     * commit() writes synchronously, so the values are stored before the SDK takes over.
     */
    private void saveOrderId( String orderId, String payWay ) {
        sharedPreferences = OrderPayActivity.this.getSharedPreferences( payWay, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString( "orderId", orderId );
        editor.putString( "WeiXinType", "酒店" );
        editor.commit();
    }

    /**
     * Wires the back button and the pay checkbox for every order type, and the coupon and coin
     * controls only for orders that are not special-price rooms.
     */
    private void listener() {
        order_pay_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Taps that IsFastClickUtil reports as too quick are ignored; both branches finish
                // the screen with the same exit animation.
                if ( !IsFastClickUtil.isFastClick() ) {
                    if ( ! "fromOrderDetail".equals( fromOrderDetail ) ) {
                        finish();
                        AnimUtils.setAnim( OrderPayActivity.this, true );
                    } else {
                        finish();
                        AnimUtils.setAnim( OrderPayActivity.this, true );
                    }
                }
            }
        } );
        quzhifu_pay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !IsFastClickUtil.isFastClick() ) {
                    // 必须要登录之后，再支付
                    NeedLoginUtil.isLogin( OrderPayActivity.this, new IsLogin() {
                        @Override
                        public void isLogin() { // 登录成功之后要做的事
                            // Either method makes the checkbox unclickable to stop repeated
                            // requests; onRestart makes it clickable again.
                            if ( isWeiXinPay ) {
                                downloadDataFromNet();
                                quzhifu_pay.setClickable( false );
                            } else if ( ! isWeiXinPay ) {
                                quzhifu_pay.setClickable( false );
                                orderPayByAsyncHttpClientPost( orderId );
                            }
                        }

                        @Override
                        public void needLogin() {
                            NeedLoginUtil.needLogin( OrderPayActivity.this, LoginRequest );
                        }
                    } );
                }
            }
        } );
        if ( ! isTeJia ) {
            notIsTeJiaListener();
        }
    }

    /**
     * Coupons and coins cannot be combined: choosing one while the other is in use asks for
     * confirmation and, on confirm, clears the other before continuing.
     */
    private void notIsTeJiaListener() {
        user_youhui_relative.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( !IsFastClickUtil.isFastClick() ) {
                    // Orders with typeCode "SO99" are refused coupons with a toast and no request
                    // is sent.
                    if ( ! "SO99".equals( typeCode ) ) {
                        String string = order_pay_jifen_shuzi.getText().toString();
                        // With no coins applied the coupon list loads at once; otherwise the
                        // dialog below must first reset the coins.
                        int tempNum = Integer.parseInt( string );
                        if ( tempNum == 0 ) {
                            couponDownLoadData();
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder( OrderPayActivity.this );
                            builder.setMessage( "优惠券和积分不能同时使用，确定只使用优惠券？" );
                            builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    dialog.dismiss();
                                    // The cast binds to the parsed price before * 1.0, so
                                    // priceTotal "199.5" is shown as "￥199.0", the integer part
                                    // widened back to double.
                                    order_pay_money.setText( "￥" + ( int ) Double.parseDouble( priceTotal ) * 1.0 );
                                    order_pay_jifen_shuzi.setText( "0" );
                                    jifen_shuzi = 0;
                                    couponDownLoadData();
                                }
                            } );
                            builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    dialog.dismiss();
                                }
                            } );
                            CustomDialog customDialog = builder.create();
                            customDialog.setCancelable( false );
                            customDialog.show();
                        }
                    } else {
                        Toast.makeText( OrderPayActivity.this, "特价房不允许使用优惠劵！", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        } );

        // Plus button: if a coupon is applied (discountNum not 0), confirming clears every piece
        // of coupon state (amount, id and label) and resets the price before one coin is added.
        order_write_jifen_jiahao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( discountNum != 0 ) {
                    CustomDialog.Builder builder = new CustomDialog.Builder( OrderPayActivity.this );
                    builder.setMessage( "优惠券和积分不能同时使用，确定只使用积分？" );
                    builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                            discountNum = 0;
                            tempDicount = discountNum;
                            discount = "";
                            id = "";
                            order_pay_youhuijiage.setText( "抵" + discountNum + "元" );
                            order_pay_money.setText( "￥" + ( int ) Double.parseDouble( priceTotal ) * 1.0 );
                            jiFenJiaHao();
                        }
                    } );
                    builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                        }
                    } );
                    CustomDialog customDialog = builder.create();
                    customDialog.setCancelable( false );
                    customDialog.show();
                } else {
                    jiFenJiaHao();
                }
            }
        } );

        // Minus button: removes one coin and recomputes the amount; with priceTotal "200",
        // tempDicount 20 and coins going from 5 to 4, the label becomes "￥176.0".
        order_write_jifen_jianhao.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                int jifen = Integer.parseInt( order_pay_jifen_shuzi.getText().toString() );
                jifen_shuzi = Integer.parseInt( order_pay_jifen_shuzi.getText().toString() );
                // Already at zero: both buttons are greyed and nothing is subtracted.
                if ( jifen == 0 ) {
                    order_write_jifen_jianhao.setClickable( false );
                    order_write_jifen_jianhao.setImageResource( R.mipmap.huijianhao );
                    order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
                } else {
                    jifen_shuzi = jifen_shuzi - 1;
                    order_pay_jifen_shuzi.setText( "" + jifen_shuzi );
                    // Unlike the coupon reset, the cast here covers the whole difference, so
                    // fractional prices are truncated after the coupon and coins are subtracted.
                    order_pay_money.setText( "￥" + ( int ) ( Double.parseDouble( priceTotal ) - tempDicount - jifen_shuzi ) * 1.0 );
                }
                if ( jifen_shuzi <= 0 ) {
                    order_write_jifen_jianhao.setClickable( false );
                    order_write_jifen_jianhao.setImageResource( R.mipmap.huijianhao );
                    Toast.makeText( OrderPayActivity.this, "已达到最小", Toast.LENGTH_SHORT ).show();
                }
                // Leaving the maximum re-enables the plus button whenever the count is below the
                // balance.
                if ( jifen_shuzi < creditTotal ) {
                    order_write_jifen_jiahao.setClickable( true );
                    order_write_jifen_jiahao.setImageResource( R.mipmap.redjiahao );
                }
            }
        } );

    }

    /**
     * Adds one coin when allowed: first checks the order total, then the coin balance, then
     * updates both buttons.
     */
    private void jiFenJiaHao() {
        jifen_shuzi = Integer.parseInt( order_pay_jifen_shuzi.getText().toString() );
        // The empty branch means "go on": the 999 coupon skips the total check, and otherwise
        // coupon plus coins must stay below int(priceTotal); with priceTotal "100" and coupon 20,
        // adding from 79 reaches 80, but at 80 the sum 100 is refused with a toast.
        if ( discountNum == 999 || discountNum + jifen_shuzi < ( int ) Float.parseFloat( priceTotal ) ) {
        } else if ( discountNum + jifen_shuzi >= ( int ) Float.parseFloat( priceTotal ) ) {
            order_write_jifen_jiahao.setClickable( false );
            order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
            Toast.makeText( OrderPayActivity.this, "优惠金额不能大于订单总价！", Toast.LENGTH_SHORT ).show();
            return;
        }
        // With no balance nothing is added; the check below then also fires, since 0 >= 0, and
        // shows the no-coin toast.
        if ( creditTotal == 0 ) {
            order_write_jifen_jiahao.setClickable( false );
            order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
        } else {
            jifen_shuzi = jifen_shuzi + 1;
            order_pay_jifen_shuzi.setText( "" + jifen_shuzi );
            order_pay_money.setText( "￥" + ( int ) ( Double.parseDouble( priceTotal ) - tempDicount - jifen_shuzi ) * 1.0 );
        }
        // Reaching the balance greys the plus button; with a balance of 5 and the count now 5 the
        // user sees "已达到最大".
        if ( jifen_shuzi >= creditTotal ) {
            order_write_jifen_jiahao.setClickable( false );
            order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
            if ( creditTotal == 0 ) {
                Toast.makeText( OrderPayActivity.this, "您没有金币！", Toast.LENGTH_SHORT ).show();
            } else {
                Toast.makeText( OrderPayActivity.this, "已达到最大", Toast.LENGTH_SHORT ).show();
            }
        }
        // Any positive count makes the minus button usable, which is how it becomes clickable
        // after the first coin is added.
        if ( jifen_shuzi > 0 ) {
            order_write_jifen_jianhao.setClickable( true );
            order_write_jifen_jianhao.setImageResource( R.mipmap.redjianhao );
        }
    }

    /**
     * 使用优惠券
     */
    private void couponDownLoadData() {
        // Requests the user's coupons with couponType 1; a non-empty list opens
        // CouponUserActivity, whose choice returns through onActivityResult.
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance( this );
        String url = "http://203.0.113.10:8082/mHomeApp/order/queryRealCoupon";
        RequestParams requestParams = new RequestParams();
        requestParams.put( "couponType", 1 );
        requestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
        asyncHttpClient.post( url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody ) {
                String string = new String ( responseBody );
                try {
                    JSONObject jsonObject = new JSONObject( string );
                    String status = jsonObject.getString( "status" );
                    if ( "success".equals( status ) ) {
                        JSONArray data = jsonObject.getJSONArray( "data" );
                        // An empty list only shows a toast and leaves the current coupon state
                        // unchanged.
                        if ( data == null || data.length() == 0 ) {
                            Toast.makeText( OrderPayActivity.this, "您暂时没有优惠券了", Toast.LENGTH_SHORT ).show();
                        } else if ( data != null || data.length() != 0 ) {
                            Gson gson = new Gson();
                            couponBean = gson.fromJson( string, CouponBean.class );
                            Intent couponUserIntent = new Intent( OrderPayActivity.this, CouponUserActivity.class );
                            Bundle bundle = new Bundle();
                            bundle.putSerializable( "COUPONBEAN", couponBean );
                            couponUserIntent.putExtras( bundle );
                            // Request code 101 is matched in onActivityResult together with result
                            // code 102.
                            startActivityForResult( couponUserIntent, 101 );
                            AnimUtils.setAnim( OrderPayActivity.this, true );
                        }
                    } else if ( "needLogin".equals( status ) ) {// 未登录或者登录超时，请重新登录
                        // An expired or missing login sends the user to log in with LoginRequest.
                        NeedLoginUtil.needLogin( OrderPayActivity.this, LoginRequest );
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error ) {
            }
        } );
    }

    /**
     * Created on the UI thread, so results posted from the Alipay worker thread are handled here
     * where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            switch ( msg.what ) {
                case SDK_PAY_FLAG: {
                    // Handles the result string from goPay's worker thread; its resultStatus picks
                    // success, pending or failure.
                    PayResult payResult = new PayResult( ( String ) msg.obj );
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if ( TextUtils.equals( resultStatus, "9000" ) ) {
                        sharedPreferences = OrderPayActivity.this.getSharedPreferences( alipay, Context.MODE_PRIVATE );
                        // The order id saved before the request is read here and must be read
                        // before it is removed below.
                        String getOrderId = sharedPreferences.getString( "orderId", "" );

                        Toast.makeText( OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT ).show();
                        Intent unCancleOrderIntent = new Intent();
                        // This activity's own receiver handles the "unCancleOrder" broadcast by
                        // removing the pending countdown ticks.
                        unCancleOrderIntent.setAction( "unCancleOrder" );
                        sendBroadcast( unCancleOrderIntent );// 通知停止倒计时
                        // On success this screen is not finished; PaySuccessActivity is opened on
                        // top with the saved order id.
                        Intent payIntent = new Intent( OrderPayActivity.this, PaySuccessActivity.class );
                        payIntent.putExtra( "orderId", getOrderId );
                        startActivity( payIntent );
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove( "orderId" );
                        editor.commit();
                        AnimUtils.setAnim( OrderPayActivity.this, true );
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if ( TextUtils.equals( resultStatus, "8000" ) ) {
                            Toast.makeText( OrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT ).show();

                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText( OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT ).show();
                            // Any other status counts as failure: the user is sent to
                            // MainActivity's order query and this screen closes.
                            Intent orderIntent = new Intent( OrderPayActivity.this, MainActivity.class );
                            orderIntent.putExtra( "QueryOrder", "queryOrder" );
                            startActivity( orderIntent );
                            OrderPayActivity.this.finish();
                            AnimUtils.setAnim( OrderPayActivity.this, true );
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the Alipay order string and pays on a worker thread; with content "a=1", sign "x+y"
     * and sign_type "T", orderInfo becomes a=1&sign="x%2By"&sign_type="T".
     */
    private void goPay() {
        try {
            // sign is encoded in place, so each call needs a fresh value from the server reply.
            sign = URLEncoder.encode( sign, "UTF-8" );
        } catch ( UnsupportedEncodingException e )  {
            e.printStackTrace();
        }
        orderInfo = content + "&sign=\"" + sign + "\"&sign_type=\"" + sign_type + "\"";
        // The account check runs on its own thread at the same time as payment; its result message
        // is ignored by mHandler.
        check();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask( OrderPayActivity.this );
                // pay runs on this worker thread, and its result string is posted to mHandler as
                // SDK_PAY_FLAG.
                pay = alipay.pay( orderInfo );
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = pay;
                mHandler.sendMessage( msg );
            }
        };
        Thread payThread = new Thread( payRunnable );
        payThread.start();
    }

    /**
     * Asks Alipay whether an account exists on a worker thread and posts the boolean as
     * SDK_CHECK_FLAG, which mHandler's switch does not handle.
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask( OrderPayActivity.this );
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage( msg );
            }
        };
        Thread checkThread = new Thread( checkRunnable );
        checkThread.start();
    }

    /**
     * 支付宝的方式
     */
    private void orderPayByAsyncHttpClientPost( String orderId ) {
        String url;
        String jifen = order_pay_jifen_shuzi.getText().toString();
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance( OrderPayActivity.this );
        RequestParams requestParams = new RequestParams();
        if ( fromHourFang ) {
            url = "http://203.0.113.10:8082/mHomeApp/alipay/getOrderSignHour";
            requestParams.put( "orderId", orderId );
            requestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
        } else {
            url = "http://203.0.113.10:8082/mHomeApp/alipay/getOrderSignNew";
            requestParams.put( "orderId", orderId );
            requestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
            requestParams.put( "couponId", "" + id );
            requestParams.put( "couponnum", "" + tempDicount );// 优惠券的额度
            requestParams.put( "credit", "" + jifen );
            String cash = order_pay_money.getText().toString().substring( 1 );
            if ( tempDicount == 999 ) {
                requestParams.put( "cash", "999" );
            } else {
                requestParams.put( "cash", "" + cash );
            }
        }
        AllUtils.logUtil( OrderPayActivity.this, url );
        // Unlike the WeChat path, the order id is saved under the ZFBORDER file before the
        // request, so mHandler can read it whatever the reply.
        saveOrderId( orderId, alipay );
        asyncHttpClient.post( url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody ) {
                String string = new String ( responseBody );
                AllUtils.logUtil( OrderPayActivity.this, string );
                try {
                    JSONObject jsonObject = new JSONObject( string );
                    String status = jsonObject.getString( "status" );
                    if ( "success".equals( status ) ) {// 成功
                        JSONObject data = jsonObject.getJSONObject( "data" );
                        sign = data.getString( "sign" );
                        content = data.getString( "content" );
                        sign_type = data.getString( "sign_type" );
                        goPay();// 支付宝支付
                        // On a "failed" status only a toast is shown; the pay checkbox stays
                        // unclickable until onRestart.
                        AnimUtils.setAnim( OrderPayActivity.this, true );
                    } else if ( "failed".equals( status ) ) {// 失败
                        Toast.makeText( OrderPayActivity.this, "获取签名信息失败", Toast.LENGTH_SHORT ).show();
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error ) {
            }
        } );
    }

    /**
     * Expects a "yyyy-MM-dd" prefix and drops a leading zero from the month: characters 5 and 6 of
     * "03" give "3", while "11" stays "11"; a non-digit at index 5 throws NumberFormatException.
     */
    private String getMonth( String date ) {
        String monthin;
        if ( Integer.parseInt( date.substring( 5, 6 ) ) > 0 ) {
            monthin = date.substring( 5, 7 );
        } else {
            monthin = date.substring( 6, 7 );
        }
        return monthin;
    }

    /**
     * Reads every extra and fills the views, so it must run after bindViews; it also starts the
     * countdown one way or the other.
     */
    private void loadData( Intent intent ) {
        // Reads the same extra onCreate already read.
        fromHourFang = intent.getBooleanExtra( "FromHourFang", false );// 从小时房跳转过来的
        dtB = intent.getStringExtra( "dtB" );
        isTeJia = intent.getBooleanExtra( "isTeJia", false );// 是否是特价房
        dtE = intent.getStringExtra( "dtE" );
        typeCode = intent.getStringExtra( "typeCode" );
        address = intent.getStringExtra( "address" );
        storeName = intent.getStringExtra( "storeName" );
        hotelTitle = intent.getStringExtra( "hotelTitle" );
        totalDay = intent.getStringExtra( "totalDay" );
        if ( ! fromHourFang ) {
            order_pay_money_relative.setPadding( 0, 0, 0, 0 );
            // The literal string "null" leaves totalDays at 0; any other value that is not a
            // number makes parseInt throw.
            if ( "null".equals( totalDay ) ) {
            } else {
                totalDays = Integer.parseInt( totalDay );
            }
        }
        tel = intent.getStringExtra( "tel" );
        cash = intent.getStringExtra( "cash" );
        orderId = intent.getStringExtra( "orderId" );
        priceTotal = intent.getStringExtra( "priceTotal" );
        fangJianCount = intent.getStringExtra( "fangJianCount" );
        hotelMoney = intent.getStringExtra( "hotelMoney" );
        fromOrderDetail = intent.getStringExtra( "fromOrderDetail" );

        order_pay_storename.setText( storeName );
        if ( fromHourFang ) {// 小时房
            // The hourly layout uses "¥" while price recomputations use "￥"; both are one
            // character, so substring(1) works for either.
            order_pay_money.setText( "¥" + priceTotal );
            order_pay_type.setText( "" + hotelTitle );
            String date = intent.getStringExtra( "date" );
            order_pay_date.setText( date );
            order_pay_tv.setVisibility( View.GONE );
            user_youhui_relative.setVisibility( View.GONE );
            order_pay_jifen_relative.setVisibility( View.GONE );
        } else {// 夜房型
            order_pay_type.setText( hotelTitle );
            // A cash of "0" is shown as 0.01, and that displayed value is what the request
            // builders send as cash.
            if ( "0".equals( cash ) ) {
                order_pay_money.setText( "¥0.01" );
            } else {
                order_pay_money.setText( "¥" + cash );// 订单已用了券、金币时应付少于房费
            }
            // dtB and dtE need at least ten characters, with the day at indices 8 and 9; the night
            // count comes from GetDayUtils.
            order_pay_date.setText( getMonth( dtB ) + "月" + dtB.substring( 8, 10 ) + "日" + "  入住" + "        " +
                        getMonth( dtE ) + "月" + dtE.substring( 8, 10 ) + "日" + "  离店" + "       共" + ( int ) GetDayUtils.GetDay( dtB, dtE ) + "晚" );
        }
        if ( "fromOrderDetail".equals( fromOrderDetail ) ) {
            String createTime = intent.getStringExtra( "createTime" );
            try {
                // Remaining seconds are 900 minus the seconds since createTime; created 125 s ago
                // gives 775, so fen 12 and miao 55 and "还剩12分55秒"; if parsing fails, no countdown
                // starts.
                long time = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( createTime ).getTime();
                long nowTime = System.currentTimeMillis();
                long totalss = ( nowTime - time ) / 1000;
                // 下单后15分钟内支付，计算剩余秒数
                long shengyuTime = 900 - totalss;
                long fen1 = shengyuTime / 60;
                long miao1 = shengyuTime % 60;
                fen = ( int ) fen1;
                miao = ( int ) miao1;
                // The label drops whichever unit is zero, then the handler takes over one second
                // later.
                if ( 0 == fen ) {
                    paySurplusTime.setText( "还剩" + miao + "秒" );
                    handler.sendEmptyMessageDelayed( 1, 1000 );
                } else if ( 0 == miao ) {
                    paySurplusTime.setText( "还剩" + fen + "分" );
                    handler.sendEmptyMessageDelayed( 1, 1000 );
                } else {
                    paySurplusTime.setText( "还剩" + fen + "分" + miao + "秒" );
                    handler.sendEmptyMessageDelayed( 1, 1000 );
                }
            } catch ( ParseException e ) {
                e.printStackTrace();
            }
        } else {
            daoJiShi();
        }
    }

    /**
     * Fetches the coin balance; the data string is parsed as a float and truncated, so "12.8"
     * gives 12 coins, shown as worth 12 yuan to match the one-to-one subtraction in the price
     * formulas.
     */
    private void creditDownLoadData() {
        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance( this );
        String sUrl = "http://203.0.113.10:8082/mHomeApp/order/queryRealCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put( "token", GetTokenUtil.getToken( OrderPayActivity.this ) );
        creditAsyncHttpClient.post( sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody ) {
                String string = new String ( responseBody );
                try {
                    JSONObject jsonObject = new JSONObject( string );
                    String status = jsonObject.getString( "status" );
                    if ( "success".equals( status ) ) {// 成功
                        String data = jsonObject.getString( "data" );
                        float credit = Float.parseFloat( data );
                        creditTotal = ( int ) credit;
                        order_pay_jifenzongshu.setText( "共" + creditTotal + "金币，可抵" + creditTotal + "元" );
                        // A zero balance greys and disables both buttons; otherwise only plus is
                        // enabled, and minus waits until jiFenJiaHao adds a coin.
                        if ( creditTotal == 0 ) {// 不可抵
                            order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
                            order_write_jifen_jianhao.setImageResource( R.mipmap.huijianhao );
                            order_write_jifen_jiahao.setClickable( false );
                            order_write_jifen_jianhao.setClickable( false );
                        } else {
                            order_write_jifen_jiahao.setImageResource( R.mipmap.redjiahao );
                            order_write_jifen_jiahao.setClickable( true );
                        }
                    } else if ( "failed".equals( status ) ) {// 失败
                        Toast.makeText( OrderPayActivity.this, "获取失败", Toast.LENGTH_SHORT ).show();
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] responseBody, Throwable error ) {

            }
        } );
    }

    /**
     * Binding registers this activity on the RadioGroup, so isWeiXinPay tracks the selection from
     * the first change onward.
     */
    private void bindViews() {
        order_pay_money_relative = ( RelativeLayout ) findViewById( R.id.order_pay_money_relative );
        order_pay_tv = ( TextView ) findViewById( R.id.order_pay_tv );
        order_pay_jifen_shuzi = ( TextView ) findViewById( R.id.order_pay_jifen_shuzi );
        order_pay_jifenzongshu = ( TextView ) findViewById( R.id.order_pay_jifenzongshu );
        order_pay_youhuijiage = ( TextView ) findViewById( R.id.youhuijiage );
        paySurplusTime = ( TextView ) findViewById( R.id.paySurplusTime );
        order_pay_storename = ( TextView ) findViewById( R.id.order_pay_storename );
        order_pay_type = ( TextView ) findViewById( R.id.order_pay_type );
        order_pay_money = ( TextView ) findViewById( R.id.order_pay_money );
        order_pay_back = ( TextView ) findViewById( R.id.order_pay_back );
        quzhifu_pay = ( CheckBox ) findViewById( R.id.quzhifu_pay );
        order_pay_date = ( TextView ) findViewById( R.id.order_pay_date );
        gouxuan_zhifu = ( RadioGroup ) findViewById( R.id.gouxuan_zhifu );
        gouxuan_zhifu.setOnCheckedChangeListener( this );

        user_youhui_relative = ( RelativeLayout ) findViewById( R.id.user_youhui_relative );
        order_pay_jifen_relative = ( RelativeLayout ) findViewById( R.id.order_pay_jifen_relative );
        order_write_jifen_jianhao = ( ImageView ) findViewById( R.id.order_write_jifen_jianhao );
        order_write_jifen_jiahao = ( ImageView ) findViewById( R.id.order_write_jifen_jiahao );
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId ) {
        switch ( checkedId ) {
            case R.id.weixinPay:
                isWeiXinPay = true;
                break;
            case R.id.alipayPay:
                isWeiXinPay = false;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver( broadcastReceiver );
        handler.removeCallbacksAndMessages( null );
        setContentView( R.layout.empty_view_layout );
        address = null;
        storeName = null;
        hotelTitle = null;
        hotelMoney = null;
        tel = null;
        fangJianCount = null;
        orderId = null;
        mWeiXinZhiFuBean = null;
        dtB = null;
        dtE = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction( "ExitApp" );
        filter.addAction( "OrderAlreadyCancle" );
        filter.addAction( "unCancleOrder" );
        registerReceiver( broadcastReceiver, filter );
    }

    /**
     * "ExitApp" finishes the screen, "unCancleOrder" stops the countdown, and "OrderAlreadyCancle"
     * stops it too and sends the user to the order query in MainActivity.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();
            if ( "ExitApp".equals( action ) ) {
                finish();
            } else if ( "unCancleOrder".equals( action ) ) {
                handler.removeMessages( 1 );
            } else if( "OrderAlreadyCancle".equals( action ) ) {
                Intent orderIntent = new Intent( OrderPayActivity.this, MainActivity.class );
                orderIntent.putExtra( "QueryOrder", "queryOrder" );
                startActivity( orderIntent );
                handler.removeMessages( 1 );
                finish();
                AnimUtils.setAnim( OrderPayActivity.this, true );
            }
        }

    };
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( ! "fromOrderDetail".equals( fromOrderDetail ) ) {
                finish();
                AnimUtils.setAnim( OrderPayActivity.this, true );
            } else {
                finish();
                AnimUtils.setAnim( OrderPayActivity.this, true );
            }
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        quzhifu_pay.setClickable( true );
        quzhifu_pay.setChecked( false );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if ( requestCode == 101 && resultCode == 102 ) {// 选择了优惠券
            id = data.getStringExtra( "ID" );
            discount = data.getStringExtra( "DISCOUNT" );
            // id, discount and discountNum take the new coupon's values before any check below.
            discountNum = ( int ) Float.parseFloat( discount );
            // The 999 coupon is accepted only for a one-night stay; it zeroes the coins, shows
            // "￥0", disables both coin buttons and marks a coupon as used.
            if ( discountNum == 999 ) {// 全免房
                if ( totalDays == 1 ) {
                    jifen_shuzi = 0;
                    order_pay_jifen_shuzi.setText( "0" );// 避免积分的数量被扣减
                    order_pay_youhuijiage.setText( "全额抵扣" );
                    order_pay_money.setText( "￥0" );
                    order_write_jifen_jianhao.setClickable( false );
                    order_write_jifen_jiahao.setClickable( false );
                    order_write_jifen_jianhao.setImageResource( R.mipmap.huijianhao );
                    order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
                    tempDicount = discountNum;// 可以理解允许使用过优惠券了
                    isYouHuiJuanExist = true;
                } else {
                    // For longer stays only a dialog is shown; tempDicount and the displayed price
                    // are not changed.
                    new CustomDialog.Builder( this ).setTitle( "消息提示" ).setMessage( "全免房只能选一天，请返回重新选择日期" )
                            .setPositiveButton( "好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    dialog.dismiss();
                                }
                            } ).setNegativeButton( "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            dialog.dismiss();
                        }
                    } ).create().show();
                }

            } else {
                // First sets the coin buttons from the balance and the current count, before the
                // coupon is checked against the total.
                if ( creditTotal > 0 ) {// 有金币
                    int jifen = Integer.parseInt( order_pay_jifen_shuzi.getText().toString() );
                    if ( jifen >= creditTotal ) {
                        order_write_jifen_jiahao.setClickable( false );
                    } else {
                        order_write_jifen_jiahao.setImageResource( R.mipmap.redjiahao );
                        order_write_jifen_jianhao.setClickable( true );
                        order_write_jifen_jiahao.setClickable( true );
                    }
                } else if ( creditTotal == 0 ) {
                    order_write_jifen_jiahao.setClickable( false );
                    order_write_jifen_jianhao.setClickable( false );
                    order_write_jifen_jiahao.setImageResource( R.mipmap.huijiahao );
                    order_write_jifen_jianhao.setImageResource( R.mipmap.huijianhao );
                }
                if ( isYouHuiJuanExist == false ) {// 第一次使用优惠券
                    // A first coupon must satisfy coupon + coins <= int(priceTotal); with
                    // priceTotal "150", coupon 50 and 120 coins, 170 is refused, while 20 coins
                    // gives "￥80.0".
                    if ( discountNum + jifen_shuzi > ( int ) Float.parseFloat( priceTotal ) ) {
                        CustomDialog.Builder builder = new CustomDialog.Builder( this );
                        builder.setSetButtonColor( true );
                        builder.setMessage( "优惠总价不能大于订单总价，请重新选择！" ).setPositiveButton( "好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                            }
                        } ).setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                            }
                        } ).create().show();
                    } else {
                        tempDicount = discountNum;// 可以理解允许使用过优惠券了
                        order_pay_youhuijiage.setText( "抵" + discount + "元" );
                        order_pay_money.setText( "￥" + ( int ) ( Double.parseDouble( priceTotal ) - tempDicount - jifen_shuzi ) * 1.0 );
                        // Re-enables the plus button only if at least 1 is still due and the count
                        // is below the balance.
                        if ( discountNum != 999 && Double.parseDouble( order_pay_money.getText().toString().substring( 1 ) ) >= 1 && jifen_shuzi < creditTotal ) {
                            order_write_jifen_jiahao.setClickable( true );
                            order_write_jifen_jiahao.setImageResource( R.mipmap.redjiahao );
                        }
                    }
                } else if ( isYouHuiJuanExist == true ) {// 以前使用了优惠券
                    // Picking a coupon of the same amount as the one applied changes nothing; a
                    // different amount goes through the same total check.
                    if ( discountNum != tempDicount ) {
                        if ( discountNum + jifen_shuzi > ( int ) Float.parseFloat( priceTotal ) ) {
                            CustomDialog.Builder builder = new CustomDialog.Builder( this );
                            builder.setSetButtonColor( true );
                            builder.setMessage( "优惠总价不能大于订单总价，请重新选择！" ).setPositiveButton( "好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    dialog.dismiss();
                                }
                            } ).setNegativeButton( "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick( DialogInterface dialog, int which ) {
                                    dialog.dismiss();
                                }
                            } ).create().show();
                        } else {
                            order_pay_youhuijiage.setText( "抵" + discount + "元" );
                            // Subtracts discountNum directly, and tempDicount is set to it only
                            // after the label is updated.
                            order_pay_money.setText( "￥" + ( int ) ( Double.parseDouble( priceTotal ) - discountNum - jifen_shuzi ) * 1.0 );
                            if ( discountNum == 999 ) {
                            } else {
                                double shifujine = Double.parseDouble( order_pay_money.getText().toString().substring( 1 ) );
                                double d = Math.round( ( jifen_shuzi + shifujine + discountNum ) * 100.0 ) / 100.0;
                                if ( shifujine >= 1 && jifen_shuzi < creditTotal ) {
                                    order_write_jifen_jiahao.setClickable( true );
                                    order_write_jifen_jiahao.setImageResource( R.mipmap.redjiahao );
                                }
                            }
                            tempDicount = discountNum;
                        }
                    }
                }
                // Set for every non-999 result, whether or not the amount passed the check, so
                // later picks take the comparison branch.
                isYouHuiJuanExist = true;
            }
        }
        // After login, night-room orders fetch the coin balance again.
        if ( requestCode == LoginRequest && resultCode == LoginResult ) {
            if ( ! fromHourFang ) {
                creditDownLoadData();
            }
        }
    }
}
