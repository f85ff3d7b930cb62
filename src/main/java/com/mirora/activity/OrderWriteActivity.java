/*
 * Runs the hotel order-entry screen. It reads the store, room type, dates, nightly price, night
 * count and pay type from the launching Intent, then fetches the server's price sum, the user's
 * coin balance and, on request, the coupon list. The user can change the room count, the coins
 * applied and the coupon, and every change is kept in step through the payable TextView
 * order_write_shifu2: each handler parses that text, adds or subtracts, and writes it back, so the
 * final figure depends on the order of clicks. A list of LinkPeopleBean guests, one per room,
 * backs a LinkAdapter grid and receives edits through the ChangList callbacks. Submitting checks
 * every guest, then either confirms in a dialog and posts an online-pay order that opens
 * OrderPayActivity, or posts a pay-at-store order that opens OrderDetailHotelActivity.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.LinkAdapter;
import com.mirora.bean.CouponBean;
import com.mirora.bean.GetPriceByRoomBean;
import com.mirora.bean.LinkPeopleBean;
import com.mirora.bean.UserMessage;
import com.mirora.view.CustomDialog;
import com.mirora.view.MyGridView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LinkAdapter.ChangList so the guest grid can push a typed name or phone back to this
 * screen by list position, through name() and phone().
 */
public class OrderWriteActivity extends Activity implements LinkAdapter.ChangList {

    private TextView order_write_storename;
    private TextView order_write_text_mingxi;
    private ImageView order_write_image_mingxi;
    private TextView order_write_fangXing2;
    private TextView order_write_totalPrice2;
    private ImageView order_write_use_youhuiquan;
    private TextView order_write_youhuijiage;
    private TextView order_write_quanmian;
    private RadioGroup gouxuan_zhifufangshi;
    private RadioButton zaiXianPay;
    private RadioButton daoDianPay;
    private TextView order_write_jifenzongshu;
    private TextView order_write_dixian;
    private TextView order_write_jifen_shuzi;
    private ImageView order_write_jifen_jiahao;
    private ImageView order_write_jifen_jianhao;
    private TextView order_write_shifu2;
    private TextView order_write_shuzi;
    private ImageView order_write_jiahao;
    private ImageView order_write_jianhao;
    private TextView order_write_submit;
    private LinearLayout linearLayout;
    private RelativeLayout jineshu;
    private TextView tips1;
    private TextView tips2;
    private TextView jineqian;
    private TextView jianshu;
    private String hotelTitle;
    /**
     * Per-night price string taken from the "price" extra, the same extra as price. It is parsed
     * as a float and multiplied by totalDays to get one room's cost for the stay.
     */
    private String hotelMoney;
    private String vipStarPrice;
    private String vipShopPrice;
    private String beginDate;
    private String endDate;
    private String typeName;
    private String storeName;
    private String payType;
    private String typeCode;
    private String discount;
    private String id;
    private String price;
    /**
     * Integer part of price, the text before the first dot, so "268.00" gives 268.
     */
    private int    price3;
    private String roomNum;
    private String storeId;
    private String tel;
    /**
     * Scratch copy of the payable amount, parsed from order_write_shifu2 at the start of each
     * adjustment and used to compute the new text.
     */
    private float shiFuMoney;
    private TextView order_write_ruzhutime;
    private TextView order_write_lidiantime;
    private TextView order_write_back;
    /**
     * True for online payment. The submit handler overwrites it from payType before it is read, so
     * the radio listener's value never reaches the submit decision.
     */
    private boolean isZaiXianPay = true;
    private AlertDialog dialog;
    /**
     * Number of coins applied to this order. The digit TextView is the real source: each coin
     * handler re-parses it before changing it.
     */
    private int jifen_shuzi;
    private UserMessage userMessage;
    private String userName;
    private String userPhone;
    /**
     * Guests for the order, one per room. The same instance is given to the adapter, so changes
     * show up once the adapter is notified.
     */
    private List<LinkPeopleBean> list;
    private LinkPeopleBean linkPeopleBean;
    private MyGridView2 linkPeopleList;
    private EditText linkPeople2;
    private EditText linkPhone2;
    private String sPosition;
    /**
     * Coin balance from the server, truncated to an int. It is the upper limit for jifen_shuzi,
     * and each coin takes 1.0 off the payable amount.
     */
    private int creditTotal;
    /**
     * Finishes this screen when the "ExitApp" broadcast arrives. The receiver is registered in
     * onResume and unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private SharedPreferences sharedPreferences;
    private RelativeLayout order_write_zhifumingxi_relative;
    private TextView shengyujifen;
    private String address;
    private int jifenAndyhTotal;
    /**
     * Discount of the coupon most recently returned, truncated to an int. The value 999 marks a
     * full-waiver coupon, which sends cash "0" at submit and is allowed only for one-night stays.
     */
    private int discountNum;
    /**
     * Set after a coupon result has been handled. It switches onActivityResult from the
     * first-coupon branch to the branch that swaps the old discount for the new one.
     */
    private boolean isYouHuiJuanExist = false;
    private String rateId;
    private TextView juzhutime;
    /**
     * Discount of the coupon currently in force. Submit sends it as couponnum, and a value of 0
     * makes couponId "0".
     */
    private int tempDicount = 0;
    /**
     * Amount last subtracted from the payable text for a coupon, added back when a different
     * coupon replaces it.
     */
    private int tempDicount1 = 0;
    /**
     * Server sum for one room over the stay. It is multiplied by the room count for the total
     * price and for jineqian.
     */
    private float tempMoney;

    /**
     * Request code handed to NeedLoginUtil when a response reports "needLogin".
     */
    private final int LoginRequest = 20007;
    private String totalDay;
    private int totalDays;
    private CouponBean couponBean;
    private float tempShiFuMoney;
    private final int LoginResult = 20002;
    private boolean fromAction;
    /**
     * Guest chosen on another screen, returned with request code 20002 and result code 22002, then
     * stored at its list position.
     */
    private LinkPeopleBean linkPeopleBeanSelect;
    private LinkPeopleBean linkPeopleBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_write_layout3);
        // Views must be bound before anything else runs, because loadData and both listener
        // methods write to these fields straight away.
        bindViews();
        list = new ArrayList<>();
        // The saved login name and phone seed the first guest, so a single-room order starts
        // filled with the user's own contact.
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        linkPeopleBean = new LinkPeopleBean();
        linkPeopleBean.setLinkName(sharedPreferences.getString("name", ""));
        linkPeopleBean.setLinkPhoneNum(sharedPreferences.getString("phone", ""));
        list.add(linkPeopleBean);
        linkPeopleAdapter = new LinkAdapter(list,this);
        linkPeopleList.setAdapter(linkPeopleAdapter);
        // The coin request is asynchronous. Its callback enables or disables the coin buttons
        // whenever it returns, which may be after the click handlers below are installed.
        creditDownLoadData();//先下载积分
        //获取上一个页面的数据
        final Intent intent = getIntent();
        isTeJia = intent.getBooleanExtra("isTeJia", false);
        // Special-price rooms grey out the room-count buttons, and only extractListener is wired,
        // so coupon, coin, detail and room-count clicks get no handlers. loadData runs afterwards
        // and sets the plus icon again from roomNum.
        if (isTeJia) {
            order_write_jiahao.setImageResource(R.mipmap.huijiahao);
            order_write_jiahao.setClickable(false);
            order_write_jianhao.setClickable(false);
            order_write_jianhao.setImageResource(R.mipmap.huijianhao);

            loadData(intent);
            extractListener();
        } else {
            loadData(intent);
            listener();
        }
        // Runs last because the request parameters come from the fields that loadData has just
        // filled.
        downLoadDataFromNet();
    }

    //联网获取数据
    private void downLoadDataFromNet() {
        // The progress dialog is closed in both onSuccess and onFailure.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        // Each value is concatenated with an empty string, so a null field is sent as the text
        // "null".
        mRequestParams.put("storeId", "" + storeId);
        mRequestParams.put("roomTypeCode", "" + typeCode);
        mRequestParams.put("beginDate", "" + beginDate);
        mRequestParams.put("endDate", "" + endDate);
        mRequestParams.put("payType", "" + payType);
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/hotel/getPriceByStoreAndRoomType", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        // Only a "success" status updates the totals. tempMoney keeps the one-room
                        // sum so the room handlers can multiply it later.
                        getPriceByRoomBean = new Gson().fromJson(json, GetPriceByRoomBean.class);
                        tempMoney = (float) getPriceByRoomBean.getData().getSum();
                        // Only the total and jineqian take the server sum. The payable text set by
                        // loadData from hotelMoney × totalDays stays as it was.
                        order_write_totalPrice2.setText("￥" + getPriceByRoomBean.getData().getSum());
                        jineqian.setText(tempMoney + "元");
                        AllUtils.logUtil(OrderWriteActivity.this, getPriceByRoomBean.getData().getSum());
                    }
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }

    private GetPriceByRoomBean getPriceByRoomBean;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(OrderWriteActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isTeJia;

    //联网获取优惠券
    private void couponDownLoadData() {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String url = "http://203.0.113.10:8082/mHomeApp/order/queryRealCoupon";
        RequestParams requestParams = new RequestParams();
        // Asks for coupons of type 1 only, with the user's token.
        requestParams.put("couponType", 1);
        requestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty list only shows a toast. Otherwise the whole response is parsed
                        // into a CouponBean and passed to CouponUserActivity with request code
                        // 101, and the choice comes back to onActivityResult with result code 102.
                        if (data == null || data.length() == 0) {
                            Toast.makeText(OrderWriteActivity.this, "您暂时没有优惠券了", Toast.LENGTH_SHORT).show();
                        } else {
                            if (data != null || data.length() != 0) {
                                couponBean = new Gson().fromJson(string, CouponBean.class);
                                final Intent intent = new Intent(OrderWriteActivity.this, CouponUserActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("COUPONBEAN", couponBean);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 101);
                                AnimUtils.setAnim(OrderWriteActivity.this, true);
                            }
                        }
                    } else if ("needLogin".equals(status)) {
                        // An expired session is handled by NeedLoginUtil with the LoginRequest
                        // code.
                        NeedLoginUtil.needLogin(OrderWriteActivity.this, LoginRequest);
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

    //联网获取是否有积分
    private void creditDownLoadData() {

        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String sUrl = "http://203.0.113.10:8082/mHomeApp/order/queryRealCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(this));
        creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                final String string = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String data = jsonObject.getString("data");
                        // The balance arrives as text and is truncated, so "12.7" gives 12 coins.
                        creditTotal = (int) (Float.parseFloat(data));
                        shengyujifen.setText("金币：" + creditTotal); //剩余积分的显示
                        order_write_jifenzongshu.setText("共" + creditTotal + "金币，可抵" + creditTotal + "元");
                        // A zero balance greys out both coin buttons. A positive balance enables
                        // only plus, and minus is enabled later by the plus handler once a coin is
                        // applied.
                        if (creditTotal == 0) {
                            order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);
                            order_write_jifen_jianhao.setImageResource(R.mipmap.huijianhao);
                            order_write_jifen_jiahao.setClickable(false);
                            order_write_jifen_jianhao.setClickable(false);
                        } else {
                            order_write_jifen_jiahao.setImageResource(R.mipmap.redjiahao);
                            order_write_jifen_jiahao.setClickable(true);
                        }
                    } else if ("failed".equals(status)) {
                        Toast.makeText(OrderWriteActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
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

    private AsyncHttpClient mHttpClient;
    private StringBuffer cusString;
    private LinkAdapter linkPeopleAdapter;
    private int tempCount;

    //获得界面传过来的数据
    private void loadData(Intent intent) {
        // Kept for orderWriteSubmit, which sends the order with this client.
        mHttpClient = AsyncHttpCilentUtil.getInstance(this);
        storeId = intent.getStringExtra("storeId");
        tel = intent.getStringExtra("tel");
        roomNum = intent.getStringExtra("roomNum");
        address = intent.getStringExtra("address");
        storeName = intent.getStringExtra("storeName");
        hotelTitle = intent.getStringExtra("HotelTitle");
        // hotelMoney and price read the same extra. Both, and totalDay, must hold numbers, or the
        // parsing below throws and onCreate fails.
        hotelMoney = intent.getStringExtra("price");//所选房价（门市价是 vipShopPrice）
        typeCode = intent.getStringExtra("typeCode");
        typeName = intent.getStringExtra("typeName");
        rateId = intent.getStringExtra("rateId");
        beginDate = intent.getStringExtra("beginDate");
        endDate = intent.getStringExtra("endDate");
        vipStarPrice = intent.getStringExtra("vipStarPrice");
        vipShopPrice = intent.getStringExtra("vipShopPrice");
        totalDay = intent.getStringExtra("totalDay");
        payType = intent.getStringExtra("payType");
        // A payType of "0" checks the online-pay radio button. Any other value, including null,
        // checks pay-at-store.
        gouxuan_zhifufangshi.check("0".equals(payType) ? R.id.zaiXianPay : R.id.daoDianPay);//付款方式由所选的房价（预付或到店付）定
        price = intent.getStringExtra("price");
        // The dot is escaped because split takes a regex. For example, "199.5" splits into "199"
        // and "5".
        String[] split = price.split("\\.");//切割
        price3 = Integer.parseInt(split[0]);
        order_write_fangXing2.setText(hotelTitle);
        totalDays = Integer.parseInt(totalDay);
        // The starting payable amount is one room for all nights, for example 199.0 × 2 = "398.0".
        // Every later adjustment parses this text.
        order_write_shifu2.setText("" + Float.parseFloat(hotelMoney) * totalDays);
        order_write_storename.setText(storeName);
        juzhutime.setText(totalDay + "晚");
        // roomNum is the maximum number of rooms allowed. When it is "1", the plus icon is greyed
        // from the start.
        if ("1".equals(roomNum)) {
            order_write_jiahao.setImageResource(R.mipmap.huijiahao);
            order_write_jiahao.setClickable(false);
        } else {
            order_write_jiahao.setImageResource(R.mipmap.redjiahao);
            order_write_jiahao.setClickable(true);
        }
        // Dates are expected as yyyy-MM-dd. Characters 8–9 give the day with any leading zero
        // kept, and getMonth gives the month.
        order_write_ruzhutime.setText(getMonth(beginDate) + "月" + beginDate.substring(8, 10) + "日");
        order_write_lidiantime.setText(getMonth(endDate) + "月" + endDate.substring(8, 10) + "日");
    }

    /**
     * Looks at the month's tens digit at index 5. If it is above 0, both digits are kept ("12");
     * otherwise only the units digit is returned ("07" becomes "7").
     */
    private String getMonth(String date) {//两位数月份保留两位，否则去掉前导0
        String monthin;
        if (Integer.parseInt(date.substring(5, 6)) > 0) {
            monthin = date.substring(5, 7);
        } else {
            monthin = date.substring(6, 7);
        }
        return monthin;
    }

    private void bindViews() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Touching the background makes the root layout take focus, which pulls focus out of any
        // guest EditText. Returning false lets the touch continue to other handlers.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                linearLayout.requestFocus();
                return false;
            }
        });
        order_write_zhifumingxi_relative = (RelativeLayout) findViewById(R.id.order_write_zhifumingxi_relative);
        order_write_text_mingxi = (TextView) findViewById(R.id.order_write_text_mingxi);
        order_write_image_mingxi = (ImageView) findViewById(R.id.order_write_image_mingxi);
        shengyujifen = (TextView) findViewById(R.id.shengyujifen);
        order_write_use_youhuiquan = (ImageView) findViewById(R.id.yh);
        order_write_jifen_shuzi = (TextView) findViewById(R.id.order_write_jifen_shuzi);
        order_write_jifen_jiahao = (ImageView) findViewById(R.id.order_write_jifen_jiahao);
        order_write_jifen_jianhao = (ImageView) findViewById(R.id.order_write_jifen_jianhao);
        order_write_shifu2 = (TextView) findViewById(R.id.order_write_shifu2);
        order_write_shuzi = (TextView) findViewById(R.id.order_write_shuzi);
        order_write_jiahao = (ImageView) findViewById(R.id.order_write_jiahao);
        order_write_jianhao = (ImageView) findViewById(R.id.order_write_jianhao);
        order_write_back = (TextView) findViewById(R.id.order_write_back);
        order_write_storename = (TextView) findViewById(R.id.order_write_storename);
        order_write_fangXing2 = (TextView) findViewById(R.id.order_write_fangXing2);
        order_write_totalPrice2 = (TextView) findViewById(R.id.order_write_totalPrice2);
        order_write_submit = (TextView) findViewById(R.id.order_write_submit);
        order_write_use_youhuiquan = (ImageView) findViewById(R.id.yh);
        order_write_youhuijiage = (TextView) findViewById(R.id.youhuijiage);
        order_write_quanmian = (TextView) findViewById(R.id.order_write_quanmian);
        order_write_jifenzongshu = (TextView) findViewById(R.id.jifenzongshu);
        juzhutime = (TextView) findViewById(R.id.juzhutime);
        order_write_dixian = (TextView) findViewById(R.id.dixian);
        order_write_ruzhutime = (TextView) findViewById(R.id.order_write_ruzhutime);
        order_write_lidiantime = (TextView) findViewById(R.id.order_write_lidiantime);
        user_youhui_relative = (RelativeLayout) findViewById(R.id.user_youhui_relative);
        gouxuan_zhifufangshi = (RadioGroup) findViewById(R.id.gouxuan_zhifufangshi);
        zaiXianPay = (RadioButton) findViewById(R.id.zaiXianPay);
        daoDianPay = (RadioButton) findViewById(R.id.daoDianPay);
        jineshu = (RelativeLayout) findViewById(R.id.jineshu);
        jineqian = (TextView) findViewById(R.id.jineqian);

        tips1 = (TextView) findViewById(R.id.tips1);
        jianshu = (TextView) findViewById(R.id.jianshu);
        linkPeopleList = (MyGridView2) findViewById(R.id.linkPeopleList);
    }


    private void listener() {
        //订单付款（支付方式）
        extractListener();
        //点击优惠券
        user_youhui_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Room type code "SO99" never requests coupons and shows a toast instead.
                if (!"SO99".equals(typeCode)) {
                    couponDownLoadData();
                } else {
                    Toast.makeText(OrderWriteActivity.this, "特价房不允许使用优惠劵！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //点击订单明细
        order_write_text_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard stops a double tap from opening the detail screen twice.
                // The three views below all open the same screen.
                if (!IsFastClickUtil.isFastClick()) {
                    orderMingXi();
                }
            }
        });
        //点击支付明细
        order_write_zhifumingxi_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    orderMingXi();
                }
            }
        });
        //点击箭头
        order_write_image_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    orderMingXi();
                }
            }
        });
        //积分加
        order_write_jifen_jiahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payable amount and the coin count are re-read from their TextViews on every
                // click, so the handler always starts from what is shown.
                shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                jifen_shuzi = Integer.parseInt(order_write_jifen_shuzi.getText().toString());
                // A coin may be added under a full waiver (999) or while coupon plus coins is
                // below one room's nightly price × nights. For example, discount 50 and coins 10
                // against 100 × 2 = 200 gives 60 < 200, so a coin is allowed. The room count is
                // not part of this bound.
                if (discountNum == 999 || (discountNum + jifen_shuzi) < (int) (Float.parseFloat(hotelMoney) * totalDays)) {
                    if (creditTotal == 0) {
                        order_write_jifen_jiahao.setClickable(false);
                        order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);
                    } else {
                        jifen_shuzi += 1;
                        order_write_jifen_shuzi.setText("" + jifen_shuzi);
                        // Each coin takes 1.0 off the payable amount, and the multiplication by
                        // 1.0 turns the result into a double before it becomes text.
                        order_write_shifu2.setText("" + (shiFuMoney - 1.0F) * 1.0);
                        order_write_dixian.setText("（优惠¥" + (discountNum + jifen_shuzi) * 1.0 + "）");
                    }
                    // Checked after the increment. Reaching the balance greys out plus, and the
                    // toast wording depends on whether the balance is zero.
                    if (jifen_shuzi >= creditTotal) {
                        order_write_jifen_jiahao.setClickable(false);
                        order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);
                        if (creditTotal == 0) {
                            Toast.makeText(OrderWriteActivity.this, "您没有金币！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderWriteActivity.this, "已达到最大", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (jifen_shuzi > 0) { //减变红
                        order_write_jifen_jianhao.setClickable(true);
                        order_write_jifen_jianhao.setImageResource(R.mipmap.redjianhao);
                    }
                } else {
                    // The bound has been reached, so plus is greyed out and the user is told the
                    // discount cannot exceed the order total.
                    order_write_jifen_jiahao.setClickable(false);
                    order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);

                    Toast.makeText(OrderWriteActivity.this, "优惠金额不能大于订单总价！", Toast.LENGTH_SHORT).show();

                }
            }
        });
        //积分减
        order_write_jifen_jianhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes focus away from whichever view holds it, such as a guest field, before the
                // counts are read.
                if (getWindow().getCurrentFocus() != null) {
                    getWindow().getCurrentFocus().clearFocus();
                }
                int first = Integer.parseInt(order_write_jifen_shuzi.getText().toString());
                shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                jifen_shuzi = Integer.parseInt(order_write_jifen_shuzi.getText().toString());
                // With no coins applied nothing changes except the icons. Minus is greyed out, and
                // the plus icon is greyed without changing its clickability.
                if (first == 0) {
                    order_write_jifen_jianhao.setClickable(false);
                    order_write_jifen_jianhao.setImageResource(R.mipmap.huijianhao);

                    order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);
                } else {
                    jifen_shuzi -= 1;
                    order_write_jifen_shuzi.setText("" + jifen_shuzi);
                    // Removing a coin gives 1.0 back to the payable amount.
                    order_write_shifu2.setText("" + (shiFuMoney + 1.0F) * 1.0);
                    order_write_dixian.setText("（优惠¥" + (discountNum + jifen_shuzi) * 1.0 + "）");
                }
                if (jifen_shuzi <= 0) { //减灰
                    order_write_jifen_jianhao.setClickable(false);
                    order_write_jifen_jianhao.setImageResource(R.mipmap.huijianhao);
                    Toast.makeText(OrderWriteActivity.this, "已达到最小", Toast.LENGTH_SHORT).show();
                }
                // Any count below the balance makes plus usable again.
                if (jifen_shuzi < creditTotal) { //加红
                    order_write_jifen_jiahao.setClickable(true);
                    order_write_jifen_jiahao.setImageResource(R.mipmap.redjiahao);
                }
            }
        });

        //房间数加
        order_write_jiahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWindow().getCurrentFocus() != null) {
                    getWindow().getCurrentFocus().clearFocus();
                }
                shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                tempCount = Integer.parseInt(order_write_shuzi.getText().toString());
                // setOnClickListener makes a view clickable again, so this handler can still run
                // after loadData greyed the button for a one-room limit. This branch shows the
                // limit instead of adding a room. The lines after this if run in both branches.
                if (Integer.parseInt(roomNum) == 1) {
                    order_write_jiahao.setImageResource(R.mipmap.huijiahao);
                    order_write_jianhao.setImageResource(R.mipmap.huijianhao);
                    order_write_jiahao.setClickable(false);//已经到最大
                    Toast.makeText(OrderWriteActivity.this, "已达到最大", Toast.LENGTH_SHORT).show();
                } else {
                    tempCount += 1;
                    order_write_shuzi.setText("" + tempCount);
                    // The total is the server's one-room sum times the rooms, for example 398.0 ×
                    // 2 = 796.0.
                    order_write_totalPrice2.setText("¥" + tempMoney * tempCount);
                    // The payable amount gains one room's nightly price × nights. Coins and coupon
                    // already subtracted stay subtracted.
                    order_write_shifu2.setText("" + (shiFuMoney + Float.parseFloat(hotelMoney) * totalDays));//加上一个房间的价格
                }

                if (tempCount >= Integer.parseInt(roomNum)) { //已到最大
                    order_write_jiahao.setImageResource(R.mipmap.huijiahao);
                    order_write_jiahao.setClickable(false);
                    Toast.makeText(OrderWriteActivity.this, "已达到最大", Toast.LENGTH_SHORT).show();
                }
                if (tempCount > 1) { //减变红
                    order_write_jianhao.setImageResource(R.mipmap.redjianhao);
                    order_write_jianhao.setClickable(true);
                }
                jianshu.setText(tempCount + "  " + "间");
                jineqian.setText(tempCount * tempMoney + "元");
                // Appends one blank guest for the added room. Blank guests are rejected at submit,
                // so each extra room needs its name and phone filled in.
                linkPeopleBeans = new LinkPeopleBean();
                linkPeopleBeans.setLinkName("");
                linkPeopleBeans.setLinkPhoneNum("");
                list.add(linkPeopleBeans);
                linkPeopleAdapter.notifyDataSetChanged();//多一间房，多一位入住人

            }
        });
        //房间数减
        order_write_jianhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWindow().getCurrentFocus() != null) {
                    getWindow().getCurrentFocus().clearFocus();
                }
                shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                tempCount = Integer.parseInt(order_write_shuzi.getText().toString());
                // The room count never goes below 1.
                if (tempCount <= 1) {
                    order_write_jianhao.setImageResource(R.mipmap.huijianhao);
                    order_write_jianhao.setClickable(false);
                    Toast.makeText(OrderWriteActivity.this, "已达到最小", Toast.LENGTH_SHORT).show();
                } else {
                    tempCount -= 1;
                    order_write_shuzi.setText("" + tempCount);
                    order_write_totalPrice2.setText("¥" + tempMoney * tempCount);
                    // Takes one room's nightly price × nights off the payable amount, the reverse
                    // of the plus handler.
                    order_write_shifu2.setText("" + (shiFuMoney - Float.parseFloat(hotelMoney) * totalDays) * 1.0);
                }
                // Being below the maximum makes plus usable again.
                if (tempCount < Integer.parseInt(roomNum)) {
                    order_write_jiahao.setImageResource(R.mipmap.redjiahao);
                    order_write_jiahao.setClickable(true);
                }
                jianshu.setText(tempCount + "  " + "间");
                jineqian.setText(tempCount * tempMoney + "元");
                // Drops the last guest row, together with anything typed into it, but always keeps
                // at least one.
                if (list.size() != 1){
                list.remove(list.size() - 1);
                linkPeopleAdapter.setBean(list);
                linkPeopleAdapter.notifyDataSetChanged();}
            }
        });
    }

    private void orderMingXi() {
        Intent intent = new Intent(OrderWriteActivity.this, OrderZhiFuMingXiActivity.class);
        // Passes the current room count and the same parameters as the price request, so the
        // detail screen can build its own breakdown.
        String roomNum = order_write_shuzi.getText().toString();
        intent.putExtra("roomNum", roomNum);
        intent.putExtra("storeId", "" + storeId);
        intent.putExtra("roomTypeCode", "" + typeCode);
        intent.putExtra("beginDate", "" + beginDate);
        intent.putExtra("endDate", "" + endDate);
        intent.putExtra("payType", "" + payType);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    //是否到店支付
    private void extractListener() {
        // Records the radio choice in isZaiXianPay. The submit handler sets that flag again from
        // payType before using it.
        gouxuan_zhifufangshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.zaiXianPay:
                        isZaiXianPay = true;
                        break;
                    case R.id.daoDianPay:
                        isZaiXianPay = false;
                        break;
                }
            }
        });
        order_write_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里判断每个联系人是否为空
                for (int p = 0; p < list.size(); p++){
                    String linkName = list.get(p).getLinkName();
                    String linkPhoneNum = list.get(p).getLinkPhoneNum();
                    Log.e("sssssssssssssssssssss", linkName);
                    Log.e("sssssssssssssssssssss", linkPhoneNum);
                    if (linkName == null || "".equals(linkName)) {
                        Toast.makeText(OrderWriteActivity.this, "联系人姓名或号码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (linkPhoneNum == null || "".equals(linkPhoneNum)) {
                        Toast.makeText(OrderWriteActivity.this, "联系人姓名或号码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A guest still carrying the fixed placeholder name is rejected as well.
                    if (linkName.equals("迈家会员")) {
                        Toast.makeText(OrderWriteActivity.this, "请填写真实姓名！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                //判断如果快速点击，不提交订单
                if (!IsFastClickUtil.isFastClick()) {

                    // payType "0" means online payment. This, not the radio button, decides
                    // between the two endpoints.
                    if ("0".equals(payType)) {
                        isZaiXianPay = true;
                    } else {
                        isZaiXianPay = false;
                    }
                    if (isZaiXianPay) {
                        linkPeopleAdapter.setBean(list);
                        // Online orders first show a confirmation dialog. The dialog is kept in a
                        // field so both buttons can dismiss it, and only the positive button
                        // submits with isCash false.
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderWriteActivity.this, R.style.Dialog);
                        LayoutInflater inflater = LayoutInflater.from(OrderWriteActivity.this);
                        View view = inflater.inflate(R.layout.dialog_kefu_frame_layout, null);
                        TextView dialogtitle = (TextView) view.findViewById(R.id.dialogtitle);
                        TextView message = (TextView) view.findViewById(R.id.message);
                        message.setPadding(10, 10, 10, 10);
                        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
                        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
                        dialogtitle.setText(storeName);
                        positiveButton.setTextColor(Color.BLACK);
                        message.setText("请仔细核对订单，确认无误后再付款，订单一经支付，不再退款。");
                        positiveButton.setText("已核对");
                        negativeButton.setText("再看看");
                        dialogtitle.setTextColor(getResources().getColor(R.color.colorText2));
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderWriteSubmit(false);
                                dialog.dismiss();
                            }
                        });
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog = builder.create();
                        dialog.show();
                        // The custom view is set after show(), because the AlertDialog installs
                        // its own layout when it is first shown and would otherwise replace this
                        // view.
                        dialog.setContentView(view);
                    } else if (!isZaiXianPay) {//到店支付：
                        // Pay-at-store orders are submitted straight away, with no confirmation.
                        orderWriteSubmit(true);
                    }
                }

            }
        });
        order_write_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(OrderWriteActivity.this, true);
                }
            }
        });
    }

    //提交订单
    private void orderWriteSubmit(boolean isCash) {
        AllUtils.showProgressDlg("订单提交中，请稍后。。。", this, "订单提示");
        String substring = order_write_dixian.getText().toString().substring(4, 5);
        String cash;
        // A full waiver sends cash "0". Otherwise the payable text is sent exactly as shown, for
        // example "348.0".
        if (discountNum == 999) {
            cash = "0";
        } else {
            cash = order_write_shifu2.getText().toString();
        }
        // Drops the last character, the unit suffix, from jineqian, so "796.0元" gives "796.0".
        String priceTotal = jineqian.getText().toString().substring(0, jineqian.getText().toString().length() - 1);
        String num = order_write_shuzi.getText().toString();
        String credit = order_write_jifen_shuzi.getText().toString();
        cusString = new StringBuffer();
        // Builds "name,phone|name,phone" and then trims the trailing pipe, so guests A/1 and B/2
        // give "A,1|B,2". The trim needs at least one guest in the list.
        for (int k = 0; k < list.size(); k++){
            String linkName = list.get(k).getLinkName();
            String linkPhoneNum = list.get(k).getLinkPhoneNum();
            cusString.append(linkName).append(",").append(linkPhoneNum).append("|");
        }
        String cusList = cusString.toString();
        String cusInfo = cusList.substring(0, cusList.length() - 1);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("hotelId", storeId);
        mRequestParams.put("hotelName", storeName);
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        mRequestParams.put("address", address);
        mRequestParams.put("roomType", typeCode);
        mRequestParams.put("roomTypeName", typeName);
        mRequestParams.put("roomRateId", rateId);
        mRequestParams.put("priceTotal", "" + priceTotal);
        mRequestParams.put("cash", "" + cash);
        // With no coupon applied, tempDicount is 0 and couponId is "0". Otherwise couponId is the
        // ID of the last coupon returned.
        mRequestParams.put("couponId", tempDicount == 0 ? "0" : id);
        mRequestParams.put("couponnum", "" + tempDicount);
        mRequestParams.put("credit", credit);
        mRequestParams.put("num", num);//房间数
        // actualRate is the chosen nightly price and standardRate is the shop price from the
        // Intent.
        mRequestParams.put("actualRate", hotelMoney); //特价价格
        mRequestParams.put("standardRate", vipShopPrice); //原价
        mRequestParams.put("beginDate", beginDate);
        mRequestParams.put("endDate", endDate);
        mRequestParams.put("cusInfo", cusInfo);
        mRequestParams.put("cusname"," ");
        mRequestParams.put("mt", " ");
        String url;
        // isCash picks the store-payment endpoint; otherwise the online order endpoint is used.
        // Both are sent as GET requests on mHttpClient.
        if (!isCash) {
            url = "http://203.0.113.10:8082/mHomeApp/order/orderSubmitNew";
        } else {
            url = "http://203.0.113.10:8082/mHomeApp/order/cashOrderSubmit";
        }
        mHttpClient.get(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String orderId = jsonObject.getString("orderId");
                        if (!isCash) {
                            Toast.makeText(OrderWriteActivity.this, "提交订单成功！", Toast.LENGTH_SHORT).show();
                            String fangJianCount = order_write_shuzi.getText().toString();
                            final Intent intent = new Intent(OrderWriteActivity.this, OrderPayActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("storeName", storeName);
                            intent.putExtra("hotelTitle", hotelTitle);
                            // The pay screen's "hotelMoney" extra carries the current payable
                            // amount, not the nightly price.
                            String money = order_write_shifu2.getText().toString();
                            intent.putExtra("hotelMoney", "" + money);
                            intent.putExtra("tel", "" + tel);
                            intent.putExtra("orderId", "" + orderId);
                            intent.putExtra("cash", "" + cash);
                            intent.putExtra("priceTotal", "" + priceTotal);
                            intent.putExtra("dtB", "" + beginDate);
                            intent.putExtra("typeCode", "" + typeCode);
                            intent.putExtra("dtE", "" + endDate);
                            intent.putExtra("isTeJia", OrderWriteActivity.this.isTeJia);
                            // "data1" carries the coin balance to the pay screen.
                            intent.putExtra("data1", OrderWriteActivity.this.creditTotal);
                            intent.putExtra("totalDay", "" + totalDay);
                            intent.putExtra("fangJianCount", "" + fangJianCount);
                            startActivity(intent);
                        } else {
                            Toast.makeText(OrderWriteActivity.this, "到店支付", Toast.LENGTH_SHORT).show();
                            final Intent intent = new Intent(OrderWriteActivity.this, OrderDetailHotelActivity.class);
                            intent.putExtra("orderId", "" + orderId);
                            // For store payment the night count is recomputed from the dates
                            // through GetDayUtils and truncated to an int.
                            double day = GetDayUtils.GetDay("" + beginDate, "" + endDate);
                            intent.putExtra("totalDay", "" + (int) (day));
                            intent.putExtra("orderType", 1);//支付方式：到店支付就传过去1
                            intent.putExtra("isArrive", 0);
                            intent.putExtra("DaoDianPayFromOrderWriteActivity", "Yes");
                            startActivityForResult(intent,100);
                            AnimUtils.setAnim(OrderWriteActivity.this, true);
                        }
                        AnimUtils.setAnim(OrderWriteActivity.this, true);
                    } else if ("failed".equals(status)) {
                        // On "failed", the server's error text is shown to the user as it is.
                        AllUtils.logUtil(OrderWriteActivity.this, new String(bytes));
                        String data = jsonObject.getString("error");
                        Toast.makeText(OrderWriteActivity.this, data + "", Toast.LENGTH_SHORT).show();
                    } else if ("needLogin".equals(status)) {
                        NeedLoginUtil.needLogin(OrderWriteActivity.this, LoginRequest);
                    }
                    // The progress dialog is closed for "success", "failed" and "needLogin" alike.
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here on each resume and unregistered once in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Swaps in an empty layout and releases the Intent-derived strings. Clearing list also
        // empties the adapter, which shares the same instance.
        setContentView(R.layout.empty_view_layout);
        vipShopPrice = null;
        totalDay = null;
        discount = null;
        vipStarPrice = null;
        endDate = null;
        beginDate = null;
        roomNum = null;
        storeId = null;
        typeCode = null;
        typeName = null;
        rateId = null;
        hotelTitle = null;
        storeName = null;
        hotelMoney = null;
        tel = null;
        address = null;
        id = null;
        linkPeopleBean = null;
        linkPeopleBeans = null;
        list.clear();
    }

    private RelativeLayout user_youhui_relative;


    //处理选中优惠券和选择联系人的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A coupon result carries "ID" and "DISCOUNT". The request code 101 comes from
        // couponDownLoadData and the result code is 102.
        if (requestCode == 101 && resultCode == 102) { //处理优惠券返回的值
            // The previous coupon ID is kept so it can be restored if the new coupon is rejected.
            String lastId = id;//没用上这张券时仍用原来的
            id = data.getStringExtra("ID");
            discount = data.getStringExtra("DISCOUNT");
            // The discount is truncated, so "20.5" gives 20.
            discountNum = (int) Float.parseFloat(discount);
            if (discountNum == 999) {
                // A full waiver is accepted only for a one-night stay. It hides the payable
                // amount, shows zero, greys out all four plus/minus buttons and sets rooms to 1
                // and coins to 0.
                if (totalDays == 1) {
                    shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                    order_write_quanmian.setVisibility(View.VISIBLE);
                    order_write_shifu2.setVisibility(View.INVISIBLE);
                    order_write_youhuijiage.setText("全额抵扣");
                    order_write_dixian.setText("（优惠¥" + hotelMoney + "）");
                    order_write_quanmian.setText("¥0");

                    order_write_jifen_jianhao.setClickable(false);
                    order_write_jifen_jiahao.setClickable(false);
                    order_write_jianhao.setClickable(false);
                    order_write_jiahao.setClickable(false);
                    order_write_jiahao.setImageResource(R.mipmap.huijiahao);
                    order_write_jianhao.setImageResource(R.mipmap.huijianhao);
                    order_write_jifen_jianhao.setImageResource(R.mipmap.huijianhao);
                    order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);

                    // Only the room-count and coin texts are reset. The guest list and jineqian
                    // keep their earlier values.
                    order_write_shuzi.setText("1");
                    order_write_jifen_shuzi.setText("0");
                    order_write_totalPrice2.setText("¥" + hotelMoney);
                    tempDicount = discountNum;
                    // Coins already applied are added back before jifen_shuzi is cleared, so a
                    // payable of 190.0 with 10 coins becomes 200.0. The amount stays hidden, and
                    // submit sends cash "0".
                    order_write_shifu2.setText("" + (shiFuMoney + jifen_shuzi));
                    jifen_shuzi = 0;//全面减完 积分加减也不能用了
                    isYouHuiJuanExist = true;

                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // A waiver on a stay of more than one night is rejected. discountNum and id go
                    // back to the coupon already in force, and a dialog explains why.
                    discountNum = tempDicount;//没用上，仍是已选的券
                    id = lastId;
                    builder.setTitle("登录提示")
                            .setMessage("全免房只能选一天，请返回重新选择日期")
                            .setPositiveButton("好的",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                }

            } else {
                order_write_totalPrice2.setText("¥" + Float.parseFloat(hotelMoney) * totalDays);
                // For an ordinary coupon, the coin buttons are re-enabled when there is a balance.
                // The room buttons are re-enabled only while the count is below roomNum.
                if (creditTotal > 0) {
                    order_write_jifen_jiahao.setImageResource(R.mipmap.redjiahao);
                    order_write_jifen_jianhao.setClickable(true);
                    order_write_jifen_jiahao.setClickable(true);
                    if (Integer.parseInt(roomNum) < 1) {

                    } else {
                        if (Integer.parseInt(roomNum) > Integer.parseInt(order_write_shuzi.getText().toString())) {
                            order_write_jianhao.setClickable(true);
                            order_write_jiahao.setClickable(true);
                        }
                    }

                } else if (creditTotal == 0) {
                    order_write_jifen_jiahao.setClickable(false);
                    order_write_jifen_jianhao.setClickable(false);
                    order_write_jifen_jiahao.setImageResource(R.mipmap.huijiahao);
                    order_write_jifen_jianhao.setImageResource(R.mipmap.huijianhao);
                }
                if (Integer.parseInt(roomNum) < 1) {

                } else {
                    tempCount = Integer.parseInt(order_write_shuzi.getText().toString());
                    // The total becomes nightly price × rooms × nights, for example 199.0 × 2 × 2
                    // = 796.0. This uses hotelMoney, not the server sum.
                    order_write_totalPrice2.setText("¥" + Float.parseFloat(hotelMoney) * tempCount * totalDays);
                }


                // Shows the payable amount again, which a full waiver may have hidden.
                order_write_quanmian.setVisibility(View.INVISIBLE);
                order_write_shifu2.setVisibility(View.VISIBLE);
                shiFuMoney = Float.parseFloat(order_write_shifu2.getText().toString());
                if (!isYouHuiJuanExist) {
                    // First coupon: it is rejected if its discount plus the coins exceeds one
                    // room's nightly price × nights. For example, 150 + 60 > 200, so the previous
                    // discount and ID are restored.
                    if (((discountNum + jifen_shuzi) > (int) (Float.parseFloat(hotelMoney) * totalDays))) {
                        discountNum = tempDicount;//没用上，仍是已选的券
                        id = lastId;
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setSetButtonColor(true);
                        builder.setMessage("优惠总价不能大于订单总价，请重新选择！")
                                .setPositiveButton("好的",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                    } else {

                        // The coupon is accepted. Its discount is recorded in both temps and taken
                        // off the payable amount, so 398.0 − 50 = 348.0.
                        tempDicount = discountNum;
                        tempDicount1 = discountNum;
                        order_write_youhuijiage.setText("抵" + discount + "元");
                        order_write_dixian.setText("（优惠¥" + (discountNum + jifen_shuzi) * 1.0 + "）");
                        order_write_shifu2.setText("" + (shiFuMoney - tempDicount1));
                        // After a coupon, coin plus is re-enabled if at least 1 is still payable
                        // and coins remain.
                        if (discountNum != 999) {
                            if (Double.parseDouble(order_write_shifu2.getText().toString()) >= 1) {
                                if (jifen_shuzi < creditTotal) {
                                    order_write_jifen_jiahao.setClickable(true);
                                    order_write_jifen_jiahao.setImageResource(R.mipmap.redjiahao);
                                }
                            }
                        }
                    }
                } else {
                    if (isYouHuiJuanExist) { //判断是否已经存在优惠券  如果不相等取出上一个数值已购买
                        // A later coupon with the same discount as the one in force changes
                        // nothing here, though id already holds the new coupon's ID from the
                        // assignment above.
                        if (discountNum != tempDicount) {
                            if (((discountNum + jifen_shuzi) > (int) (Float.parseFloat(hotelMoney) * totalDays))) {
                                discountNum = tempDicount;//没用上，仍是已选的券
                                id = lastId;
                                new CustomDialog.Builder(this)
                                        .setMessage("优惠总价不能大于订单总价，请重新选择！")
                                        .setPositiveButton("好的",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();
                            } else {
                                order_write_youhuijiage.setText("抵" + discount + "元");
                                order_write_dixian.setText("（优惠¥" + (discountNum + jifen_shuzi) * 1.0 + "）");
                                // Swapping coupons takes off the new discount and adds back the
                                // old one, so 348.0 − 80 + 50 = 318.0.
                                order_write_shifu2.setText("" + (shiFuMoney - discountNum + tempDicount1));
                                if (discountNum != 999) {
                                    if (Double.parseDouble(order_write_shifu2.getText().toString()) >= 1) {
                                        double v = Math.round(((Double.parseDouble(order_write_shifu2.getText().toString()) + jifen_shuzi + discountNum)) * 100) / 100.0;
                                        if (Double.parseDouble(order_write_shifu2.getText().toString()) >= 1) {
                                            if (jifen_shuzi < creditTotal) {
                                                order_write_jifen_jiahao.setClickable(true);
                                                order_write_jifen_jiahao.setImageResource(R.mipmap.redjiahao);
                                            }
                                        }
                                    }

                                }
                                // Records the new coupon as the one in force, so the next swap
                                // adds back this amount.
                                tempDicount = discountNum;
                                tempDicount1 = discountNum;

                            }
                        }
                    }
                }
                // Set after every ordinary coupon result, including a first coupon that was
                // rejected.
                isYouHuiJuanExist = true;
            }
        }

        // A selected guest comes back with its list position as a string. Integer.valueOf parses
        // the position, and the entry at that index is replaced before the grid is redrawn.
        if (requestCode == 20002 && resultCode == 22002){
            linkPeopleBeanSelect = (LinkPeopleBean) data.getExtras().getSerializable("linkPeopleBeans");
            sPosition = data.getExtras().getString("position");
            list.set(Integer.valueOf(sPosition), linkPeopleBeanSelect);
            linkPeopleAdapter.setBean(list);
            linkPeopleAdapter.notifyDataSetChanged();
        }
    }

    //联系人姓名回调
    @Override
    public void name(int position, String setname) {
        // Writes the typed name into the guest at that index. No notifyDataSetChanged is called
        // here, so the grid is not redrawn.
        list.get(position).setLinkName(setname);
        linkPeopleAdapter.setBean(list);
    }

    @Override
    public void phone(int position, String setphone) {
        // Writes the typed phone into the guest at that index. As with name(), the grid is not
        // redrawn here.
        list.get(position).setLinkPhoneNum(setphone);
        linkPeopleAdapter.setBean(list);

    }
}
