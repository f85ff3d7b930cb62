/*
 * Builds and submits an in-store payment order: the user types a spend amount, and the code takes
 * off the shop's tiered sale discount, a chosen coupon and a number of coins, then posts the order
 * and opens the pay screen. The amount watcher recomputes the tier discount and clears the coupon
 * and coin choices on every edit. The coin plus and minus buttons move the count one unit at a
 * time, and onActivityResult applies a coupon picked on the coupon list screen. Much of the state
 * is kept as formatted TextView text ("-¥<int>" for the tier discount, "¥<amount>" for the
 * payable), which the handlers parse back, so those formats must stay in step. The coin balance is
 * fetched on create and again on restart, and a broadcast receiver closes the screen on two
 * actions.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.bean.ShopCouponBean;
import com.mirora.bean.ShopDetailBean;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSureOrderActivity extends Activity implements View.OnClickListener {

    private TextView my_shop_sureorder_title;
    private EditText sureorder_xiaofei;
    private RelativeLayout youhuiquan_xuanze;
    private ImageView sureorder_jifenjianhao;
    private TextView sureorder_jifenshuzi;
    private ImageView sureorder_jifenjiahao;
    private TextView sureorder_shifujine;
    private Button sureorder_quedingzhifu;
    private TextView sureorder_back;
    private TextView my_shop_surejine_youhui;
    private RelativeLayout my_shop_sure_relative_issale;
    private TextView sureorder_youhui;
    /**
     * Amount of the coupon most recently returned by the coupon screen, truncated to an int. When
     * a coupon is rejected it is set back to tempDiscount, and the amount watcher sets it to 0 on
     * each edit.
     */
    private int couponDiscount = 0;    // 优惠券折扣

    /**
     * Spend amount minus the tier discount and the coupon (or the coins, in onActivityResult). It
     * is recomputed from the views before each use rather than kept current.
     */
    private double totalMoney;    // 应付金额

    /**
     * Request code for the pay screen; a reply carrying the next constant as its result code
     * closes this screen too.
     */
    private final int SHOPREQUESTFINISH = 3333;
    private final int SHOPRESULTFINISH = 3334;
    /**
     * Request code passed to NeedLoginUtil when the server answers "failed" or "needLogin".
     */
    private final int LoginRequest = 20077;
    private final int LoginResult = 20002;


    private TextView sureorder_jifenzongshu;
    /**
     * Coin balance from the server, truncated from a float to an int. It stays 0 until
     * creditDownLoadData succeeds.
     */
    private int creditTotal;   // 金币余额
    /**
     * Payable amount parsed back from sureorder_shifujine (text after "¥") just before a coin
     * button changes it.
     */
    private double payableAmount; // 实付金额
    /**
     * Number of coins applied. The coin handlers reload it from sureorder_jifenshuzi, so the view
     * text is the real source.
     */
    private int jifen_shuzi;  // 金币数
    /**
     * id is null until a coupon is accepted and is reset to null on every amount edit. It is sent
     * as the string "null", which submitOrder maps to "0".
     */
    private String id, discount;  // 优惠详情id,折扣
    /**
     * Set on the first accepted coupon and not cleared anywhere in this class. Later coupons only
     * redraw when their amount differs from tempDiscount.
     */
    private boolean isCouponExists = false; // 标识是否已经存在优惠券
    private TextView my_shop_youhui_money;
    private ShopDetailBean mShopDetailBean;
    private int isSale;
    /**
     * Coupon amount currently applied to the payable. The payable formulas subtract it, and
     * onActivityResult compares new coupons against it.
     */
    private int tempDiscount;  // 临时的优惠券折扣

    /**
     * Back closes the screen with the exit animation, then still passes the key to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            AnimUtils.setAnim(ShopSureOrderActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_sureorder);
        bindView();
        Intent intent = getIntent();
        // The request is asynchronous, so loadData below usually sees creditTotal still at 0. The
        // response handler later rewrites the balance text and the plus button state.
        creditDownLoadData();
        // loadData and every price handler dereference this bean, so the launching intent must
        // supply it.
        mShopDetailBean = (ShopDetailBean) intent.getSerializableExtra("mShopDetailBean");
        isSale = intent.getIntExtra("isSale", 0);
        // Only when isSale is 1 is the shop's sale text shown; loadData hides that row when isSale
        // is 0.
        if (isSale == 1) {
            // 进行优惠数据的显示与获取,获取商家设置的优惠数据
            String youhui = intent.getStringExtra("youhui");
            my_shop_surejine_youhui.setText("商家优惠：" + youhui);
        }
        loadData();
        listener(); // 添加监听器
    }

    /**
     * Formats to exactly one decimal place with DecimalFormat's default half-even rounding, e.g. 7
     * gives "7.0" and 3.14 gives "3.1". Every payable shown after "¥" passes through here or
     * through getResult.
     */
    private String getUnKeXueC(double d) {
        // 保留小数点后一位
        DecimalFormat df = new DecimalFormat("0.0");
        Double d1 = new Double(d + "");
        return df.format(d1);
    }

    /**
     * Fills the coin balance line and shop title. It disables both coin buttons when there is no
     * balance and shows the sale row only for isSale other than 0.
     */
    private void loadData() {
        // 设置可用金币数
        sureorder_jifenzongshu.setText("共" + creditTotal + "金币，可抵" + creditTotal + "元");
        my_shop_sureorder_title.setText(mShopDetailBean.getData().getShopName());
        if (creditTotal == 0) {
            sureorder_jifenjianhao.setClickable(false);
            sureorder_jifenjiahao.setClickable(false);
        } else {
            sureorder_jifenjiahao.setClickable(true);
            sureorder_jifenjiahao.setImageResource(R.mipmap.juhuangjiahao);
        }
        if (isSale == 0) {
            my_shop_sure_relative_issale.setVisibility(View.GONE);
        } else {
            my_shop_sure_relative_issale.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the amount watcher and routes the five clickable views to onClick.
     */
    private void listener() {
        sureorder_xiaofei.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit re-enables the plus button as long as a balance exists, since the coin
                // count is reset below.
                if (creditTotal > 0) {
                    sureorder_jifenjiahao.setClickable(true);
                    sureorder_jifenjiahao.setImageResource(R.mipmap.juhuangjiahao);
                }
                String shifu = s.toString();
                // Text starting with "." or holding ".." is left alone here, because
                // afterTextChanged deletes the bad character and the edit fires this method again.
                if (!shifu.startsWith(".") && !shifu.contains("..")) {
                    // 当输入消费金额时，自动清空优惠券折扣价格
                    couponDiscount = 0;
                    tempDiscount = 0;
                    id = null;
                    jifen_shuzi = 0;
                    sureorder_jifenshuzi.setText("0");
                    sureorder_youhui.setText("-¥0");
                    my_shop_youhui_money.setText("-¥" + couponDiscount);
                    // 每次输入文字判断金币所在位置的状态
                    if (Integer
                            .parseInt(sureorder_jifenshuzi.getText().toString()) == 0) {
                        sureorder_jifenjianhao
                                .setImageResource(R.mipmap.huijianhao);
                        sureorder_jifenjianhao.setClickable(false);
                    } else {
                        sureorder_jifenjianhao
                                .setImageResource(R.mipmap.juhuangjianhao);
                        sureorder_jifenjianhao.setClickable(true);
                    }
                    // 优惠显示
                    if (!"".equals(shifu)) {
                        // Tier lookup, which assumes the sales are in ascending saleLine order.
                        // For tiers 100→10 and 200→30, an amount of 50 gives "-¥0" and ¥50.0, 150
                        // gives "-¥10" and ¥140.0, and 250 skips tier 0 and matches the last tier,
                        // giving "-¥30" and ¥220.0.
                        List<ShopDetailBean.DataEntity.SalesEntity> sales = mShopDetailBean.getData().getSales();
                        if (sales.size() != 0) {
                            for (int i = 0; i < sales.size(); i++) {
                                // Below the current line means no tier is reached. With ascending
                                // lines this can only trigger at index 0.
                                if (Double.parseDouble(shifu) < sales.get(i).getSaleLine()) {
                                    sureorder_youhui.setText("-¥0");
                                    sureorder_shifujine
                                            .setText("¥"
                                                    + getUnKeXueC(Double
                                                    .parseDouble(shifu)-
                                                   Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                                                            - jifen_shuzi - tempDiscount));
                                    break;
                                } else {
                                    // For a non-last tier the amount must fall in [this line, next
                                    // line). Otherwise the loop moves on to a higher tier.
                                    if (i < sales.size() - 1) {
                                        if (Double.parseDouble(shifu) >= sales.get(i).getSaleLine()
                                                && Double.parseDouble(shifu) < sales
                                                .get(i + 1).getSaleLine()) {
                                            sureorder_youhui.setText("-¥" + (int) sales.get(i).getSaleAmount());
                                            sureorder_shifujine
                                                    .setText("¥"
                                                            + getUnKeXueC(Double
                                                            .parseDouble(shifu)
                                                            - Integer
                                                            .parseInt(sureorder_youhui.getText().toString().substring(2))
                                                            - jifen_shuzi - tempDiscount));
                                            break;
                                        }
                                    } else {
                                        // The last tier matches any amount at or above its line.
                                        if (Double.parseDouble(shifu) >= sales.get(i).getSaleLine()) {
                                            sureorder_youhui.setText("-¥" + (int) sales.get(i).getSaleAmount());
                                            sureorder_shifujine
                                                    .setText("¥"
                                                            + getUnKeXueC(Double
                                                            .parseDouble(shifu)
                                                            - Integer
                                                            .parseInt(sureorder_youhui.getText().toString().substring(2))
                                                            - jifen_shuzi - tempDiscount));
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // A shop with no tiers shows no discount, so the payable is just the
                            // amount, minus the coins and coupon already cleared to 0.
                            sureorder_youhui.setText("-¥0");
                            sureorder_shifujine.setText("¥"
                                    + getUnKeXueC(Double
                                    .parseDouble(shifu)
                                    - Integer
                                    .parseInt(sureorder_youhui.getText().toString().substring(2))
                                    - jifen_shuzi
                                    - tempDiscount));
                        }
                    } else if ("".equals(shifu)) {
                        // Clearing the amount empties the payable, which the pay button checks
                        // for.
                        sureorder_shifujine.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Keeps the amount in one of the forms 0, 0.n, digits or digits.n. Each deletion
            // changes the text again and re-enters the watcher, so each rule returns after a
            // single fix.
            @Override
            public void afterTextChanged(Editable s) {
                //必须保证数字的格式为：0.0或者1-9或者1-9.n
                String temp = s.toString();
                //第一位不能是 .

                if (temp.startsWith(".")) {
                    // A leading dot is removed, e.g. ".5" becomes "5".
                    s.delete(0, 1);
                    return;
                }
                //第一位是0，第二位不能是数字
                if (temp.length() == 2 && "0".equals(temp.substring(0, 1)) && !"0.".equals(temp)) {
                    // A two-character text starting with "0" that is not "0." loses its second
                    // character, e.g. "05" becomes "0", so no leading zeros build up.
                    s.delete(1, 2);
                    return;
                }
                //已经出现..的情况，把后面一个.去掉
                if (temp.contains("..")) {
                    // A doubled dot loses its later dot, e.g. "3.." becomes "3.".
                    s.delete(temp.lastIndexOf("."), (temp.lastIndexOf(".") + 1));
                    return;
                }
                //只允许保留1位小数
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 1) {
                        // More than one decimal digit loses the second, e.g. typing "12.34" leaves
                        // "12.3".
                        s.delete(posDot + 2, posDot + 3);
                        return;
                    }
                }
            }
        });
        // All remaining views share the switch in onClick.
        youhuiquan_xuanze.setOnClickListener(this);
        sureorder_jifenjiahao.setOnClickListener(this);
        sureorder_jifenjianhao.setOnClickListener(this);
        sureorder_quedingzhifu.setOnClickListener(this);
        sureorder_back.setOnClickListener(this);
    }

    private void bindView() {
        my_shop_sure_relative_issale = ((RelativeLayout) findViewById(R.id.my_shop_sure_relative_issale));
        sureorder_back = ((TextView) findViewById(R.id.sureorder_back));
        my_shop_sureorder_title = ((TextView) findViewById(R.id.my_shop_sureorder_title));
        sureorder_xiaofei = (EditText) findViewById(R.id.sureorder_xiaofei);  //消费金额
        youhuiquan_xuanze = (RelativeLayout) findViewById(R.id.youhuiquan_xuanze);  //优惠劵选择
        sureorder_jifenjianhao = (ImageView) findViewById(R.id.sureorder_jifenjianhao);   //金币减号
        sureorder_jifenshuzi = (TextView) findViewById(R.id.sureorder_jifenshuzi);  //金币数值
        sureorder_jifenjiahao = (ImageView) findViewById(R.id.sureorder_jifenjiahao);   //金币加号
        sureorder_shifujine = (TextView) findViewById(R.id.sureorder_shifujine); //实付金额显示
        sureorder_quedingzhifu = (Button) findViewById(R.id.sureorder_quedingzhifu); //确定支付
        my_shop_surejine_youhui = (TextView) findViewById(R.id.my_shop_surejine_youhui);  //优惠显示文本
        sureorder_youhui = (TextView) findViewById(R.id.sureorder_youhui);
        sureorder_jifenzongshu = (TextView) findViewById(R.id.sureorder_jifenzongshu);
        my_shop_youhui_money = (TextView) findViewById(R.id.my_shop_youhui_money); // 优惠金额
    }

    /**
     * Most branches are guarded by IsFastClickUtil so quick repeated taps are ignored; the coin
     * buttons are not guarded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureorder_quedingzhifu: {
                if (!IsFastClickUtil.isFastClick()) {
                    // 判断消费金额(实付金额)
                    if (TextUtils.isEmpty(sureorder_shifujine.getText())) {
                        // An empty payable means no amount has been entered, since the watcher
                        // clears it together with the amount.
                        Toast.makeText(this, "实付金额不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (!TextUtils.isEmpty(sureorder_shifujine.getText())) {
                        // A bare "0" is caught here; "0." and "0.0" are caught by the parsed check
                        // below.
                        if ("0".equals(sureorder_xiaofei.getText().toString())) {
                            Toast.makeText(this, "消费金额不能为0！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // 获取当前的消费金额
                    String priceTotal = sureorder_xiaofei.getText().toString();
                    // 临时消费金额
                    String tempPriceTotal = "";
                    // Normalises the amount for parsing: "12." becomes "12", "12.5" stays, and
                    // "12" becomes "12.0".
                    if (priceTotal.endsWith(".")) {
                        totalMoney = Double.parseDouble(sureorder_xiaofei.getText().toString().substring(0, sureorder_xiaofei.getText().toString().
                                indexOf(".")))
                                -
                                Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                                - tempDiscount;
                        tempPriceTotal = priceTotal.substring(0, priceTotal.indexOf("."));
                    }
                    if (priceTotal.contains(".") && !priceTotal.endsWith(".")) {
                        tempPriceTotal = priceTotal;
                    }
                    if (!priceTotal.contains(".")) {
                        tempPriceTotal = priceTotal + ".0";
                    }
                    // Double.toString of any zero amount ("0.", "0.0") is "0.0", so this rejects
                    // zero after normalising.
                    if ("0.0".equals("" + Double.parseDouble(tempPriceTotal))) {
                        Toast.makeText(this, "消费金额不能为0!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // realPrice is the amount minus the tier discount only, rounded by getResult.
                    // cash is the displayed payable without "¥", so it also reflects coins and
                    // coupon. Both go to submitOrder with the coin count, coupon id and applied
                    // coupon amount.
                    String youHuiPrice = sureorder_youhui.getText().toString().substring(2);
                    // 实付金额
                    String realPrice = "" + getResult(Double.parseDouble(tempPriceTotal)
                            -
                            Integer.parseInt(youHuiPrice));
                    // 剩余金额,去掉¥
                    String cash = sureorder_shifujine.getText().toString().substring(1);
                    // 1.数据封装
                    // 2.提交数据
                    submitOrder("" + mShopDetailBean.getData().getShopId(),
                            "" + mShopDetailBean.getData().getShopName(),
                            "" + getUnKeXueC(Double.parseDouble(tempPriceTotal)),
                            "" + getUnKeXueC(Double.parseDouble(realPrice)),
                            "" + cash, "" + jifen_shuzi, "" + id, "" + tempDiscount);
                }
            }
                break;
            case R.id.sureorder_back: {
                if (!IsFastClickUtil.isFastClick()) {
                    this.finish();
                    AnimUtils.setAnim(ShopSureOrderActivity.this, true);
                }
            }
                break;
            case R.id.youhuiquan_xuanze: {
                if (!IsFastClickUtil.isFastClick()) {
                    // 若消费金额为0，则无法选择优惠券
                    if (TextUtils.isEmpty(sureorder_xiaofei.getText())) {
                        Toast.makeText(this, "消费金额为零，不能选择优惠劵！", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // 查询当前商家优惠券
                        shopCouponDownLoadData();
                    }
                }
            }
            break;
            // Minus gives one coin back: the count drops by 1 and the payable rises by 1, e.g.
            // count 3 with ¥37.5 becomes count 2 with ¥38.5.
            case R.id.sureorder_jifenjianhao:
                // 判断金币值是否为零
                jifen_shuzi = Integer
                        .parseInt(sureorder_jifenshuzi.getText().toString());
                // At zero there is nothing to return, so the payable is not touched.
                if (jifen_shuzi == 0) {
                    Toast.makeText(this, "已达到最小", Toast.LENGTH_SHORT).show();
                    break;
                }
                int shownJifen = Integer.parseInt(sureorder_jifenshuzi.getText()
                        .toString());
                // The payable is read from the view because coins and coupon have already been
                // subtracted there.
                payableAmount = Double.parseDouble(sureorder_shifujine.getText()
                        .toString().substring(1));
                // The amount after tier and coupon discounts, used only to decide whether the plus
                // button may be re-enabled.
                totalMoney = Double.parseDouble(sureorder_xiaofei.getText().toString())
                        -
                        Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                        - tempDiscount;
                if (jifen_shuzi <= totalMoney) {
                    sureorder_jifenjiahao.setClickable(true);
                    sureorder_jifenjiahao
                            .setImageResource(R.mipmap.juhuangjiahao);
                }
                if (shownJifen == 0) {
                    sureorder_jifenjianhao.setClickable(false);
                    sureorder_jifenjianhao.setImageResource(R.mipmap.huijianhao);
                } else {
                    // 金币数自减
                    jifen_shuzi--;
                    sureorder_jifenshuzi.setText("" + jifen_shuzi);
                    // Math.round on tenths keeps the sum to one decimal before formatting, so
                    // repeated ±1 steps do not build up float drift.
                    double b = (Math.round((payableAmount + 1) * 10)) / 10.0;
                    sureorder_shifujine.setText("¥" + getUnKeXueC(b));
                }
                // The minus button is greyed out once the count reaches 0 and lit while the count
                // is below the balance.
                if (jifen_shuzi <= 0) {
                    sureorder_jifenjianhao.setClickable(false);
                    sureorder_jifenjianhao.setImageResource(R.mipmap.huijianhao);
                } else if (jifen_shuzi < creditTotal) {
                    sureorder_jifenjianhao.setClickable(true);
                    sureorder_jifenjianhao
                            .setImageResource(R.mipmap.juhuangjianhao);
                }
                break;
            // Plus applies one more coin: the count rises by 1 and the payable drops by 1, limited
            // by both the balance and the discounted amount.
            case R.id.sureorder_jifenjiahao:
                if (TextUtils.isEmpty(sureorder_xiaofei.getText())) {
                    Toast.makeText(this, "消费金额为零，不能选择金币！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // Amount minus tier discount and applied coupon, the ceiling that the coin count
                // is checked against.
                totalMoney = Double.parseDouble(sureorder_xiaofei.getText().toString())
                        -
                        Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                        - tempDiscount;
                payableAmount = Double.parseDouble(sureorder_shifujine.getText()
                        .toString().substring(1));
                jifen_shuzi = Integer.parseInt(sureorder_jifenshuzi.getText()
                        .toString());
                // The ceiling check is skipped only when couponDiscount is 999.
                if (couponDiscount != 999) {
                    String xiaofei = sureorder_xiaofei.getText().toString();
                    int temp = 0;
                    // A trailing dot is dropped before parsing, and the count is compared as is.
                    if (xiaofei.endsWith(".")) {
                        totalMoney = Double.parseDouble(sureorder_xiaofei.getText().toString().substring(0, sureorder_xiaofei.getText().toString().
                                indexOf(".")))
                                -
                                Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                                - tempDiscount;
                        temp = jifen_shuzi;
                    }
                    // With a fractional part the comparison uses count+1, so coins stop before the
                    // payable goes below the fraction. For 10.5: count 9 gives 10 < 10.5 and is
                    // allowed (payable 0.5), while count 10 gives 11 and is refused.
                    if (xiaofei.contains(".") && !xiaofei.endsWith(".")) {
                        temp = jifen_shuzi + 1;
                    }
                    if (!xiaofei.contains(".")) {
                        temp = jifen_shuzi;
                    }
                    // For a whole amount, 10 with no discounts, count 9 passes (payable becomes 0)
                    // and count 10 is refused, so coins never exceed the amount.
                    if (totalMoney <= temp) {
                        sureorder_jifenjiahao.setClickable(false);
                        sureorder_jifenjiahao.setImageResource(R.mipmap.huijiahao);
                        Toast.makeText(this, "优惠金额不能大于消费金额！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                }
                if (creditTotal == 0) {
                    sureorder_jifenjiahao.setClickable(false);
                    sureorder_jifenjiahao.setImageResource(R.mipmap.huijiahao);
                } else {
                    // Increment and show the new count, then take 1 off the payable, rounded to
                    // tenths.
                    jifen_shuzi = jifen_shuzi + 1;
                    // 金币数自增
                    sureorder_jifenshuzi.setText("" + jifen_shuzi);
                    // 应付金额自减
                    double b = (Math.round((payableAmount - 1) * 10)) / 10.0;
                    sureorder_shifujine.setText("¥" + getUnKeXueC(b));
                    // A payable of exactly zero is shown as "¥0" rather than "¥0.0"; substring(1)
                    // still parses it later.
                    if (!TextUtils.isEmpty(sureorder_shifujine.getText())
                            && "¥0.0".equals(sureorder_shifujine.getText().toString())) {
                        sureorder_shifujine.setText("¥0");
                    }
                }
                // Reaching the balance greys out plus. The toast tells a user with no coins apart
                // from one who has used them all.
                if (jifen_shuzi >= creditTotal) {
                    sureorder_jifenjiahao.setClickable(false);
                    sureorder_jifenjiahao.setImageResource(R.mipmap.huijiahao);
                    if (creditTotal == 0) {
                        Toast.makeText(this, "您没有金币！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "已达到最大", Toast.LENGTH_SHORT).show();
                    }
                }
                if (jifen_shuzi > 0) {
                    sureorder_jifenjianhao.setClickable(true);
                    sureorder_jifenjianhao
                            .setImageResource(R.mipmap.juhuangjianhao);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Posts the order with the session token. On "success" it opens ShopPayOrderActivity for
     * result with the server's orderId, cash and shopName plus the submitted priceTotal. The
     * progress dialog opened here is closed on every path: any status, JSON error or HTTP failure.
     */
    private void submitOrder(String shopId, String shopName, String priceTotal, String realPrice, String cash, String credit,
                             String couponId, String couponnum) {
        AllUtils.showProgressDlg("正在提交订单，请稍后。。。", this, "订单提示");
        // An unset coupon id arrives as the text "null" (string concatenation of null), so it is
        // sent as "0".
        couponId = "null".equals(couponId) ? "0" : couponId;
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        mRequestParams.put("shopId", shopId);
        mRequestParams.put("shopName", shopName);
        mRequestParams.put("priceTotal", priceTotal);
        mRequestParams.put("realPrice", realPrice);
        mRequestParams.put("cash", cash);
        mRequestParams.put("credit", credit);
        mRequestParams.put("couponId", couponId);
        mRequestParams.put("couponnum", couponnum);
        asyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/shopPay/addShopOrder", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    // Both "failed" and "needLogin" send the user to log in with the same request
                    // code.
                    if ("success".equals(status)) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String orderId = object.getString("orderId");
                        String cash = object.getString("cash");
                        String shopName = object.getString("shopName");
                        Intent intent = new Intent(ShopSureOrderActivity.this, ShopPayOrderActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("cash", cash);
                        intent.putExtra("shopName", shopName);
                        intent.putExtra("priceTotal", priceTotal);
                        ShopSureOrderActivity.this.startActivityForResult(intent, SHOPREQUESTFINISH);
                        AnimUtils.setAnim(ShopSureOrderActivity.this, true);
                    } else if ("failed".equals(status)) {
                        NeedLoginUtil.needLogin(ShopSureOrderActivity.this, LoginRequest);
                    } else if ("needLogin".equals(status)) {
                        NeedLoginUtil.needLogin(ShopSureOrderActivity.this, LoginRequest);
                    }
                    // Also reached for an unrecognised status, so the dialog never stays open
                    // after a response.
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AllUtils.stopProgressDlg();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only closes the dialog; the user can tap pay again.
                AllUtils.stopProgressDlg();
            }
        });
    }

    /**
     * Rounds half up to one decimal via tenths, e.g. 12.34 becomes 12.3 and 2.25 becomes 2.3.
     */
    private double getResult(double temp) {
        return (Math.round(temp * 10)) / 10.0;
    }

    /* 请求查询当前商家优惠券 */
    private void shopCouponDownLoadData() {
        // Fetches the shop's coupons. If both the general and the shop list are empty it shows a
        // toast. Otherwise it parses the whole response into ShopCouponBean and opens the coupon
        // list with request code 1001, whose reply onActivityResult handles.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(ShopSureOrderActivity.this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(ShopSureOrderActivity.this));
        mRequestParams.put("shopId", "" + mShopDetailBean.getData().getShopId());
        mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/shopPay/getShopCoupon", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray tongYouhuijuan = data.getJSONArray("couponBill");
                        JSONArray shopYouhuijuan = data.getJSONArray("shopCouponBill");
                        // The picker is opened only if at least one of the two lists has entries.
                        if ((tongYouhuijuan == null || tongYouhuijuan.length() == 0)
                                &&
                                (shopYouhuijuan == null || shopYouhuijuan.length() == 0)) {
                            Toast.makeText(ShopSureOrderActivity.this, "您暂时没有优惠券了", Toast.LENGTH_SHORT).show();
                        } else {
                            // Gson parses the raw response string again, so ShopCouponBean must
                            // match the full envelope, not just "data".
                            ShopCouponBean couponBean = new Gson().fromJson(string, ShopCouponBean.class);
                            Intent couponUserIntent = new Intent(ShopSureOrderActivity.this,
                                    ShopYouHuiJuanActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("shopyouhuijuan",couponBean);
                            couponUserIntent.putExtras(bundle);
                            ShopSureOrderActivity.this.startActivityForResult(couponUserIntent, 1001);
                            AnimUtils.setAnim(ShopSureOrderActivity.this, true);
                        }
                    } else if ("needLogin".equals(status)) {
                        NeedLoginUtil.needLogin(ShopSureOrderActivity.this, LoginRequest

                        );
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
     * Loads the coin balance into creditTotal and redraws the balance line and plus button. It
     * runs from onCreate and onRestart, so the balance is refreshed after returning from another
     * screen.
     */
    private void creditDownLoadData() {
        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance(ShopSureOrderActivity.this);
        String sUrl = "http://203.0.113.13:8082/mHomeApp/order/queryRealCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(ShopSureOrderActivity.this));
        creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String data = jsonObject.getString("data");
                        // The server may send a fractional value; it is truncated, e.g. "12.8"
                        // becomes 12 coins.
                        creditTotal = (int) Float.parseFloat(data);
                        //  设置可用金币数
                        sureorder_jifenzongshu.setText("共" + creditTotal + "金币，可抵" + creditTotal + "元");
                        if (creditTotal == 0) {
                            sureorder_jifenjianhao.setClickable(false);
                            sureorder_jifenjiahao.setClickable(false);
                        } else {
                            sureorder_jifenjiahao.setClickable(true);
                            sureorder_jifenjiahao.setImageResource(R.mipmap.juhuangjiahao);
                        }
                    } else if ("failed".equals(status)) {
                        Toast.makeText(ShopSureOrderActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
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
     * Handles two replies: a coupon choice (request 1001, result 1002) and the pay screen
     * finishing (SHOPREQUESTFINISH with SHOPRESULTFINISH), which closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == 1002) {
            // The amount minus tier discount and coins is the room left for a coupon. The old
            // coupon is not subtracted, since the new one replaces it.
            totalMoney = Double.parseDouble(sureorder_xiaofei.getText().toString())
                    -
                    Integer.parseInt(sureorder_youhui.getText().toString().substring(2))
                    - jifen_shuzi;
            // 优惠券折扣
            discount = data.getStringExtra("DISCOUNT");
            // The coupon amount comes back as text and is truncated, e.g. "20.0" gives 20.
            couponDiscount = (int) Float.parseFloat(discount);
            // A coupon larger than the room is refused. The earlier coupon, if any, stays applied
            // and id stays unchanged.
            if (couponDiscount > totalMoney) {
                Toast.makeText(this, "优惠劵金额大于消费金额，请重新选择或直接支付！", Toast.LENGTH_SHORT).show();
                // 被拒的券不算数，仍是先前用上的券
                couponDiscount = tempDiscount;
            } else {
                // 优惠券id
                id = data.getStringExtra("ID");
                // On the first coupon, or on one with a different amount, the coupon line and
                // payable are redrawn. Example: amount 100, tier 10, coins 5 leave 85, and a 20
                // coupon shows ¥65.0. A coupon with the same amount as the current one only
                // updates id.
                if (!isCouponExists) {
                    my_shop_youhui_money.setText("-¥" + couponDiscount);
                    // Rounded to tenths before formatting, like the coin buttons.
                    double b = (Math.round((totalMoney - couponDiscount) * 10)) / 10.0;
                    sureorder_shifujine.setText("¥" + getUnKeXueC(b));
                    //金币加号是否可用
                    if (Double.parseDouble(sureorder_shifujine.getText().toString().substring(1)) > 1
                            &&
                            jifen_shuzi < creditTotal) {
                        sureorder_jifenjiahao.setClickable(true);
                        sureorder_jifenjiahao.setImageResource(R.mipmap.juhuangjiahao);
                    }
                    // Remembers the applied amount so later payable formulas subtract it and later
                    // choices can be compared with it.
                    tempDiscount = couponDiscount;
                    isCouponExists = true;
                } else {
                    // The new amount replaces the old one rather than adding to it, because
                    // totalMoney above leaves out the previous coupon.
                    if (couponDiscount != tempDiscount) {
                        my_shop_youhui_money.setText("-¥" + couponDiscount);
                        double b = (Math.round((totalMoney - couponDiscount) * 10)) / 10.0;
                        sureorder_shifujine.setText("¥" + getUnKeXueC(b));
                        //金币加号是否可用
                        if (Double.parseDouble(sureorder_shifujine.getText().toString().substring(1)) > 1
                                &&
                                jifen_shuzi < creditTotal) {
                            sureorder_jifenjiahao.setClickable(true);
                            sureorder_jifenjiahao.setImageResource(R.mipmap.juhuangjiahao);
                        }
                        tempDiscount = couponDiscount;
                    }
                }
            }
        } else if (requestCode == SHOPREQUESTFINISH && SHOPRESULTFINISH == resultCode) {
            // The order has been handled on the pay screen, so this confirmation screen closes
            // too.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this screen when either the "ExitApp" or the "ShopFinish" broadcast arrives.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ExitApp".equals(action)) {

                finish();

            } else if ("ShopFinish".equals(action)) {

                finish();
            }

        }
    };

    /**
     * The receiver is registered here on each resume and unregistered only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        filter.addAction("ShopFinish");

        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Removes the receiver, swaps in an empty layout and drops the shop bean.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        this.setContentView(R.layout.empty_view_layout);
        mShopDetailBean = null;
    }

    /**
     * Refetches the coin balance on return, since it may have changed on another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        creditDownLoadData();
    }
}
