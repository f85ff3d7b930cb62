// 后台 mHomeApp 替身的“我的”路径：建议反馈、我的页的张数、优惠券、金币、常用联系人
//
// 这些表（Store.table）的每一行属于 userId 的用户；别的业务（下单、付款）在同样的表上加、用：
//   userCoupons 用户的优惠券：id（Store.newId()），userId，
//               couponType（1 酒店券：酒店下单时 order/queryRealCoupon couponType=1 列出它们；2 商铺买单券：shopPay/getShopCoupon 列出），
//               name，discount（字符串：抵扣的元数，"999" 为全额抵扣，即免一晚房费），
//               shopId（商铺券所属的商铺，0 为哪里都能用的通用券），shopName，description，background（券面图的地址），
//               createTime、endTime（yyyy-MM-dd HH:mm:ss，过了 endTime 就不再列出），used（0 未用，1 下单用掉）
//   creditBills 金币的进出（App 里也叫积分，1 积分值 1 金币，1 金币抵 1 元）：id，userId，channel（来由，如“酒店订单”），
//               creditin（得到的金币），creditout（用掉的金币），type（0 得到，1 用掉），createTime；
//               余额是 users 表里用户的 credit：加一行账单时同时把它加上 creditin、减去 creditout
//   contacts    常用联系人：id，userId，name，phone（由下单时的入住人加入；App 里只能改、删）
//   feedback    建议反馈：id，userId，comment，createTime
// 新用户什么都没有：代码里没有注册送的券或金币。
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class My implements Backend.Area {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register() {
        // 建议反馈：App 成功和失败都读 data
        on("addSystemComment", r -> {
            JsonObject u = r.user();
            String comment = r.get("comment");
            if (comment == null || comment.trim().isEmpty()) {
                return answer("failed", "反馈内容不能为空");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", Store.newId());
            f.add("userId", u.get("userId"));
            f.addProperty("comment", comment);
            f.addProperty("createTime", now());
            Store.table("feedback").add(f);
            return answer("success", "感谢您的反馈");
        });
        // 我的页：能用的优惠券张数和收藏的酒店数
        on("user/queryCountOfCF", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.addProperty("count_coupon", coupons(u, 0).size());
            d.addProperty("count_favorite", rows("favorites", u).size());
            return success(d);
        });
        // 酒店券（CouponBean）：couponType 5 为我的页的全部酒店券，其余为这一种
        on("order/queryRealCoupon", r -> {
            JsonObject u = r.user();
            int type = Integer.parseInt(r.get("couponType"));
            JsonArray data = new JsonArray();
            for (JsonObject c : coupons(u, type == 5 ? 0 : type)) {
                if (!Store.is(c, "couponType", 2)) {
                    data.add(view(c, "name", "discount", "description", "createTime", "endTime", "background"));
                }
            }
            return success(data);
        });
        // 商铺买单券（ShopCouponBean）：couponBill 为通用券，shopCouponBill 为这家商铺的券（shopId 0 时为各商铺的券）
        on("shopPay/getShopCoupon", r -> {
            JsonObject u = r.user();
            int shopId = Integer.parseInt(r.get("shopId"));
            JsonArray couponBill = new JsonArray(), shopCouponBill = new JsonArray();
            for (JsonObject c : coupons(u, 2)) {
                JsonObject v = view(c, "discount", "description", "createTime", "endTime", "background");
                v.addProperty("range", Store.is(c, "shopId", 0) ? 1 : 0);
                if (Store.is(c, "shopId", 0)) {
                    v.add("name", c.get("name"));
                    couponBill.add(v);
                } else if (shopId == 0 || Store.is(c, "shopId", shopId)) {
                    v.add("shopName", c.get("shopName"));
                    shopCouponBill.add(v);
                }
            }
            JsonObject d = new JsonObject();
            d.add("couponBill", couponBill);
            d.add("shopCouponBill", shopCouponBill);
            return success(d);
        });
        // 金币：data 为余额，realCredit 为同样多的会员积分
        on("order/queryRealCredit", r -> {
            JsonObject u = r.user();
            String credit = Hotel.money(u.get("credit").getAsDouble());
            JsonObject o = success(credit);
            o.addProperty("realCredit", credit);
            return o;
        });
        // 金币账单（CreditsBean），新的在前
        on("order/getCreditBill", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject b : newestFirst(rows("creditBills", r.user()))) {
                data.add(view(b, "channel", "creditin", "creditout", "type", "createTime"));
            }
            return success(data);
        });
        // 常用联系人（LinkPeopleListBean）
        on("user/queryUsualAddressList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : rows("contacts", r.user())) {
                data.add(view(c, "name", "phone"));
            }
            return success(data);
        });
        // 改一个联系人：data 为给用户看的话
        on("user/updateUsualAddress", r -> {
            JsonObject c = own("contacts", r.user(), r.get("addressId"));
            String name = r.get("name"), phone = r.get("phone");
            if (c == null || name == null || name.trim().isEmpty() || phone == null || !phone.matches("1\\d{10}")) {
                return answer("failed", "修改失败");
            }
            c.addProperty("name", name.trim());
            c.addProperty("phone", phone);
            return answer("success", "修改成功");
        });
        on("user/delUsualAddress", r -> {
            JsonObject c = own("contacts", r.user(), r.get("addressId"));
            if (c == null) {
                return answer("failed", "删除失败");
            }
            Store.table("contacts").remove(c);
            return answer("success", "删除成功");
        });
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // 用户的金币余额
    static double credit(JsonObject u) {
        return u.has("credit") ? u.get("credit").getAsDouble() : 0;
    }

    // 用户的金币增减 amount，记一笔账（CreditsBean 的字段：type 0 获得、1 支出）
    static void bill(JsonObject u, double amount, String channel) {
        u.addProperty("credit", credit(u) + amount);
        JsonObject b = new JsonObject();
        b.addProperty("id", Store.newId());
        b.add("userId", u.get("userId"));
        b.addProperty("channel", channel);
        b.addProperty("creditin", Math.max(amount, 0));
        b.addProperty("creditout", Math.max(-amount, 0));
        b.addProperty("type", amount >= 0 ? 0 : 1);
        b.addProperty("createTime", now());
        Store.table("creditBills").add(b);
    }

    // 表里用户 u 的各行
    static List<JsonObject> rows(String table, JsonObject u) {
        return rows(table, "userId", u);
    }

    // 表里 key 为用户 u 的编号的各行
    static List<JsonObject> rows(String table, String key, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table(table)) {
            if (Store.is(e.getAsJsonObject(), key, u.get("userId").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // 表里编号为 id、属于用户 u 的一行，没有时为 null
    static JsonObject own(String table, JsonObject u, String id) {
        JsonObject o = Store.find(table, "id", id);
        return o != null && Store.is(o, "userId", u.get("userId").getAsString()) ? o : null;
    }

    // 用户 u 没用过、没过期的券，couponType 为 0 时不分种类
    static List<JsonObject> coupons(JsonObject u, int couponType) {
        List<JsonObject> list = new ArrayList<>();
        String now = now();
        for (JsonObject c : rows("userCoupons", u)) {
            if (!Store.is(c, "used", 1) && c.get("endTime").getAsString().compareTo(now) > 0
                    && (couponType == 0 || Store.is(c, "couponType", couponType))) {
                list.add(c);
            }
        }
        return list;
    }

    // 按 createTime 从新到旧
    static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((x, y) -> y.get("createTime").getAsString().compareTo(x.get("createTime").getAsString()));
        return list;
    }

    // 一行里给 App 看的键（都带上 id，券的 couponType 也作 coupontype）
    static JsonObject view(JsonObject row, String... keys) {
        JsonObject v = new JsonObject();
        v.add("id", row.get("id"));
        if (row.has("couponType")) {
            v.add("coupontype", row.get("couponType"));
        }
        for (String k : keys) {
            v.add(k, row.get(k));
        }
        return v;
    }

    // status 和给用户看的 data
    static JsonObject answer(String status, String data) {
        JsonObject o = status(status);
        o.addProperty("data", data);
        return o;
    }
}
