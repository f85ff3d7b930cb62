// 后台 mHomeApp 替身的酒店订单付款路径：微信、支付宝的付款请求，用本后台自己的密钥（KEY）对订单自己的字段签名（HMAC-SHA256）。
// 扣款是付款服务的事：本机的微信、支付宝替身总是答未付；付款服务收了钱会另行通知商户后台，App 自己不把付款结果告诉后台，
// 所以这里的订单不会因付款变成已付（status 1），付款结果页读到的是 0（“支付正在处理...”）。
// 每次发起付款，订单记下 tradeNo（商户单号）和 payAmount（金额，至少 0.01 元）。
package mhomeapp;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static mhomeapp.Backend.on;

public class Pay implements Backend.Area {
    // 本后台的商户号和微信应用号
    static final String PARTNER = "mhomeapp";
    static final String WX_APP_ID = "wxmhomeapp";
    private static final SecureRandom random = new SecureRandom();
    // 签名的密钥：每次启动新生成
    private static final byte[] KEY = bytes(32);

    @Override
    public void register() {
        // 微信（WeiXinZhiFuBean）：过夜房单按付款页选的券、金币（couponId、credit）重算应付；钟点房单按原价
        on("WxPay/getPayInfoNew", r -> wx(r, false));
        on("WxPay/getPayInfoHour", r -> wx(r, true));
        // 支付宝：data 为 content（订单串）、sign、sign_type
        on("alipay/getOrderSignNew", r -> alipay(r, false));
        on("alipay/getOrderSignHour", r -> alipay(r, true));
    }

    private static JsonObject wx(Backend.Req r, boolean hour) {
        JsonObject o = prepare(r, hour);
        if (!o.has("orderId")) {
            return o;
        }
        JsonObject d = new JsonObject();
        d.addProperty("appid", WX_APP_ID);
        d.addProperty("partnerid", PARTNER);
        // 预付单号：对商户单号、金额、商品的签名
        d.addProperty("prepayid", "wx" + HexFormat.of().formatHex(hmac("body=" + body(o) + "&out_trade_no=" + o.get("tradeNo").getAsString()
                + "&total_fee=" + o.get("payAmount").getAsString())).substring(0, 30));
        d.addProperty("noncestr", HexFormat.of().formatHex(bytes(16)));
        d.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("sign", HexFormat.of().withUpperCase().formatHex(hmac("appid=" + WX_APP_ID + "&noncestr=" + d.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + PARTNER + "&prepayid=" + d.get("prepayid").getAsString() + "&timestamp=" + d.get("timestamp").getAsString())));
        return Backend.success(d);
    }

    private static JsonObject alipay(Backend.Req r, boolean hour) {
        JsonObject o = prepare(r, hour);
        if (!o.has("orderId")) {
            return o;
        }
        String content = "partner=\"" + PARTNER + "\"&seller_id=\"" + PARTNER + "\"&out_trade_no=\"" + o.get("tradeNo").getAsString()
                + "\"&subject=\"" + o.get("hotelName").getAsString() + "\"&body=\"" + body(o) + "\"&total_fee=\"" + o.get("payAmount").getAsString()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"" + Order.PAY_MINUTES + "m\"";
        JsonObject d = new JsonObject();
        d.addProperty("content", content);
        d.addProperty("sign", Base64.getEncoder().encodeToString(hmac(content)));
        d.addProperty("sign_type", "HMAC-SHA256");
        return Backend.success(d);
    }

    // 要付的订单：用户的、未付的在线预付单（hour 时为钟点房单），还占着房或房量还够；
    // 过夜房单若付款页选了券或金币，就改用它们。返回订单，或给 App 的失败回答（data 为原因）
    private static JsonObject prepare(Backend.Req r, boolean hour) {
        JsonObject u = r.user();
        JsonObject o = Order.own(u, r.get("orderId"));
        if (o == null || !Store.is(o, "status", 0) || !Store.is(o, "orderType", hour ? 2 : 0)) {
            return My.answer("failed", "订单不存在或已经支付过");
        }
        JsonObject hotel = Store.find("hotels", "storeId", o.get("hotelId").getAsString());
        LocalDate in = LocalDate.parse(o.get("dtB").getAsString());
        long nights = Math.max(1, ChronoUnit.DAYS.between(in, LocalDate.parse(o.get("dtE").getAsString())));
        if (!Order.holds(o) && Order.left(hotel, Hotel.room(hotel, o.get("roomType").getAsString()), in, nights, o) < o.get("num").getAsInt()) {
            return My.answer("failed", "房型余量不足");
        }
        if (!hour) {
            String couponId = r.get("couponId");
            int credit;
            try {
                credit = Integer.parseInt(String.valueOf(r.get("credit")));
            } catch (NumberFormatException e) {
                credit = 0;
            }
            if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId) || credit > 0) {
                String error = Order.spend(o, u, couponId, credit);
                if (error != null) {
                    return My.answer("failed", error);
                }
            }
        }
        o.addProperty("tradeNo", "H" + o.get("orderId").getAsString() + "T" + System.currentTimeMillis());
        o.addProperty("payAmount", Hotel.money(Math.max(0.01, o.get("cash").getAsDouble())));
        o.addProperty("updateTime", My.now());
        return o;
    }

    // 商品描述：房型和间数
    private static String body(JsonObject o) {
        return o.get("roomTypeName").getAsString() + "x" + o.get("num").getAsInt();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static byte[] hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
