/*
 * Combines six WheelView wheels and shows either the date group or the time group. setDate must
 * run first, because it sets startYear and fills every wheel, and year positions are offsets from
 * startYear. The year and month wheels report through Forward wrappers, which pass the selection
 * to the caller's listener and then rebuild the day wheel for the chosen month's length. The day
 * wrapper only passes selections on. The other wheels and the two buttons take the caller's
 * listeners directly.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期时间选择器：年、月、日滚轮或上午下午、时、分滚轮，带确定和取消按钮
 * 滚轮的文字如“2016年”“5月”“3日”“上午”“9时”“5分”
 */
public class WLQQTimePicker extends LinearLayout {

    /**
     * With setDate in 2016 the year wheel lists 2016年 through 2025年.
     */
    private static final int YEAR_COUNT = 10;// 可选的年数（从setDate的那一年起）
    private int startYear;
    private WheelView year, month, day, time, hour, minute;
    private View dateLayout, timeLayout;
    private TextView sure, cancel;
    /**
     * The wrappers are attached to the wheels once in the constructor. The setters swap the
     * caller's listener inside them, so replacing that listener keeps the day refresh in place.
     */
    private Forward yearForward = new Forward(true);
    private Forward monthForward = new Forward(true);
    private Forward dayForward = new Forward(false);

    public WLQQTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root adds the layout's views as children, so the findViewById
        // calls below search inside this picker.
        LayoutInflater.from(context).inflate(R.layout.wlqq_time_picker, this);
        dateLayout = findViewById(R.id.wlqq_date_layout);
        timeLayout = findViewById(R.id.wlqq_time_layout);
        year = (WheelView) findViewById(R.id.wlqq_year);
        month = (WheelView) findViewById(R.id.wlqq_month);
        day = (WheelView) findViewById(R.id.wlqq_day);
        time = (WheelView) findViewById(R.id.wlqq_time);
        hour = (WheelView) findViewById(R.id.wlqq_hour);
        minute = (WheelView) findViewById(R.id.wlqq_minute);
        sure = (TextView) findViewById(R.id.wlqq_sure);
        cancel = (TextView) findViewById(R.id.wlqq_cancel);
        year.setOnSelectListener(yearForward);
        month.setOnSelectListener(monthForward);
        day.setOnSelectListener(dayForward);
    }

    // 只显示年月日
    public void setDateVisible() {
        dateLayout.setVisibility(VISIBLE);
        timeLayout.setVisibility(GONE);
    }

    // 只显示上午下午、时、分
    public void setTimeVisible() {
        dateLayout.setVisibility(GONE);
        timeLayout.setVisibility(VISIBLE);
    }

    // 以该时间的年份起填充各滚轮
    public void setDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Year wheel index i means startYear + i, and setmYear and updateDays both depend on this.
        startYear = calendar.get(Calendar.YEAR);
        year.setData(texts(startYear, startYear + YEAR_COUNT - 1, "年"));
        month.setData(texts(1, 12, "月"));
        ArrayList<String> times = new ArrayList<String>();
        times.add("上午");
        times.add("下午");
        time.setData(times);
        // Hours run from 0 to 12, which gives 13 entries; morning or afternoon is chosen on the
        // separate time wheel.
        hour.setData(texts(0, 12, "时"));
        minute.setData(texts(0, 59, "分"));
        // The day wheel is filled last because its length depends on the year and month selections
        // made just above.
        updateDays();
    }

    // 年份，如2016
    public void setmYear(int mYear) {
        // Turns a calendar year into a wheel index. A year outside the ten-year range is ignored
        // by setDefault: with startYear 2016, 2030 gives index 14, which does not exist.
        year.setDefault(mYear - startYear);
        updateDays();
    }

    // 月份下标，0为1月
    public void setmMonth(int mMonth) {
        // The 0-based index matches Calendar's month numbering, which updateDays passes straight
        // to Calendar.set.
        month.setDefault(mMonth);
        updateDays();
    }

    // 日，从1开始
    public void setmDay(int mDay) {
        // Turns a 1-based day into an index, so day 3 selects index 2.
        day.setDefault(mDay - 1);
    }

    // 时，0-12
    public void setmHour(int mHour) {
        hour.setDefault(mHour);
    }

    public void setmMinute(int mMinute) {
        minute.setDefault(mMinute);
    }

    // 0上午，1下午
    public void setmTime(int mTime) {
        time.setDefault(mTime);
    }

    public void setmYearListener1(WheelView.OnSelectListener listener) {
        // Stored in the Forward wrapper rather than on the wheel, so the day refresh still follows
        // each year change.
        yearForward.listener = listener;
    }

    public void setmMonthListener1(WheelView.OnSelectListener listener) {
        monthForward.listener = listener;
    }

    public void setmDayListener1(WheelView.OnSelectListener listener) {
        dayForward.listener = listener;
    }

    public void setmTimeListener(WheelView.OnSelectListener listener) {
        // These wheels take the caller's listener directly, replacing any earlier one.
        time.setOnSelectListener(listener);
    }

    public void setmHourListener(WheelView.OnSelectListener listener) {
        hour.setOnSelectListener(listener);
    }

    public void setmMinuteListener(WheelView.OnSelectListener listener) {
        minute.setOnSelectListener(listener);
    }

    public void setSure(OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setCancel(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    /**
     * Both ends are inclusive: texts(0, 59, "分") gives 60 entries, from 0分 to 59分.
     */
    private ArrayList<String> texts(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    // 日的个数随所选年月变化，所选日超出时改为该月最后一天
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and other fields, so only the year, the month and
        // day 1 set below affect the month length.
        calendar.clear();
        // For example, startYear 2016 with year index 0 and month index 1 is February 2016, which
        // has 29 days.
        calendar.set(startYear + year.getSelected(), month.getSelected(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Read before setData, because setData lowers a selection that lies past the new last
        // index.
        int selected = day.getSelected();
        day.setData(texts(1, max, "日"));
        // If the old day no longer fits, setData has already moved it to the month's last day. For
        // example, index 30 (day 31) in a 30-day month becomes index 29, and the caller is told as
        // though the user had chosen it.
        if (selected >= max && dayForward.listener != null) {
            dayForward.listener.endSelect(day.getSelected(), day.getSelectedText());
        }
    }

    // 把滚轮的选择转给调用方，年、月选定后刷新日
    private class Forward implements WheelView.OnSelectListener {
        /**
         * The caller's listener, which may be null; it is set through the
         * setmYear/Month/DayListener1 methods.
         */
        private WheelView.OnSelectListener listener;
        private boolean refreshDays;

        Forward(boolean refreshDays) {
            this.refreshDays = refreshDays;
        }

        @Override
        public void selecting(int id, String text) {
            if (listener != null) {
                listener.selecting(id, text);
            }
        }

        @Override
        public void endSelect(int id, String text) {
            if (listener != null) {
                listener.endSelect(id, text);
            }
            // The days are refreshed after the caller hears of the year or month choice, so any
            // clamped day is reported after it.
            if (refreshDays) {
                updateDays();
            }
        }
    }
}
