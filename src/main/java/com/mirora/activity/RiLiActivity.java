/*
 * Lets the user pick check-in and check-out days from a grid covering this month and next.
 * initDays builds the days list and an inline adapter to draw it. The item click listener runs two
 * steps, and dateIn is its only selection state. A valid check-out writes both dates to the "date"
 * SharedPreferences and finishes, and the calling screen reads them from there, not from a result
 * Intent. Blank cells and past days cannot be picked. A stay longer than a positive MaxDay opens
 * MaxDayAlertActivity and saves nothing.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.IsFastClickUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 入住离店日历：先点入住日期，再点离店日期，存到date的dateIn、dateOut后关闭；
 * 超过最多连续预订天数MaxDay时提示，不保存
 */
public class RiLiActivity extends Activity {
    private TextView rili_back;
    private TextView rili_tishi;
    private GridView rili_gv;
    private List<String> days;//格子里的日期yyyy-MM-dd，月初前的空格为""
    /**
     * Today as yyyy-MM-dd. Because this format is fixed-width and zero-padded, comparing the
     * strings orders them the same as comparing the dates.
     */
    private String nowday;
    /**
     * This stays null until the first valid tap, and it is kept when the max-day alert opens.
     */
    private String dateIn;//已选的入住日期
    private String maxDay;
    private BaseAdapter adapter;

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rili_layout);
        // This must be integer text, because it is parsed on every check-out tap.
        maxDay = getIntent().getStringExtra("MaxDay");
        rili_back = (TextView) findViewById(R.id.rili_back);
        rili_tishi = (TextView) findViewById(R.id.rili_tishi);
        rili_gv = (GridView) findViewById(R.id.rili_gv);
        rili_tishi.setText("请选择入住日期");
        initDays();
        listener();
    }

    //本月和下月的每一天，按星期对齐
    private void initDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        nowday = format.format(new Date());
        days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The loop adds one blank for each weekday before the 1st, counting from Sunday. A month
        // starting on Wednesday (DAY_OF_WEEK 4) gets three blanks.
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            days.add("");
        }
        int month = calendar.get(Calendar.MONTH);
        // The loop runs until the calendar leaves both months, and % 12 wraps December to January.
        // In December, month is 11 and the next month is 0, so all of December and January are
        // added.
        while (calendar.get(Calendar.MONTH) == month || calendar.get(Calendar.MONTH) == (month + 1) % 12) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return days.size();
            }

            @Override
            public Object getItem(int position) {
                return days.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(RiLiActivity.this).inflate(R.layout.rili_gv_item, parent, false);
                }
                TextView rili_gv_item_day = (TextView) convertView.findViewById(R.id.rili_gv_item_day);
                String day = days.get(position);
                if ("".equals(day)) {
                    rili_gv_item_day.setText("");
                } else if (day.endsWith("-01")) {//每月1号标出月份
                    // substring(5, 7) is the month, and parseInt drops its leading zero, so "03"
                    // shows as "3月1日". Other days show only the day number, so "09" shows as "9".
                    rili_gv_item_day.setText(Integer.parseInt(day.substring(5, 7)) + "月1日");
                } else {
                    rili_gv_item_day.setText("" + Integer.parseInt(day.substring(8, 10)));
                }
                //今天以前灰色，已选的入住日期高亮
                if (day.equals(dateIn)) {
                    rili_gv_item_day.setBackgroundColor(getResources().getColor(R.color.backgroundButton));
                    rili_gv_item_day.setTextColor(Color.WHITE);
                } else {
                    rili_gv_item_day.setBackgroundColor(Color.TRANSPARENT);
                    // Blank cells sort before nowday too, so they get the past color, but their
                    // text is empty.
                    rili_gv_item_day.setTextColor(getResources().getColor(day.compareTo(nowday) < 0 ? R.color.textDefault2 : R.color.textDefault));
                }
                return convertView;
            }
        };
        rili_gv.setAdapter(adapter);
    }

    private void listener() {
        rili_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(RiLiActivity.this, true);
                }
            }
        });
        rili_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String day = days.get(position);
                //空格和今天以前的日期不能选
                if ("".equals(day) || day.compareTo(nowday) < 0) {
                    return;
                }
                //先选入住日期；点了入住日期当天或更早的日期时重选入住日期
                if (dateIn == null || day.compareTo(dateIn) <= 0) {
                    dateIn = day;
                    rili_tishi.setText("请选择离店日期");
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The limit applies only when it is positive. The alert keeps dateIn, so the user
                // can just tap a nearer check-out.
                int max = Integer.parseInt(maxDay);
                if (max > 0 && GetDayUtils.GetDay(dateIn, day) > max) {
                    Intent intent = new Intent(RiLiActivity.this, MaxDayAlertActivity.class);
                    intent.putExtra("maxDays", maxDay);
                    startActivity(intent);
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("date", MODE_PRIVATE).edit();
                editor.putString("dateIn", dateIn);
                editor.putString("dateOut", day);
                // commit writes before it returns, so the dates are stored before the calendar
                // closes.
                editor.commit();
                finish();
                AnimUtils.setAnim(RiLiActivity.this, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter exitApp = new IntentFilter();
        exitApp.addAction("ExitApp");
        registerReceiver(broadcastReceiver, exitApp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }
}
