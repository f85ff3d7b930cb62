/*
 * Exercises the help board: publishing, taking, the owner choosing and paying a helper, coin
 * limits, expiry, logging in before taking, deleting, and paged lists. Most data is seeded
 * straight into Store tables by post() and take(); screens are then built with Robolectric and
 * read through texts(). List and detail screens keep their pages in a container read by grid(),
 * and click() opens a row. The acting user is switched by calling TestApp.login again before each
 * screen is opened.
 */
package com.mirora.activity;

import static com.mirora.TestApp.pullUp;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import mhomeapp.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class HelpCircleTest {
    /**
     * Owner's posts and owner's takes; passed as QueryListUrl, they choose which list
     * HelpMyOrOtherListActivity shows.
     */
    private static final String MY_POSTS = "http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner";
    private static final String MY_TAKES = "http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner";
    /**
     * Used both to write createtime and stoptime and to parse the stored deadline.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Before
    public void freshStore() throws Exception {
        TestApp.backend();
        Store.load();
    }

    @Test
    public void publishWithAStoreAndAMorningDeadlineThenSeeItInMyPosts() {
        // A credit of 30 appears as the coin total on the publish page and caps the reward later.
        TestApp.login("13800000101").addProperty("credit", 30.0);
        HelpFirstActivity first = Robolectric.buildActivity(HelpFirstActivity.class).setup().get();
        tap(first.findViewById(R.id.help_first_fabu));
        HelpFaBuActivity fabu = TestApp.next(first);
        waitForText(fabu, "奖励金币(共30金币)");
        tap(fabu.findViewById(R.id.qufabu));
        // With nothing filled in, the empty description is the reason given.
        assertEquals("帮帮描述不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) fabu.findViewById(R.id.my_idea)).setText("帮我取个快递");
        ((EditText) fabu.findViewById(R.id.fangjianhao)).setText("808");
        ((EditText) fabu.findViewById(R.id.jifenmeirenshu)).setText("50");

        // 门店：先验登录，再在门店列表里点一家
        tap(fabu.findViewById(R.id.mendianxuanze));
        waitFor(() -> shadowOf(fabu).peekNextStartedActivity() != null);
        Intent pick = shadowOf(fabu).getNextStartedActivity();
        // The picker is built from the same intent and its result code and data are fed back
        // through receiveResult, as the system would deliver them.
        HelpStoreListActivity stores = Robolectric.buildActivity(HelpStoreListActivity.class, pick).setup().get();
        ListView list = (ListView) stores.findViewById(R.id.store_list);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        shadowOf(fabu).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("M家酒店（广州天河店）", text(fabu, R.id.dianming));
        // 再打开门店列表，不等它答就退出：后来的回答不使应用出错（之后的等待里就会处理它）
        synchronized (Store.class) {
            Robolectric.buildActivity(HelpStoreListActivity.class, pick).setup().pause().stop().destroy();
        }

        // 截止：明年今日的上午
        tap(fabu.findViewById(R.id.jiezhiriqi));
        // Minus one drags the year wheel up a row, picking next year, which the stored stoptime's
        // year confirms at the end.
        drag(R.id.wlqq_year, -1);
        tap(popup().getContentView().findViewById(R.id.wlqq_sure));
        tap(fabu.findViewById(R.id.jiezhishijian));
        // Plus one moves the time wheel down a row; the chosen time must read as a morning time.
        drag(R.id.wlqq_time, 1);
        tap(popup().getContentView().findViewById(R.id.wlqq_sure));
        assertTrue(text(fabu, R.id.shi_jian).startsWith("上午"));

        tap(fabu.findViewById(R.id.qufabu));
        // 50 per person exceeds the total of 30, so the field is cleared and 5 entered instead.
        assertEquals("输入的金币不能大于总金币", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(fabu, R.id.jifenmeirenshu));
        ((EditText) fabu.findViewById(R.id.jifenmeirenshu)).setText("5");
        tap(fabu.findViewById(R.id.qufabu));
        // Success starts the my-posts list; waiting for that start ensures the toast has been
        // shown.
        waitFor(() -> shadowOf(fabu).peekNextStartedActivity() != null);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        HelpMyOrOtherListActivity mine = TestApp.next(fabu);
        waitForText(mine, "帮我取个快递");
        assertTrue(texts(mine).contains("我的发布\n"));
        // A post created now reads 刚刚, and a new post reads 等待中.
        assertTrue(texts(mine).contains("刚刚\nM家酒店（广州天河店）\n帮我取个快递\n5金币/每人\n等待中\n"));
        JsonObject h = Store.find("helps", "context", "帮我取个快递");
        assertEquals(LocalDateTime.now().getYear() + 1, LocalDateTime.parse(h.get("stoptime").getAsString(), TIME).getYear());
        // An hour of at most 12 follows from the morning choice.
        assertTrue(LocalDateTime.parse(h.get("stoptime").getAsString(), TIME).getHour() <= 12);
    }

    @Test
    public void takeThenTheOwnerChoosesAndConfirmsAndPaysTheHelper() {
        JsonObject owner = TestApp.login("13800000201"), taker = TestApp.login("13800000202");
        owner.addProperty("credit", 12.0);
        // 5 coins per person, deadline 1 day away, status 0.
        JsonObject h = post(owner, "帮我买瓶水", 5, 1, 0);

        // 揭榜人在帮帮圈首页点开这条，去揭榜
        HelpFirstActivity first = Robolectric.buildActivity(HelpFirstActivity.class).setup().get();
        // Page 0 of the board's container; row 0 is the only post.
        GridView posts = grid(first.findViewById(R.id.help_first_linear), 0);
        click(posts, 0);
        HelpDetailActivity open = TestApp.next(first);
        waitForText(open, "去揭榜");
        // Before taking, contact details are hidden behind 揭榜后可见.
        assertTrue(texts(open).contains("揭榜后可见"));
        tap(open.findViewById(R.id.help_each_detail_orderstate));
        waitForText(open, "揭榜中等待确认");
        tap(open.findViewById(R.id.help_detail_gochat));
        // The chat button opens a RongIM private chat with the owner; the decoded URI carries the
        // owner's id and masked phone as title.
        assertEquals("rong://com.mirora/conversation/private?targetId=" + owner.get("userId").getAsString() + "&title=138****0201",
                Uri.decode(shadowOf(open).getNextStartedActivity().getDataString()));

        // 发榜人在“我的发布”里点开，选定揭榜人，再确认完成
        TestApp.login("13800000201");
        HelpDetailActivity detail = fromList(MY_POSTS, 0);
        // 12 coins at 5 per person allow 12 / 5 = 2 helpers, rounded down.
        waitForText(detail, "您现在拥有12金币可选2人");
        assertTrue(texts(detail).contains("揭榜人\n"));
        tap(detail.findViewById(R.id.surebutton));
        // Confirming with no helper ticked is refused.
        assertEquals("请选择揭榜人！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) grid(detail.findViewById(R.id.jiebangren_linear), 0).getChildAt(0).findViewById(R.id.help_detail_helper_background_select)).performClick();
        tap(detail.findViewById(R.id.surebutton));
        waitForText(detail, "完成");
        assertEquals("选定揭榜人成功！", ShadowToast.getTextOfLatestToast());
        // Choosing a helper sets the post's status to 6.
        assertEquals(6, h.get("status").getAsInt());
        tap(grid(detail.findViewById(R.id.jiebangren_linear), 0).getChildAt(0).findViewById(R.id.help_detail_requested_done));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请确认任务已完成，您将会奖励5金币给对方。", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // Clicking negativeButton is what confirms completion in this dialog.
        confirm.findViewById(R.id.negativeButton).performClick();
        waitForText(detail, "已完成");
        assertEquals("完成任务！", ShadowToast.getTextOfLatestToast());
        // 这一行重新绑定（如滚开再滚回来）后仍是已完成，点它不再弹确认框
        GridView requested = grid(detail.findViewById(R.id.jiebangren_linear), 0);
        ((BaseAdapter) requested.getAdapter()).notifyDataSetChanged();
        // Idling 100 ms lets the grid rebind its rows before the button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Button done = (Button) requested.getChildAt(0).findViewById(R.id.help_detail_requested_done);
        assertEquals("已完成", done.getText().toString());
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(done);
        // The same latest dialog means the tap on a completed row opened nothing.
        assertSame(shown, ShadowDialog.getLatestDialog());
        // The owner goes from 12 to 7 coins, the helper ends with 5, and the post's status becomes
        // 1.
        assertEquals(7.0, owner.get("credit").getAsDouble(), 0);
        assertEquals(5.0, taker.get("credit").getAsDouble(), 0);
        assertEquals(1, h.get("status").getAsInt());
        // 揭榜人收到两条消息：被选定、任务完成
        StringBuilder titles = new StringBuilder();
        // Only messages to the helper are collected, in table order; each must be unread and tied
        // to this post.
        for (JsonElement e : Store.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.is(m, "reciveUser", taker.get("userId").getAsString())) {
                assertTrue(Store.is(m, "readStatus", 0) && Store.is(m, "helpId", h.get("id").getAsString()));
                titles.append(m.get("title").getAsString()).append(';');
            }
        }
        assertEquals("您已被选为揭榜人;任务已完成;", titles.toString());

        // 揭榜人的“我揭榜的”
        TestApp.login("13800000202");
        // The helper's takes list shows the post as done.
        HelpMyOrOtherListActivity takes = list(MY_TAKES);
        waitForText(takes, "帮我买瓶水");
        assertTrue(texts(takes).contains("我揭榜的\n"));
        assertTrue(texts(takes).contains("5金币/每人\n已完成\n"));
    }

    @Test
    public void tooFewCoinsLimitTheChoiceAndAPostPastItsDeadlineExpires() {
        JsonObject owner = TestApp.login("13800000301");
        // 5 coins at 5 per person allow one helper.
        owner.addProperty("credit", 5.0);
        JsonObject h = post(owner, "借个充电器", 5, 1, 0);
        // Two takes seeded directly, so the owner sees two rows.
        take(h, TestApp.login("13800000302"));
        take(h, TestApp.login("13800000303"));
        TestApp.login("13800000301");
        HelpDetailActivity detail = fromList(MY_POSTS, 0);
        waitForText(detail, "您现在拥有5金币可选1人");
        GridView helpers = grid(detail.findViewById(R.id.jiebangren_linear), 0);
        CheckBox one = (CheckBox) helpers.getChildAt(0).findViewById(R.id.help_detail_helper_background_select);
        CheckBox two = (CheckBox) helpers.getChildAt(1).findViewById(R.id.help_detail_helper_background_select);
        // Ticking the second beyond the limit shows a toast and leaves it unticked while the first
        // stays ticked.
        one.performClick();
        two.performClick();
        assertEquals("您的金币不足！", ShadowToast.getTextOfLatestToast());
        assertTrue(one.isChecked());
        assertFalse(two.isChecked());

        // 过了截止时间：发榜人看到“已失效”“该榜单已经过期！”，揭榜人的揭榜失效，别人揭不了
        h.addProperty("stoptime", LocalDateTime.now().minusMinutes(1).format(TIME));
        HelpMyOrOtherListActivity mine = list(MY_POSTS);
        waitForText(mine, "已失效");
        click(grid(mine.findViewById(R.id.help_each_linear), 0), 0);
        HelpDetailActivity expired = TestApp.next(mine);
        waitForText(expired, "该榜单已经过期！");
        TestApp.login("13800000302");
        waitForText(list(MY_TAKES), "已失效");
        TestApp.login("13800000304");
        // Another user opens the public detail: the take button still shows, but taking fails and
        // the page closes.
        HelpDetailActivity open = Robolectric.buildActivity(HelpDetailActivity.class, publicDetail(h)).setup().get();
        waitForText(open, "去揭榜");
        tap(open.findViewById(R.id.help_each_detail_orderstate));
        waitFor(open::isFinishing);
        assertEquals("揭榜失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takingWithoutLoginAsksToLogInAndTakesAfterwards() {
        JsonObject owner = TestApp.login("13800000401");
        JsonObject h = post(owner, "帮忙收个快递", 0, 1, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("GETTOKEN", 0).edit().putString("token", "").commit();
        HelpDetailActivity open = Robolectric.buildActivity(HelpDetailActivity.class, publicDetail(h)).setup().get();
        waitForText(open, "去揭榜");
        tap(open.findViewById(R.id.help_each_detail_orderstate));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The prompt's positive button starts LoginActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        ShadowActivity.IntentForResult login = shadowOf(open).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        TestApp.login("13800000402");
        // Another user logs in and 20002, the code LoginActivity sets after a successful login in
        // AccountTest, is sent back; the page reloads and its loading dialog must close before
        // taking again.
        shadowOf(open).receiveResult(login.intent, 20002, new Intent());
        Dialog reload = ShadowDialog.getLatestDialog();
        waitFor(() -> !reload.isShowing());
        tap(open.findViewById(R.id.help_each_detail_orderstate));
        waitForText(open, "揭榜中等待确认");
        // Exactly one take exists after the retry.
        assertEquals(1, Store.table("helpOrders").size());
    }

    @Test
    public void deletingPostsAndTakesFollowsTheirState() {
        JsonObject owner = TestApp.login("13800000501"), taker = TestApp.login("13800000502");
        owner.addProperty("credit", 20.0);
        // Status 6 is the state a post has once its helper is chosen.
        JsonObject h = post(owner, "帮我遛狗", 5, 1, 6);
        JsonObject o = take(h, taker);
        // Take status 1 shows as in progress, which blocks deletion.
        o.addProperty("status", 1);
        // 进行中的揭榜不能删
        HelpMyOrOtherListActivity takes = list(MY_TAKES);
        waitForText(takes, "进行中");
        click(grid(takes.findViewById(R.id.help_each_linear), 0), 0);
        HelpDetailActivity mine = TestApp.next(takes);
        waitForText(mine, "揭榜成功(任务中)");
        tap(mine.findViewById(R.id.help_detail_delete));
        assertEquals("任务正在进行中，不可删除", ShadowToast.getTextOfLatestToast());
        // 已完成的揭榜可删，回到列表即刷新
        o.addProperty("status", 3);
        h.addProperty("status", 1);
        HelpDetailActivity done = fromList(MY_TAKES, 0);
        waitForText(done, "任务完成");
        tap(done.findViewById(R.id.help_detail_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(done::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The detail closes with result 203 and the take row is gone.
        assertEquals(203, shadowOf(done).getResultCode());
        assertEquals(0, Store.table("helpOrders").size());

        // 失效的一行不能再点“完成”；发榜人删掉已完成的帮帮
        TestApp.login("13800000501");
        JsonObject lost = take(h, TestApp.login("13800000503"));
        // Status 4 shows this third user's take as 已失效 on the owner's detail.
        lost.addProperty("status", 4);
        TestApp.login("13800000501");
        HelpDetailActivity owned = fromList(MY_POSTS, 0);
        waitForText(owned, "已失效");
        Button button = (Button) grid(owned.findViewById(R.id.jiebangren_linear), 0).getChildAt(0).findViewById(R.id.help_detail_requested_done);
        // The latest dialog is compared before and after, so a new dialog would fail the check.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(button);
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(owned.findViewById(R.id.help_detail_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(owned::isFinishing);
        assertEquals(0, Store.table("helps").size());
        // 删掉了的帮帮（如消息里的“到此一看”）打不开，加载框也要关掉
        Robolectric.buildActivity(HelpDetailActivity.class, publicDetail(h)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void myPostsComeTenAPageAndTellHowLongAgo() {
        JsonObject owner = TestApp.login("13800000601");
        // The four ages cover minutes, days, months (40 days) and years (400 days).
        String[] ago = {"5分钟前", "3天前", "1月前", "1年前"};
        LocalDateTime[] at = {LocalDateTime.now().minusMinutes(5), LocalDateTime.now().minusDays(3), LocalDateTime.now().minusDays(40), LocalDateTime.now().minusDays(400)};
        for (int i = 0; i < 12; i++) {
            // Posts 0 to 3 use the four sample times; later ones are i days older than the 400-day
            // sample, 404 to 411 days back.
            post(owner, "帮帮" + i, 1, 1, 0).addProperty("createtime", (i < 4 ? at[i] : at[3].minusDays(i)).format(TIME));
        }
        HelpMyOrOtherListActivity mine = list(MY_POSTS);
        View pages = mine.findViewById(R.id.help_each_linear);
        // Only 10 of the 12 come on the first page.
        assertEquals(10, grid(pages, 0).getAdapter().getCount());
        for (String a : ago) {
            assertTrue(texts(mine).contains(a + "\n"));
        }
        // 上拉时断了网（代理连不上）：那一页没拿到，网好了再拉还是那一页
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the proxy unreachable, so the pull fails; finally restores the saved value
        // even if the wait fails.
        System.setProperty("http.proxyPort", "1");
        try {
            pullUp(mine.findViewById(R.id.help_each_pulltoscroll));
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        pullUp(mine.findViewById(R.id.help_each_pulltoscroll));
        // The retried pull brings the remaining 12 - 10 = 2 posts, read from the container at
        // index 2.
        assertEquals(2, grid(pages, 2).getAdapter().getCount());
        pullUp(mine.findViewById(R.id.help_each_pulltoscroll));
        // A further pull finds no more rows.
        waitFor(() -> "暂无更多的数据！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 数据里一条帮帮：截止在 days 天后
    private static JsonObject post(JsonObject owner, String context, int credit, int days, int status) {
        // Adds a help by owner straight to the helps table, with credit coins per person, a
        // deadline days from now and the given status; the same object stays in the table, so
        // later changes to it are seen by the screens.
        JsonObject h = new JsonObject();
        h.addProperty("id", Store.newId());
        h.add("userid", owner.get("userId"));
        h.addProperty("context", context);
        h.addProperty("storename", "M家酒店（广州天河店）");
        h.addProperty("roomno", "808");
        h.addProperty("remark", "");
        h.addProperty("creditperson", credit);
        h.addProperty("createtime", LocalDateTime.now().format(TIME));
        h.addProperty("stoptime", LocalDateTime.now().plusDays(days).format(TIME));
        h.addProperty("status", status);
        Store.table("helps").add(h);
        return h;
    }

    // 数据里一次等待确认的揭榜
    private static JsonObject take(JsonObject h, JsonObject taker) {
        // Adds a take of h by taker with status 0 and returns it, so tests can change its status
        // to drive the screens.
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.newId());
        o.add("helpId", h.get("id"));
        o.add("userId", taker.get("userId"));
        o.addProperty("status", 0);
        o.addProperty("createtime", LocalDateTime.now().format(TIME));
        Store.table("helpOrders").add(o);
        return o;
    }

    private static Intent publicDetail(JsonObject h) {
        // Detail as opened from the public board: isSelf and helpOrderId are 0 and the public list
        // URL is passed.
        return new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("helpId", h.get("id").getAsString())
                .putExtra("QueryListUrl", "http://203.0.113.10:8082/mHomeApp/help/queryHelpList").putExtra("isSelf", "0").putExtra("helpOrderId", "0");
    }

    private static HelpMyOrOtherListActivity list(String url) {
        // Which rows appear depends on the user who logged in last.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpMyOrOtherListActivity.class).putExtra("QueryListUrl", url);
        return Robolectric.buildActivity(HelpMyOrOtherListActivity.class, intent).setup().get();
    }

    // 列表里点开第 position 条，建起详情页
    private static HelpDetailActivity fromList(String url, int position) {
        HelpMyOrOtherListActivity list = list(url);
        click(grid(list.findViewById(R.id.help_each_linear), 0), position);
        return TestApp.next(list);
    }

    // 容器里第 index 页的表格，等它有了内容并排好
    private static GridView grid(View pages, int index) {
        // Pages are the container's children; waits until the one at index exists and its grid has
        // an adapter.
        waitFor(() -> ((LinearLayout) pages).getChildCount() > index
                && ((GridView) ((ViewGroup) pages).getChildAt(index).findViewById(R.id.refreshview_gv)).getAdapter() != null);
        GridView grid = (GridView) ((ViewGroup) pages).getChildAt(index).findViewById(R.id.refreshview_gv);
        // Idling 100 ms lets the grid lay out its rows, which callers read with getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid;
    }

    // 点表格的一行（tap 一下表格本身，清掉防连点的时间）
    private static void click(GridView grid, int position) {
        tap(grid);
        shadowOf(grid).performItemClick(position);
    }


    private static PopupWindow popup() {
        // The date and time pickers are popups holding the wheels and the sure button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // 手指把滚轮拖过 rows 行（负数向上，选后面的项）
    private static void drag(int wheel, int rows) {
        View v = popup().getContentView().findViewById(wheel);
        // A row is 36 dp; at density 1.5 that is 54 px, so rows of -1 moves the finger from y 100
        // to 46.
        float step = 36 * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and x; only y changes.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + rows * step, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + rows * step, 0));
    }

    private static String text(Activity a, int id) {
        // Text of the TextView with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
