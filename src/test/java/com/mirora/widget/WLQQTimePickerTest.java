/*
 * Checks that the deadline picker's day wheel follows the month, as reported through the day
 * end-select listener. Starting at 31 January 2016, moving to February of leap year 2016 is
 * expected to clamp the day to 29日, and moving to 2017 to give 28日.
 */
package com.mirora.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WLQQTimePickerTest {

    @Test
    public void deadlinePickerDaysFollowTheChosenMonth() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.wheelview_layout, null);
        WLQQTimePicker picker = (WLQQTimePicker) view.findViewById(R.id.timepicker);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.JANUARY, 31);
        picker.setDate(calendar.getTimeInMillis());
        // A one-element array lets the anonymous listener store the reported day text.
        final String[] day = new String[1];
        picker.setmDayListener1(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                day[0] = text;
            }
        });
        picker.setmYear(2016);
        picker.setmMonth(0);
        picker.setmDay(31);
        // Setting the year, month and day the picker already shows is expected to report no day.
        assertEquals(null, day[0]);
        picker.setmMonth(1);
        assertEquals("29日", day[0]);
        picker.setmYear(2017);
        assertEquals("28日", day[0]);
    }
}
