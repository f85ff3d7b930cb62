/*
 * Robolectric tests for the stay calendar RiLiActivity: open() starts it with a MaxDay limit,
 * tap() clicks the grid cell whose adapter item equals a yyyy-MM-dd date, and day() builds those
 * dates counting from today. One test picks check-in and check-out within the limit and reads both
 * back from the "date" preferences. The other exceeds the limit and expects the alert screen
 * instead, with nothing saved.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RiLiActivityTest {

    // 先点入住再点离店：两个日期存到 date 的 dateIn、dateOut，日历关闭
    @Test
    public void storesTheChosenStay() {
        RiLiActivity a = open("30");
        tap(a, day(1));
        // After the first tap the hint switches to asking for the check-out date.
        assertEquals("请选择离店日期", ((TextView) a.findViewById(R.id.rili_tishi)).getText().toString());
        tap(a, day(3));
        SharedPreferences sp = a.getSharedPreferences("date", Context.MODE_PRIVATE);
        assertEquals(day(1), sp.getString("dateIn", ""));
        assertEquals(day(3), sp.getString("dateOut", ""));
        assertTrue(a.isFinishing());
    }

    // 住的晚数超过 MaxDay：提示最多连续预订几晚，不保存，日历留着重选
    @Test
    public void tooLongStayOpensTheAlert() {
        // A limit of 3 nights; days 0 to 4 make 4 nights, one over.
        RiLiActivity a = open("3");
        tap(a, day(0));
        tap(a, day(4));
        Intent alert = shadowOf(a).getNextStartedActivity();
        assertEquals(MaxDayAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("3", alert.getStringExtra("maxDays"));
        // Not even the check-in date is written when the stay is too long.
        assertFalse(a.getSharedPreferences("date", Context.MODE_PRIVATE).contains("dateIn"));
        assertFalse(a.isFinishing());
    }

    private static RiLiActivity open(String maxDay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiLiActivity.class);
        intent.putExtra("MaxDay", maxDay);
        return Robolectric.buildActivity(RiLiActivity.class, intent).setup().get();
    }

    // 今天起第 n 天
    private static String day(int n) {
        // 24L makes the product long; the format must match the adapter's date strings exactly.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 24L * 3600 * 1000));
    }

    // 点日历上那一天的格子
    private static void tap(RiLiActivity a, String day) {
        GridView gv = (GridView) a.findViewById(R.id.rili_gv);
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            // The adapter items are date strings compared with equals.
            if (day.equals(gv.getAdapter().getItem(i))) {
                // The click uses a freshly built cell view, with id equal to position.
                gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
                return;
            }
        }
        // A date outside the calendar's range has no cell.
        throw new AssertionError("no cell for " + day);
    }
}
