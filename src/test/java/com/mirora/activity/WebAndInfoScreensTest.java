/*
 * Robolectric tests for three screens that are opened only by intents: the banner web page, the
 * about screen and the route guide page. Each test builds the activity with the extras its caller
 * would send, then checks what the screen shows and how it closes.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAndInfoScreensTest {

    @Test
    public void bannerPageLoadsItsUrlAndBackWalksTheHistoryFirst() {
        // 首页轮播图点开的网页
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class).putExtra("BANNER", "http://203.0.113.10:8082/mHomeApp/banner1.html");
        BannerActivity activity = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.banner_web);
        // The URL from the BANNER extra is loaded straight into the WebView, so the shadow's last
        // loaded URL must match it exactly.
        assertEquals("http://203.0.113.10:8082/mHomeApp/banner1.html", shadowOf(web).getLastLoadedUrl());

        // 页面和在其中点开的一个链接
        shadowOf(web).pushEntryToHistory("http://203.0.113.10:8082/mHomeApp/banner1.html");
        shadowOf(web).pushEntryToHistory("http://203.0.113.10:8082/mHomeApp/banner2.html");
        // With two history entries the test expects the first back press to step back inside the
        // page and keep the activity open. The second press, with nothing left to go back to, must
        // finish it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheAppNameAndInstalledVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The name is read from the about_name view after setup, with no network involved.
        assertEquals("乐邻汇", ((TextView) activity.findViewById(R.id.about_name)).getText().toString());
        assertEquals("版本：V2.3.8", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void routeGuideShowsTheRouteAndEnds() {
        // BaiduMapActivity 算路成功后交给导航页的内容
        Bundle bundle = new Bundle();
        bundle.putString("mapX", "113.331");
        bundle.putString("mapY", "23.137");
        // The start point is a BNRoutePlanNode at longitude 113.264, latitude 23.129 in BD09LL
        // coordinates. The end point comes only from the mapX and mapY strings, and both lines
        // print longitude before latitude.
        bundle.putSerializable("routePlanNode", new BNRoutePlanNode(113.264, 23.129, null, null, BNRoutePlanNode.CoordinateType.BD09LL));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BNDemoGuideActivity.class).putExtras(bundle);
        BNDemoGuideActivity activity = Robolectric.buildActivity(BNDemoGuideActivity.class, intent).setup().get();
        assertEquals("起点：经度113.264，纬度23.129", ((TextView) activity.findViewById(R.id.guide_start)).getText().toString());
        assertEquals("终点：经度113.331，纬度23.137", ((TextView) activity.findViewById(R.id.guide_end)).getText().toString());
        // guide_back is expected to finish the activity directly, with no dialog.
        activity.findViewById(R.id.guide_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
