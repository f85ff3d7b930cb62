/*
 * Tests the film section: the home page with its poster carousel and film tabs, the film page
 * listing cinemas by day and by price, the cinema page listing showtimes, and the launcher entry.
 * Each test starts the stub backend, and expected dates come from day(n), counted from now. Most
 * helpers wait: list finds the movies_gridview that is shown and waits for its adapter, and
 * showtimes clears the adapter before a day tab so the wait sees a new answer. Tests that change
 * Store's films table lock on Store.class and restore it in finally.
 */
package com.mirora.activity;

import static com.mirora.TestApp.next;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.fragment.MoviesPriceFragment;
import com.mirora.widget.AutoScrollViewPager;

import mhomeapp.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

// 电影：首页的海报和影片，影片页按日期列出影院，影院页按日期列出场次（后台数据见 stubs/mhomeapp-data.json 的 films、cinemas、showtimes）
@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {

    @Before
    public void startBackend() {
        TestApp.backend();
    }

    // 电影首页：海报轮播正在热映的两部片并自己翻页；正在热映最新的在前，即将上映另列；加载框关掉
    @Test
    public void postersAndFilmTabs() {
        // Built without an intent, as the home page is opened from the app.
        MoviesActivity a = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        ListView now = list(a);
        // rows joins each row's text with a bar, so this checks both order and count.
        assertEquals("星际远航|海上明月", rows(now, R.id.moviesName));
        assertEquals("主演：A. Lee，M. Stone", rows(now, R.id.moviesActor).split("\\|")[0]);
        // The loading dialog must be closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        final AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.movies_autoscrollviewpager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.points)).getChildCount());
        int first = pager.getCurrentItem();
        // Idling three seconds of main-looper time lets the carousel's timer advance one page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(first + 1, pager.getCurrentItem());

        // Tapping the now-showing tab again keeps the same list visible.
        tap(a.findViewById(R.id.movies_screen));
        assertTrue(now.isShown());
        tap(a.findViewById(R.id.movies_willhot));
        ListView soon = list(a);
        assertEquals("少年与猫", rows(soon, R.id.moviesName));
        // The coming-soon row shows the release date fifteen days ahead, followed by four spaces
        // and the word for release.
        assertEquals(day(15) + "    上映", rows(soon, R.id.moviesTime));
        assertFalse(now.isShown());
    }

    // 电影有自己的启动入口：宿主列出的"电影"打开电影首页
    @Test
    public void launcherEntryOpensFilms() {
        Intent intent = TestApp.entry("电影");
        assertEquals(MoviesActivity.class.getName(), intent.getComponent().getClassName());
        MoviesActivity a = Robolectric.buildActivity(MoviesActivity.class, intent).setup().get();
        assertEquals("星际远航|海上明月", rows(list(a), R.id.moviesName));
        // Without a name, the entry falls back to the app's first screen.
        assertEquals(FirstActivity.class.getName(), TestApp.entry(null).getComponent().getClassName());
    }

    // 价格页：明天放映的两家影院，最低价 30 的三里屯在 35 的王府井前面；点它打开它的影院页
    @Test
    public void pricePageListsCheapestCinemaFirst() {
        MoviesBookActivity b = book();
        tap(b.findViewById(R.id.tomorrow));
        // Price is chosen after tomorrow, so the price page lists tomorrow's cinemas.
        tap(b.findViewById(R.id.price_tv));
        ListView list = list(b);
        assertEquals("三里屯光影影院|王府井星光影城", rows(list, R.id.cinemaName));
        tapItem(list, 0);
        MoviesSelectScreenActivity s = next(b);
        assertTrue(texts(s).contains("三里屯光影影院"));
        // The cinema page gets the tapped cinema's code.
        assertEquals("C002", s.getIntent().getStringExtra("CINEMACODE"));
    }

    // 后台出错（这里是一部缺了上映日的影片）时加载框也关掉
    @Test
    public void loadingDialogClosesWhenTheServerFails() {
        JsonObject broken = new JsonObject();
        // The lock on Store.class keeps the change from overlapping with other code that locks on
        // Store.class.
        synchronized (Store.class) {
            Store.table("films").add(broken);
        }
        try {
            // Only setup is needed, since the dialog is read straight from ShadowDialog.
            Robolectric.buildActivity(MoviesActivity.class).setup();
            final Dialog loading = ShadowDialog.getLatestDialog();
            // The failing answer must still close the loading dialog, so the test waits for it to
            // hide.
            waitFor(() -> !loading.isShowing());
        } finally {
            synchronized (Store.class) {
                Store.table("films").remove(broken);
            }
        }
    }

    // 没有正在热映的影片（海报轮播也就没有海报），即将上映的那部还没有剧照：首页照常列出
    @Test
    public void noFilmShowingNowAndAFilmWithoutStills() throws Exception {
        synchronized (Store.class) {
            // Iterator.remove drops films with startDay of 0 or less (the now-showing ones) while
            // stills are taken off every film.
            for (Iterator<JsonElement> i = Store.table("films").iterator(); i.hasNext(); ) {
                JsonObject f = i.next().getAsJsonObject();
                f.remove("stills");
                if (f.get("startDay").getAsInt() <= 0) {
                    i.remove();
                }
            }
        }
        try {
            MoviesActivity a = Robolectric.buildActivity(MoviesActivity.class).setup().get();
            // An empty adapter gives an empty string from rows.
            assertEquals("", rows(list(a), R.id.moviesName));
            tap(a.findViewById(R.id.movies_willhot));
            assertEquals("少年与猫", rows(list(a), R.id.moviesName));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // With no film showing there are no posters, so no page dots.
            assertEquals(0, ((LinearLayout) a.findViewById(R.id.points)).getChildCount());
        } finally {
            // Store.load reloads the table after the films were changed and removed.
            Store.load();
        }
    }

    // 影片页：今天、明天、后天各列出北京那天放映这部片的影院（后天没有）；选价格换成价格页；海报模糊后作背景
    @Test
    public void filmPageListsItsCinemasByDay() {
        MoviesBookActivity b = book();
        // Release date twenty days back, written as day(-20).
        assertTrue(texts(b).contains("片长：118分钟\n上映日期：" + day(-20) + "\n8.1分"));
        assertEquals("王府井星光影城", rows(list(b), R.id.cinemaName));
        tap(b.findViewById(R.id.price_tv));
        // The price tab replaces the fragment in moviesbooklinear with the price page.
        assertTrue(b.getSupportFragmentManager().findFragmentById(R.id.moviesbooklinear) instanceof MoviesPriceFragment);
        tap(b.findViewById(R.id.distance_tv));
        assertEquals("王府井星光影城", rows(list(b), R.id.cinemaName));
        tap(b.findViewById(R.id.tomorrow));
        assertEquals("王府井星光影城|三里屯光影影院", rows(list(b), R.id.cinemaName));
        tap(b.findViewById(R.id.houtian));
        // The day after tomorrow has no cinemas, so the list is empty.
        assertEquals("", rows(list(b), R.id.cinemaName));
        final View header = b.findViewById(R.id.relative_background);
        // The header background turns into a BitmapDrawable once the blurred poster is set.
        waitFor(() -> header.getBackground() instanceof BitmapDrawable);
    }

    // 影院页：影院那天的影片海报，所选影片的场次；换日期重新列出场次；影院今天没有影片时海报为空
    @Test
    public void cinemaListsFilmsAndShowtimesByDay() throws Exception {
        MoviesBookActivity b = book();
        ListView list = list(b);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // peek leaves the intent so next can still build the cinema page from it.
        Intent intent = shadowOf(b).peekNextStartedActivity();
        assertEquals("C001", intent.getStringExtra("CINEMACODE"));
        assertEquals("F001", intent.getStringExtra("FILMCODE"));
        MoviesSelectScreenActivity s = next(b);
        assertTrue(texts(s).contains("王府井星光影城\n北京市东城区王府井大街 88 号 6 楼"));
        final ViewGroup strip = (ViewGroup) ((ViewGroup) s.findViewById(R.id.movies_viewpager_layout)).getChildAt(0);
        // The poster strip fills after its own request, so the test waits for two posters.
        waitFor(() -> strip.getChildCount() == 2);
        assertEquals("14:30|19:30", rows(showtimes(s, 0), R.id.changciKaishi));
        // Each tab id clears the list first, so the next wait sees that day's answer.
        ListView tomorrow = showtimes(s, R.id.tomorrow2);
        assertEquals("20:00", rows(tomorrow, R.id.changciKaishi));
        assertEquals("国语2D 1 号厅 60", rows(tomorrow, R.id.filmYuyan) + " " + rows(tomorrow, R.id.changciTing) + " " + rows(tomorrow, R.id.filmJiage));
        assertEquals("", rows(showtimes(s, R.id.houtian2), R.id.changciKaishi));

        tap(b.findViewById(R.id.tomorrow));
        list = list(b);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        final MoviesSelectScreenActivity empty = next(b);
        // imageList is read by reflection to know the posters answer arrived, even though it adds
        // no posters.
        waitFor(() -> field(empty, "imageList") != null);
        assertEquals(0, ((ViewGroup) ((ViewGroup) empty.findViewById(R.id.movies_viewpager_layout)).getChildAt(0)).getChildCount());
    }

    // 从电影首页点正在热映的海上明月
    private static MoviesBookActivity book() {
        MoviesActivity a = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        ListView now = list(a);
        // Row 1 of now-showing is the second film.
        now.performItemClick(now.getAdapter().getView(1, null, now), 1, 1);
        // The film page gets the city code 110100.
        assertEquals("110100", shadowOf(a).peekNextStartedActivity().getStringExtra("CITYCODE"));
        return next(a);
    }

    // 看得见的影片或影院列表，等它列出
    private static ListView list(Activity a) {
        // The shown list can change after a tab, so it is looked up again after the wait.
        waitFor(() -> shown(a.getWindow().getDecorView()) != null && shown(a.getWindow().getDecorView()).getAdapter() != null);
        return shown(a.getWindow().getDecorView());
    }

    // 场次列表：点了日期 tab（0 为不点）后等新的回答
    private static ListView showtimes(Activity s, int tab) {
        final ListView lv = (ListView) s.findViewById(R.id.moviesSelectScreenListView);
        if (tab != 0) {
            // Clearing the adapter makes the wait below stop only on the answer for the new day.
            lv.setAdapter(null);
            tap(s.findViewById(tab));
        }
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static ListView shown(View v) {
        // The first visible movies_gridview found depth-first is returned; hidden tabs are
        // skipped.
        if (v.getId() == R.id.movies_gridview && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView lv = shown(((ViewGroup) v).getChildAt(i));
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    // 每行 id 控件的字，用 | 连起来
    private static String rows(ListView lv, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? "|" : "").append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static Object field(Object o, String name) {
        // getDeclaredField looks only at the activity's own class, and failures become assertion
        // errors.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // 今天起第 n 天
    private static String day(int n) {
        // 24L makes the product long, so large n cannot overflow int; the date uses the default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 24L * 3600 * 1000));
    }
}
