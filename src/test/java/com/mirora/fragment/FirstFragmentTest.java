/*
 * Robolectric tests of the home page in MainActivity: the city from the position or the city
 * picker, the stored stay dates, the hotel search and the four activity tiles. The tiles are hour
 * rooms, taxi, help, and a promotion that first needs login. Each test seeds the backend and a
 * position, builds MainActivity, and waits for the asynchronous answers before tapping. The
 * started helper is used to check which screen each tap opened and with which extras.
 */
package com.mirora.fragment;

import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.at;
import static com.mirora.TestApp.backend;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.started;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirora.R;
import com.mirora.activity.ActionActivity;
import com.mirora.activity.CityActivityActivity;
import com.mirora.activity.DiDiDaCheActivity;
import com.mirora.activity.HelpFirstActivity;
import com.mirora.activity.JiuDianQueryActivity;
import com.mirora.activity.LoginActivity;
import com.mirora.activity.MainActivity;
import com.mirora.activity.RiLiActivity;
import com.mirora.bean.MyApp;

import mhomeapp.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

// 首页：城市（定位、选择），日期，搜酒店，四个活动格（钟点房、打车、帮帮、要登录的活动页）
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void searchTakesTheCityTheDatesAndThePositionToTheHotelList() {
        backend();
        at(23.137, 113.331, "广州市", "广州市天河区天河路 100 号");
        // The home page reads the check-in and check-out days from the "date" preferences. Staying
        // from the 10th to the 13th of January gives 13 − 10 = 3 nights, which the joined screen
        // text must show.
        app.getSharedPreferences("date", 0).edit().putString("dateIn", "2099-01-10").putString("dateOut", "2099-01-13").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "广州市");
        assertTrue(texts(main).contains("1月\n10\n日　离店 \n1月\n13\n日　\n3晚"));
        type(main, R.id.searchET, "天河");
        waitFor(() -> main.findViewById(R.id.first_zhezhi).hasOnClickListeners()); // 最大天数、城市、活动都到了
        tap(main.findViewById(R.id.searchHotel));
        // The search intent carries the city, the typed area, both dates and the longitude. It
        // also carries the maximum of 20 days and the city list in the order the backend sent it,
        // unsorted.
        Intent list = started(main, JiuDianQueryActivity.class);
        assertEquals("广州市", list.getStringExtra("cityPos"));
        assertEquals("天河", list.getStringExtra("areaName"));
        assertEquals("2099-01-10", list.getStringExtra("dtB"));
        assertEquals("2099-01-13", list.getStringExtra("dtE"));
        assertEquals("113.331", list.getStringExtra("mapX"));
        assertEquals("20", list.getStringExtra("maxDay"));
        assertEquals(Arrays.asList("广州市", "深圳市", "北京市"), list.getStringArrayListExtra("cityList"));
        // FromAction false marks a plain search; the hour-room tile below sends true.
        assertFalse(list.getBooleanExtra("FromAction", false));

        // 选城市：回来后搜这个城市
        tap(main.findViewById(R.id.first_layout_city_linear));
        ShadowActivity.IntentForResult city = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityActivityActivity.class.getName(), city.intent.getComponent().getClassName());
        // Result code 200 with cityName replaces the cityPos text, and the next search sends that
        // city.
        shadowOf(main).receiveResult(city.intent, 200, new Intent().putExtra("cityName", "深圳市"));
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.cityPos)).getText().toString());
        tap(main.findViewById(R.id.searchHotel));
        assertEquals("深圳市", started(main, JiuDianQueryActivity.class).getStringExtra("cityPos"));

        // 日历带着最多住几晚
        tap(main.findViewById(R.id.first_gorili));
        // The calendar gets the same maximum of 20, under the key "MaxDay" rather than "maxDay".
        assertEquals("20", started(main, RiLiActivity.class).getStringExtra("MaxDay"));
    }

    @Test
    public void homeWithoutBannersShowsNoPager() {
        // 后台没有轮播图：首页照常，没有轮播点
        backend();
        // Store.table returns the live array, so it is emptied in place under the Store lock. A
        // deep copy is kept so the finally block can put the banners back for other tests.
        JsonArray banners = Store.table("banners"), saved = banners.deepCopy();
        synchronized (Store.class) {
            while (banners.size() > 0) {
                banners.remove(0);
            }
        }
        try {
            at(23.137, 113.331, "广州市", "广州市天河区天河路 100 号");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForText(main, "广州市");
            // No visible change marks the empty banner answer, so the test waits a fixed second
            // before checking that no indicator points were added.
            long settled = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > settled); // 轮播图的回答也到了
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.points)).getChildCount());
        } finally {
            synchronized (Store.class) {
                banners.addAll(saved);
            }
        }
    }

    @Test
    public void tilesOpenHourRoomsTaxiHelpAndThePromotionAfterLogin() {
        backend();
        at(39.9087, 116.3975, "北京市", "北京市东城区东长安街1号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The position is given as 北京市, but both the screen and the extras below are expected to
        // say 北京.
        waitForText(main, "北京");
        // The test waits until first_digou has a click listener, since the tile handlers are
        // attached only after the answers they need have arrived.
        waitFor(() -> main.findViewById(R.id.first_digou).hasOnClickListeners());
        tap(main.findViewById(R.id.first_zhezhi));
        Intent hour = started(main, JiuDianQueryActivity.class);
        assertTrue(hour.getBooleanExtra("FromAction", false));
        assertEquals("北京", hour.getStringExtra("cityPos"));
        tap(main.findViewById(R.id.first_didi));
        Intent taxi = started(main, DiDiDaCheActivity.class);
        assertEquals("北京", taxi.getStringExtra("city"));
        assertEquals("39.9087", taxi.getStringExtra("fromlat"));
        DiDiDaCheActivity didi = Robolectric.buildActivity(DiDiDaCheActivity.class, taxi).setup().get();
        String web = shadowOf((WebView) didi.findViewById(R.id.dididache_web)).getLastLoadedUrl();
        // The taxi extras are added to the loaded URL's query in this order: city, map type,
        // latitude, longitude.
        assertTrue(web, web.contains("&city=北京&maptype=baidu&fromlat=39.9087&fromlng=116.3975"));
        // A volume key must leave the taxi page open.
        didi.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(didi.isFinishing());
        tap(main.findViewById(R.id.first_shangjia));
        started(main, HelpFirstActivity.class);

        // 活动页要登录：登录后首页接着登录聊天
        tap(main.findViewById(R.id.first_digou));
        // Without a login, tapping the promotion shows a prompt. Its positive button opens
        // LoginActivity for a result with request code 20012.
        answer(R.id.custom_dialog_positive);
        ShadowActivity.IntentForResult loginPage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginPage.intent.getComponent().getClassName());
        assertEquals(20012, loginPage.requestCode);
        // After login, MyApp.isFirstConnect stays true until MainActivity receives result code
        // 20002. Only then does the home page start the chat login and clear the flag, which the
        // test polls for.
        login("13900081001");
        MyApp myApp = (MyApp) app;
        assertTrue(myApp.isFirstConnect());
        shadowOf(main).receiveResult(loginPage.intent, 20002, new Intent());
        waitFor(() -> !myApp.isFirstConnect());

        tap(main.findViewById(R.id.first_digou));
        Intent action = started(main, ActionActivity.class);
        assertEquals("会员日 8 折", action.getStringExtra("ACTIONNAME"));
        ActionActivity page = Robolectric.buildActivity(ActionActivity.class, action).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.action_web)).getLastLoadedUrl();
        // The page loads the promotion image URL with the logged-in phone number and then any
        // digits appended as the query.
        assertTrue(url, url.matches("http://203\\.0\\.113\\.10:8082/mHomeApp/img/action1\\.png\\?phone=13900081001&\\d+"));
        // 音量键不关页面，返回键关
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
