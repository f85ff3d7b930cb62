// 后台 mHomeApp 替身的酒店订单路径：下单（在线预付、到店付、钟点房），按订单号或按页查用户的订单，订单所在的城市，
// 一张订单的详情，取消、删除，还能不能付（只有订单的主人能查、能动它）
//
// 表 orders：用户的酒店订单，一行一单，键即 App 的 OrderListBean.DataEntity（OrderSingleBean 的 roomNum 即这里的 num，lat、lon 即 mapY、mapX）：
//   orderId（Store.newId()），userId，orderType（0 在线预付，1 到店付，2 钟点房），
//   status（0 未支付，1 已支付，2 已取消，5 已入住；到店付的单不经 App 付款，一直是 0），
//   isArrive（到店付的单：0 预订成功，1 已入住，2 已取消；别的单为 0），isJudge（0 未评价，1 已评价），
//   hotelId、storeId（酒店的 storeId），hotelName，address，hotelPhone，mapX，mapY（酒店的经度、纬度），
//   roomType（房型代码），roomTypeName，roomRateId，num（间数），
//   dtB、dtE（yyyy-MM-dd；钟点房为下单当天，dtE 同 dtB），timeRang（钟点房到店的钟点 HH:00，别的单为 ""），
//   priceTotal（房费：所选日期每晚房价之和 × 间数，房价按用户的会员等级，同 Hotel 的房价），standardRate（门市价每晚均价），actualRate（所付房价每晚均价），
//   couponId（用的券，userCoupons 的 id，没用为 0），couponnum（券抵的元数；全额抵扣券 "999" 抵一晚一间的房费），credit（抵用的金币数，1 金币抵 1 元），
//   cash（应付：priceTotal − couponnum − credit），giftCredit（入住后可得的积分：cash 每 10 元 1 分），
//   cusInfo（入住人 "姓名,手机|姓名,手机"），cusname、mt（第一位入住人），resno（预订号 "R" + orderId），
//   createTime、updateTime（yyyy-MM-dd HH:mm:ss），tradeNo、payAmount（最近一次发起付款的商户单号和金额，见 Pay），
//   deleted（1：用户删了它，不再是用户的单，不在列表里；占着的房照占）
// 下单时：用的券 used 置 1，用的金币从用户的 credit 扣掉并记一行 creditBills（type 1），入住人（钟点房为联系人）加进 contacts。
// 退回券和金币用 release（付款页换券、换金币时这里用它；取消订单也用它）。
// 在线预付的单下单后 PAY_MINUTES 分钟内不付就不再占房；一种房型某晚的房量为它的 roomNum 减去这晚占着房的单的间数。
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class Order implements Backend.Area {
    // 在线预付的单多久不付就作废（付款页倒计时 15 分钟）
    static final int PAY_MINUTES = 15;

    @Override
    public void register() {
        // 在线预付的过夜房单：data 里的 orderId 交给付款页
        on("order/orderSubmitNew", r -> night(r, 0));
        // 到店付的过夜房单
        on("order/cashOrderSubmit", r -> night(r, 1));
        // 钟点房单：今天，timeRang 为到店的钟点（10 点到 17 点，晚于现在）
        on("order/hourOrderSubmit", r -> {
            JsonObject u = r.user();
            JsonObject hotel = Store.find("hotels", "storeId", r.get("hotelId"));
            JsonObject room = Hotel.room(hotel, r.get("roomType"));
            LocalDate today = LocalDate.now();
            int hour;
            try {
                hour = Integer.parseInt(r.get("timeRang").substring(0, 2));
            } catch (RuntimeException e) {
                return failed("请选择到店时间！");
            }
            if (room == null || !Store.is(room, "isHour", 1)) {
                return failed("订单信息有误");
            }
            if (hour < 10 || hour > 17 || hour <= LocalTime.now().getHour()) {
                return failed("请选择到店时间！");
            }
            List<String[]> guests = guests(r.get("orderName") + "," + r.get("orderMt"));
            if (guests == null) {
                return failed("联系人姓名或号码不能为空！");
            }
            if (left(hotel, room, today, 1, null) < 1) {
                return failed("房型余量不足");
            }
            JsonObject o = order(u, hotel, room, 2, today, today, 1, guests);
            o.addProperty("timeRang", String.format("%02d:00", hour));
            return add(u, o, "0", 0, guests);
        });
        // 用户的订单（OrderListBean），新的在前，每页 Hotel.PAGE_SIZE 单；有 orderId 时只查这一单；status 为 3 时不分状态；
        // 没有订单时 error_code 为 200
        on("order/queryOrderListApp", r -> {
            JsonObject u = r.user();
            String id = r.get("orderId"), st = r.get("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : My.rows("orders", u)) {
                if (!Store.is(o, "deleted", 1) && (id == null || Store.is(o, "orderId", id)) && (st == null || "3".equals(st) || Store.is(o, "status", st))) {
                    rows.add(0, o);
                }
            }
            int page = r.get("pageIndex") == null ? 1 : Integer.parseInt(r.get("pageIndex"));
            JsonArray data = new JsonArray();
            for (JsonObject o : rows.subList(Math.min(rows.size(), (page - 1) * Hotel.PAGE_SIZE), Math.min(rows.size(), page * Hotel.PAGE_SIZE))) {
                data.add(o.deepCopy());
            }
            JsonObject a = success(data);
            a.addProperty("error_code", data.size() == 0 ? 200 : 0);
            return a;
        });
        // 订单的酒店所在的城市
        on("order/queryCityByOrder", r -> {
            JsonObject o = own(r.user(), r.get("orderId"));
            if (o == null) {
                return status("failed");
            }
            return success(Store.find("hotels", "storeId", o.get("hotelId").getAsString()).get("city"));
        });
        // 一张订单（OrderSingleBean）：roomNum 即 num，lat、lon 即 mapY、mapX
        on("order/querySingleOrderByIdNew", r -> {
            JsonObject o = own(r.user(), r.get("orderId"));
            if (o == null) {
                return status("failed");
            }
            JsonObject d = o.deepCopy();
            d.add("roomNum", o.get("num"));
            d.add("lat", o.get("mapY"));
            d.add("lon", o.get("mapX"));
            return success(d);
        });
        // 取消：已付、已入住、已取消的单不能取消
        on("order/cancelOrderByOrderId", r -> {
            JsonObject u = r.user();
            JsonObject o = own(u, r.get("orderId"));
            return status(o != null && cancel(o, u) ? "success" : "failed");
        });
        // 删除：订单离开用户的列表；还能取消的单先取消
        on("order/delOrderByOrderId", r -> {
            JsonObject u = r.user();
            JsonObject o = own(u, r.get("orderId"));
            if (o == null) {
                return status("failed");
            }
            cancel(o, u);
            o.addProperty("deleted", 1);
            return status("success");
        });
        // 详情页的“立即支付”：未付的在线预付单下单不到 PAY_MINUTES 分钟（钟点房单未取消）才能再去付
        on("order/checkOrderPay", r -> {
            JsonObject o = own(r.user(), r.get("orderId"));
            return status(o != null && Store.is(o, "status", 0) && !Store.is(o, "orderType", 1) && holds(o) ? "success" : "failed");
        });
    }

    // 取消未付的单（到店付的为预订成功、未入住的）：在线预付、钟点房单 status 置 2，到店付单 isArrive 置 2，退回券和金币。不能取消时返回 false
    private static boolean cancel(JsonObject o, JsonObject u) {
        if (!Store.is(o, "status", 0) || !Store.is(o, "isArrive", 0)) {
            return false;
        }
        o.addProperty(Store.is(o, "orderType", 1) ? "isArrive" : "status", 2);
        release(o, u);
        o.addProperty("updateTime", My.now());
        return true;
    }

    // 过夜房单：日期从今天起、不超过 maxDay 晚，间数不超过房量，每位入住人有姓名和手机，券和金币可用
    private static JsonObject night(Backend.Req r, int orderType) {
        JsonObject u = r.user();
        JsonObject hotel = Store.find("hotels", "storeId", r.get("hotelId"));
        JsonObject room = Hotel.room(hotel, r.get("roomType"));
        LocalDate in, out;
        int num, credit;
        try {
            in = LocalDate.parse(r.get("beginDate"));
            out = LocalDate.parse(r.get("endDate"));
            num = Integer.parseInt(r.get("num"));
            credit = Integer.parseInt(r.get("credit"));
        } catch (RuntimeException e) {
            return failed("订单信息有误");
        }
        long nights = ChronoUnit.DAYS.between(in, out);
        int maxDay = Store.db.get("maxDay").getAsInt();
        if (room == null || !Store.is(room, "isHour", 0) || nights < 1 || in.isBefore(LocalDate.now())) {
            return failed("订单信息有误");
        }
        if (nights > maxDay) {
            return failed("一张订单最多连续预订" + maxDay + "晚");
        }
        List<String[]> guests = guests(r.get("cusInfo"));
        if (guests == null) {
            return failed("联系人姓名或号码不能为空！");
        }
        if (num < 1 || num > left(hotel, room, in, nights, null)) {
            return failed("房型余量不足");
        }
        return add(u, order(u, hotel, room, orderType, in, out, num, guests), r.get("couponId"), credit, guests);
    }

    // 一张新单：房费按用户的会员等级
    private static JsonObject order(JsonObject u, JsonObject hotel, JsonObject room, int orderType, LocalDate in, LocalDate out, int num, List<String[]> guests) {
        long nights = Math.max(1, ChronoUnit.DAYS.between(in, out));
        int id = Store.newId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.add("userId", u.get("userId"));
        o.addProperty("orderType", orderType);
        o.addProperty("status", 0);
        o.addProperty("isArrive", 0);
        o.addProperty("isJudge", 0);
        o.add("hotelId", hotel.get("storeId"));
        o.add("storeId", hotel.get("storeId"));
        o.add("hotelName", hotel.get("storeName"));
        o.add("address", hotel.get("address"));
        o.add("hotelPhone", hotel.get("tel"));
        o.add("mapX", hotel.get("mapx"));
        o.add("mapY", hotel.get("mapy"));
        o.add("roomType", room.get("typeCode"));
        o.add("roomTypeName", room.get("typeName"));
        int level = Hotel.level(u);
        o.addProperty("roomRateId", room.get("typeCode").getAsString() + level);
        o.addProperty("num", num);
        o.addProperty("dtB", in.toString());
        o.addProperty("dtE", out.toString());
        o.addProperty("timeRang", "");
        double total = Hotel.total(room, Hotel.PRICE_KEYS[level], in, nights);
        o.addProperty("priceTotal", round(total * num));
        o.addProperty("standardRate", round(Hotel.average(room, "shopPrice", in, nights)));
        o.addProperty("actualRate", round(total / nights));
        o.addProperty("couponId", 0);
        o.addProperty("couponnum", 0);
        o.addProperty("credit", 0);
        StringBuilder cus = new StringBuilder();
        for (String[] g : guests) {
            cus.append(cus.length() == 0 ? "" : "|").append(g[0]).append(',').append(g[1]);
        }
        o.addProperty("cusInfo", cus.toString());
        o.addProperty("cusname", guests.get(0)[0]);
        o.addProperty("mt", guests.get(0)[1]);
        o.addProperty("resno", "R" + id);
        o.addProperty("createTime", My.now());
        o.addProperty("updateTime", My.now());
        return o;
    }

    // 用上券和金币，存下订单，入住人加进常用联系人
    private static JsonObject add(JsonObject u, JsonObject o, String couponId, int credit, List<String[]> guests) {
        String error = spend(o, u, couponId, credit);
        if (error != null) {
            return failed(error);
        }
        Store.table("orders").add(o);
        for (String[] g : guests) {
            boolean known = false;
            for (JsonObject c : My.rows("contacts", u)) {
                known |= Store.is(c, "name", g[0]) && Store.is(c, "phone", g[1]);
            }
            if (!known) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Store.newId());
                c.add("userId", u.get("userId"));
                c.addProperty("name", g[0]);
                c.addProperty("phone", g[1]);
                Store.table("contacts").add(c);
            }
        }
        JsonObject a = status("success");
        a.add("orderId", o.get("orderId"));
        return a;
    }

    // 订单 o 改用券 couponId（"0"、空为不用）和 credit 个金币：券是用户没用过、没过期的酒店券（或本单已用的那张），
    // 金币不超过用户的（加上本单已用的），券和金币合起来不超过房费，全额抵扣券只用于一晚一间；
    // 都可用时退回本单原来的、用上新的，重算应付。返回给用户看的错误，可用时为 null
    static String spend(JsonObject o, JsonObject u, String couponId, int credit) {
        double total = o.get("priceTotal").getAsDouble();
        JsonObject c = null;
        int value = 0;
        if (couponId != null && !couponId.isEmpty() && !"0".equals(couponId)) {
            c = My.own("userCoupons", u, couponId);
            if (c == null || !Store.is(c, "couponType", 1) || !Store.is(o, "couponId", couponId) && !My.coupons(u, 1).contains(c)) {
                return "优惠券不可用";
            }
            if (Store.is(c, "discount", 999)) {
                if (ChronoUnit.DAYS.between(LocalDate.parse(o.get("dtB").getAsString()), LocalDate.parse(o.get("dtE").getAsString())) != 1
                        || o.get("num").getAsInt() != 1) {
                    return "全免房只能选一天一间";
                }
                value = (int) Math.round(total);
            } else {
                value = (int) Double.parseDouble(c.get("discount").getAsString());
            }
        }
        if (credit < 0 || credit > My.credit(u) + o.get("credit").getAsInt()) {
            return "金币不足";
        }
        if (value + credit > total) {
            return "优惠金额不能大于订单总价！";
        }
        if (!Store.is(o, "couponId", c == null ? 0 : c.get("id").getAsInt()) || o.get("credit").getAsInt() != credit) {
            release(o, u);
            if (c != null) {
                c.addProperty("used", 1);
                o.add("couponId", c.get("id"));
            }
            if (credit > 0) {
                My.bill(u, -credit, "酒店订单");
            }
            o.addProperty("couponnum", value);
            o.addProperty("credit", credit);
        }
        double cash = round(total - value - credit);
        o.addProperty("cash", cash);
        o.addProperty("giftCredit", (int) (cash / 10));
        return null;
    }

    // 退回订单用的券和金币
    static void release(JsonObject o, JsonObject u) {
        JsonObject c = Store.is(o, "couponId", 0) ? null : Store.find("userCoupons", "id", o.get("couponId").getAsString());
        if (c != null) {
            c.addProperty("used", 0);
        }
        if (o.get("credit").getAsInt() > 0) {
            My.bill(u, o.get("credit").getAsInt(), "酒店订单退还");
        }
        o.addProperty("couponId", 0);
        o.addProperty("couponnum", 0);
        o.addProperty("credit", 0);
    }

    // 一种房型从 in 起 nights 晚都还剩几间（不算订单 except）
    static int left(JsonObject hotel, JsonObject room, LocalDate in, long nights, JsonObject except) {
        int left = room.get("roomNum").getAsInt();
        for (LocalDate d = in; d.isBefore(in.plusDays(nights)); d = d.plusDays(1)) {
            int taken = 0;
            for (JsonElement e : Store.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o == except || !Store.is(o, "hotelId", hotel.get("storeId").getAsString()) || !Store.is(o, "roomType", room.get("typeCode").getAsString()) || !holds(o)) {
                    continue;
                }
                // 过夜房占 dtB 到 dtE 前一晚，钟点房占 dtB 这天
                LocalDate b = LocalDate.parse(o.get("dtB").getAsString()), end = LocalDate.parse(o.get("dtE").getAsString());
                if (!d.isBefore(b) && (d.isBefore(end) || d.equals(b))) {
                    taken += o.get("num").getAsInt();
                }
            }
            left = Math.min(left, room.get("roomNum").getAsInt() - taken);
        }
        return Math.max(left, 0);
    }

    // 订单是否占着房：没取消，在线预付的单已付或下单不到 PAY_MINUTES 分钟
    static boolean holds(JsonObject o) {
        if (Store.is(o, "status", 2) || Store.is(o, "isArrive", 2)) {
            return false;
        }
        return !Store.is(o, "orderType", 0) || !Store.is(o, "status", 0)
                || LocalDateTime.parse(o.get("createTime").getAsString(), My.TIME).plusMinutes(PAY_MINUTES).isAfter(LocalDateTime.now());
    }

    // 用户 u 的订单 orderId，没有或已删时为 null
    static JsonObject own(JsonObject u, String orderId) {
        JsonObject o = Store.find("orders", "orderId", orderId);
        return o != null && !Store.is(o, "deleted", 1) && Store.is(o, "userId", u.get("userId").getAsString()) ? o : null;
    }

    // "姓名,手机|姓名,手机" 的入住人，有人缺姓名或手机时为 null
    private static List<String[]> guests(String cusInfo) {
        List<String[]> list = new ArrayList<>();
        for (String g : String.valueOf(cusInfo).split("\\|")) {
            String[] p = g.split(",", -1);
            if (p.length != 2 || p[0].trim().isEmpty() || "null".equals(p[0]) || p[1].trim().isEmpty() || "null".equals(p[1])) {
                return null;
            }
            list.add(new String[]{p[0].trim(), p[1].trim()});
        }
        return list;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // 失败：OrderWriteActivity 读 error
    private static JsonObject failed(String error) {
        JsonObject o = status("failed");
        o.addProperty("error", error);
        return o;
    }
}
