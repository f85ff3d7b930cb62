// Stand-in for Alipay's PayTask: billing that answers unpaid (there is no Alipay here); only code among the tests may make it pay.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // 没有支付宝：答“用户中途取消”(6001)，不是支付成功的 9000
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    // 本机没有支付宝账户
    public boolean checkAccountIfExist() {
        return false;
    }
}
