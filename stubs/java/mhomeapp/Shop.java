// 后台 mHomeApp 替身的商铺路径：分类的商铺列表和商铺详情、买单下单和支付参数、我的买单订单（详情、删除、评价），
// 商家的短信码（只记日志，不发短信）、绑定商铺、收到的订单和月账单
//
// 数据文件的 shops 为商铺（各键见那里的 _shops），shopJudges 为对商铺的评价：id，shopId，orderId，userId，nickName，grade，content，judgeDate
// 请求建的 shopOrders 为买单订单：id，userId，shopId，shopname，tradeNo，priceTotal（消费金额），realPrice（减去满减后），
//   couponId、couponnum（用的券和它抵的元数），credit（用的金币），cash（实付），status（0 未支付，1 已支付：由支付平台的通知改，这里没有支付平台），
//   isJudge（1 已评价），deleted（1 用户删了：商家那边照旧），createTime，updateTime（毫秒）
// 券和金币用 My 的 userCoupons（couponType 2 买单券，shopId 0 为通用券）和 creditBills，余额是 users 的 credit
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;
import static mhomeapp.My.answer;

public class Shop implements Backend.Area {
    // 商铺列表每页几家
    static final int PAGE_SIZE = 10;

    @Override
    public void register() {
        // 这一类、这个城市的商铺（AllShopBean），按离 customX、customY 的远近或评分排，分页（pageIndex 从 1 起）
        on("shopPay/getAllShop", r -> {
            String city = r.get("city");
            double x = num(r.get("customX")), y = num(r.get("customY"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : Store.table("shops")) {
                JsonObject s = e.getAsJsonObject();
                if (Store.is(s, "type", r.get("type")) && (city == null || s.get("city").getAsString().startsWith(city))) {
                    list.add(s);
                }
            }
            if ("distance".equals(r.get("sortType"))) {
                list.sort(Comparator.comparingDouble(s -> distance(s, x, y)));
            } else if ("grade".equals(r.get("sortType"))) {
                list.sort(Comparator.comparingDouble(s -> -s.get("grade").getAsDouble()));
            }
            int page = Math.max(1, (int) num(r.get("pageIndex")));
            JsonArray data = new JsonArray();
            for (JsonObject s : list.subList(Math.min((page - 1) * PAGE_SIZE, list.size()), Math.min(page * PAGE_SIZE, list.size()))) {
                JsonObject v = My.view(s, "logo", "name", "address", "grade", "mapX", "mapY");
                v.addProperty("isSale", s.getAsJsonArray("sales").size() > 0 ? 1 : 0);
                data.add(v);
            }
            return success(data);
        });
        // 商铺详情（ShopDetailBean）：满减从低到高，评价新的在前
        on("shopPay/getShopById", r -> {
            JsonObject s = Store.find("shops", "id", r.get("shopId"));
            if (s == null) {
                return status("failed");
            }
            JsonObject d = My.view(s, "imgUrl", "address", "grade", "about", "openTime", "phone", "sales");
            d.add("shopId", s.get("id"));
            d.add("shopName", s.get("name"));
            JsonArray comment = new JsonArray();
            for (JsonElement j : Store.table("shopJudges")) {
                if (Store.is(j.getAsJsonObject(), "shopId", s.get("id").getAsString())) {
                    comment.add(My.view(j.getAsJsonObject(), "nickName", "grade", "content", "judgeDate"));
                }
            }
            JsonArray newest = new JsonArray();
            for (int i = comment.size() - 1; i >= 0; i--) {
                newest.add(comment.get(i));
            }
            d.add("comment", newest);
            return success(d);
        });
        // 买单：按 App 的算法核对金额——消费金额减满减为 realPrice，券（用户的、没用过的、这家或通用的买单券）和金币（整数，不多于余额）
        // 加起来不多于 realPrice，余下的是实付 cash；券记为用过，金币从余额扣下并记账
        on("shopPay/addShopOrder", r -> {
            JsonObject u = r.user();
            JsonObject shop = Store.find("shops", "id", r.get("shopId"));
            double total = num(r.get("priceTotal")), real = num(r.get("realPrice")), cash = num(r.get("cash"));
            double credit = num(r.get("credit")), couponnum = num(r.get("couponnum"));
            JsonObject coupon = shop == null ? null : My.own("userCoupons", u, r.get("couponId"));
            if (coupon != null && (!My.coupons(u, 2).contains(coupon) || !Store.is(coupon, "shopId", 0) && !Store.is(coupon, "shopId", shop.get("id")))) {
                coupon = null;
            }
            if (shop == null || !(total > 0) || !same(real, total - sale(shop, total))
                    || credit < 0 || credit != Math.floor(credit) || credit > u.get("credit").getAsDouble()
                    || (coupon == null ? !"0".equals(r.get("couponId")) || couponnum != 0 : couponnum != coupon.get("discount").getAsDouble())
                    || couponnum + credit > real || !same(cash, real - couponnum - credit)) {
                return answer("failed", "订单金额有误");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.newId());
            o.add("userId", u.get("userId"));
            o.add("shopId", shop.get("id"));
            o.add("shopname", shop.get("name"));
            o.addProperty("tradeNo", My.now().replaceAll("\\D", "") + o.get("id").getAsString());
            o.addProperty("priceTotal", total);
            o.addProperty("realPrice", real);
            o.addProperty("couponId", coupon == null ? 0 : coupon.get("id").getAsInt());
            o.addProperty("couponnum", couponnum);
            o.addProperty("credit", credit);
            o.addProperty("cash", Math.round((real - couponnum - credit) * 10) / 10.0);
            o.addProperty("status", 0);
            o.addProperty("isJudge", 0);
            o.addProperty("deleted", 0);
            o.addProperty("createTime", My.now());
            o.addProperty("updateTime", System.currentTimeMillis());
            Store.table("shopOrders").add(o);
            if (coupon != null) {
                coupon.addProperty("used", 1);
            }
            bill(u, -credit);
            JsonObject d = new JsonObject();
            d.add("orderId", o.get("id"));
            d.addProperty("cash", one(o.get("cash").getAsDouble()));
            d.add("shopName", o.get("shopname"));
            return success(d);
        });
        // 未支付订单的支付参数：payType 2 微信（ShopWXPayBean），1 支付宝；都用商户密钥签名，签的是订单自己的单号、金额、商铺
        on("shopPay/getPrepayOrderInfo", r -> {
            JsonObject o = mine(r);
            if (o == null || !Store.is(o, "status", 0)) {
                return answer("failed", "订单不能支付");
            }
            JsonObject pay = Store.db.getAsJsonObject("payment");
            String key = pay.get("key").getAsString();
            JsonObject d = new JsonObject();
            if ("2".equals(r.get("payType"))) {
                d.add("appid", pay.get("wxAppId"));
                d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                d.addProperty("package", "Sign=WXPay");
                d.add("partnerid", pay.get("wxPartnerId"));
                d.addProperty("prepayid", "wx" + o.get("tradeNo").getAsString());
                d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // 各参数按键名排好，连上商户密钥
                StringBuilder sb = new StringBuilder();
                for (String k : d.keySet()) {
                    sb.append(k).append('=').append(d.get(k).getAsString()).append('&');
                }
                d.addProperty("sign", md5(sb + "key=" + key).toUpperCase(Locale.ROOT));
            } else if ("1".equals(r.get("payType"))) {
                String content = "partner=\"" + pay.get("alipayPartner").getAsString() + "\"&seller_id=\"" + pay.get("alipaySeller").getAsString()
                        + "\"&out_trade_no=\"" + o.get("tradeNo").getAsString() + "\"&subject=\"" + o.get("shopname").getAsString()
                        + "\"&body=\"商铺买单\"&total_fee=\"" + one(o.get("cash").getAsDouble()) + "\"";
                d.addProperty("content", content);
                d.addProperty("sign", md5(content + key));
                d.addProperty("sign_type", "MD5");
            } else {
                return answer("failed", "支付方式有误");
            }
            d.add("orderId", o.get("id"));
            return success(d);
        });
        // 我的一个订单（ShopOderDetailBean，金额为字符串）
        on("shopPay/queryShopOrderDetail", r -> {
            JsonObject o = mine(r);
            return o == null ? answer("failed", "订单不存在") : success(view(o, true));
        });
        // 我的订单（ShopOrderListBean），新的在前
        on("shopPay/queryShopOrderAppList", r -> {
            JsonArray data = new JsonArray();
            List<JsonObject> list = My.rows("shopOrders", r.user());
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!Store.is(list.get(i), "deleted", 1)) {
                    data.add(view(list.get(i), false));
                }
            }
            return success(data);
        });
        // 删除我的订单：未支付的退回券和金币
        on("shopPay/delShopOrder", r -> {
            JsonObject o = mine(r);
            if (o == null) {
                return answer("failed", "订单不存在");
            }
            o.addProperty("deleted", 1);
            if (Store.is(o, "status", 0)) {
                JsonObject coupon = Store.find("userCoupons", "id", o.get("couponId"));
                if (coupon != null) {
                    coupon.addProperty("used", 0);
                }
                bill(Store.find("users", "userId", o.get("userId")), o.get("credit").getAsDouble());
            }
            return answer("success", "删除成功");
        });
        // 评价已支付、还没评价的订单：商铺的评分按评分人数重算
        on("shopPay/addJudgeToShop", r -> {
            JsonObject u = r.user();
            JsonObject o = mine(r);
            double grade = num(r.get("grade"));
            if (o == null || !Store.is(o, "shopId", r.get("shopId")) || !Store.is(o, "status", 1)) {
                return answer("failed", "订单未支付");
            }
            if (Store.is(o, "isJudge", 1)) {
                return answer("failed", "已评价过");
            }
            if (!(grade >= 0 && grade <= 5)) {
                return answer("failed", "评分有误");
            }
            JsonObject j = new JsonObject();
            j.addProperty("id", Store.newId());
            j.add("shopId", o.get("shopId"));
            j.add("orderId", o.get("id"));
            j.add("userId", u.get("userId"));
            j.add("nickName", u.get("nickName"));
            j.addProperty("grade", grade);
            j.addProperty("content", r.get("content") == null ? "" : r.get("content"));
            j.addProperty("judgeDate", My.now());
            Store.table("shopJudges").add(j);
            o.addProperty("isJudge", 1);
            JsonObject s = Store.find("shops", "id", o.get("shopId"));
            int n = s.get("judgeNum").getAsInt();
            s.addProperty("grade", Math.round((s.get("grade").getAsDouble() * n + grade) / (n + 1) * 10) / 10.0);
            s.addProperty("judgeNum", n + 1);
            return answer("success", "评价成功");
        });
        // 商家短信码：发到商铺留的商家手机；code 为 success，或 0 失败、1 这个手机没有商铺、2 太频繁
        on("shop/getShopCode", r -> {
            String phone = r.get("phone");
            String code = !Account.isPhone(phone) ? "0" : Store.find("shops", "ownerPhone", phone) == null ? "1" : Account.sendSms(phone, "shop");
            JsonObject o = status("success");
            o.addProperty("code", code.length() == 6 ? "success" : code);
            return o;
        });
        // 绑定商铺：商家手机收到的码和商铺的绑定码都对，商铺还没被别人绑定；用户成为商家（isShoper 1）
        on("shop/bindShop", r -> {
            JsonObject u = r.user();
            String phone = r.get("phone");
            JsonObject shop = Store.find("shops", "ownerPhone", phone);
            JsonObject sms = Store.find("smsCodes", "key", "shop" + phone);
            if (shop == null || sms == null || !Account.fresh(sms) || !sms.get("code").getAsString().equals(r.get("code"))) {
                return answer("failed", "验证码错误");
            }
            if (!shop.get("bindCode").getAsString().equals(r.get("bindCode"))) {
                return answer("failed", "绑定码错误");
            }
            if (!Store.is(shop, "ownerId", 0) && !Store.is(shop, "ownerId", u.get("userId").getAsString())) {
                return answer("failed", "该商铺已被绑定");
            }
            Store.table("smsCodes").remove(sms);
            shop.add("ownerId", u.get("userId"));
            u.addProperty("isShoper", 1);
            return answer("success", "绑定成功");
        });
        // 商家绑定的商铺收到的（已支付的）订单，新的在前
        on("shopPay/queryShopOwnerOrderList", r -> {
            JsonObject shop = Store.find("shops", "ownerId", r.user().get("userId").getAsString());
            if (shop == null) {
                return status("failed");
            }
            JsonArray data = new JsonArray();
            List<JsonObject> list = paid(shop, "");
            for (int i = list.size() - 1; i >= 0; i--) {
                data.add(view(list.get(i), false));
            }
            return success(data);
        });
        // 商家一个月的账（GetMonthAccntBean）：商家自己让的（满减、专享券）、现金、平台出的（金币、通用券），实际收入为现金加平台出的
        on("shopPay/getMonthAccnt", r -> {
            JsonObject shop = Store.find("shops", "ownerId", r.user().get("userId").getAsString());
            int year = (int) num(r.get("year")), month = (int) num(r.get("month"));
            if (shop == null || month < 1 || month > 12) {
                return status("failed");
            }
            double selfSale = 0, selfCoupon = 0, cash = 0, credit = 0;
            int normalCoupon = 0, normalShopCoupon = 0;
            for (JsonObject o : paid(shop, String.format("%04d-%02d", year, month))) {
                int coupon = o.get("couponnum").getAsInt();
                JsonObject c = Store.find("userCoupons", "id", o.get("couponId"));
                selfSale += o.get("priceTotal").getAsDouble() - o.get("realPrice").getAsDouble();
                cash += o.get("cash").getAsDouble();
                credit += o.get("credit").getAsDouble();
                normalCoupon += coupon;
                if (c != null && Store.is(c, "shopId", 0)) {
                    normalShopCoupon += coupon;
                } else {
                    selfCoupon += coupon;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("selfSale", round(selfSale));
            d.addProperty("selfCoupon", selfCoupon);
            d.addProperty("selfSummar", round(selfSale + selfCoupon));
            d.addProperty("cash", round(cash));
            d.addProperty("credit", credit);
            d.addProperty("normalCoupon", normalCoupon);
            d.addProperty("normalShopCoupon", normalShopCoupon);
            d.addProperty("realIn", round(cash + credit + normalShopCoupon));
            return success(d);
        });
    }

    // 数字参数，不是数时为 NaN
    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    // App 里的金额保留一位小数
    static String one(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.05;
    }

    // 消费金额够到的最高一档满减
    private static double sale(JsonObject shop, double total) {
        double amount = 0;
        for (JsonElement s : shop.getAsJsonArray("sales")) {
            if (total >= s.getAsJsonObject().get("saleLine").getAsDouble()) {
                amount = s.getAsJsonObject().get("saleAmount").getAsDouble();
            }
        }
        return amount;
    }

    // 排序用的远近：经差按纬度缩短后的平方和；没有位置时都一样远
    private static double distance(JsonObject shop, double x, double y) {
        double dx = (num(shop.get("mapX").getAsString()) - x) * Math.cos(Math.toRadians(y));
        double dy = num(shop.get("mapY").getAsString()) - y;
        return Double.isNaN(dx + dy) ? 0 : dx * dx + dy * dy;
    }

    // 用户的金币增减 amount（不为 0 时），记一笔账
    private static void bill(JsonObject u, double amount) {
        if (amount != 0) {
            My.bill(u, amount, amount < 0 ? "商铺买单" : "商铺买单退回");
        }
    }

    // token 的用户没删的订单（orderId 或 shopOrderId），没有时为 null
    private static JsonObject mine(Backend.Req r) {
        JsonObject o = My.own("shopOrders", r.user(), r.get(r.get("orderId") != null ? "orderId" : "shopOrderId"));
        return o == null || Store.is(o, "deleted", 1) ? null : o;
    }

    // 商铺已支付的、createTime 以 month 开头的订单
    private static List<JsonObject> paid(JsonObject shop, String month) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("shopOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.is(o, "shopId", shop.get("id").getAsString()) && Store.is(o, "status", 1) && o.get("createTime").getAsString().startsWith(month)) {
                list.add(o);
            }
        }
        return list;
    }

    // 订单给 App 看的样子：详情里金额为字符串并带商铺地址，列表里为数并带商铺图
    private static JsonObject view(JsonObject o, boolean detail) {
        JsonObject v = My.view(o, "shopId", "createTime", "updateTime", "status", "couponId", "tradeNo", "shopname", "isJudge");
        JsonObject u = Store.find("users", "userId", o.get("userId"));
        JsonObject s = Store.find("shops", "id", o.get("shopId"));
        v.add("appuserid", o.get("userId"));
        v.add("appUserName", u.get("nickName"));
        v.add("phone", u.get("phone"));
        for (String k : new String[]{"priceTotal", "realPrice", "couponnum", "credit", "cash"}) {
            if (detail) {
                v.addProperty(k, one(o.get(k).getAsDouble()));
            } else {
                v.add(k, o.get(k));
            }
        }
        v.add(detail ? "address" : "imgUrl", s.get(detail ? "address" : "logo"));
        return v;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
