/*
 * Exercises the hotel list and the screens it leads to (map, introduction, max-nights notice)
 * through TestApp helpers that tap views, wait for text or toasts and flatten the visible text.
 * open starts the stub backend and builds the list with the extras of a home-page search, varying
 * only city, search word and hour-room flag, while the dates stay the same. Expected strings are
 * newline-joined screen text, so they check order as well as content. One test adds a hotel row to
 * Store to get a case the base data lacks.
 */
package com.mirora.activity;

import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.backend;
import static com.mirora.TestApp.pullUp;
import static com.mirora.TestApp.started;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mirora.R;

import mhomeapp.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// 酒店列表：城市、日期、类别（过夜、钟点）、排序、翻页、换城市、地图、打开酒店
@RunWith(RobolectricTestRunner.class)
public class JiuDianQueryActivityTest {

    @Test
    public void hotelsOfTheCitySortedByDistancePriceAndScore() {
        // 站在天河店门口，周一入住：未登录按门市价，天河店最低 268，北京路店 238
        JiuDianQueryActivity a = open("广州市", "", false);
        // Waiting for the second hotel's name ensures the whole list is drawn before texts reads
        // it.
        waitForText(a, "M家酒店（广州北京路店）");
        String screen = texts(a);
        // The screen text is the assertion message, so a failure prints what was shown; distance
        // reads 0.0km because open passes the coordinates of the Tianhe store.
        assertTrue(screen, screen.contains("M家酒店（广州天河店）\n天河区\n评价：4.6(0人评价)\n距我0.0km\n¥\n268\n起\nM家酒店（广州北京路店）"));
        assertTrue(screen, screen.contains("距我6.5km\n¥\n238\n起"));
        // Sorting by price puts the 238 store ahead of the 268 one.
        tap(a.findViewById(R.id.mPrice));
        waitForText(a, "238\n起\nM家酒店（广州天河店）");
        // Sorting by grade brings Tianhe back to the top.
        tap(a.findViewById(R.id.mGrade));
        waitForText(a, "268\n起\nM家酒店（广州北京路店）");

        // 上拉下一页：没有了
        pullUp(a.findViewById(R.id.hotellist_city_pulltorefreshscroll));
        waitForToast("已经没有更多的店了！");

        // 地图上的酒店，打开一家
        tap(a.findViewById(R.id.hotellist_city_layout_findhouse));
        // The map intent carries pointList, a list of maps with storeId, in list order.
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        List<?> points = (List<?>) map.getSerializableExtra("pointList");
        assertEquals(2, points.size());
        assertEquals("1001", ((Map<?, ?>) points.get(0)).get("storeId"));
        // The map is built from the list's own intent, so its pins come from that pointList.
        BaiduMapActivity m = Robolectric.buildActivity(BaiduMapActivity.class, map).setup().get();
        ViewGroup pins = (ViewGroup) m.findViewById(R.id.bmapView);
        // Tapping the second pin opens its price window, which is added as the last child and
        // opens hotel 1002 when tapped.
        tap(pins.getChildAt(1));
        tap(pins.getChildAt(pins.getChildCount() - 1)); // 点价格窗
        assertEquals("1002", shadowOf(m).getNextStartedActivity().getStringExtra("storeId"));
        // Tapping the second grid item opens the same hotel, passing the search's check-in date on
        // as dtB.
        tapItem(grid(a), 1);
        Intent hotel = shadowOf(a).getNextStartedActivity();
        assertEquals(JiuDianDetailActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("1002", hotel.getStringExtra("storeId"));
        assertEquals("2099-01-05", hotel.getStringExtra("dtB"));

        // 换成深圳：地图上只有深圳的店
        tap(a.findViewById(R.id.hotellist_city));
        ShadowActivity.IntentForResult city = shadowOf(a).getNextStartedActivityForResult();
        // Result code 200 with a cityName is how the city picker's answer is simulated here.
        shadowOf(a).receiveResult(city.intent, 200, new Intent().putExtra("cityName", "深圳市"));
        waitForText(a, "M家酒店（深圳南山店）");
        tap(a.findViewById(R.id.hotellist_city_layout_findhouse));
        // started finds the map intent without the test popping earlier intents by hand.
        points = (List<?>) started(a, BaiduMapActivity.class).getSerializableExtra("pointList");
        assertEquals(1, points.size());
        assertEquals("1003", ((Map<?, ?>) points.get(0)).get("storeId"));
    }

    @Test
    public void hourRoomsSearchWordsAndAnotherCity() {
        // The hour-room list shows a price per four hours, and a hotel without hour rooms is left
        // out.
        JiuDianQueryActivity hour = open("广州市", "", true);
        waitForText(hour, "M家酒店（广州天河店）");
        assertTrue(texts(hour).contains("¥\n98\n/4小时"));
        assertTrue(!texts(hour).contains("北京路店"));
        // 地图上的钟点房酒店也按钟点房打开
        tap(hour.findViewById(R.id.hotellist_city_layout_findhouse));
        BaiduMapActivity m = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(hour).getNextStartedActivity()).setup().get();
        ViewGroup pins = (ViewGroup) m.findViewById(R.id.bmapView);
        tap(pins.getChildAt(0));
        tap(pins.getChildAt(pins.getChildCount() - 1));
        // A pin opened from the hour-room list passes fromAction, so the detail screen opens on
        // hour rooms.
        assertTrue(shadowOf(m).getNextStartedActivity().getBooleanExtra("fromAction", false));


        // 店名、地址或区名含搜的字
        JiuDianQueryActivity word = open("广州市", "北京路", false);
        waitForText(word, "M家酒店（广州北京路店）");
        assertTrue(!texts(word).contains("天河店"));

        // 没有酒店的城市：暂无数据，地图也没有
        JiuDianQueryActivity none = open("上海", "", false);
        // A city without stub hotels shows the empty text, and the map button gives a toast
        // instead of opening a map.
        waitForText(none, "暂无数据！");
        tap(none.findViewById(R.id.hotellist_city_layout_findhouse));
        waitForToast("当前城市没有酒店！");
        // 换成深圳
        tap(none.findViewById(R.id.hotellist_city));
        ShadowActivity.IntentForResult city = shadowOf(none).getNextStartedActivityForResult();
        assertEquals(CityActivityActivity.class.getName(), city.intent.getComponent().getClassName());
        shadowOf(none).receiveResult(city.intent, 200, new Intent().putExtra("cityName", "深圳市"));
        // The city label changes as soon as the result is delivered, before the new list loads.
        assertEquals("深圳市", ((android.widget.TextView) none.findViewById(R.id.hotellist_city)).getText().toString());
        waitForText(none, "M家酒店（深圳南山店）");

        // 地址很短的店：整个地址当区名
        JsonObject shortAddress = Store.find("hotels", "storeId", "1003").deepCopy();
        shortAddress.addProperty("storeId", "1096");
        shortAddress.addProperty("storeName", "M家酒店（珠海店）");
        shortAddress.addProperty("city", "珠海市");
        shortAddress.addProperty("address", "情侣路1号");
        Store.table("hotels").add(shortAddress);
        // The address is too short to take a district from, so the whole address stands in the
        // district line.
        waitForText(open("珠海市", "", false), "M家酒店（珠海店）\n情侣路1号\n");
    }

    @Test
    public void introductionCallsTheHotelAndShowsItOnTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiuDianDetailIntroduceActivity.class).putExtra("storeName", "M家酒店（广州天河店）")
                .putExtra("address", "广州市天河区天河路 100 号").putExtra("tel", "020-38880001").putExtra("brief", "近地铁").putExtra("mapX", "113.331").putExtra("mapY", "23.137");
        JiuDianDetailIntroduceActivity a = Robolectric.buildActivity(JiuDianDetailIntroduceActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.hotel_introduce_phone));
        // answer taps the confirm button of the dialog that the phone tap opened.
        answer(R.id.custom_dialog_positive);
        // The dial intent carries the tel extra as a tel: URI.
        assertEquals("tel:020-38880001", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a.findViewById(R.id.hotel_introduce_address));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("hotelDetailMap", map.getStringExtra("type"));
        // The map is opened in detail mode with the coordinates passed through.
        assertEquals("23.137", map.getStringExtra("mapY"));
        // 号码不像电话：不拨
        JiuDianDetailIntroduceActivity none = Robolectric.buildActivity(JiuDianDetailIntroduceActivity.class, intent.putExtra("tel", "null")).setup().get();
        tap(none.findViewById(R.id.hotel_introduce_phone));
        waitForToast("暂无电话");
    }

    @Test
    public void maxNightsNoticeSaysTheLimitAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaxDayAlertActivity.class).putExtra("maxDays", "20");
        MaxDayAlertActivity a = Robolectric.buildActivity(MaxDayAlertActivity.class, intent).setup().get();
        // The notice puts the maxDays value into its sentence, above the close button.
        assertTrue(texts(a).contains("一张订单最多连续预订20晚\n知道了"));
        tap(a.findViewById(R.id.max_day_alert_back));
        // The close button finishes the screen.
        assertTrue(a.isFinishing());
    }

    // 首页搜索送来的
    static JiuDianQueryActivity open(String city, String word, boolean hour) {
        // open starts the backend itself, since some tests open several lists.
        backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiuDianQueryActivity.class)
                .putExtra("cityPos", city).putExtra("areaName", word).putExtra("dtB", "2099-01-05").putExtra("dtE", "2099-01-06")
                .putExtra("myCity", "广州市").putExtra("mapX", "113.331").putExtra("mapY", "23.137").putExtra("maxDay", "20")
                .putExtra("FromAction", hour).putStringArrayListExtra("cityList", new ArrayList<>(Arrays.asList("广州市", "深圳市", "北京市")));
        return Robolectric.buildActivity(JiuDianQueryActivity.class, intent).setup().get();
    }

    private static GridView grid(JiuDianQueryActivity a) {
        // The grid sits inside the first child of the list container, not directly under the
        // activity.
        return (GridView) ((LinearLayout) a.findViewById(R.id.hotellist_city_linear)).getChildAt(0).findViewById(R.id.refreshview_gv);
    }

}
