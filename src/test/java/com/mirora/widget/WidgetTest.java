package com.mirora.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;
import com.mirora.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void bannerTurnsItsPagesAtTheIntervalAndWrapsUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        AutoScrollViewPager pager = new AutoScrollViewPager(context, Robolectric.buildAttributeSet().build());
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(context));
        }
        pager.setAdapter(new ViewPagerAdapter(pages));
        pager.setInterval(3000);
        pager.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, pager.getCurrentItem());
        pager.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void deadlinePickerDaysFollowTheChosenMonth() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.wheelview_layout, null);
        WLQQTimePicker picker = (WLQQTimePicker) view.findViewById(R.id.timepicker);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.JANUARY, 31);
        picker.setDate(calendar.getTimeInMillis());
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
        assertEquals(null, day[0]);
        picker.setmMonth(1);
        assertEquals("29日", day[0]);
        picker.setmYear(2017);
        assertEquals("28日", day[0]);
    }
}
