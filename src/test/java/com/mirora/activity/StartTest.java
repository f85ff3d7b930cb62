/*
 * Robolectric tests of app start-up: the no-network dialog in FirstActivity, the guide pager in
 * WelcomeActivity that runs only on first launch and then hands over to MainActivity, and
 * MainActivity's tab titles and double back press to exit. TestApp.backend() runs before every
 * test. The TestApp helpers answer dialogs, follow started activities, tap views and poll with
 * waitFor until asynchronous results show up.
 */
package com.mirora.activity;

import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// 启动：没网时的提示，引导页，启动图，页签，按两次返回退出
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() {
        TestApp.backend();
    }

    @Test
    public void withoutNetworkTheGateOffersTheSettings() {
        // With no active network info the connectivity check finds no network, so FirstActivity
        // shows its custom dialog as soon as it is set up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals("网络连接不可用,是否进行设置?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        answer(R.id.custom_dialog_positive);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // A second FirstActivity is built because the first one has already answered its dialog;
        // this one checks that the negative button finishes the activity.
        FirstActivity b = Robolectric.buildActivity(FirstActivity.class).setup().get();
        answer(R.id.custom_dialog_negative);
        assertTrue(b.isFinishing());
    }

    @Test
    public void theGuideRunsOnceThenTheStartImage() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        WelcomeActivity guide = next(first);
        ViewPager pager = guide.findViewById(R.id.post_pager);
        pager.setCurrentItem(2, false);
        // 在最后一页再向左划（划过去也受 500 ms 的防连点约束）
        Thread.sleep(500);
        long t = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width and moves left by 8% of the width each step, 20 ms
        // apart. For a width w, ten steps take x from 0.9w to 0.1w over 200 ms, which is enough to
        // count as a swipe past the last page.
        float x = pager.getWidth() * 0.9f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
        }
        // The swipe past the last page must start MainActivity and set isFirstIn in the "welcome"
        // preferences to false; the getBoolean default of true means a missing key would fail the
        // check.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("welcome", 0).getBoolean("isFirstIn", true));

        // With the flag now false, a fresh WelcomeActivity skips the guide and starts MainActivity
        // by itself after a delay. The test therefore polls for the start instead of asserting
        // right away.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(later).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.title_content);
        tap(main.findViewById(R.id.mCommunity));
        assertEquals("社区服务", title.getText().toString());
        tap(main.findViewById(R.id.mOrder));
        assertEquals("订单", title.getText().toString());
        tap(main.findViewById(R.id.mFirst));
        assertEquals("乐邻汇", title.getText().toString());
        // The same down event is sent twice. The first press must only show the toast and leave
        // the activity running, and the second press must finish it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitForToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
