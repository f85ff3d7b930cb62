/*
 * Follows orders from the order page through payment under Robolectric, reusing the
 * OrderWriteActivityTest helpers for members, coupons and opening a hotel. Each next screen is
 * built from the intent the previous one started, and amounts are checked both on screen and on
 * the order row in the Store. WeChat's reply is passed straight to WXPayEntryActivity.onResp,
 * Alipay reports failure, and a local HttpServer answers 502 through the proxy port. One test
 * changes the default time zone, and it is restored after every test.
 */
package com.mirora.activity;

import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.started;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static com.mirora.activity.OrderWriteActivityTest.MONDAY;
import static com.mirora.activity.OrderWriteActivityTest.coupon;
import static com.mirora.activity.OrderWriteActivityTest.member;
import static com.mirora.activity.OrderWriteActivityTest.open;
import static com.mirora.activity.OrderWriteActivityTest.pickCoupon;
import static com.mirora.activity.OrderWriteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.bean.JiuDianDetailData;
import com.mirora.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import mhomeapp.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

// 付款：微信（测试里让它付了）之后的付款结果页和天气，钟点房下单和支付宝付款（替身答未付），已付的单不能再付，付款页换券
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
    /**
     * Captured when the test instance is made, so restoreZone can undo the hour test's change.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void freeNightPaidByAlipayShowsTheResultAndTheWeather() {
        JsonObject u = member("13900083001", 0);
        int free = coupon(u, "999");
        OrderWriteActivity a = open("1001", "DC", "218", "0", 1, "6");
        waitForText(a, "218.0元");
        // The 999 coupon covers the 218 night in full, so the price line reads 全额抵扣 and the amount
        // due ¥0.
        pickCoupon(a, free, "999");
        assertEquals("全额抵扣", text(a, R.id.youhuijiage));
        assertEquals("¥0", text(a, R.id.order_write_quanmian));
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, started(a, OrderPayActivity.class)).setup().get();
        // A fully covered order still asks ¥0.01; the order row later records couponnum 218 and
        // payAmount "0.01".
        assertTrue(texts(p).contains("¥0.01"));
        tap(p.findViewById(R.id.quzhifu_pay));
        // Paying starts WXPayEntryActivity; the test then builds one and hands it an ERR_OK
        // response.
        started(p, WXPayEntryActivity.class);
        // 测试里代替微信答“已支付”
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(paid);
        // A successful response starts the payment-result page with the order id.
        Intent result = started(wx, PaySuccessActivity.class);
        JsonObject order = Store.find("orders", "orderId", result.getStringExtra("orderId"));
        assertEquals(218, order.get("couponnum").getAsInt());
        assertEquals("0.01", order.get("payAmount").getAsString());

        // 付款服务没有告诉后台，订单仍是 0：“支付正在处理...”；天气是酒店所在城市的
        PaySuccessActivity s = Robolectric.buildActivity(PaySuccessActivity.class, result).setup().get();
        // The order's status is never changed here, so the result page says payment is still
        // processing.
        waitForText(s, "支付正在处理...");
        waitForText(s, "今天");
        String screen = texts(s);
        // MONDAY is the check-in day used by open, and check-out is the day after.
        assertTrue(screen, screen.contains("M家酒店（广州天河店）\n房型：标准大床房（1间）\n入住时间：" + MONDAY + "至" + MONDAY.plusDays(1) + "\n价格：218.0元"));
        assertTrue(screen, screen.contains("今天\n" + new SimpleDateFormat("MM月dd日").format(new Date()) + "\n多云\n24~31℃\n东南风 2 级"));
        tap(s.findViewById(R.id.query_order));
        assertEquals("queryOrder", started(s, MainActivity.class).getStringExtra("QueryOrder"));

        // 酒店所在的城市天气服务查不到（答 error）：付款结果照常，没有天气
        JsonObject hotel = Store.find("hotels", "storeId", "1001").deepCopy();
        hotel.addProperty("storeId", "1098");
        hotel.addProperty("city", "佛山市");
        Store.table("hotels").add(hotel);
        JsonObject elsewhere = order.deepCopy();
        elsewhere.addProperty("orderId", Store.newId());
        elsewhere.addProperty("hotelId", "1098");
        Store.table("orders").add(elsewhere);
        PaySuccessActivity none = Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("orderId", elsewhere.get("orderId").getAsString())).setup().get();
        waitForText(none, "支付正在处理...");
        // A failed weather lookup gives nothing to wait for, so the test lets 1.5 s of wall time
        // pass before checking that no forecast appeared.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled); // 天气的回答也到了
        assertFalse(texts(none).contains("今天"));
        // The failed lookup must also leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hourRoomOrderIsPaidFromItsOwnPage() throws Exception {
        // 此刻是当地 12 点：可选 13 点到 17 点前到店
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour())));
        member("13900083002", 0);
        JiuDianDetailData.DataEntity room = new Gson().fromJson("{\"storeId\":\"1001\",\"typeCode\":\"ZD\",\"typeName\":\"钟点房（4 小时）\",\"bed\":\"大床 1.5 米\","
                + "\"isHour\":\"1\",\"rateId\":\"ZD1\",\"ratePrice\":\"88\"}", JiuDianDetailData.DataEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderHourWriteActivity.class).putExtra("address", "广州").putExtra("storeName", "M家酒店（广州天河店）")
                .putExtra("storeId", "1001").putExtra("isHour", "1").putExtra("tel", "020-38880001").putExtra("HourList", room);
        OrderHourWriteActivity h = Robolectric.buildActivity(OrderHourWriteActivity.class, intent).setup().get();
        assertEquals("李雷", text(h, R.id.linkPeople2_xiaoshifang));
        tap(h.findViewById(R.id.order_write_submit_xiaoshifang));
        // Submitting without an arrival time toasts and leaves the time popup up.
        waitForToast("请选择到店时间！");
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) times.getContentView().findViewById(R.id.order_hour_show_listview);
        // At local 12:00 the first choice is 13:00前, so item 2 is 15:00前.
        assertEquals("13:00前", list.getAdapter().getItem(0));
        tapItem(list, 2);
        tap(times.getContentView().findViewById(R.id.order_hour_show_tv));
        assertEquals("15:00前", text(h, R.id.daodiantime_xiaoshifang));
        // 网络不通（代理答 502）：只提交一次，提示后由用户再提交
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger tries = new AtomicInteger();
        gateway.createContext("/", ex -> {
            tries.incrementAndGet();
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        gateway.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The submission below runs while this server's port is the http.proxyPort, and the
        // earlier value is put back in finally even if an assertion fails.
        System.setProperty("http.proxyPort", "" + gateway.getAddress().getPort());
        try {
            tap(h.findViewById(R.id.order_write_submit_xiaoshifang));
            waitForToast("网络不给力，再试试吧");
            long settled = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > settled);
            // After a second with no more traffic exactly one request has arrived: the failure
            // toasts and is not resubmitted.
            assertEquals(1, tries.get());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            gateway.stop(0);
        }
        // With the proxy port restored, the same button now creates the order.
        tap(h.findViewById(R.id.order_write_submit_xiaoshifang));
        Intent pay = started(h, OrderPayActivity.class);
        assertTrue(pay.getBooleanExtra("FromHourFang", false));
        JsonObject order = Store.find("orders", "orderId", pay.getStringExtra("orderId"));
        // 15:00前 is stored as timeRang 15:00, the hour room gets orderType 2, and cash is its
        // ratePrice 88.
        assertEquals("15:00", order.get("timeRang").getAsString());
        assertEquals(2, order.get("orderType").getAsInt());
        assertEquals(88.0, order.get("cash").getAsDouble(), 0);

        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        assertTrue(texts(p).contains("¥88"));
        // Alipay answers with a failure, so the page toasts and opens the order list in
        // MainActivity, while payAmount "88" is already on the order.
        tap(p.findViewById(R.id.alipayPay));
        tap(p.findViewById(R.id.quzhifu_pay));
        waitForToast("支付失败");
        assertEquals("queryOrder", started(p, MainActivity.class).getStringExtra("QueryOrder"));
        assertEquals("88", order.get("payAmount").getAsString());

        // 已付过的单（付款服务通知过后台）不再付
        order.addProperty("status", 1);
        OrderPayActivity again = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        tap(again.findViewById(R.id.quzhifu_pay));
        waitForToast("订单不存在或已经支付过!");
        assertEquals("queryOrder", started(again, MainActivity.class).getStringExtra("QueryOrder"));
    }

    @Test
    public void couponChosenOnThePayPageTakesThePlaceOfTheOrdersCoins() {
        JsonObject u = member("13900083003", 10);
        int coupon = coupon(u, "30");
        OrderWriteActivity a = open("1002", "DC", "198", "0", 1, "5");
        waitForText(a, "共10金币，可抵10元");
        // Ten taps on the plus button apply all 10 coins.
        for (int i = 0; i < 10; i++) {
            a.findViewById(R.id.order_write_jifen_jiahao).performClick();
        }
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        Intent pay = started(a, OrderPayActivity.class);
        JsonObject order = Store.find("orders", "orderId", pay.getStringExtra("orderId"));
        // The submitted order holds the 10 coins, and the user's balance drops to 0.
        assertEquals(10, order.get("credit").getAsInt());
        assertEquals(0.0, u.get("credit").getAsDouble(), 0);

        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The pay page shows 198 minus 10 coins, ¥188.0.
        assertTrue(texts(p).contains("¥188.0"));
        pickCoupon(p, coupon, "30");
        assertEquals("抵30元", text(p, R.id.youhuijiage));
        // With the coupon the amount is 198 - 30 = 168; the coins are no longer subtracted.
        assertEquals("￥168.0", text(p, R.id.order_pay_money));
        tap(p.findViewById(R.id.quzhifu_pay));
        // Paying is async, so the test polls the order row until payAmount appears.
        waitFor(() -> order.has("payAmount"));
        assertEquals("168", order.get("payAmount").getAsString());
        assertEquals(coupon, order.get("couponId").getAsInt());
        assertEquals(0, order.get("credit").getAsInt());
        // The coupon replaces the coins: the order's credit falls to 0 and the 10 coins go back to
        // the user.
        assertEquals(10.0, u.get("credit").getAsDouble(), 0);
    }
}
