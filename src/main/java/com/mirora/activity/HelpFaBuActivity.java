/*
 * Shows a form for publishing a help post and sends it to the server. The form holds a
 * description, room number, per-person coin reward, store name, optional remark and a deadline
 * date and time. On creation the date and time labels are filled with the current moment and the
 * user's total coins are fetched; that total is the upper limit for the per-person reward and is
 * passed on after a successful publish. The store is chosen by checking login status, then opening
 * HelpStoreListActivity for a result. The deadline is picked in a popup wheel that rewrites the
 * two labels, and on publish timeInput parses those labels back into a timestamp that must be in
 * the future.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.widget.WLQQTimePicker;
import com.mirora.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**帮帮圈的发布页面*/
public class HelpFaBuActivity extends Activity implements View.OnClickListener{

    private TextView help_fabu_back;
    private EditText help_fabu_content;
    private RelativeLayout help_fabu_storename;
    private EditText help_fabu_room_num;
    private TextView help_fabu_credit_total;
    private EditText help_fabu_credit;
    private RelativeLayout help_fabu_stop_date;
    private RelativeLayout help_fabu_stop_time;
    private Button help_fabu_fabu_btn;
    private TextView help_fabu_store_name;
    private TextView help_fabu_date;
    private TextView help_fabu_time;
    /**
     * Last text reported by each wheel's endSelect, such as a year ending in 年; null until that
     * wheel finishes a scroll, and kept across later popups.
     */
    private String mYear,mDay,mMonth,mTime,mHour,mMinute;//弹出对话框时间保存
    /**
     * DATE and TIME are passed to showPopwindow, which compares against the literals "riqi" and
     * "shijian", so these values must keep matching those literals.
     */
    private String DATE = "riqi";
    private String TIME = "shijian";
    /**
     * Prefixes for the time label; timeInput reads the label's first two characters and compares
     * them with these same literals.
     */
    private String shangwu = "上午";
    private String xiawu = "下午";
    private String sjS;//时间
    private String fzS;//分针
    private String mtS;
    private String ms;
    private String yue_ss;
    private String ri_ss;
    private String fen_ss;
    private String shi_sss;
    private String storeName;
    /**
     * fabu_riqi ("yyyy-MM-dd") and fabu_shijian ("HH:mm:ss") are rebuilt by timeInput on every
     * publish click; fabu_time joins them with a comma and is sent as stopTime.
     */
    private String fabu_riqi;//发布时间
    private String fabu_shijian;
    private String fabu_time;//发布时间
    /**
     * Current picker selection, seeded from the Calendar in initView and overwritten when the
     * popup is confirmed; yue is 1-based.
     */
    private int nian;//当前时间的年月日，时分
    private int yue;
    private int ri;
    private int shi;
    private int fen;
    /**
     * 0 selects the shangwu prefix and 1 the xiawu prefix; set from the hour in initView and from
     * the half-day wheel's id.
     */
    private int index;
    /**
     * Hour minus 12, used for display only when the hour is past 12.
     */
    private int shiX;
    private Calendar mCalendar;
    private EditText beizhu_edit;


    /**
     * Request code handed to NeedLoginUtil; onActivityResult pairs it with LoginResult to resume
     * store selection after login.
     */
    private final int getHotelNameRequest = 240;//登录状态验证后获取门店列表
    //收到退出广播时关闭页面
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private final int LoginResult = 20002;
    /**
     * Total coins as text from queryHotelAndCreditAsyncHttp; until that succeeds it is null and
     * the publish check treats the total as 0.
     */
    private String credits;
    /**
     * Back key closes the screen with the exit animation; the event is still passed to the
     * superclass afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initView must run before the coin query, because the query's handler writes to
     * help_fabu_credit_total, and before listner, which attaches to the views it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_each_fabu);
        initView();//初始化控件
        queryHotelAndCreditAsyncHttp();//查询总金币
        listner();//监听按钮
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除相互引用
        setContentView(R.layout.empty_view_layout);
        // Pairs with the registration done in onResume.
        unregisterReceiver(broadcastReceiver);//注销广播
        credits = null;
        storeName = null;
        mYear = null;mDay = null;mMonth = null;mTime = null;mHour = null;mMinute = null;
        DATE = null;TIME = null;shangwu = null;xiawu = null;
        sjS = null;fzS = null;mtS = null;ms = null;yue_ss = null;ri_ss = null;fen_ss = null;
        shi_sss = null;fabu_riqi = null;fabu_shijian = null;fabu_time = null;
    }

    /**
     *初始化页面控件
     */
    private void initView(){
        mCalendar = Calendar.getInstance();
        beizhu_edit = (EditText) findViewById(R.id.beizhu_edit);
        help_fabu_back = (TextView) findViewById(R.id.fabu_back);//返回
        help_fabu_content = (EditText)findViewById(R.id.my_idea);//帮帮描述
        help_fabu_storename = (RelativeLayout)findViewById(R.id.mendianxuanze);//发布的门店
        help_fabu_room_num = (EditText)findViewById(R.id.fangjianhao);//房间号
        help_fabu_credit_total = (TextView)findViewById(R.id.gongjifen);//总绩分
        help_fabu_credit = (EditText)findViewById(R.id.jifenmeirenshu);//每人奖励的金币
        help_fabu_stop_date = (RelativeLayout)findViewById(R.id.jiezhiriqi);//结束日期
        help_fabu_stop_time = (RelativeLayout)findViewById(R.id.jiezhishijian);//截至时间

        help_fabu_store_name = (TextView)findViewById(R.id.dianming);//发布的门店名称

        //日
        help_fabu_date = (TextView)findViewById(R.id.ri_qi);
        nian = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to show the usual month number.
        yue = mCalendar.get(Calendar.MONTH)+1;
        ri = mCalendar.get(Calendar.DATE);
        help_fabu_date.setText(nian+"年"+yue+"月"+ri+"日");
        //时
        help_fabu_time = (TextView)findViewById(R.id.shi_jian);
        shi = mCalendar.get(Calendar.HOUR_OF_DAY);
        fen = mCalendar.get(Calendar.MINUTE);
        String fenS = String.valueOf(fen).trim();
        String fenss = "";
        // Pads single-digit minutes, so minute 5 becomes "05".
        if (fenS.length() == 1){
            fenss = 0+fenS;
        }else {
            fenss = fenS;
        }
        // Hours 0 to 12 keep their value with the shangwu prefix; later hours use the xiawu prefix
        // and subtract 12. For example, 15:07 gives index 1, shiX 3 and the label xiawu + "3:07",
        // while 12:30 stays shangwu + "12:30".
        if (shi<=12){
            index = 0;
            help_fabu_time.setText(shangwu+shi+":"+fenss);
        }else {
            index = 1;
            shiX = shi-12;
            help_fabu_time.setText(xiawu+shiX+":"+fenss);
        }
        help_fabu_fabu_btn = (Button)findViewById(R.id.qufabu);
    }
    //监听按钮
    public void listner(){
        help_fabu_back.setOnClickListener(this);
        help_fabu_storename.setOnClickListener(this);
        help_fabu_stop_date.setOnClickListener(this);
        help_fabu_stop_time.setOnClickListener(this);
        help_fabu_fabu_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // IsFastClickUtil filters rapid repeat clicks, so a second tap in quick succession does
        // nothing.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()){
                case R.id.fabu_back:
                    finish();
                    AnimUtils.setAnim(this,true);
                    break;
                case R.id.mendianxuanze:
                    getHotelName();
                    break;
                case R.id.jiezhiriqi:
                    showPopwindow(DATE);
                    break;
                case R.id.jiezhishijian:
                    showPopwindow(TIME);
                    break;
                case R.id.qufabu:
                    //校验输入和时间
                    String context = help_fabu_content.getText().toString().trim();//帮帮描述内容
                    String roomNo = help_fabu_room_num.getText().toString().trim();//房间号
                    String credit_everyone = help_fabu_credit.getText().toString().trim();//每人奖励的金币
                    String storeName = help_fabu_store_name.getText().toString().trim();//门店名称
                    if("".equals(context)){
                        Toast.makeText(this,"帮帮描述不能为空！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if("".equals(roomNo)){
                        Toast.makeText(this,"房间号不能为空！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if("".equals(credit_everyone)){
                        Toast.makeText(this,"每人奖励金币不能为空！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if("".equals(storeName)){
                        Toast.makeText(this,"门店名不能为空！",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // timeInput has to run first, because the parse below reads the fabu_riqi and
                    // fabu_shijian it produces from the current labels.
                    timeInput();//初始化发布时间,得到监听的时间
                    SimpleDateFormat chooseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        long chooseLong = chooseTime.parse(fabu_riqi+" "+fabu_shijian).getTime();
                        long nowLong = System.currentTimeMillis();
                        // A deadline equal to or earlier than now stops the publish; only a later
                        // deadline sets fabu_time, which addHelpInfoAsyncHttp sends.
                        long betWeen = chooseLong-nowLong;
                        if(betWeen <= 0){
                            Toast.makeText(this,"选择的时间不能小于当前时间",Toast.LENGTH_SHORT).show();
                            break;
                        }else{
                            fabu_time = fabu_riqi+","+fabu_shijian;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The reward is compared as a double with the fetched total; with credits
                    // "50", an input of 60 clears the field and shows a toast, while 50 passes.
                    double credit_input = Double.parseDouble(credit_everyone);
                    double credit_total = 0;
                    if(credits != null && !"".equals(credits)){
                        credit_total = Double.parseDouble(credits);
                    }
                    if(credit_input > credit_total){
                        help_fabu_credit.setText("");
                        Toast.makeText(this,"输入的金币不能大于总金币",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    addHelpInfoAsyncHttp(context,storeName,roomNo,credit_everyone);//发布帮帮
                    break;
            }
        }
    }
    //校验登录状态后进入门店选择
    private void getHotelName() {
        // Asks the server whether the token is still logged in. On "success" it opens the store
        // list with request code 10000001. On "failed" or "needLogin" it routes to login with
        // getHotelNameRequest. A network failure is ignored.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        String uploadUrl = "http://203.0.113.1:8082/mHomeApp/checkLoginStatus";
        mAsyncHttpClient.post(uploadUrl, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responseString = new String(bytes);
                    JSONObject responseJson = new JSONObject(responseString);
                    String responseStatus = responseJson.getString("status");
                    if ("success".equals(responseStatus)) {
                        Intent storeNameIntent = new Intent(HelpFaBuActivity.this,HelpStoreListActivity.class);
                        startActivityForResult(storeNameIntent,10000001);
                        AnimUtils.setAnim(HelpFaBuActivity.this,true);
                    } else if ("failed".equals(responseStatus)) {
                        NeedLoginUtil.needLogin(HelpFaBuActivity.this,getHotelNameRequest);//未登录
                    } else if ("needLogin".equals(responseStatus)) {
                        NeedLoginUtil.needLogin(HelpFaBuActivity.this,getHotelNameRequest);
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
    //初始化发布日期
    public void timeInput(){
        //日期
        String ri_qi = help_fabu_date.getText().toString();
        String nian_s = ri_qi.substring(0,4);
        String yue_s = ri_qi.substring(ri_qi.indexOf("年")+1,ri_qi.indexOf("月"));
        String ri_s = ri_qi.substring(ri_qi.indexOf("月")+1,ri_qi.indexOf("日"));
        // Month and day are zero-padded, so a month of "3" becomes "03" and the result matches the
        // yyyy-MM-dd pattern parsed in onClick.
        if(yue_s.length() == 1){
            yue_ss = 0+yue_s;
        }else{
            yue_ss = yue_s;
        }
        if(ri_s.length() == 1){
            ri_ss = 0+ri_s;
        }else{
            ri_ss = ri_s;
        }
        fabu_riqi = nian_s+"-"+yue_ss+"-"+ri_ss;
        //时间
        String shi_jian = help_fabu_time.getText().toString();
        // The first two characters are the half-day prefix; the hour sits between "午" and ":" and
        // the minutes follow the colon. For example, xiawu + "3:07" yields hour 15 and "15:07:00".
        String time_s = shi_jian.substring(0,2);
        String shi_s = shi_jian.substring(shi_jian.indexOf("午")+1,shi_jian.indexOf(":"));
        String fen_s = shi_jian.substring(shi_jian.indexOf(":")+1).trim();
        if("上午".equals(time_s)){
            if(shi_s.length() == 1){
                shi_sss = 0+shi_s;
            }else{
                shi_sss = shi_s;
            }
        }else if("下午".equals(time_s)){
            // The xiawu hour is shifted by 12; shangwu hours are only zero-padded, so "9" becomes
            // "09".
            shi_sss = String.valueOf(Integer.parseInt(shi_s.trim())+12);
        }
        if(fen_s.length() == 1){
            fen_ss = 0+fen_s;
        }else{
            fen_ss = fen_s;
        }
        // Seconds are always "00", since the picker offers no seconds.
        fabu_shijian = shi_sss+":"+fen_ss+":00";
    }
    //接收回传参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store list returns the chosen name with result code 10000002; it is shown in the
        // label and read back from there on publish.
        if(requestCode == 10000001 && resultCode == 10000002){
            storeName = data.getStringExtra("storeName");//请求回传参数 设置门店名称
            help_fabu_store_name.setText(storeName);
        }
        // After a successful login the coin total is refreshed and the store list opens directly,
        // without a second login-status check.
        if(requestCode == getHotelNameRequest && resultCode == LoginResult){//登录回传结果
            queryHotelAndCreditAsyncHttp();//刷新总金币
            Intent storeNameIntent = new Intent(HelpFaBuActivity.this,HelpStoreListActivity.class);
            startActivityForResult(storeNameIntent,10000001);
            AnimUtils.setAnim(this,true);
        }
    }
    //帮帮会发布接口
    public void addHelpInfoAsyncHttp(final String context, String storeName, String roomNo, String credit_everyone) {
        // The progress dialog opened here is closed in each response path: success, failed status,
        // JSON error and network failure.
        AllUtils.showProgressDlg("发布中，请稍后。。。",this,"加载提示");
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String url = "http://203.0.113.1:8082/mHomeApp/help/addHelpInfo";
        // The remark is optional and is sent even when empty.
        String remark = beizhu_edit.getText().toString();
        RequestParams requestParams = new RequestParams();

        //帮帮发布信息
        requestParams.put("context",context);//内容
        requestParams.put("storeName",storeName);//门店名称
        requestParams.put("roomNo",roomNo);//房间号
        requestParams.put("stopTime",fabu_time);//截至时间
        requestParams.put("remark",remark);//备注
        requestParams.put("credit",credit_everyone);//每人金币
        //登录凭证
        requestParams.put("token", GetTokenUtil.getToken(this));

        // On "success" the post opens HelpMyOrOtherListActivity with the owner-list query URL and
        // the coin total, then closes this screen. On "failed" a toast appears and the form stays
        // open for another try.
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseString = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");
                    if("success".equals(status)){
                        Toast.makeText(HelpFaBuActivity.this,"发布成功！",Toast.LENGTH_SHORT).show();
                        Intent faBuIntent = new Intent(HelpFaBuActivity.this,HelpMyOrOtherListActivity.class);
                        faBuIntent.putExtra("QueryListUrl","http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner");
                        faBuIntent.putExtra("credits",credits);//携带金币！！！
                        startActivity(faBuIntent);
                        finish();
                        AnimUtils.setAnim(HelpFaBuActivity.this, true);
                    }else if("failed".equals(status)){
                        Toast.makeText(HelpFaBuActivity.this,"添加失败",Toast.LENGTH_SHORT).show();
                    }
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                    AllUtils.stopProgressDlg();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AllUtils.stopProgressDlg();
            }
        });
    }
    //查询总金币
    public void queryHotelAndCreditAsyncHttp() {
        // Fetches the user's total coins with the login token. On "success" it stores data.credit
        // in credits and shows it in the total label. Other statuses and network failures leave
        // the previous value.
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String url = "http://203.0.113.1:8082/mHomeApp/help/queryHotelAndCredit";
        RequestParams requestParams = new RequestParams();
        //登录凭证
        requestParams.put("token", GetTokenUtil.getToken(this));
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseString = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                    String status = jsonObject.getString("status");
                    if("success".equals(status)){
                        JSONObject data = jsonObject.getJSONObject("data");
                        credits = data.getString("credit");
                        help_fabu_credit_total.setText("奖励金币(共"+credits+"金币)");//总金币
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

    //滚轮
    private void showPopwindow(String DATE_S) {
        // The argument chooses whether the date columns or the time columns of the picker are
        // shown.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wheelview_layout, null);
        final WLQQTimePicker timePicker = (WLQQTimePicker) view
                .findViewById(R.id.timepicker);
        if("riqi".equals(DATE_S)){
            timePicker.setDateVisible();
        }else if("shijian".equals(DATE_S)){
            timePicker.setTimeVisible();
        }
        timePicker.setDate(new Date().getTime());
        final PopupWindow window = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The wheels start from the current fields rather than the clock. yue holds a 1-based
        // month and the picker receives yue - 1; the hour is given in its 12-hour form.
        timePicker.setmYear(nian);
        timePicker.setmMonth(yue - 1);
        timePicker.setmDay(ri);
        if(shi>12){
            timePicker.setmHour(shiX);
            timePicker.setmMinute(fen);
        }else{
            timePicker.setmHour(shi);
            timePicker.setmMinute(fen);
        }
        timePicker.setmTime(index);

        // Each wheel stores its text only when scrolling ends; values passed through during
        // scrolling are ignored.
        timePicker.setmYearListener1(new WheelView.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mYear = text;
            }
        });

        timePicker.setmMonthListener1(new WheelView.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mMonth = text;
            }
        });

        timePicker.setmDayListener1(new WheelView.OnSelectListener() {

            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                mDay = text;
            }
        });
        //上下午
        timePicker.setmTimeListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                // The wheel id is kept directly as index, which confirm maps to a prefix only for
                // 0 or 1.
                index = id;
            }
        });
        timePicker.setmHourListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            @Override
            public void endSelect(int id, String text) {
                mHour = text;
            }
        });
        timePicker.setmMinuteListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }
            @Override
            public void endSelect(int id, String text) {
                mMinute = text;
            }
        });
        //确定按钮
        timePicker.setSure(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!IsFastClickUtil.isFastClick()) {
                    //日期
                    if(!"null".equals(mYear) && mYear != null){
                        String ys = mYear.substring(0,mYear.lastIndexOf('年'));
                        nian = Integer.parseInt(ys);
                    }else{
                        mYear = nian + "年";
                    }
                    if(!"null".equals(mMonth) && mMonth != null){
                        ms = mMonth.substring(0,mMonth.lastIndexOf('月'));
                        yue = Integer.parseInt(ms);
                    }else{
                        mMonth = yue + "月";
                    }
                    if(!"null".equals(mDay) && mDay != null){
                        String rs = mDay.substring(0,mDay.lastIndexOf('日'));
                        ri = Integer.parseInt(rs);
                    }else{
                        mDay = ri + "日";
                    }
                    help_fabu_date.setText(mYear+ mMonth + mDay);
                    //时间
                    if(!"null".equals(mHour) && mHour != null){
                        String ss = mHour.replace("时","");
                        int sss = Integer.parseInt(ss);
                        if(sss<=12){
                            shi = sss;
                        }else{
                            shiX = sss - 12;
                        }
                    }else{
                        if(shi<=12){
                            mHour = shi+"";
                        }else{
                            mHour = shiX+"";
                        }
                    }
                    //分钟
                    if(!"null".equals(mMinute) && mMinute != null){
                        String ff = mMinute.replace("分","");
                        fen = Integer.parseInt(ff);
                    }else{
                        mMinute = fen+"";
                    }
                    //上下午
                    if(index == 0){
                        mTime = shangwu;
                    }else if(index == 1){
                        mTime = xiawu;
                    }
                    //解析所选时间
                    sjS = mHour.replace("时","");
                    fzS = mMinute.replace("分","");
                    if(fzS.length() == 1){
                        mtS = 0+fzS;
                    }else {
                        mtS = fzS;
                    }
                    help_fabu_time.setText(mTime+sjS+":"+mtS);

                    window.dismiss();
                }
            }
        });
        //取消按钮
        timePicker.setCancel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!IsFastClickUtil.isFastClick()) {
                    window.dismiss();
                }
            }
        });
        // Being focusable lets the popup take touches and the back key. It gets a translucent dark
        // background and is anchored to the bottom of the screen using the date row's window.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) this.findViewById(R.id.jiezhiriqi),
                Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so any "ExitApp" broadcast sent while the screen exists
        // closes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        /** 注册 */
        registerReceiver(broadcastReceiver, filter);
    }
}
