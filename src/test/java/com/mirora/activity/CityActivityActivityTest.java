/*
 * Shows the names passed in the cityList extra and checks that tapping a row ends the screen with
 * result 200 and that city's name.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CityActivityActivityTest {

    // 首页、列表页、社区页传来 cityList：点中的城市以结果 200 和 cityName 返回
    @Test
    public void returnsTheTappedCity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivityActivity.class);
        intent.putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("广州市", "深圳市", "北京市")));
        CityActivityActivity a = Robolectric.buildActivity(CityActivityActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.city_lv);
        // Row 1 of three is the second name; its view, built from the adapter, is passed to the
        // item click.
        TextView row = (TextView) lv.getAdapter().getView(1, null, lv);
        assertEquals("深圳市", row.getText().toString());
        lv.performItemClick(row, 1, 1);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("深圳市", shadowOf(a).getResultIntent().getStringExtra("cityName"));
        // The screen finishes itself after setting the result.
        assertTrue(a.isFinishing());
    }
}
