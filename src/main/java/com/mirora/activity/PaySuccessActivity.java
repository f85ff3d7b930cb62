/*
 * Shows the outcome of a paid hotel order together with a four-day weather forecast for the
 * order's city. On creation it reads the order id from the launching Intent and starts two
 * asynchronous requests. One fetches the order list filtered by that id and fills the order views.
 * The other asks the server for the order's city, then chains a weather request whose first result
 * supplies four days of temperature, description, wind and an icon. Both flows share one progress
 * dialog, and a needLogin reply leads to a login round trip that reruns both requests. The buttons
 * and the back key lead to MainActivity, and an ExitApp broadcast finishes the screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.mirora.bean.OrderListBean;
import com.mirora.bean.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; the view fields below are bound once in initView and then
 * written by both network callbacks.
 */
public class PaySuccessActivity extends Activity implements View.OnClickListener {
    private TextView pay_hotel_query_order;
    private ImageView pay_hotel_shouye;
    /**
     * The forecast views come in four parallel groups indexed 1 to 4; group n shows entry n-1 of
     * the weather data list.
     */
    private TextView pay_hotel_data1;
    private TextView pay_hotel_data2;
    private TextView pay_hotel_data3;
    private TextView pay_hotel_data4;
    private TextView pay_hotel_day1;
    private TextView pay_hotel_day2;
    private TextView pay_hotel_day3;
    private TextView pay_hotel_day4;
    private ImageView pay_hotel_weather1;
    private ImageView pay_hotel_weather2;
    private ImageView pay_hotel_weather3;
    private ImageView pay_hotel_weather4;
    private TextView pay_hotel_temp1;
    private TextView pay_hotel_temp2;
    private TextView pay_hotel_temp3;
    private TextView pay_hotel_temp4;
    private TextView pay_hotel_weath1;
    private TextView pay_hotel_weath2;
    private TextView pay_hotel_weath3;
    private TextView pay_hotel_weath4;
    private TextView pay_hotel_wind1;
    private TextView pay_hotel_wind2;
    private TextView pay_hotel_wind3;
    private TextView pay_hotel_wind4;
    private TextView pay_status;
    private TextView pay_hotel_name;
    private TextView pay_hotel_jifen;
    private TextView pay_hotel_price;
    private TextView pay_hotel_fangxing;
    private TextView pay_hotel_time;
    /**
     * Tomorrow, the day after and the day after that, as yyyy-MM-dd strings. Being static, they
     * are computed once when the class is initialized, not each time the activity opens.
     */
    private static String tommrow;
    private static String houTian;
    private static String daHouTian;
    private TextView jife_huode;
    private Intent intent;
    /**
     * Order id from the launching Intent; both request methods read it, and it is reused after a
     * login round trip.
     */
    String orderId;

    static {
        // 86400000 ms is 24 hours, and 172800000 and 259200000 are two and three times that, so
        // these give the next three calendar dates in the device time zone.
        tommrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000));
        houTian = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 172800000));
        daHouTian = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 259200000));
    }

    /**
     * Last parsed weather response. everydayWeather reads this field, so it must be set before
     * that method runs.
     */
    private WeatherBean weatherBean;
    /**
     * Request code handed to NeedLoginUtil. Together with the result code below, it makes
     * onActivityResult reload the page.
     */
    private final int LoginRequest = 20008;
    private final int LoginResult = 20002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_layout);
        intent = getIntent();
        initView();
        // orderId must be assigned before downloadDataFromNet, which sends this field rather than
        // anything read from its Intent argument. The two requests run concurrently and may finish
        // in either order.
        orderId = intent.getStringExtra("orderId");
        downloadDataFromNet(intent);
        queryCityByOrder(orderId);
        listener();

    }

    private void queryCityByOrder(String orderId) {
        // Shows the loading dialog. On this path the dialog is dismissed by localCity's callbacks,
        // not by this method's own handler.
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(this));
        requestParams.put("orderId", orderId);
        // POST with token and orderId. On status success the data field is read as a plain city
        // string and passed to localCity, which starts the weather request; a failed status or a
        // transport failure does nothing here.
        asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/order/queryCityByOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                AllUtils.logUtil(PaySuccessActivity.this,  json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String city = jsonObject.getString("data");
                        localCity(city);
                    } else if ("failed".equals(status)) {

                    }
                } catch (JSONException e) {
                    // A response without a status or data field lands here, and no weather request
                    // follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Registers the query-order click handler. initView has already set the same listener object,
     * so this call replaces it with itself.
     */
    private void listener() {
        pay_hotel_query_order.setOnClickListener(this);
    }

    /**
     * Fetches the order list filtered to this order and shows its first entry. The Intent
     * parameter is not read; the request uses the orderId field.
     */
    private void downloadDataFromNet(Intent intent) {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
        //配置请求参数
        AsyncHttpClient mHttpClient = AsyncHttpCilentUtil.getInstance(this);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("orderId", orderId);
        // Fixed filter values sent with every request: status 3 and the first page.
        mRequestParams.put("status", "3");
        mRequestParams.put("pageIndex", "1");
        mRequestParams.put("token", GetTokenUtil.getToken(this));

        mHttpClient.get("http://203.0.113.10:8082/mHomeApp/order/queryOrderListApp", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                // An empty body is skipped without parsing, and the dialog stays as it is.
                if ("".equals(string) || string == null) {
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        // Only status success with error_code 0 is parsed as an order list.
                        // error_code 200 shows a no-order toast, failed shows a failure toast, and
                        // needLogin opens login with LoginRequest so that onActivityResult can
                        // rerun both requests.
                        if ("success".equals(status)) {
                            String error_code = jsonObject.getString("error_code");
                            if ("0".equals(error_code)) {
                                // Gson parses the whole body a second time into OrderListBean; the
                                // JSONObject above serves only to read the two status fields.
                                OrderListBean mOrderListBean = new Gson().fromJson(string, OrderListBean.class);
                                loadData(mOrderListBean);
                            } else if ("200".equals(error_code)) {
                                Toast.makeText(PaySuccessActivity.this, "无订单", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("failed".equals(status)) {
                            Toast.makeText(PaySuccessActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }else if ("needLogin".equals(status)) {
                            NeedLoginUtil.needLogin(PaySuccessActivity.this,LoginRequest);
                        }
                        // Reached after any status value, including unrecognised ones, so the
                        // dialog closes whenever the body parsed as JSON.
                        AllUtils.stopProgressDlg();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }

    /**
     * Fills the order views from the first entry of data, so an empty list throws
     * IndexOutOfBoundsException. A status other than 0 or 1 leaves the status text as the layout
     * set it.
     */
    private void loadData(OrderListBean mOrderListBean) {
        int status = mOrderListBean.getData().get(0).getStatus();
        if (status == 0) {
            pay_status.setText("支付正在处理...");
        } else if (status == 1) {
            pay_status.setText("支付成功！");
        }

        double credit = mOrderListBean.getData().get(0).getGiftCredit();
        // The credit is a double, so it prints with a decimal part, for example 50 prints as 50.0.
        jife_huode.setText("成功入住后可获得" + credit + "积分！");

        pay_hotel_name.setText("" + mOrderListBean.getData().get(0).getHotelName());
        pay_hotel_price.setText("价格：" + mOrderListBean.getData().get(0).getPriceTotal() + "元");
        pay_hotel_fangxing.setText("房型：" + mOrderListBean.getData().get(0).getRoomTypeName() + "（" + mOrderListBean.getData().get(0).getNum() + "间）");
        // Order type 2 shows only the start date followed by an hourly-room label; other types
        // show a start-to-end range. substring(0, 10) keeps the first ten characters of each
        // date's string form and throws if that string is shorter.
        if (mOrderListBean.getData().get(0).getOrderType() == 2) {
            pay_hotel_time.setText("入住时间：" + mOrderListBean.getData().get(0).getDtB().toString().substring(0, 10) + "  " + "小时房");
        } else {
            pay_hotel_time.setText("入住时间：" + mOrderListBean.getData().get(0).getDtB().toString().substring(0, 10) + "至" + mOrderListBean.getData().get(0).getDtE().toString().substring(0, 10));
        }

    }

    /**
     * Maps the weather text of entry pos in the first result to an icon by exact string match.
     * Cloudy, haze, clear, the dust kinds, fog, the snow kinds, overcast and the rain kinds each
     * share one image. Any other text, including null, falls through to the default icon.
     */
    private void everydayWeather(ImageView weatherImg, int pos) {
        if ("多云".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.duoyun);
        } else if ("霾".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.mai);
        } else if ("晴".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.qing);
        } else if ("沙尘暴".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "浮尘".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "扬沙".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "强沙尘暴".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.shachenbao);
        } else if ("雾".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.wu);
        } else if ("阵雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "小雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "中雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "暴雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "小雪转中雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "中雪转大雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大雪转暴雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.xue);
        } else if ("阴".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.yintian);
        } else if ("雷阵雨伴有冰雹".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "阵雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "雷阵雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "雨夹雪".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "小雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "中雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "特大暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "冻雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "小雨转中雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "中雨转大雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大雨转暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "暴雨转大暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())
                || "大暴雨转特大暴雨".equals(weatherBean.getResults().get(0).getWeather_data().get(pos).getWeather())) {
            weatherImg.setImageResource(R.mipmap.yu);
        } else {
            weatherImg.setImageResource(R.mipmap.duoyunzhuanqing);
        }
    }

    /**
     * Requests weather for the given city and fills the four forecast columns. On the weather
     * path, this is the step that dismisses the loading dialog.
     */
    private void localCity(String myCity) {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String url = "http://203.0.113.10:8082/mHomeApp/queryWeather";
        RequestParams requestParams = new RequestParams();
        requestParams.put("city", myCity);
        requestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                // The parsed bean is stored in the field so that everydayWeather can read it for
                // each column.
                weatherBean = new Gson().fromJson(string, WeatherBean.class);
                if (weatherBean.getResults() == null || weatherBean.getResults().isEmpty()) {//天气服务答错误或没有这个城市：不显示天气
                    AllUtils.stopProgressDlg();
                    return;
                }
                // Column 1 is labelled today, and its date text is characters 3 to 8 of the first
                // entry's date string. Columns 2 to 4 instead build their dates from the static
                // fields.
                pay_hotel_data1.setText("今天");
                String todayString = (weatherBean.getResults().get(0).getWeather_data().get(0).getDate()).substring(3, 9);
                pay_hotel_day1.setText(todayString);
                everydayWeather(pay_hotel_weather1, 0);
                pay_hotel_temp1.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getTemperature());
                pay_hotel_weath1.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getWeather());
                pay_hotel_wind1.setText(weatherBean.getResults().get(0).getWeather_data().get(0).getWind());
                // Columns 2 to 4 read entries 1 to 3, so the first result must hold at least four
                // weather entries, or get throws IndexOutOfBoundsException.
                pay_hotel_data2.setText(weatherBean.getResults().get(0).getWeather_data().get(1).getDate());
                // In a yyyy-MM-dd string, characters 5–6 are the month and 8–9 the day. A month of
                // 03 and a day of 09 therefore show as 03月09日, keeping the leading zeros.
                String monthString = PaySuccessActivity.tommrow.substring(5, 7);
                String dayString = PaySuccessActivity.tommrow.substring(8, 10);
                pay_hotel_day2.setText(monthString + "月" + dayString + "日");
                everydayWeather(pay_hotel_weather2, 1);
                pay_hotel_temp2.setText(weatherBean.getResults().get(0).getWeather_data().get(1).getTemperature());
                pay_hotel_weath2.setText(weatherBean.getResults().get(0).getWeather_data().get(1).getWeather());
                pay_hotel_wind2.setText(weatherBean.getResults().get(0).getWeather_data().get(1).getWind());

                pay_hotel_data3.setText(weatherBean.getResults().get(0).getWeather_data().get(2).getDate());
                String monthString2 = PaySuccessActivity.houTian.substring(5, 7);
                String dayString2 = PaySuccessActivity.houTian.substring(8, 10);
                pay_hotel_day3.setText(monthString2 + "月" + dayString2 + "日");
                everydayWeather(pay_hotel_weather3, 2);
                pay_hotel_temp3.setText(weatherBean.getResults().get(0).getWeather_data().get(2).getTemperature());
                pay_hotel_weath3.setText(weatherBean.getResults().get(0).getWeather_data().get(2).getWeather());
                pay_hotel_wind3.setText(weatherBean.getResults().get(0).getWeather_data().get(2).getWind());

                pay_hotel_data4.setText(weatherBean.getResults().get(0).getWeather_data().get(3).getDate());
                String monthString3 = PaySuccessActivity.daHouTian.substring(5, 7);
                String dayString3 = PaySuccessActivity.daHouTian.substring(8, 10);
                pay_hotel_day4.setText(monthString3 + "月" + dayString3 + "日");
                everydayWeather(pay_hotel_weather4, 3);
                pay_hotel_temp4.setText(weatherBean.getResults().get(0).getWeather_data().get(3).getTemperature());
                pay_hotel_weath4.setText(weatherBean.getResults().get(0).getWeather_data().get(3).getWeather());
                pay_hotel_wind4.setText(weatherBean.getResults().get(0).getWeather_data().get(3).getWind());
                // The dialog is closed only after all four columns are filled.
                AllUtils.stopProgressDlg();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }

    /**
     * Binds every view once. It must run before any network callback writes to these fields, which
     * is why onCreate calls it before starting the requests.
     */
    private void initView() {
        pay_hotel_query_order = (TextView) findViewById(R.id.query_order);
        pay_hotel_shouye = (ImageView) findViewById(R.id.shouye);

        pay_hotel_data1 = (TextView) findViewById(R.id.week1);
        pay_hotel_data2 = (TextView) findViewById(R.id.week2);
        pay_hotel_data3 = (TextView) findViewById(R.id.week3);
        pay_hotel_data4 = (TextView) findViewById(R.id.week4);

        pay_hotel_day1 = (TextView) findViewById(R.id.day1);
        pay_hotel_day2 = (TextView) findViewById(R.id.day2);
        pay_hotel_day3 = (TextView) findViewById(R.id.day3);
        pay_hotel_day4 = (TextView) findViewById(R.id.day4);

        pay_hotel_weather1 = (ImageView) findViewById(R.id.weather1);
        pay_hotel_weather2 = (ImageView) findViewById(R.id.weather2);
        pay_hotel_weather3 = (ImageView) findViewById(R.id.weather3);
        pay_hotel_weather4 = (ImageView) findViewById(R.id.weather4);

        pay_hotel_temp1 = (TextView) findViewById(R.id.temp1);
        pay_hotel_temp2 = (TextView) findViewById(R.id.temp2);
        pay_hotel_temp3 = (TextView) findViewById(R.id.temp3);
        pay_hotel_temp4 = (TextView) findViewById(R.id.temp4);

        pay_hotel_weath1 = (TextView) findViewById(R.id.weath1);
        pay_hotel_weath2 = (TextView) findViewById(R.id.weath2);
        pay_hotel_weath3 = (TextView) findViewById(R.id.weath3);
        pay_hotel_weath4 = (TextView) findViewById(R.id.weath4);

        pay_hotel_wind1 = (TextView) findViewById(R.id.wind1);
        pay_hotel_wind2 = (TextView) findViewById(R.id.wind2);
        pay_hotel_wind3 = (TextView) findViewById(R.id.wind3);
        pay_hotel_wind4 = (TextView) findViewById(R.id.wind4);

        pay_status = (TextView) findViewById(R.id.pay_status);
        pay_hotel_name = (TextView) findViewById(R.id.pay_hotel);
        pay_hotel_price = (TextView) findViewById(R.id.price);
        // pay_hotel_jifen and jife_huode are looked up by the same id, so both refer to one view.
        pay_hotel_jifen = (TextView) findViewById(R.id.jife_huode);
        pay_hotel_time = (TextView) findViewById(R.id.ruzhu_shijian);
        pay_hotel_fangxing = (TextView) findViewById(R.id.fang_xing);

        // Both tappable views route to onClick below.
        pay_hotel_query_order.setOnClickListener(this);
        pay_hotel_shouye.setOnClickListener(this);
        jife_huode = (TextView) findViewById(R.id.jife_huode);
    }

    /**
     * Acts on the two navigation views only when IsFastClickUtil reports that the click is not a
     * fast repeat. Each case opens MainActivity, finishes this screen and applies the transition
     * from AnimUtils.
     */
    @Override
    public void onClick(View v) {
        if (!IsFastClickUtil.isFastClick()){
        switch (v.getId()) {
            case R.id.query_order:
                Intent orderIntent=new Intent(this, MainActivity.class);
                // queryOrder is the same extra value the back key sends; the home icon sends
                // fromPaySuccess instead, so MainActivity can tell the two routes apart.
                orderIntent.putExtra("QueryOrder","queryOrder");
                startActivity(orderIntent);
                finish();
                AnimUtils.setAnim(this, true);
                break;
            case R.id.shouye:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("QueryOrder","fromPaySuccess");
                startActivity(intent);
                finish();
                AnimUtils.setAnim(this, true);
                break;

        }
        }
    }

    /**
     * Back behaves like the query-order button. Returning true for every key code means no key
     * event reaches the default handling, including back's usual finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent orderIntent=new Intent(this, MainActivity.class);
            orderIntent.putExtra("QueryOrder","queryOrder");
            startActivity(orderIntent);
            finish();
            AnimUtils.setAnim(this, true);
        }
        return true;
    }
    /**
     * Swaps to an empty layout, unregisters the receiver that onResume added and drops the weather
     * data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        unregisterReceiver(broadcastReceiver);
        weatherBean=null;
    }


    /**
     * Reloads only for the login round trip started by a needLogin status. The dialog is shown
     * again, then both requests are repeated with the stored intent and orderId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==LoginRequest&&resultCode==LoginResult){
            AllUtils.showProgressDlg("数据加载中，请稍后。。。", this, "加载提示");
            downloadDataFromNet(intent);
            queryCityByOrder(orderId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes this screen on any broadcast it receives; onResume registers it for the ExitApp
     * action only.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Registration runs on every resume, each time with a new filter for ExitApp.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

}
