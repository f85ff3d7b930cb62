/*
 * Robolectric tests for paying a bill at a shop. detail() opens a shop page, sure() waits for shop
 * 2001's tiers and taps buy to reach ShopSureOrderActivity, pickCoupon() and chooseFirst()
 * round-trip a coupon through ShopYouHuiJuanActivity, and pay() confirms, which creates the order
 * in Store and opens ShopPayOrderActivity. The bill's tier discount (spend 100 get 10 off, spend
 * 200 get 30 off) comes first, then coins and a coupon come off what remains; tests check the
 * figures, the created order and the coupon and coin rows. The test Alipay answers unpaid unless
 * TestApp.Alipay.paid is set, and WeChat payment is handed on to WXPayEntryActivity.
 */
package com.mirora.activity;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.opens;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mhomeapp.Store;

// 商铺买单：商铺页（满减、评价、电话），填金额、满减、金币和券，下单，微信或支付宝付款（替身答未支付；测试里可让支付宝答已付），付款结果
@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {

    @Test
    public void theShopPageShowsItsTiersAndReviewsAndCallsTheShop() {
        // 找不到的商铺：取到之前和没取到之后，点电话都只说暂无电话
        ShopDetailActivity none = detail("2999");
        tap(none.findViewById(R.id.shangpu_detail_text_phone));
        assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
        // Loading another shop changes nothing for the missing one.
        ShopDetailActivity a = detail("2001");
        waitForText(a, "满100减10,满200减30");
        int toasts = ShadowToast.shownToastCount();
        tap(none.findViewById(R.id.shangpu_detail_text_phone));
        // Exactly one new toast: the missing shop's phone stays unavailable.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
        String screen = texts(a);
        assertTrue(screen, screen.contains("粤香茶餐厅") && screen.contains("主营：粤式早茶、烧腊") && screen.contains("营业时间：07:00-22:00")
                && screen.contains("虾饺很鲜，服务快。") && screen.contains("广州市天河区天河路 120 号"));
        tap(a.findViewById(R.id.shangpu_detail_text_phone));
        // A real number asks to confirm first, then opens the dialer.
        answer(R.id.custom_dialog_positive);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-38881111", dial.getData().toString());
    }

    @Test
    public void payingABillTakesTheTierTheCoinsAndTheCouponAndGoesToPayment() {
        JsonObject u = login("13900100001");
        u.addProperty("credit", 5.0);
        int id = u.get("userId").getAsInt();
        // A shopId-0 coupon worth 10, and one for shop 2004 that must not be offered here.
        JsonObject coupon = coupon(10001, id, "10", 0);
        coupon(10002, id, "8", 2004);// 别家的券不列出

        ShopSureOrderActivity sure = sure();
        waitForText(sure, "共5金币，可抵5元");
        assertTrue(texts(sure).contains("商家优惠：满100减10,满200减30"));
        // 120 reaches only the 100 tier: 120 − 10 = 110.
        type(sure, R.id.sureorder_xiaofei, "120");
        assertEquals("-¥10", text(sure, R.id.sureorder_youhui));
        assertEquals("¥110.0", text(sure, R.id.sureorder_shifujine));
        // Two coins: 110 − 2 = 108.
        tap(sure.findViewById(R.id.sureorder_jifenjiahao));
        tap(sure.findViewById(R.id.sureorder_jifenjiahao));
        assertEquals("¥108.0", text(sure, R.id.sureorder_shifujine));

        ShopYouHuiJuanActivity coupons = pickCoupon(sure);
        // gridviewone lists shopId-0 coupons and gridview this shop's own; the shop 2004 coupon is
        // in neither.
        assertEquals(1, ((ListView) coupons.findViewById(R.id.shop_coupon_list_gridviewone)).getCount());
        assertEquals(0, ((ListView) coupons.findViewById(R.id.shop_coupon_list_gridview)).getCount());
        chooseFirst(sure, coupons, R.id.shop_coupon_list_gridviewone);
        assertEquals("-¥10", text(sure, R.id.my_shop_youhui_money));
        // 108 − 10 = 98.
        assertEquals("¥98.0", text(sure, R.id.sureorder_shifujine));

        ShopPayOrderActivity pay = pay(sure);
        // cash is what is left to pay; priceTotal is the bill before any discount.
        assertEquals("98.0", pay.getIntent().getStringExtra("cash"));
        assertEquals("120.0", pay.getIntent().getStringExtra("priceTotal"));
        assertEquals("¥98.0", text(pay, R.id.payorder_jine));
        assertTrue(texts(pay).contains("店铺名称：粤香茶餐厅\n订单金额：¥120.0"));
        // 券用掉了，金币扣了 2 个并记账
        assertTrue(Store.is(coupon, "used", 1));
        assertEquals(3.0, u.get("credit").getAsDouble(), 0);
        JsonObject order = order(pay);
        // realPrice is the bill after the tier discount only.
        assertTrue(Store.is(order, "status", 0) && Store.is(order, "couponId", 10001) && Store.is(order, "realPrice", 110.0));

        // 支付宝替身答未支付：提示失败，可以再付
        tap(pay.findViewById(R.id.alipayPay_xuanze));
        CheckBox box = (CheckBox) pay.findViewById(R.id.sureorder_quedingzhifu);
        tap(box);
        waitForToast("支付失败");
        // After the failure the box is unticked and clickable for another try, and no order is
        // kept for Alipay.
        assertTrue(!box.isChecked() && box.isClickable());
        assertFalse(pay.getSharedPreferences("ZFBORDER", Context.MODE_PRIVATE).contains("orderId"));
        // 微信：记下订单，把支付请求交给微信（替身答未支付，由 WXPayEntryActivity 接着处理）
        tap(pay.findViewById(R.id.weixinPay_xuanze));
        // Cleared so the peek below waits for the activity this tap starts.
        shadowOf(pay).clearNextStartedActivities();
        tap(box);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences wx = pay.getSharedPreferences("WXORDER", Context.MODE_PRIVATE);
        // The type and order id are kept for WXPayEntryActivity to read.
        assertEquals("商铺", wx.getString("WeiXinType", ""));
        assertEquals(order.get("id").getAsString(), wx.getString("orderId", ""));
    }

    @Test
    public void theBillIsCheckedAndARejectedOrClearedCouponIsNotSent() {
        JsonObject u = login("13900100002");
        int id = u.get("userId").getAsInt();
        // A 20 coupon for shop 2001 and a shopId-0 coupon of 5; no coins.
        JsonObject big = coupon(10011, id, "20", 2001);
        JsonObject small = coupon(10012, id, "5", 0);
        ShopSureOrderActivity sure = sure();
        waitForText(sure, "共0金币，可抵0元");
        // With nothing typed, the coupon, coin and pay buttons each refuse with their own toast.
        tap(sure.findViewById(R.id.youhuiquan_xuanze));
        assertEquals("消费金额为零，不能选择优惠劵！", ShadowToast.getTextOfLatestToast());
        tap(sure.findViewById(R.id.sureorder_jifenjiahao));
        assertEquals("消费金额为零，不能选择金币！", ShadowToast.getTextOfLatestToast());
        tap(sure.findViewById(R.id.sureorder_quedingzhifu));
        assertEquals("实付金额不能为空！", ShadowToast.getTextOfLatestToast());
        // Zero is refused separately from an empty field.
        type(sure, R.id.sureorder_xiaofei, "0");
        tap(sure.findViewById(R.id.sureorder_quedingzhifu));
        assertEquals("消费金额不能为0！", ShadowToast.getTextOfLatestToast());
        // 满减到了哪一档
        String[][] tiers = {{"99.9", "-¥0", "¥99.9"}, {"100", "-¥10", "¥90.0"}, {"199.5", "-¥10", "¥189.5"}, {"200", "-¥30", "¥170.0"}};
        for (String[] t : tiers) {
            type(sure, R.id.sureorder_xiaofei, t[0]);
            // The bill string is the failure message.
            assertEquals(t[0], t[1] + " " + t[2], text(sure, R.id.sureorder_youhui) + " " + text(sure, R.id.sureorder_shifujine));
        }

        // 比账单大的券被拒，下单时不带它
        type(sure, R.id.sureorder_xiaofei, "15");
        chooseFirst(sure, pickCoupon(sure), R.id.shop_coupon_list_gridview);
        assertEquals("优惠劵金额大于消费金额，请重新选择或直接支付！", ShadowToast.getTextOfLatestToast());
        assertEquals("¥15.0", text(sure, R.id.sureorder_shifujine));
        JsonObject first = order(pay(sure));
        // The order carries no coupon, charges 15, and leaves the 20 coupon unused.
        assertTrue(Store.is(first, "couponId", 0) && Store.is(first, "cash", 15.0) && Store.is(big, "used", 0));

        // 用上的券在改了金额后作废，下单时也不带它
        ShopSureOrderActivity again = sure();
        type(again, R.id.sureorder_xiaofei, "60");
        // The 5 coupon: 60 − 5 = 55.
        chooseFirst(again, pickCoupon(again), R.id.shop_coupon_list_gridviewone);
        assertEquals("¥55.0", text(again, R.id.sureorder_shifujine));
        // Changing the bill drops the coupon: 0 off, 61 to pay, and the order goes without it.
        type(again, R.id.sureorder_xiaofei, "61");
        assertEquals("-¥0 ¥61.0", text(again, R.id.my_shop_youhui_money) + " " + text(again, R.id.sureorder_shifujine));
        JsonObject second = order(pay(again));
        assertTrue(Store.is(second, "couponId", 0) && Store.is(second, "cash", 61.0) && Store.is(small, "used", 0));

        // 被拒的全额抵扣券也不算数：金币仍只能抵到账单为止
        JsonObject v = login("13900100004");
        v.addProperty("credit", 20.0);
        // A new member with 20 coins and a 999 coupon that a 15 bill will refuse.
        coupon(10013, v.get("userId").getAsInt(), "999", 0);
        ShopSureOrderActivity third = sure();
        waitForText(third, "共20金币，可抵20元");
        type(third, R.id.sureorder_xiaofei, "15");
        chooseFirst(third, pickCoupon(third), R.id.shop_coupon_list_gridviewone);
        assertEquals("优惠劵金额大于消费金额，请重新选择或直接支付！", ShadowToast.getTextOfLatestToast());
        // 16 taps: 15 coins cover the bill and the 16th is refused.
        for (int i = 0; i < 16; i++) {
            tap(third.findViewById(R.id.sureorder_jifenjiahao));
        }
        assertEquals("优惠金额不能大于消费金额！", ShadowToast.getTextOfLatestToast());
        // The coin counter stops at 15 and ¥0 is left to pay.
        assertEquals("15 ¥0", text(third, R.id.sureorder_jifenshuzi) + " " + text(third, R.id.sureorder_shifujine));
    }

    @Test
    public void anExpiredSessionCannotPayAndAPaidOrderShowsItsResult() {
        JsonObject u = login("13900100003");
        ShopSureOrderActivity sure = sure();
        waitForText(sure, "共0金币，可抵0元");
        // 88.8 is below every tier and there are no coins, so 88.8 is paid in full.
        type(sure, R.id.sureorder_xiaofei, "88.8");
        ShopPayOrderActivity pay = pay(sure);
        JsonObject order = order(pay);
        // 登录过期，取不到微信或支付宝的支付信息：提示支付失败，可以再付
        u.addProperty("tokenTime", 0L);
        CheckBox box = (CheckBox) pay.findViewById(R.id.sureorder_quedingzhifu);
        // Toasts are counted so each method's failure is checked on its own.
        for (int way : new int[]{R.id.weixinPay_xuanze, R.id.alipayPay_xuanze}) {
            int toasts = ShadowToast.shownToastCount();
            tap(pay.findViewById(way));
            tap(box);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertTrue("支付失败".equals(ShadowToast.getTextOfLatestToast()) && !box.isChecked() && box.isClickable());
        }
        login("13900100003");
        // Reset in finally so later tests get the unpaid answer even if the wait fails.
        TestApp.Alipay.paid = true;
        try {
            tap(box);
            waitForToast("支付成功");
        } finally {
            TestApp.Alipay.paid = false;
        }
        // Success finishes the pay page and broadcasts ShopFinish.
        assertTrue(pay.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ShopFinish", sent.get(sent.size() - 1).getAction());

        // 支付平台的通知到了后台，订单已支付
        order.addProperty("status", 1);
        // The result page is the activity the pay page started.
        ShopPaySuccessActivity result = next(pay);
        waitForText(result, "订单支付成功");
        assertTrue(texts(result).contains("实付金额：¥\n88.8"));
        OrderShopDetailActivity detail = opens(result, result.findViewById(R.id.my_shop_paysuccess_showorder));
        waitForText(detail, "订单状态：已支付");
        String screen = texts(detail);
        // A paid order offers a review and no delete.
        assertTrue(screen, screen.contains("¥ 88.8") && screen.contains("待评价") && screen.contains("订单总额：¥ 88.8")
                && screen.contains("手机号码：13900100003") && !screen.contains("删除"));

        // 登录过期时结果页取不到订单：点查看订单什么也不打开
        u.addProperty("tokenTime", 0L);
        // A second result page from the same intent, opened after the token expired.
        ShopPaySuccessActivity stale = Robolectric.buildActivity(ShopPaySuccessActivity.class, result.getIntent()).setup().get();
        // Waits for the loading dialog to close, meaning the fetch has ended.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(stale.findViewById(R.id.my_shop_paysuccess_showorder));
        // Without a fetched order, tapping starts nothing.
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    private static ShopDetailActivity detail(String shopId) {
        Intent i = new Intent().putExtra("shopId", shopId).putExtra("isSale", 1);
        return Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
    }

    // 粤香茶餐厅的买单页：在商铺页点买单（检查登录后打开，商铺详情交给它）
    private static ShopSureOrderActivity sure() {
        // Waiting for the tiers means the shop has loaded before buy is tapped.
        ShopDetailActivity shop = detail("2001");
        waitForText(shop, "满100减10,满200减30");
        return opens(shop, shop.findViewById(R.id.shangpu_detail_image_buy));
    }

    // 点“选择优惠券”，等券页打开
    private static ShopYouHuiJuanActivity pickCoupon(ShopSureOrderActivity sure) {
        ShopYouHuiJuanActivity coupons = opens(sure, sure.findViewById(R.id.youhuiquan_xuanze));
        // The coupon page is opened for result with request code 1001.
        assertEquals(1001, shadowOf(sure).peekNextStartedActivityForResult().requestCode);
        return coupons;
    }

    // 在券页的一个列表里选第一张，结果交回买单页
    private static void chooseFirst(ShopSureOrderActivity sure, ShopYouHuiJuanActivity coupons, int list) {
        // Choosing a coupon finishes the page; its result code and intent are fed back to the
        // bill.
        tapItem((ListView) coupons.findViewById(list), 0);
        assertTrue(coupons.isFinishing());
        shadowOf(sure).receiveResult(new Intent(sure, ShopYouHuiJuanActivity.class), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    // 确定支付：下单后打开付款页
    private static ShopPayOrderActivity pay(ShopSureOrderActivity sure) {
        ShopPayOrderActivity pay = opens(sure, sure.findViewById(R.id.sureorder_quedingzhifu));
        // The pay page is opened for result with request code 3333.
        assertEquals(3333, shadowOf(sure).peekNextStartedActivityForResult().requestCode);
        return pay;
    }

    // 后台建的订单
    private static JsonObject order(ShopPayOrderActivity pay) {
        // The pay page's orderId extra is the shopOrders id.
        return Store.find("shopOrders", "id", pay.getIntent().getStringExtra("orderId"));
    }

    private static JsonObject coupon(int id, int userId, String discount, int shopId) {
        // couponType 2 marks bill coupons; shopId-0 coupons are listed for shop 2001 alongside its
        // own and have an empty shop name.
        return add("userCoupons", "id", id, "userId", userId, "couponType", 2, "name", "买单券", "discount", discount, "shopId", shopId,
                "shopName", shopId == 0 ? "" : "商铺券", "description", "", "background", "", "createTime", "2024-01-01 00:00:00",
                "endTime", "2099-12-31 23:59:59", "used", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
