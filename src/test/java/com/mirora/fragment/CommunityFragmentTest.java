/*
 * Robolectric tests of the community tab inside MainActivity. They cover the city title taken from
 * the position set with TestApp.at, the round trip through the city picker, and the help-circle
 * entry. They also cover the category grid, which opens AllShopActivity with distance or rating
 * order, paging by pull-up and an empty category, and the tile that hails a taxi. Shops are seeded
 * with TestApp.add before the activity is built, and results arrive asynchronously, so every check
 * after a request polls with waitFor or waitForText.
 */
package com.mirora.fragment;

import static com.mirora.TestApp.pullUp;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.activity.AllShopActivity;
import com.mirora.activity.CityActivityActivity;
import com.mirora.activity.DiDiDaCheActivity;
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
        // The title is filled in only after the location resolves, so the test polls until it
        // shows the city passed to at().
        waitFor(() -> "广州市".equals(city.getText().toString()));

        // 点城市：省份和城市一起交给选城市页，选中的城市回来做标题
        tap(city);
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(CityActivityActivity.class.getName(), choose.getComponent().getClassName());
        ArrayList<String> cities = choose.getStringArrayListExtra("cityList");
        // The list is polled until it holds 4 entries because it may still be filling after the
        // picker starts. A sorted copy is compared so the check does not depend on order; the list
        // mixes a province with cities.
        waitFor(() -> cities.size() == 4);
        ArrayList<String> sorted = new ArrayList<String>(cities);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("北京市", "广东省", "广州市", "深圳市"), sorted);
        // Result code 200 with a cityName extra is what makes the fragment replace the title text.
        shadowOf(main).receiveResult(choose, 200, new Intent().putExtra("cityName", "深圳市"));
        assertEquals("深圳市", city.getText().toString());

        tap(main.findViewById(R.id.play));
        assertEquals(HelpFirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryListsTheShopsNearHereByDistanceOrRatingPageByPageAndTheCarTileHailsATaxi() {
        TestApp.backend();
        TestApp.at(23.045, 113.11, "佛山市", "佛山市禅城区祖庙路 1 号");
        // Shop i sits i × 0.01 degrees east of the position and has grade 3.0 + 0.1i, with id 9100
        // + i. That makes shop 1 the nearest and lowest rated and shop 11 the farthest and highest
        // rated (grade 4.1, id 9111). They are added from 11 down to 1, so insertion order matches
        // neither sort.
        for (int i = 11; i >= 1; i--) {// 佛山的十一家美食店：越远的评分越高，远的先开
            TestApp.add("shops", "id", 9100 + i, "name", "佛山店" + i, "type", "1", "city", "佛山市", "address", "祖庙路 " + i + " 号",
                    "mapX", "" + (113.11 + i * 0.01), "mapY", "23.045", "grade", 3.0 + i * 0.1, "logo", "", "sales", new int[0]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mCommunity));
        waitFor(() -> "佛山市".equals(((TextView) main.findViewById(R.id.title_cityname)).getText().toString()));
        GridView grid = (GridView) main.findViewById(R.id.customGridView2);
        // Queued starts are cleared so the peek below sees only the start caused by tapping tile
        // 0.
        shadowOf(main).clearNextStartedActivities();
        TestApp.tapItem(grid, 0);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).peekNextStartedActivity();
        assertEquals(Arrays.asList("1", "美食", "佛山市", "113.11", "23.045"), Arrays.asList(open.getStringExtra("type"),
                open.getStringExtra("title"), open.getStringExtra("cityName"), open.getStringExtra("mapX"), open.getStringExtra("mapY")));
        AllShopActivity shops = TestApp.next(main);
        // In distance order the first page holds ten shops, 1 to 10, and shop 11 is left out. Shop
        // 1 is 0.01 degrees of longitude away at latitude 23.045, about 111.32 × cos(23.045°) ×
        // 0.01 ≈ 1.02 km, shown as 1.0km. The trailing newline keeps "佛山店1" from matching shops 10
        // and 11.
        TestApp.waitForText(shops, "佛山店10");
        String list = TestApp.texts(shops);
        assertTrue(list, list.indexOf("佛山店1\n") < list.indexOf("佛山店2\n") && !list.contains("佛山店11") && list.contains("距我1.0km"));
        // The adjust text switches to rating order. Shop 11 (4.1) now comes before shop 10 (4.0),
        // and shop 1 (3.1) drops off the ten-item first page.
        TestApp.tap(shops.findViewById(R.id.my_shop_foodlist_text_adjust));
        TestApp.waitForText(shops, "佛山店11");
        list = TestApp.texts(shops);
        assertTrue(list, list.indexOf("佛山店11") < list.indexOf("佛山店10") && !list.contains("佛山店1\n"));
        // 上拉：第二页接在后面，再拉就没有了
        pullUp(shops.findViewById(R.id.my_shop_foodlist_pulltorefreshscroll));
        // The second page in rating order holds only shop 1, and the next pull finds no more
        // shops.
        TestApp.waitForText(shops, "佛山店1\n");
        pullUp(shops.findViewById(R.id.my_shop_foodlist_pulltorefreshscroll));
        TestApp.waitForToast("已经没有更多的店了！");
        // 又开了十家（评分都更低）：再拉，取回刚才没有店的那一页，接在后面
        for (int i = 1; i <= 10; i++) {
            // The new shops are graded 2.01 to 2.10, below every earlier shop. In rating order,
            // ten per page, the second page becomes shop 1 followed by new shops 10 to 2, and the
            // third page holds only new shop 1.
            TestApp.add("shops", "id", 9200 + i, "name", "佛山新店" + i, "type", "1", "city", "佛山市", "address", "祖庙路 " + (20 + i) + " 号",
                    "mapX", "113.11", "mapY", "23.045", "grade", 2.0 + i * 0.01, "logo", "", "sales", new int[0]);
        }
        pullUp(shops.findViewById(R.id.my_shop_foodlist_pulltorefreshscroll));
        TestApp.waitForText(shops, "佛山新店1\n");
        // Row 0 of the first grid is the top-rated shop 11, so its detail intent must carry shopId
        // 9100 + 11 = 9111.
        AdapterView<?> first = (AdapterView<?>) shops.findViewById(R.id.refreshview_gv);
        Intent detail = opens(shops, first, 0);
        assertEquals("9111", detail.getStringExtra("shopId"));
        // The category intent is copied with type "5", a type for which the list comes back empty
        // and shows the no-data text.
        AllShopActivity none = Robolectric.buildActivity(AllShopActivity.class, new Intent(open).putExtra("type", "5")).setup().get();
        TestApp.waitForText(none, "暂无数据！");

        // 租车：按此刻的位置叫车
        Intent taxi = opens(main, grid, 1);
        assertEquals(DiDiDaCheActivity.class.getName(), taxi.getComponent().getClassName());
        assertEquals(Arrays.asList("佛山市", "baidu", "23.045", "113.11", "佛山市禅城区祖庙路 1 号"), Arrays.asList(taxi.getStringExtra("city"),
                taxi.getStringExtra("maptype"), taxi.getStringExtra("fromlat"), taxi.getStringExtra("fromlng"), taxi.getStringExtra("fromaddr")));
    }

    // 点列表的一行，等它启动的界面
    private static Intent opens(Activity from, AdapterView<?> list, int position) {
        // Clearing first makes sure the returned intent is the one this tap started, not an
        // earlier start that is still queued.
        shadowOf(from).clearNextStartedActivities();
        TestApp.tapItem(list, position);
        // The tap may start the screen only after a response arrives, so the helper polls before
        // taking the intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

}
