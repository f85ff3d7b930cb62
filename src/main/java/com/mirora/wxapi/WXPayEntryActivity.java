/*
 * Receives the WeChat Pay result through the Tencent SDK's event handler and sends the user on
 * according to the order saved in the WXORDER preferences. On success, shop orders open
 * ShopPaySuccessActivity and broadcast ShopFinish, while hotel orders broadcast unCancleOrder and
 * then open PaySuccessActivity. On failure, only hotel orders go on, to MainActivity with the
 * QueryOrder extra. After any pay response the saved order keys are removed and the activity
 * finishes.
 */
package com.mirora.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.mirora.Utils.AnimUtils;
import com.mirora.activity.MainActivity;
import com.mirora.activity.PaySuccessActivity;
import com.mirora.activity.ShopPaySuccessActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调：按支付页存下的订单（WXORDER）去支付成功页或订单页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null, false);
        // handleIntent reads the launching intent and calls this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SharedPreferences sharedPreferences = getSharedPreferences("WXORDER", Context.MODE_PRIVATE);
            // Missing keys give empty strings, which match neither type, so only the toast
            // appears.
            String orderId = sharedPreferences.getString("orderId", "");
            String Type = sharedPreferences.getString("WeiXinType", "");
            // errCode为0代表支付成功
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                if ("商铺".equals(Type)) {
                    Intent payIntent = new Intent(this, ShopPaySuccessActivity.class);
                    payIntent.putExtra("orderId", orderId);
                    startActivity(payIntent);
                    Intent ShopFinish = new Intent();
                    ShopFinish.setAction("ShopFinish");
                    sendBroadcast(ShopFinish);
                } else if ("酒店".equals(Type)) {
                    Intent unCancleOrderIntent = new Intent();
                    unCancleOrderIntent.setAction("unCancleOrder");
                    sendBroadcast(unCancleOrderIntent);// 通知停止倒计时
                    Intent payIntent = new Intent(this, PaySuccessActivity.class);
                    payIntent.putExtra("orderId", orderId);
                    startActivity(payIntent);
                }
            } else {
                // 其他值就判断为支付失败
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                if ("酒店".equals(Type)) {
                    Intent orderIntent = new Intent(this, MainActivity.class);
                    orderIntent.putExtra("QueryOrder", "queryOrder");
                    startActivity(orderIntent);
                }
            }
            // The order is cleared after success and after failure, so a later pay callback does
            // not see this order.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("orderId");
            editor.remove("WeiXinType");
            // commit writes synchronously, so the keys are gone before the activity finishes.
            editor.commit();
            finish();
            AnimUtils.setAnim(this, true);
        }
    }
}
