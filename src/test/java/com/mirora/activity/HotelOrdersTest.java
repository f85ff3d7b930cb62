/*
 * Drives the hotel-order screens end to end against the in-process Store. Orders are either
 * submitted through the order-writing form (book/submit) or made by copying Store rows. Each later
 * screen is built from the intent the previous screen started. Between steps the tests edit Store
 * JsonObjects directly to move time, status or login state. Every test first creates a member, and
 * the logged-in user decides which orders the backend lets a screen read, cancel or delete.
 */
package com.mirora.activity;

import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.at;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.pullUp;
import static com.mirora.TestApp.started;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static com.mirora.activity.OrderWriteActivityTest.MONDAY;
import static com.mirora.activity.OrderWriteActivityTest.coupon;
import static com.mirora.activity.OrderWriteActivityTest.member;
import static com.mirora.activity.OrderWriteActivityTest.open;
import static com.mirora.activity.OrderWriteActivityTest.pickCoupon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirora.R;

import mhomeapp.Store;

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

// 我的酒店订单：列表和翻页，订单详情（两个详情页），支付明细，取消、删除、再去付，打电话，评价和评分页，地图上的酒店、导航、打车
@RunWith(RobolectricTestRunner.class)
public class HotelOrdersTest {

    @Test
    public void myOrdersPageByPageThenAnOrdersBreakdownPayLaterAndDelete() {
        // A member who starts with 50 coins of credit.
        JsonObject u = member("13900091001", 50);
        // Books 2 nights at 218 using 4 coins: 218 × 2 = 436 total, and 436 − 4 = 432 paid, the
        // figures asserted on the detail and bill screens.
        JsonObject order = book("1001", "218", 2, "共50金币，可抵50元", 4);
        // 之后又有 11 张已付的单（住的是去年的这天，不占这晚的房）：第一页 10 张，第二页 1 张和这张未付的
        for (int i = 0; i < 11; i++) {
            // deepCopy keeps the copies from sharing state with the original. Each copy gets its
            // own id and is marked paid, with dates a year before MONDAY so it does not overlap
            // the original's stay.
            JsonObject old = order.deepCopy();
            old.addProperty("orderId", Store.newId());
            old.addProperty("status", 1);
            old.addProperty("dtB", MONDAY.minusYears(1).toString());
            old.addProperty("dtE", MONDAY.minusYears(1).plusDays(2).toString());
            Store.table("orders").add(old);
        }
        // “订单”页点“酒店订单”打开的
        OrderJiuDianListActivity list = Robolectric.buildActivity(OrderJiuDianListActivity.class).setup().get();
        // A page holds 10 orders, so the first page is full once the count reaches 10.
        waitFor(() -> grid(list, 0).getCount() == 10);
        // The list begins with a paid copy shown at ¥432.0, the amount actually paid after the 4
        // coins, while the unpaid original further on shows its full ¥436.0.
        assertTrue(texts(list).startsWith("返回\n酒店订单\nM家酒店（广州天河店）\n标准大床房\n" + day(MONDAY.minusYears(1)) + "日入住\n1间/2晚\n¥ 432.0\n"));
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        // The second page holds the 11th copy and then the original, the oldest row.
        waitFor(() -> grid(list, 1).getCount() == 2);
        assertTrue(texts(list).endsWith("¥ 432.0\nM家酒店（广州天河店）\n标准大床房\n" + day(MONDAY) + "日入住\n1间/2晚\n¥ 436.0\n"));
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        // A third pull finds nothing more and only shows a toast.
        waitForToast("无订单");

        tapItem(grid(list, 1), 1);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The detail screen is opened for result with code 100, and the night count of 2 travels
        // as the string extra totalDay.
        assertEquals(100, open.requestCode);
        assertEquals("2", open.intent.getStringExtra("totalDay"));
        OrderDetailHotelActivity d = Robolectric.buildActivity(OrderDetailHotelActivity.class, open.intent).setup().get();
        waitForText(d, "待支付");
        String screen = texts(d);
        assertTrue(screen, screen.contains("请于15分钟内支付订单\n在线支付\n¥ 436.0\n支付明细\nM家酒店（广州天河店）\n订单号：\nR" + order.get("orderId").getAsString()));
        assertTrue(screen, screen.contains("房型：\n标准大床房（1间/2晚）\n入住：\n" + MONDAY));
        // Amounts traced from the booking: total 436.0, no coupon, 4 coins, 436 − 4 = 432.0 paid.
        assertTrue(screen, screen.contains("订单总额：\n436.0\n优惠券：\n¥ 0\n金币：\n¥ 4\n实付：\n¥ 432.0\n酒店地址：\n广州市天河区天河路 100 号\n酒店电话：\n020-38880001"));

        // 支付明细
        tap(d.findViewById(R.id.zhifumingxi));
        PayDetailActivity bill = Robolectric.buildActivity(PayDetailActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertTrue(texts(bill).contains("房费\n¥ 436.0\n优惠券\n-¥ 0\n金币\n-¥ 4\n实付金额\n¥ 432.0"));
        // Tapping the outer layout closes the bill screen.
        tap(bill.findViewById(R.id.activity_relative));
        assertTrue(bill.isFinishing());

        // 15 分钟内再去付
        tap(d.findViewById(R.id.order_detail_gotojiudian));
        Intent pay = started(d, OrderPayActivity.class);
        assertEquals("2", pay.getStringExtra("totalDay"));
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertTrue(texts(p).contains("¥432.0"));

        // 删除：回到列表重新加载，这张单不在了，第二页只剩那张已付的
        tap(d.findViewById(R.id.order_detail_dianhua));
        answer(R.id.custom_dialog_positive);
        waitForToast("删除成功");
        assertTrue(d.isFinishing());
        assertEquals(20004, shadowOf(d).getResultCode());
        // Robolectric does not deliver the result between these separately built activities, so
        // the 20004 result is handed to the list by hand, which makes it reload.
        shadowOf(list).receiveResult(open.intent, 20004, new Intent());
        waitFor(() -> grid(list, 0).getCount() == 10);
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        // With the original gone, only the 11 copies are left: 10 on page one and 1 on page two.
        waitFor(() -> grid(list, 1).getCount() == 1);
        assertFalse(texts(list).contains("436"));
        // Deleting the unpaid order returns its 4 coins, so credit is back at 50.
        assertEquals(50.0, u.get("credit").getAsDouble(), 0); // 未付的单删了，金币退回

        // 翻到底后登录过期，重新登录：从第一页重新翻，第二页照样加上
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        waitForToast("无订单");
        // A tokenTime of 0 makes the token count as expired, so the next pull brings up the
        // re-login dialog.
        u.addProperty("tokenTime", 0L);
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        answer(R.id.custom_dialog_positive);
        ShadowActivity.IntentForResult relogin = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), relogin.intent.getComponent().getClassName());
        login("13900091001");
        // Result 20002 from the login screen makes the list start again from page one.
        shadowOf(list).receiveResult(relogin.intent, 20002, new Intent());
        waitFor(() -> grid(list, 0).getCount() == 10);
        pullUp(list.findViewById(R.id.orderlist_pulltoscroll));
        waitFor(() -> grid(list, 1).getCount() == 1);

        // 入住了的钟点房单：照样有价格
        JsonObject hour = order.deepCopy();
        // The copy inherits the deleted flag from the original, which was just deleted, so the
        // flag is removed or the hourly order would stay hidden.
        hour.remove("deleted");
        hour.addProperty("orderId", Store.newId());
        hour.addProperty("orderType", 2);
        hour.addProperty("status", 5);
        hour.addProperty("roomTypeName", "钟点房（4 小时）");
        hour.addProperty("timeRang", "15:00");
        hour.addProperty("priceTotal", 88.0);
        Store.table("orders").add(hour);
        // A fresh list activity loads from page one, where the newest row, the hourly order,
        // appears with its time and its own priceTotal.
        OrderJiuDianListActivity again = Robolectric.buildActivity(OrderJiuDianListActivity.class).setup().get();
        waitFor(() -> grid(again, 0).getCount() == 10);
        assertTrue(texts(again), texts(again).contains("钟点房（4 小时）\n钟点房\n" + day(MONDAY) + "日入住\n15:00之前到店\n¥ 88.0\n"));
    }

    @Test
    public void cancelGivesBackCouponAndCoinsOnceAndOnlyToTheOwner() {
        JsonObject u = member("13900091002", 50);
        // Gives the member a coupon worth 20; c is the coupon's id, used to pick it and later
        // check it.
        int c = coupon(u, "20");
        OrderWriteActivity a = open("1001", "DC", "218", "0", 2, "6");
        waitForText(a, "共50金币，可抵50元");
        waitForText(a, "436.0元");
        pickCoupon(a, c, "20");
        // Using 6 coins leaves 50 − 6 = 44 credit.
        JsonObject order = submit(a, 6);
        assertEquals(44.0, u.get("credit").getAsDouble(), 0);
        // Three detail screens of the same order are opened up front, so later steps can act on
        // screens whose data has gone stale.
        OrderDetailHotelActivity d1 = detail(order), d2 = detail(order), d3 = detail(order);

        // 过了 15 分钟：不能再付
        order.addProperty("createTime", LocalDateTime.now().minusMinutes(16).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        tap(d1.findViewById(R.id.order_detail_gotojiudian));
        answer(R.id.custom_dialog_positive);
        assertTrue(d1.isFinishing());
        assertEquals(20004, shadowOf(d1).getResultCode());

        // 换了个用户：别人的单取消不了，也删不了；“删除成功”不在请求之前弹出
        login("13900091003");
        tap(d2.findViewById(R.id.order_detail_pingjia));
        waitForToast("取消失败");
        tap(d2.findViewById(R.id.order_detail_dianhua));
        answer(R.id.custom_dialog_positive);
        waitForToast("删除失败！");
        // The success toast must not appear, not even briefly before the request comes back.
        assertFalse(ShadowToast.showedToast("删除成功！"));

        // 主人取消（已过时也能取消）：券和金币退回，记一笔账
        login("13900091002");
        // The owner may cancel even after the window. Cancelling sets status 2, marks the coupon
        // unused and restores credit to 50.
        tap(d2.findViewById(R.id.order_detail_pingjia));
        waitForToast("取消成功");
        assertTrue(d2.isFinishing());
        assertEquals(2, order.get("status").getAsInt());
        assertTrue(Store.is(Store.find("userCoupons", "id", c), "used", 0));
        assertEquals(50.0, u.get("credit").getAsDouble(), 0);
        JsonObject bill = null;
        // Keeps the last bill in the table that belongs to this user, which is the refund just
        // written; creditin 6 equals the coins used.
        for (JsonElement e : Store.table("creditBills")) {
            bill = Store.is(e.getAsJsonObject(), "userId", u.get("userId").getAsString()) ? e.getAsJsonObject() : bill;
        }
        assertEquals("酒店订单退还", bill.get("channel").getAsString());
        assertEquals(6.0, bill.get("creditin").getAsDouble(), 0);

        // 还开着的旧详情页：已取消的单不能再取消
        tap(d3.findViewById(R.id.order_detail_pingjia));
        waitForToast("取消失败");
        OrderDetailHotelActivity d4 = detail(order);
        waitForText(d4, "您的订单已经取消");
        // A freshly opened detail sees the cancelled status and hides the cancel button.
        assertEquals(View.INVISIBLE, d4.findViewById(R.id.order_detail_pingjia).getVisibility());
    }

    @Test
    public void payAtTheHotelOrderCallsTheHotelGuidesTheWayAndCancels() {
        // A member with no coins.
        member("13900091004", 0);
        OrderWriteActivity a = open("1002", "DC", "198", "1", 1, "5");
        waitForText(a, "198.0元");
        // This booking submits without the confirm dialog that submit() answers, and only a toast
        // appears.
        tap(a.findViewById(R.id.order_write_submit));
        waitForToast("到店支付");
        Intent from = shadowOf(a).getNextStartedActivityForResult().intent;
        JsonObject order = Store.find("orders", "orderId", from.getStringExtra("orderId"));
        order.addProperty("hotelPhone", "13900139002"); // 酒店留的是手机
        OrderDetailHotelActivity d = Robolectric.buildActivity(OrderDetailHotelActivity.class, from).setup().get();
        waitForText(d, "预订成功");
        assertTrue(texts(d).contains("酒店已确认，请准时到店办理入住\n到店支付\n¥ 198.0\n支付明细\n房费请在入住时到酒店前台支付"));
        // The delete button is hidden for this order.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.order_detail_dianhua).getVisibility());

        // 打给酒店
        tap(d.findViewById(R.id.order_detail_jiudiandianhua2));
        answer(R.id.custom_dialog_positive);
        // Confirming the call starts an intent whose data is a tel: URI of the hotel's phone.
        assertEquals("tel:13900139002", shadowOf(d).getNextStartedActivity().getDataString());

        // 去酒店：地图，定位到了才从我的位置算路，进导航页；打车
        tap(d.findViewById(R.id.order_detail_gotojiudian));
        BaiduMapActivity m = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertTrue(texts(m).contains("酒店定位\n广州市越秀区北京路 28 号\n导航去酒店\n打车去酒店"));
        shadowOf(m).clearNextStartedActivities();
        // With no location known yet, the navigation button starts nothing.
        tap(m.findViewById(R.id.baidu_map_relative_go));
        assertNull(shadowOf(m).getNextStartedActivity());
        at(23.129, 113.264, "广州市", "广州市越秀区解放北路 1 号");
        // After at() supplies a location, idling the main looper for 3 s lets the delayed work
        // run, so the guide page gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guide = started(m, BNDemoGuideActivity.class);
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        // The route starts at the supplied location (lon 113.264, lat 23.129), and the hotel's
        // coordinates go along as the string extras mapX and mapY.
        assertEquals(113.264, start.getLongitude(), 1e-9);
        assertEquals(23.129, start.getLatitude(), 1e-9);
        assertEquals("113.269", guide.getStringExtra("mapX"));
        assertEquals("23.125", guide.getStringExtra("mapY"));
        tap(m.findViewById(R.id.baidu_map_relative_didi));
        Intent taxi = started(m, DiDiDaCheActivity.class);
        DiDiDaCheActivity didi = Robolectric.buildActivity(DiDiDaCheActivity.class, taxi).setup().get();
        String web = shadowOf((WebView) didi.findViewById(R.id.dididache_web)).getLastLoadedUrl();
        // The taxi page URL carries the city, the current position as the start point and the
        // hotel's coordinates and encoded address as the destination.
        assertTrue(web, web.contains("&city=广州市&maptype=baidu&fromlat=23.129&fromlng=113.264&channel=70351&tolat=23.125&tolng=113.269&toaddr="
                + android.net.Uri.encode("广州市越秀区北京路 28 号")));

        // 取消：回到“订单”，这张详情页也关了
        tap(d.findViewById(R.id.order_detail_pingjia));
        waitForToast("取消成功");
        assertEquals("queryOrder", started(d, MainActivity.class).getStringExtra("QueryOrder"));
        assertTrue(d.isFinishing());
        assertEquals(2, order.get("isArrive").getAsInt());
    }

    @Test
    public void rateAStayThenReadTheHotelsScoresAndComments() {
        member("13900091005", 0);
        // One night at 198 with no coins.
        JsonObject order = book("1002", "198", 1, "共0金币，可抵0元", 0);
        order.addProperty("status", 1); // 付款服务通知了后台：已付
        OrderDetailHotelActivity d = detail(order);
        waitForText(d, "订单已支付，预定酒店成功");
        tap(d.findViewById(R.id.order_detail_pingjia));
        ShadowActivity.IntentForResult rate = shadowOf(d).getNextStartedActivityForResult();
        // The rating screen is opened for result with code 11011.
        assertEquals(11011, rate.requestCode);
        TiJiaoPingJiaActivity t = Robolectric.buildActivity(TiJiaoPingJiaActivity.class, rate.intent).setup().get();
        assertTrue(texts(t), texts(t).contains("M家酒店（广州北京路店）\n睡眠质量"));

        // 没打星、没写评价：评价失败
        type(t, R.id.ti_jiao_ping_jia_content, "安静，床舒服");
        tap(t.findViewById(R.id.ti_jiao_ping_jia_text));
        waitForToast("评价失败！");
        int[] stars = {5, 4, 4, 5, 5};
        int[] bars = {R.id.ratingBar_shuimian, R.id.ratingBar_fuwu, R.id.ratingBar_linyu, R.id.ratingBar_kefang, R.id.ratingBar_xiaolv};
        // Each right-key press raises a bar by one step, so stars[i] presses give that many stars;
        // four presses on the service bar read 4.0.
        for (int i = 0; i < 5; i++) {
            for (int s = 0; s < stars[i]; s++) {
                t.findViewById(bars[i]).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        assertEquals(4f, ((RatingBar) t.findViewById(R.id.ratingBar_fuwu)).getRating(), 0);
        assertTrue(texts(t).contains("睡眠质量\n非常好\n服务态度\n很好"));
        // Content of only a space is refused as well; the toasts are reset so the wait sees a new
        // toast and not the earlier one.
        type(t, R.id.ti_jiao_ping_jia_content, " ");
        ShadowToast.reset();
        tap(t.findViewById(R.id.ti_jiao_ping_jia_text));
        waitForToast("评价失败！");
        type(t, R.id.ti_jiao_ping_jia_content, "安静，床舒服");
        tap(t.findViewById(R.id.ti_jiao_ping_jia_text));
        waitForToast("评价成功！");
        // Success returns result 11022 and marks the order as rated with isJudge 1.
        assertEquals(11022, shadowOf(t).getResultCode());
        assertEquals(1, order.get("isJudge").getAsInt());
        // 酒店列表里这家店的评分和评价人数随之重算（原为 4.3 分、0 人）
        waitForText(JiuDianQueryActivityTest.open("广州市", "", false), "M家酒店（广州北京路店）\n越秀区\n评价：4.6(1人评价)");

        // 详情页收到“评价成功”：打开评分页
        shadowOf(d).receiveResult(rate.intent, 11022, new Intent());
        PingFenActivity p = Robolectric.buildActivity(PingFenActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        waitForText(p, "安静，床舒服");
        String screen = texts(p);
        // The score page lists the comment under the member's phone number with its middle digits
        // masked.
        assertTrue(screen, screen.contains("睡眠\n5.0\n服务\n4.5\n沐浴\n4.0\n客房\n5.0\n139****1005\n"));
        assertTrue(screen, screen.contains("\n4.6分\n        安静，床舒服"));

        // 评过的单不能再评
        TiJiaoPingJiaActivity again = Robolectric.buildActivity(TiJiaoPingJiaActivity.class, rate.intent).setup().get();
        for (int bar : bars) {
            ((RatingBar) again.findViewById(bar)).setRating(5);
        }
        type(again, R.id.ti_jiao_ping_jia_content, "再评一次");
        ShadowToast.reset();
        tap(again.findViewById(R.id.ti_jiao_ping_jia_text));
        waitForToast("评价失败！");

        // 没有这家店：评分页答 failed，加载框也关掉
        PingFenActivity none = Robolectric.buildActivity(PingFenActivity.class, new Intent().putExtra("storeId", "0")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderDetailScreenPaysWithTheNightsAndCancels() {
        // OrderDetailActivity：没有界面打开它，照它读的 orderId 直接打开
        member("13900091006", 0);
        JsonObject order = book("1002", "198", 1, "共0金币，可抵0元", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", order.get("orderId").getAsString());
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitForText(d, "待支付");
        assertTrue(texts(d).contains("房型：\n商务大床房(1间）"));
        tap(d.findViewById(R.id.order_detail_gotojiudian));
        Intent pay = shadowOf(d).getNextStartedActivity();
        // A one-night booking passes totalDay "1" to the pay screen.
        assertEquals("1", pay.getStringExtra("totalDay"));
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertTrue(texts(p).contains("¥198.0"));
        // The same pingjia button cancels here and closes the screen, with status set to 2.
        tap(d.findViewById(R.id.order_detail_pingjia));
        waitForToast("取消成功");
        assertTrue(d.isFinishing());
        assertEquals(2, order.get("status").getAsInt());

        // 别人的单：两个详情页都取不到订单，点电话、评价、去付款、支付明细什么也不做；删除答失败，不说删除成功
        login("13900091007");
        // Logged in as someone else, both detail screens get no order back from the backend.
        OrderDetailActivity none = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        OrderDetailHotelActivity none2 = Robolectric.buildActivity(OrderDetailHotelActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        int[] buttons = {R.id.order_detai_callphone, R.id.order_detail_pingjia, R.id.order_detail_gotojiudian};
        for (int b : buttons) {
            tap(none.findViewById(b));
        }
        int[] buttons2 = {R.id.zhifumingxi, R.id.order_detail_pingjia, R.id.order_detail_gotojiudian};
        for (int b : buttons2) {
            tap(none2.findViewById(b));
        }
        // None of the buttons started anything while there was no order.
        assertNull(shadowOf(none).getNextStartedActivity());
        assertNull(shadowOf(none2).getNextStartedActivity());
        // Delete still reaches the backend and fails, and no success toast appears.
        tap(none.findViewById(R.id.order_detail_dianhua));
        answer(R.id.custom_dialog_positive);
        waitForToast("删除失败！");
        assertFalse(ShadowToast.showedToast("删除成功！"));
    }

    // 酒店页点了一种房的在线预付价，住 nights 晚，用 coins 个金币，提交
    private static JsonObject book(String storeId, String price, int nights, String credit, int coins) {
        // The form is opened on store storeId at price for the given nights.
        OrderWriteActivity a = open(storeId, "DC", price, "0", nights, "5");
        // Waiting for the coin line makes sure the form has loaded before the plus button is
        // clicked.
        waitForText(a, credit);
        return submit(a, coins);
    }

    private static JsonObject submit(OrderWriteActivity a, int coins) {
        // Each click of the plus button adds one coin to the order.
        for (int i = 0; i < coins; i++) {
            a.findViewById(R.id.order_write_jifen_jiahao).performClick();
        }
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        // The new order is found through the orderId extra on the intent that opened the pay
        // screen.
        return Store.find("orders", "orderId", started(a, OrderPayActivity.class).getStringExtra("orderId"));
    }

    // 从订单列表打开的详情页（详情页只读列表送来的 orderId、totalDay）
    private static OrderDetailHotelActivity detail(JsonObject order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailHotelActivity.class)
                .putExtra("orderId", order.get("orderId").getAsString()).putExtra("totalDay", "2");
        OrderDetailHotelActivity d = Robolectric.buildActivity(OrderDetailHotelActivity.class, intent).setup().get();
        // Waiting for "R" plus the order id makes sure the order has loaded.
        waitForText(d, "R" + order.get("orderId").getAsString());
        return d;
    }

    // 列表里的“MM月dd”
    private static String day(java.time.LocalDate d) {
        // LocalDate.toString is yyyy-MM-dd, so characters 5–6 give the month and those from 8 give
        // the day; for example 2016-05-02 becomes "05月02".
        return d.toString().substring(5, 7) + "月" + d.toString().substring(8);
    }

    // 列表的第 page 页
    private static GridView grid(Activity list, int page) {
        LinearLayout pages = (LinearLayout) list.findViewById(R.id.orderlist_linear);
        // Pages are added as children of the layout as they load. Until a page exists, an empty
        // GridView with no adapter is returned, whose count is 0, so waitFor just keeps polling.
        return pages.getChildCount() > page ? (GridView) pages.getChildAt(page).findViewById(R.id.refreshview_gv) : new GridView(list);
    }

}
