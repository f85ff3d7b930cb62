// Stand-in for the WeChat SDK's WXAPIFactory: billing that answers unpaid; a pay request comes back to the app's WXPayEntryActivity as cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private static final String EXTRA_COMMAND_TYPE = "wx_command_type";

        private final Context context;
        private boolean registered;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, whereas the SDK checks whether WeChat is installed.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        // 支付请求回到注册应用的 <包名>.wxapi.WXPayEntryActivity
        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq is sent, and only after registerApp; the SDK hands requests to WeChat
            // instead of opening the app's activity itself.
            if (!registered || !(req instanceof PayReq)) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        // 没有微信：支付的回答总是“用户取消”
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            handler.onResp(resp);
            return true;
        }
    }
}
