package com.mirora.fragment;

import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.activity.CityActivityActivity;
import com.mirora.activity.HelpFirstActivity;
import com.mirora.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @Test
    public void showsTheCityHereOffersProvincesAndCitiesAndOpensTheHelpCircle() {
        TestApp.backend();
        TestApp.at(23.129, 113.264, "广州市", "广州市天河区天河路 100 号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mCommunity));
        TextView city = (TextView) main.findViewById(R.id.title_cityname);
        waitFor(() -> "广州市".equals(city.getText().toString()));

        // 点城市：省份和城市一起交给选城市页，选中的城市回来做标题
        tap(city);
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(CityActivityActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<String> cities = choose.getStringArrayListExtra("cityList");
        waitFor(() -> cities.size() == 4);
        ArrayList<String> sorted = new ArrayList<String>(cities);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("北京市", "广东省", "广州市", "深圳市"), sorted);
        shadowOf(main).receiveResult(choose, 200, new Intent().putExtra("cityName", "深圳市"));
        assertEquals("深圳市", city.getText().toString());

        tap(main.findViewById(R.id.play));
        assertEquals(HelpFirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
