/*
 * Tests how WXPayEntryActivity handles WeChat pay results. Each test first stores an order in the
 * WXORDER preferences, with orderId and WeiXinType, as the payment page does. The first test goes
 * through the WeChat API and expects an unpaid hotel order to bring a failure toast, a return to
 * the orders tab and removal of the order id. The second test calls onResp directly with an OK
 * PayResp. It expects the hotel or shop success page, chosen by WeiXinType, each with its own
 * broadcast.
 */
package com.mirora.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mirora.activity.MainActivity;
import com.mirora.activity.PaySuccessActivity;
import com.mirora.activity.ShopPaySuccessActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unpaidHotelOrderShowsTheFailureAndGoesToTheOrders() {
        SharedPreferences wx = order("56", "酒店");
        IWXAPI api = WXAPIFactory.createWXAPI(app, "wx-app", false);
        api.registerApp("wx-app");
        api.sendReq(new PayReq());
        // The answer to sendReq comes as a started activity, and its intent carries the pay
        // response into WXPayEntryActivity.
        Intent answer = shadowOf(app).getNextStartedActivity();

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("queryOrder", orders.getStringExtra("QueryOrder"));
        assertFalse(wx.contains("orderId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidOrdersOpenTheirSuccessPage() {
        SharedPreferences wx = order("56", "酒店");
        // Built without an intent, so the result comes only from the onResp call.
        WXPayEntryActivity hotel = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        hotel.onResp(paid());
        Intent success = shadowOf(hotel).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("56", success.getStringExtra("orderId"));
        // A hotel payment broadcasts unCancleOrder and removes WeiXinType. A shop payment
        // (WeiXinType 商铺) broadcasts ShopFinish instead.
        assertEquals("unCancleOrder", lastBroadcast());
        assertFalse(wx.contains("WeiXinType"));

        order("78", "商铺");
        WXPayEntryActivity shop = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        shop.onResp(paid());
        success = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("78", success.getStringExtra("orderId"));
        assertEquals("ShopFinish", lastBroadcast());
        assertTrue(shop.isFinishing());
    }

    // 支付页发起微信支付前存下的订单
    private SharedPreferences order(String orderId, String type) {
        SharedPreferences wx = app.getSharedPreferences("WXORDER", Context.MODE_PRIVATE);
        wx.edit().putString("orderId", orderId).putString("WeiXinType", type).commit();
        return wx;
    }

    // 测试里代替微信答“已支付”
    private static PayResp paid() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return resp;
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Throws IndexOutOfBoundsException when no broadcast was sent.
        return sent.get(sent.size() - 1).getAction();
    }
}
