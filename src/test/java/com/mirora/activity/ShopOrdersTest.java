/*
 * Robolectric tests for pay-at-shop orders seen by buyers and merchants. order() inserts rows
 * straight into Store's shopOrders, copying the shop name from its shops row; buyers then list,
 * review and delete them through OrderShopListActivity and OrderShopDetailActivity. Merchants bind
 * a shop with an SMS code and a bind code, see its paid orders and income, and query monthly
 * statements. Screens opened for result resume when the child's result code is fed back with
 * receiveResult. Expired logins are made with tokenTime 0 or a stale saved token, and each case
 * logs in again before the retry.
 */
package com.mirora.activity;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.opens;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mhomeapp.Store;

// 买单订单：我的订单（列表、详情、评价、删除），重新登录后再取；商家：短信码、绑定商铺、收到的订单和收入、月账单
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {
    /**
     * The current time, so orders using it fall in the current month.
     */
    private static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Test
    public void myOrdersOpenToBeReviewedAndDeleted() {
        JsonObject u = login("13900100101");
        int id = u.get("userId").getAsInt();
        // One coin before deleting; the unpaid order's 3 coins come back to make 4.
        u.addProperty("credit", 1.0);
        JsonObject paid = order(10101, id, 2004, 120.0, 120.0, 0, 0, 120.0, 1, "2024-05-01 12:30:00");
        // Unpaid order: 50.5 paid as 3 coins plus 47.5 cash, created later than the paid one.
        JsonObject unpaid = order(10102, id, 2004, 50.5, 50.5, 0, 3, 47.5, 0, "2024-05-02 18:00:00");

        // 订单页的“商铺订单”打开它
        OrderShopListActivity list = Robolectric.buildActivity(OrderShopListActivity.class).setup().get();
        waitForText(list, "未支付");
        String rows = texts(list);
        // The later, unpaid order is listed first and pay times show to the minute; rows is the
        // failure message.
        assertTrue(rows, rows.indexOf("实付：¥ 47.5") < rows.indexOf("已支付") && rows.contains("支付时间：2024-05-01 12:30"));

        // Row 1 is the earlier, paid order.
        OrderShopDetailActivity detail = openRow(list, 1);
        waitForText(detail, "待评价");
        String screen = texts(detail);
        assertTrue(screen, screen.contains("西关砂锅粥\n广州市荔湾区上下九路 8 号\n订单状态：已支付") && screen.contains("¥ 120.0")
                && screen.contains("使用优惠券：-¥ 0.0") && screen.contains("支付时间：2024-05-01 12:30"));
        OrderShopPingJiaActivity review = opens(detail, detail.findViewById(R.id.orderdetail_pingjia));
        // The review screen is opened for result with request code 30002.
        assertEquals(30002, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
        ((RatingBar) review.findViewById(R.id.ratingBar_all)).setRating(4);
        type(review, R.id.shop_tijiaopingjia_content, "粥底绵滑，值得再来");
        tap(review.findViewById(R.id.shop_tijiaopingjia_tijiao));
        waitFor(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Passing the review's result code back makes the detail reload and show it as reviewed.
        shadowOf(detail).receiveResult(new Intent(detail, OrderShopPingJiaActivity.class), shadowOf(review).getResultCode(), null);
        waitForText(detail, "已评价");
        // 商铺页上有这条评价，评分按人数重算：(4.8 × 5 + 4) / 6
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shopId", "2004")).setup().get();
        waitForText(shop, "        粥底绵滑，值得再来");
        // (4.8 × 5 + 4) / 6 = 28 / 6 ≈ 4.67, shown rounded as 4.7.
        assertTrue(texts(shop).contains("4.7分"));

        // 删除未支付的：等后台答了才说删除成功，列表随之更新，用的金币退回
        OrderShopDetailActivity gone = openRow(list, 0);
        waitForText(gone, "订单状态：未支付");
        // Counting toasts proves exactly one toast follows the delete.
        int toasts = ShadowToast.shownToastCount();
        tap(gone.findViewById(R.id.orderdetail_clear));
        answer(R.id.custom_dialog_positive);
        waitFor(gone::isFinishing);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("删除订单成功！", ShadowToast.getTextOfLatestToast());
        // Returning the detail's result makes the list reload, leaving one row.
        shadowOf(list).receiveResult(new Intent(list, OrderShopDetailActivity.class), shadowOf(gone).getResultCode(), null);
        waitFor(() -> ((ListView) list.findViewById(R.id.order_shop_list)).getCount() == 1);
        // 1 + 3 coins refunded = 4.
        assertEquals(4.0, u.get("credit").getAsDouble(), 0);
        // Deleting only flags the row; the paid order's isJudge flag was set by the review.
        assertTrue(Store.is(unpaid, "deleted", 1) && Store.is(paid, "isJudge", 1));
    }

    @Test
    public void aMerchantBindsTheShopAndSeesItsOrdersAndIncome() {
        JsonObject buyer = login("13900100201");
        int id = buyer.get("userId").getAsInt();
        // Shop 2005 gets two paid orders and one unpaid.
        order(10201, id, 2005, 100.5, 95.5, 0, 0, 95.5, 1, NOW);
        order(10202, id, 2005, 90.1, 85.1, 0, 0, 85.1, 1, NOW);
        order(10203, id, 2005, 60.0, 55.0, 0, 0, 55.0, 0, NOW);// 未支付的不算
        // A second account acts as the merchant.
        login("13900100202");
        ShopBindCodeActivity bind = Robolectric.buildActivity(ShopBindCodeActivity.class).setup().get();
        // Each pair is the phone typed and the toast expected when asking for a code: empty, too
        // short, and a number with no shop.
        String[][] codes = {{"", "请输入手机号"}, {"1390013", "您输入的手机号不规范，请重新输入！"}, {"13900139999", "该手机号没有商铺"}};
        for (String[] c : codes) {
            type(bind, R.id.input_phone_num, c[0]);
            tap(bind.findViewById(R.id.back_code));
            waitForToast(c[1]);
        }
        // Confirming with every field empty is refused before any request.
        tap(bind.findViewById(R.id.input_sure));
        assertEquals("手机号、验证码和绑定码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.input_phone_num, "13900139005");
        tap(bind.findViewById(R.id.back_code));
        waitForToast("验证码获取成功");
        // The code button becomes a countdown starting at 59.
        assertEquals("59", ((TextView) bind.findViewById(R.id.back_code)).getText().toString());
        // The SMS code the backend stored under "shop" plus the phone.
        String sms = Store.find("smsCodes", "key", "shop13900139005").get("code").getAsString();
        bindWith(bind, sms, "LZ2000");
        // A wrong bind code toasts and clears the phone field.
        waitForToast("绑定码错误");
        assertEquals("", ((TextView) bind.findViewById(R.id.input_phone_num)).getText().toString());

        // LZ2005 binds; the order list that opens then shows shop 2005's orders.
        bindWith(bind, sms, "LZ2005");
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast tells the app this user now owns a shop.
        assertEquals("1", sent.get(sent.size() - 1).getStringExtra("isshoper"));
        ShopOrderListActivity orders = next(bind);
        waitForText(orders, "订单数：2");
        String screen = texts(orders);
        // Income is 95.5 + 85.1 = 180.6, each paid order shows 5.0 off (found at two positions),
        // and the unpaid 55.0 order counts in neither.
        assertTrue(screen, screen.contains("现金收入：¥ 180.6") && screen.contains("折扣价：¥ 85.1") && screen.indexOf("商家优惠：5.0元") != screen.lastIndexOf("商家优惠：5.0元")
                && screen.contains("订单总额：¥100.5") && screen.contains(buyer.get("nickName").getAsString()));
    }

    @Test
    public void theMonthlyStatementAndItsDateChecks() {
        JsonObject owner = login("13900100301");
        Store.find("shops", "id", 2006).add("ownerId", owner.get("userId"));
        owner.addProperty("isShoper", 1);
        int id = login("13900100302").get("userId").getAsInt();
        // Coupon 10301 has shopId 0; 10302 belongs to shop 2006.
        add("userCoupons", "id", 10301, "userId", id, "couponType", 2, "shopId", 0, "endTime", NOW, "used", 1);
        add("userCoupons", "id", 10302, "userId", id, "couponType", 2, "shopId", 2006, "endTime", NOW, "used", 1);
        // 200 bill, 20 off by tier, 10 from the coupon, 5 coins: 200 − 20 − 10 − 5 = 165 cash.
        order(10303, id, 2006, 200.0, 180.0, 10301, 5, 165.0, 1, "2024-03-08 10:00:00").addProperty("couponnum", 10.0);
        // 100 bill with an 8 shop coupon: 92 cash.
        order(10304, id, 2006, 100.0, 100.0, 10302, 0, 92.0, 1, "2024-03-09 10:00:00").addProperty("couponnum", 8.0);
        // Only this order falls in the current month, so the first view shows 80.0.
        order(10305, id, 2006, 80.0, 80.0, 0, 0, 80.0, 1, NOW);
        login("13900100301");

        MyShopHistoryDetailActivity a = Robolectric.buildActivity(MyShopHistoryDetailActivity.class).setup().get();
        waitForText(a, "80.0￥");
        // Year, month and expected toast: empty year, month 13, and a future year.
        String[][] dates = {{"", "3", "请输入要查询的时间！"}, {"2024", "13", "月份只能在1-12之间"}, {"2999", "1", "不能大于当前时间，请重新输入！"}};
        for (String[] d : dates) {
            query(a, d[0], d[1]);
            assertEquals(d[2], ShadowToast.getTextOfLatestToast());
        }
        // 令牌过期：重新登录后取的是问的那个月
        a.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        query(a, "2024", "3");
        // Confirming opens the login screen for result and closes the earlier dialog, the second
        // to last shown.
        answer(R.id.custom_dialog_positive);
        ShadowActivity.IntentForResult relogin = shadowOf(a).getNextStartedActivityForResult();
        assertFalse(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).isShowing());
        login("13900100301");
        // Result code 20002 means logged in; the screen then queries the month typed before.
        shadowOf(a).receiveResult(relogin.intent, 20002, new Intent());
        waitForText(a, "20.0￥");// 满减
        // In values() order: shop coupon 8.0, shop discounts 20 + 8 = 28.0, cash 165 + 92 = 257.0,
        // coins 5.0, all coupons 10 + 8 = 18, shopId-0 coupons 10, and 272.0 = 257 + 5 + 10.
        assertEquals("8.0￥ 28.0￥ 257.0￥ 5.0￥ 18￥ 10￥ 272.0￥", values(a));
        query(a, "2024", "3");
        // Asking again for the month already shown is refused.
        assertEquals("请输入与当前年月不同的日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothOrderListsReloadAfterLoggingInAgain() {
        JsonObject u = login("13900100401");
        // An unpaid order so the buyer list has a row to show.
        order(10401, u.get("userId").getAsInt(), 2001, 30.0, 30.0, 0, 0, 30.0, 0, NOW);
        // The same user owns shop 2002, which has no orders here, so its list reads 0.
        Store.find("shops", "id", 2002).add("ownerId", u.get("userId"));
        u.addProperty("tokenTime", 0L);// 令牌过期
        Class<?>[] lists = {OrderShopListActivity.class, ShopOrderListActivity.class};
        String[] shown = {"实付：¥ 30.0", "订单数：0"};
        for (int i = 0; i < 2; i++) {
            // Each list asks for a new login as soon as it opens, because the token has expired.
            Activity list = Robolectric.buildActivity(lists[i].asSubclass(Activity.class)).setup().get();
            answer(R.id.custom_dialog_positive);
            ShadowActivity.IntentForResult relogin = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), relogin.intent.getComponent().getClassName());
            login("13900100401");
            shadowOf(list).receiveResult(relogin.intent, 20002, new Intent());
            waitForText(list, shown[i]);
            // Expire the token again so the next list also starts logged out.
            u.addProperty("tokenTime", 0L);
        }
    }

    /**
     * couponnum starts at 0.0; callers set it on the returned row when a coupon was used.
     */
    private static JsonObject order(int id, int userId, int shopId, double total, double real, int couponId, double credit, double cash, int status, String time) {
        JsonObject shop = Store.find("shops", "id", shopId);
        return add("shopOrders", "id", id, "userId", userId, "shopId", shopId, "shopname", shop.get("name").getAsString(), "tradeNo", "T" + id,
                "priceTotal", total, "realPrice", real, "couponId", couponId, "couponnum", 0.0, "credit", credit, "cash", cash,
                "status", status, "isJudge", 0, "deleted", 0, "createTime", time, "updateTime", 0L);
    }

    // 点订单列表的一行，打开订单详情
    private static OrderShopDetailActivity openRow(OrderShopListActivity list, int row) {
        ListView rows = (ListView) list.findViewById(R.id.order_shop_list);
        // Clearing first leaves the peek with only the detail this tap starts.
        shadowOf(list).clearNextStartedActivities();
        TestApp.tapItem(rows, row);
        // Details open for result with request code 22234.
        assertEquals(22234, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        return next(list);
    }

    private static void bindWith(ShopBindCodeActivity bind, String sms, String bindCode) {
        // The phone is retyped each time because a wrong bind code clears it.
        type(bind, R.id.input_phone_num, "13900139005");
        type(bind, R.id.input_code_num, sms);
        type(bind, R.id.input_bind_num, bindCode);
        tap(bind.findViewById(R.id.input_sure));
    }

    private static void query(Activity a, String year, String month) {
        type(a, R.id.my_shop_history_detail_et_year, year);
        type(a, R.id.my_shop_history_detail_et_month, month);
        tap(a.findViewById(R.id.my_shop_history_detail_tv_query));
    }

    // 月账单上满减之后的各项
    private static String values(Activity a) {
        // Order of fields matches the expected string of the monthly statement test.
        int[] ids = {R.id.my_shop_history_detail_tv_singleyouhui, R.id.my_shop_history_detail_tv_single_tital, R.id.my_shop_history_detail_tv_cash,
                R.id.my_shop_history_detail_tv_credit, R.id.my_shop_history_detail_tv_allyouhuijuan, R.id.my_shop_history_detail_tv_tongyong,
                R.id.my_shop_history_detail_tv_price};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Values are joined with single spaces, none before the first.
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) a.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
