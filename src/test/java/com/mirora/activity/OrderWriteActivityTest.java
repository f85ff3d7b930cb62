/*
 * Robolectric tests drive the overnight-room order form from opening to payment. open() starts
 * OrderWriteActivity with the extras a chosen room price carries. member() logs in a user with a
 * coin balance and a saved name, coupon() seeds a hotel coupon, and pickCoupon() hands a
 * coupon-list result back to the form. Each test reads the on-screen totals, submits, then checks
 * the order, coupon, coin-bill and contact rows the backend wrote into Store. Every stay starts on
 * the shared MONDAY, so each room charge asserted here is nightly price × nights × rooms, e.g. 218
 * × 2 = 436.
 */
package com.mirora.activity;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.started;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.bean.LinkPeopleBean;
import com.mirora.wxapi.WXPayEntryActivity;

import mhomeapp.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

// 填写过夜房订单：房价、明细、间数和入住人、优惠券、金币、在线付和到店付；付款页
@RunWith(RobolectricTestRunner.class)
public class OrderWriteActivityTest {
    // 下个月的一个周一（周一、周二晚不加价）
    static final LocalDate MONDAY = LocalDate.now().plusDays(30).with(TemporalAdjusters.next(DayOfWeek.MONDAY));

    @Test
    public void couponAndCoinsGoIntoTheOrderAndWeChatAnswersUnpaid() {
        // A member with 50 coins; the form offers them one yuan per coin.
        JsonObject u = member("13900082001", 50);
        int coupon = coupon(u, "20");
        // Hotel 1001, type DC at 218 a night for 2 nights; payType "0" makes online pay the
        // checked option.
        OrderWriteActivity a = open("1001", "DC", "218", "0", 2, "6");
        waitForText(a, "共50金币，可抵50元");
        waitForText(a, "436.0元");
        // Before any deduction the payable amount equals the room charge.
        assertEquals("436.0", text(a, R.id.order_write_shifu2));
        assertTrue(((RadioButton) a.findViewById(R.id.zaiXianPay)).isChecked());
        // The 20-yuan coupon comes back from the coupon list and is shown as its deduction.
        pickCoupon(a, coupon, "20");
        assertEquals("抵20元", text(a, R.id.youhuijiage));
        // Each click spends one more coin, so three clicks give 436 − 20 − 3 = 413, and the saving
        // line shows 20 + 3 = 23.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.order_write_jifen_jiahao).performClick();
        }
        assertEquals("413.0", text(a, R.id.order_write_shifu2));
        assertEquals("（优惠¥23.0）", text(a, R.id.dixian));

        // Submitting shows a confirm dialog; its positive button places the order and starts the
        // pay page.
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        Intent pay = started(a, OrderPayActivity.class);
        // The pay page receives the net amount as cash and the undiscounted 436 as priceTotal.
        assertEquals("413.0", pay.getStringExtra("cash"));
        assertEquals("436.0", pay.getStringExtra("priceTotal"));
        // The backend order is looked up by the orderId handed to the pay page; it records the
        // coupon id, its value, the coins and the cash.
        JsonObject order = Store.find("orders", "orderId", pay.getStringExtra("orderId"));
        assertEquals(coupon, order.get("couponId").getAsInt());
        assertEquals(20, order.get("couponnum").getAsInt());
        assertEquals(3, order.get("credit").getAsInt());
        assertEquals(413.0, order.get("cash").getAsDouble(), 0);
        // Placing the order already marks the coupon used and takes the coins, so the balance on u
        // drops from 50 to 47 before any payment.
        assertTrue(Store.is(Store.find("userCoupons", "id", coupon), "used", 1));
        assertEquals(47.0, u.get("credit").getAsDouble(), 0);
        // Any coin bill of this user with creditout 3.0 counts; |= keeps the flag true once one
        // matches.
        boolean billed = false;
        for (JsonElement bill : Store.table("creditBills")) {
            billed |= Store.is(bill.getAsJsonObject(), "userId", u.get("userId").getAsString()) && Store.is(bill.getAsJsonObject(), "creditout", 3.0);
        }
        assertTrue(billed);
        // The contact saved with the order takes its name from the login preferences written in
        // member().
        assertTrue(Store.is(Store.find("contacts", "phone", "13900082001"), "name", "李雷"));

        // 付款页：应付是用过券和金币的；微信替身答未付，回到订单
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The pay page loads the balance again and now offers only 47 coins.
        waitForText(p, "共47金币，可抵47元");
        assertTrue(texts(p).contains("¥413.0"));
        // Paying starts WXPayEntryActivity; the test WeChat answers unpaid, so it toasts a failure
        // and sends the user to MainActivity with QueryOrder set.
        tap(p.findViewById(R.id.quzhifu_pay));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, started(p, WXPayEntryActivity.class)).setup().get();
        waitForToast("支付失败");
        assertEquals("queryOrder", started(wx, MainActivity.class).getStringExtra("QueryOrder"));
        // payAmount is stored as the whole-yuan string "413" while status stays 0, unpaid.
        assertEquals("413", order.get("payAmount").getAsString());
        assertEquals(0, order.get("status").getAsInt());
    }

    @Test
    public void payAtTheHotelForTwoRoomsWithAPickedGuest() {
        // No coins, so the coin plus button is not clickable.
        JsonObject u = member("13900082002", 0);
        // A saved contact for the guest picker to return later.
        add("contacts", "id", 82099, "userId", u.get("userId"), "name", "韩梅梅", "phone", "13900082099");
        // payType "1" makes pay-at-hotel the checked option; one night at 198.
        OrderWriteActivity a = open("1002", "DC", "198", "1", 1, "5");
        waitForText(a, "198.0元");
        assertTrue(((RadioButton) a.findViewById(R.id.daoDianPay)).isChecked());
        waitForText(a, "共0金币，可抵0元");
        assertFalse(a.findViewById(R.id.order_write_jifen_jiahao).isClickable());

        a.findViewById(R.id.linkName).requestFocus();
        // One more room doubles the charge to 198 × 2 = 396 and adds a second guest row.
        tap(a.findViewById(R.id.order_write_jiahao));
        assertEquals("2", text(a, R.id.order_write_shuzi));
        assertEquals("396.0元", text(a, R.id.jineqian));
        assertEquals("396.0", text(a, R.id.order_write_shifu2));
        GridView guests = (GridView) a.findViewById(R.id.linkPeopleList);
        waitFor(() -> guests.getChildCount() == 2);
        // The second guest row is still empty, so submission is refused with a toast.
        tap(a.findViewById(R.id.order_write_submit));
        waitForToast("联系人姓名或号码不能为空！");

        // Tapping a row's image opens the contact picker for result with that row's zero-based
        // index as the string "1".
        tap(guests.getChildAt(1).findViewById(R.id.linkImg));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectIntoPeopleActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("1", pick.intent.getStringExtra("position"));
        LinkPeopleBean guest = new LinkPeopleBean();
        guest.setLinkName("韩梅梅");
        guest.setLinkPhoneNum("13900082099");
        // Result code 22002 carries the picked contact and the row index it fills.
        shadowOf(a).receiveResult(pick.intent, 22002, new Intent().putExtra("linkPeopleBeans", guest).putExtra("position", "1"));

        waitFor(() -> "韩梅梅".equals(((TextView) guests.getChildAt(1).findViewById(R.id.linkName)).getText().toString()));
        tap(a.findViewById(R.id.order_write_submit));
        // Pay-at-hotel skips the pay page: it toasts and opens the hotel order detail with
        // orderType 1.
        waitForToast("到店支付");
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrderDetailHotelActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1, detail.intent.getIntExtra("orderType", -1));
        JsonObject order = Store.find("orders", "orderId", detail.intent.getStringExtra("orderId"));
        // cusInfo joins each guest as name,phone separated by "|"; the first guest is the member
        // under the saved name.
        assertEquals("李雷,13900082002|韩梅梅,13900082099", order.get("cusInfo").getAsString());
        assertEquals(2, order.get("num").getAsInt());
        assertEquals(396.0, order.get("cash").getAsDouble(), 0);
        assertEquals(1, order.get("orderType").getAsInt());
    }

    @Test
    public void breakdownAndTheLimitsOfCouponsCoinsAndRooms() {
        // 500 coins exceed the bill, so the coin limit comes from the remaining price, not the
        // balance.
        JsonObject u = member("13900082003", 500);
        int free = coupon(u, "999"), big = coupon(u, "300");
        // Type SC at 238 for 2 nights with one room: 476.
        OrderWriteActivity a = open("1001", "SC", "238", "0", 2, "1");
        waitForText(a, "476.0元");
        // The breakdown link starts OrderZhiFuMingXiActivity with the room count; the sheet is
        // then built from that very intent.
        tap(a.findViewById(R.id.order_write_text_mingxi));
        Intent sheet = shadowOf(a).getNextStartedActivity();
        assertEquals("1", sheet.getStringExtra("roomNum"));
        Activity mingxi = Robolectric.buildActivity(OrderZhiFuMingXiActivity.class, sheet).setup().get();
        waitForText(mingxi, "￥476.0");
        // Each night shows as month-day (substring(5) drops the year and its dash), its price, the
        // room count and the following day.
        assertTrue(texts(mingxi).contains(MONDAY.toString().substring(5) + "\n￥238\nX1\n" + MONDAY.plusDays(1).toString().substring(5)));

        // 全免券只能住一晚
        pickCoupon(a, free, "999");
        // With 2 nights the 999 coupon is refused in a dialog and the total stays 476.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(a).contains("476.0") && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString().contains("全免房只能选一天"));
        ShadowDialog.getLatestDialog().dismiss();
        // 没用上的全免券不算：照房费付
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        // The refused coupon is not applied, so the full 476 reaches the pay page.
        assertEquals("476.0", started(a, OrderPayActivity.class).getStringExtra("cash"));
        // 300 元券之后金币加到房费为止
        pickCoupon(a, big, "300");
        // 476 − 300 = 176 left.
        assertEquals("176.0", text(a, R.id.order_write_shifu2));
        // 177 clicks are one more than the 176 left: the counter stops at 176 and the extra click
        // raises the toast.
        for (int i = 0; i < 177; i++) {
            a.findViewById(R.id.order_write_jifen_jiahao).performClick();
        }
        assertEquals("176", text(a, R.id.order_write_jifen_shuzi));
        waitForToast("优惠金额不能大于订单总价！");

        // 后台：这晚这种房已被订满
        add("orders", "orderId", 82999, "userId", 0, "orderType", 1, "status", 0, "isArrive", 0, "hotelId", "1001", "roomType", "SC",
                "num", 4, "dtB", MONDAY.toString(), "dtE", MONDAY.plusDays(1).toString(), "createTime", "2000-01-01 00:00:00");
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        waitForToast("房型余量不足");
        // A failed order leaves the 300 coupon unused.
        assertTrue(Store.is(Store.find("userCoupons", "id", big), "used", 0));
    }

    // 用上 300 元券后再选一张被拒的全免券：下单仍用 300 元券
    @Test
    public void aRejectedCouponLeavesTheCouponInUse() {
        JsonObject u = member("13900082004", 0);
        int big = coupon(u, "300"), free = coupon(u, "999");
        OrderWriteActivity a = open("1001", "DC", "218", "0", 2, "1");
        waitForText(a, "436.0元");
        pickCoupon(a, big, "300");
        pickCoupon(a, free, "999");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        tap(a.findViewById(R.id.order_write_submit));
        answer(R.id.positiveButton);
        // 436 − 300 = 136: the refused 999 coupon did not replace the one already applied.
        assertEquals("136.0", started(a, OrderPayActivity.class).getStringExtra("cash"));
        assertTrue(Store.is(Store.find("userCoupons", "id", big), "used", 1));
    }

    // 普通会员，金币 credit，叫李雷
    static JsonObject member(String phone, double credit) {
        // u is the member's row in Store, so the type and credit set here are what the backend
        // reads and later changes.
        JsonObject u = login(phone);
        u.addProperty("type", 1);
        u.addProperty("credit", credit);
        // commit() writes the name at once, before any activity reads it; it becomes the first
        // guest and the saved contact's name.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putString("name", "李雷").commit();
        return u;
    }

    // 用户的一张酒店券
    static int coupon(JsonObject u, String discount) {
        int id = Store.newId();
        // couponType 1 is the hotel coupon kind; the far endTime keeps it valid and used 0 keeps
        // it selectable.
        add("userCoupons", "id", id, "userId", u.get("userId"), "couponType", 1, "name", "券", "discount", discount,
                "endTime", "2099-01-01 00:00:00", "used", 0);
        return id;
    }

    // 点优惠券，在券列表里选这张
    static void pickCoupon(Activity a, int id, String discount) {
        tap(a.findViewById(R.id.user_youhui_relative));
        // A one-slot array lets the lambda keep the intent it pops.
        ShadowActivity.IntentForResult[] list = new ShadowActivity.IntentForResult[1];
        // Each poll pops the next started-for-result intent, so intents for other screens are
        // dropped until the coupon list appears.
        waitFor(() -> (list[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && CouponUserActivity.class.getName().equals(list[0].intent.getComponent().getClassName()));
        // The list opens with request code 101; result code 102 with ID as a string and DISCOUNT
        // is what the form reads as a chosen coupon.
        assertEquals(101, list[0].requestCode);
        shadowOf(a).receiveResult(list[0].intent, 102, new Intent().putExtra("ID", "" + id).putExtra("DISCOUNT", discount));
    }

    // 酒店页点一种房的一种价（ExpandAdapter 送来的）
    static OrderWriteActivity open(String storeId, String typeCode, String price, String payType, int nights, String roomNum) {
        // endDate is MONDAY plus nights and totalDay repeats nights as a string; rateId is the
        // type code with "1" appended.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderWriteActivity.class)
                .putExtra("address", "广州").putExtra("storeName", "M家酒店").putExtra("HotelTitle", "房").putExtra("HotelMoney", "999")
                .putExtra("tel", "020-38880001").putExtra("beginDate", MONDAY.toString()).putExtra("endDate", MONDAY.plusDays(nights).toString())
                .putExtra("payType", payType).putExtra("totalDay", "" + nights).putExtra("isTeJia", false).putExtra("roomNum", roomNum)
                .putExtra("storeId", storeId).putExtra("typeCode", typeCode).putExtra("typeName", "房").putExtra("rateId", typeCode + "1")
                .putExtra("vipStarPrice", "1").putExtra("vipShopPrice", "999").putExtra("price", price).putExtra("fromAction", false);
        // setup() runs create, start and resume, so the form starts loading before the test waits
        // on it.
        return Robolectric.buildActivity(OrderWriteActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
