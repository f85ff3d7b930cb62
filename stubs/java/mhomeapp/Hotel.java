// 后台 mHomeApp 替身的酒店路径：按城市、日期、类别找酒店并排序，酒店页的房型和房价（JiuDianDetailData），所选日期每晚的房价，
// 一张订单最多住几晚，收藏的酒店；房量为房型的 roomNum 减去订单占着的（Order.left）
// 表 favorites：用户收藏的酒店，userId，storeId（App 里没有加收藏的地方：只有数据文件里的）
// 表 comments：用户对住过的店的评价：id，userId，storeId，orderId，username（用户的昵称），content，
//   sleep、serviceAtt、serviceEff、shower、roomHea（睡眠、服务态度、服务效率、沐浴、客房卫生，1 到 5 星），sum（五项的平均），date（yyyy-MM-dd HH:mm:ss）；
//   店的评分和评价列表都从这里算出
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;

public class Hotel implements Backend.Area {
    // 会员等级（用户的 type）对应的房价键：0 门市价，1 普通会员价，2 星级会员价
    static final String[] PRICE_KEYS = {"shopPrice", "vipOrdinaryPrice", "vipStarPrice"};
    // 酒店列表每页几家
    static final int PAGE_SIZE = 10;
    // 评价的五项
    static final String[] SCORES = {"sleep", "serviceAtt", "serviceEff", "shower", "roomHea"};

    @Override
    public void register() {
        // 酒店列表（JiuDianQueryList）：city 的酒店中店名、地址或区名含 storeName 的，所选日期还有过夜房的；
        // minPrice 为其中最低的每晚均价（按用户的会员等级），distance 为离 (customX, customY) 的公里数
        on("hotel/getStoreListByQuery", r -> storeList(r, "0"));
        // 有钟点房的酒店，minPrice 为最低的钟点房价
        on("hotel/getStoreListByQueryHour", r -> storeList(r, "1"));
        // 一种房型所选日期每晚的房价（GetPriceByRoomBean）：priceList 每晚一条，sum 为一间房的合计
        on("hotel/getPriceByStoreAndRoomType", r -> {
            JsonObject room = room(Store.find("hotels", "storeId", r.get("storeId")), r.get("roomTypeCode"));
            LocalDate in, out;
            try {
                in = LocalDate.parse(r.get("beginDate"));
                out = LocalDate.parse(r.get("endDate"));
            } catch (RuntimeException e) {
                return status("failed");
            }
            if (room == null || !out.isAfter(in)) {
                return status("failed");
            }
            String key = PRICE_KEYS[level(Store.userByToken(r.get("token")))];
            JsonArray priceList = new JsonArray();
            for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
                JsonObject p = new JsonObject();
                p.addProperty("dayStr", d.toString());
                p.addProperty("price", money(total(room, key, d, 1)));
                priceList.add(p);
            }
            JsonObject data = new JsonObject();
            data.addProperty("sum", total(room, key, in, ChronoUnit.DAYS.between(in, out)));
            data.add("priceList", priceList);
            return Backend.success(data);
        });
        // 酒店的过夜房型，价格为所选日期内每晚的均价
        on("hotel/getRoomTypeByStore", r -> roomTypes(r, "0"));
        // 酒店的钟点房
        on("hotel/getRoomTypeByStoreHour", r -> roomTypes(r, "1"));
        // 一张订单最多连续住几晚：数据文件里的 maxDay
        on("hotel/getMaxDay", r -> {
            JsonObject d = new JsonObject();
            d.add("maxDay", Store.db.get("maxDay"));
            return Backend.success(d);
        });
        // 用户收藏的酒店（MyFavoriteBean），按省分组
        on("hotel/getFavoriteListAndroid", r -> {
            JsonObject u = r.user();
            Map<String, JsonArray> byProvince = new LinkedHashMap<>();
            for (JsonObject f : My.rows("favorites", u)) {
                JsonObject h = Store.find("hotels", "storeId", f.get("storeId").getAsString());
                if (h == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("storeId", h.get("storeId").getAsInt());
                for (String k : new String[]{"storeName", "address", "pf", "pfNum", "tel", "province"}) {
                    d.add(k, h.get(k));
                }
                d.add("storePic", h.get("imgUrl"));
                d.add("mapX", h.get("mapx"));
                d.add("mapY", h.get("mapy"));
                byProvince.computeIfAbsent(h.get("province").getAsString(), k -> new JsonArray()).add(d);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byProvince.entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("province", e.getKey());
                p.add("list", e.getValue());
                data.add(p);
            }
            return Backend.success(data);
        });
        // 评价住过的店：resNo 为用户这家店已付或已入住、还没评价的订单的预订号；五项都要 1 到 5 星，要写评价；订单的 isJudge 置 1
        on("hotel/addComment", r -> {
            JsonObject u = r.user();
            JsonObject o = Store.find("orders", "resno", r.get("resNo"));
            o = o == null ? null : Order.own(u, o.get("orderId").getAsString());
            String content = r.get("content") == null ? "" : r.get("content").trim();
            if (o == null || !Store.is(o, "storeId", r.get("storeId")) || Store.is(o, "isJudge", 1) || content.isEmpty()
                    || !Store.is(o, "status", 1) && !Store.is(o, "status", 5) && !Store.is(o, "isArrive", 1)) {
                return status("failed");
            }
            JsonObject c = new JsonObject();
            double sum = 0;
            for (String k : SCORES) {
                double s;
                try {
                    s = Double.parseDouble(r.get(k));
                } catch (RuntimeException e) {
                    s = 0;
                }
                if (!(s >= 1 && s <= 5)) {
                    return status("failed");
                }
                c.addProperty(k, s);
                sum += s;
            }
            c.addProperty("id", Store.newId());
            c.add("userId", u.get("userId"));
            c.add("storeId", o.get("storeId"));
            c.add("orderId", o.get("orderId"));
            c.add("username", u.get("nickName"));
            c.addProperty("content", content);
            c.addProperty("sum", score(sum / SCORES.length));
            c.addProperty("date", My.now());
            Store.table("comments").add(c);
            o.addProperty("isJudge", 1);
            // 酒店列表和收藏里的评分（pf）按评价人数（pfNum）重算，同商铺的 grade
            JsonObject h = Store.find("hotels", "storeId", r.get("storeId"));
            int n = h.get("pfNum").getAsInt();
            h.addProperty("pf", score((h.get("pf").getAsDouble() * n + c.get("sum").getAsDouble()) / (n + 1)));
            h.addProperty("pfNum", n + 1);
            return status("success");
        });
        // 一家店的评分（PingFenBean）：各项为这家店各评价的平均，sumcount 为各评价 sum 的平均；没有评价时都是 0
        on("hotel/getCommentGrade", r -> {
            if (Store.find("hotels", "storeId", r.get("storeId")) == null) {
                return status("failed");
            }
            List<JsonObject> list = comments(r.get("storeId"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"sum", "sleep", "serviceAtt", "serviceEff", "shower", "roomHea"}) {
                double total = 0;
                for (JsonObject c : list) {
                    total += c.get(k).getAsDouble();
                }
                d.addProperty("sum".equals(k) ? "sumcount" : k, "" + score(list.isEmpty() ? 0 : total / list.size()));
            }
            return Backend.success(d);
        });
        // 一家店的评价（PingLunBean），新的在前
        on("hotel/getCommentContent", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : comments(r.get("storeId"))) {
                data.add(My.view(c, "sum", "username", "date", "content"));
            }
            return Backend.success(data);
        });
    }

    // 一家店的评价，新的在前
    private static List<JsonObject> comments(String storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("comments")) {
            if (Store.is(e.getAsJsonObject(), "storeId", storeId)) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }

    // 评分保留一位小数
    private static double score(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // 一家酒店 isHour 的房型：data 为房型列表，type 为用户的会员等级（未登录为 0），isFirst 为 1 表示用户已有订单
    private static JsonObject roomTypes(Backend.Req r, String isHour) {
        JsonObject hotel = Store.find("hotels", "storeId", r.get("storeId"));
        LocalDate in, out;
        try {
            in = LocalDate.parse(r.get("dtB"));
            out = LocalDate.parse(r.get("dtE"));
        } catch (RuntimeException e) {
            return status("failed");
        }
        long nights = ChronoUnit.DAYS.between(in, out);
        if (hotel == null || nights < 1 && "0".equals(isHour)) {
            return status("failed");
        }
        nights = Math.max(nights, 1);
        JsonObject user = Store.userByToken(r.get("token"));
        int type = level(user);
        int isFirst = 0;
        for (JsonElement o : Store.table("orders")) {
            if (user != null && Store.is(o.getAsJsonObject(), "userId", user.get("userId").getAsString())) {
                isFirst = 1;
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : hotel.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (!Store.is(room, "isHour", isHour)) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.add("storeId", hotel.get("storeId"));
            for (String k : new String[]{"typeCode", "typeName", "bed", "isHour", "imgUrl"}) {
                d.add(k, room.get(k));
            }
            int left = Order.left(hotel, room, in, nights, null);
            d.addProperty("roomNum", "" + left);
            d.addProperty("hasWindow", Store.is(room, "hasWindow", 1) ? "有窗" : "无窗");
            d.addProperty("isFull", left == 0 ? "1" : "0");
            d.addProperty("bookDate", in.toString());
            d.addProperty("isFirstShow", "0");
            for (String k : PRICE_KEYS) {
                d.addProperty(k, money(average(room, k, in, nights)));
            }
            double rate = average(room, PRICE_KEYS[type], in, nights);
            double shop = average(room, "shopPrice", in, nights);
            d.addProperty("rateId", room.get("typeCode").getAsString() + type);
            d.addProperty("ratePrice", money(rate));
            d.addProperty("minPrice", money(rate));
            d.addProperty("prepayPrice", money(rate));
            d.addProperty("goPayPrice", money(rate));
            // 每种付款方式一行：type 为价格名，name 为付款方式（预付 / 到店付），firstS 为折扣；
            // 钟点房也有（它的页面只用 ratePrice，整个房型作为 Serializable 交给下单页）
            JsonArray allPrice = new JsonArray();
            for (String pay : new String[]{"预付", "到店付"}) {
                JsonObject p = new JsonObject();
                p.addProperty("type", type == 0 ? "门市价" : "会员价");
                p.addProperty("name", pay);
                p.addProperty("price", money(rate));
                p.addProperty("firstS", rate < shop ? money(Math.round(rate / shop * 100) / 10.0) + "折" : "");
                allPrice.add(p);
            }
            d.add("allPrice", allPrice);
            data.add(d);
        }
        JsonObject o = Backend.success(data);
        o.addProperty("type", type);
        o.addProperty("isFirst", isFirst);
        return o;
    }

    // 从 in 起 nights 晚的每晚均价
    static double average(JsonObject room, String key, LocalDate in, long nights) {
        return total(room, key, in, nights) / nights;
    }

    // 从 in 起 nights 晚的房价合计：周五、周六晚加 weekendRise
    static double total(JsonObject room, String key, LocalDate in, long nights) {
        double sum = 0;
        for (LocalDate d = in; d.isBefore(in.plusDays(nights)); d = d.plusDays(1)) {
            boolean weekend = d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY;
            sum += room.get(key).getAsDouble() + (weekend ? room.get("weekendRise").getAsDouble() : 0);
        }
        return sum;
    }

    // 用户的会员等级（PRICE_KEYS 的下标），未登录为 0
    static int level(JsonObject user) {
        return user == null ? 0 : Math.min(user.get("type").getAsInt(), 2);
    }

    // 酒店的一种房型，没有时为 null
    static JsonObject room(JsonObject hotel, String typeCode) {
        if (hotel != null) {
            for (JsonElement e : hotel.getAsJsonArray("rooms")) {
                if (Store.is(e.getAsJsonObject(), "typeCode", typeCode)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // 酒店列表的一页，isHour 为 "0" 过夜房、"1" 钟点房；sortName：distance 由近到远，minprice、hour 由低到高，pf 评分由高到低
    private static JsonObject storeList(Backend.Req r, String isHour) {
        LocalDate in, out;
        double x, y;
        int page;
        try {
            in = LocalDate.parse(r.get("dtB"));
            out = LocalDate.parse(r.get("dtE"));
            x = Double.parseDouble(r.get("customX"));
            y = Double.parseDouble(r.get("customY"));
            page = Integer.parseInt(r.get("pageIndex"));
        } catch (RuntimeException e) {
            return status("failed");
        }
        long nights = "1".equals(isHour) ? 1 : ChronoUnit.DAYS.between(in, out);
        String city = String.valueOf(r.get("city")), word = r.get("storeName") == null ? "" : r.get("storeName").trim();
        if (nights < 1 || city.isEmpty()) {
            return status("failed");
        }
        String key = PRICE_KEYS[level(Store.userByToken(r.get("token")))];
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("hotels")) {
            JsonObject h = e.getAsJsonObject();
            String c = h.get("city").getAsString();
            if (!(c.startsWith(city) || city.startsWith(c)) || !(h.get("storeName").getAsString() + h.get("address").getAsString()
                    + h.get("areaName").getAsString()).contains(word)) {
                continue;
            }
            double min = -1;
            for (JsonElement re : h.getAsJsonArray("rooms")) {
                JsonObject room = re.getAsJsonObject();
                if (Store.is(room, "isHour", isHour) && Order.left(h, room, in, nights, null) > 0) {
                    double p = average(room, key, in, nights);
                    min = min < 0 ? p : Math.min(min, p);
                }
            }
            if (min < 0) {
                continue;
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"hotelId", "storeId", "storeName", "province", "city", "areaName", "address", "tel", "mapx", "mapy",
                    "pf", "pfNum", "imgUrl", "brief", "status"}) {
                d.add(k, h.get(k));
            }
            d.addProperty("minPrice", (int) Math.floor(min));
            d.addProperty("distance", money(km(y, x, h.get("mapy").getAsDouble(), h.get("mapx").getAsDouble())));
            list.add(d);
        }
        String sort = String.valueOf(r.get("sortName"));
        if ("distance".equals(sort)) {
            list.sort(Comparator.comparingDouble(d -> d.get("distance").getAsDouble()));
        } else if ("minprice".equals(sort) || "hour".equals(sort)) {
            list.sort(Comparator.comparingInt(d -> d.get("minPrice").getAsInt()));
        } else if ("pf".equals(sort)) {
            list.sort(Comparator.comparingDouble((JsonObject d) -> d.get("pf").getAsDouble()).reversed());
        }
        JsonArray data = new JsonArray();
        for (JsonObject d : list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))) {
            data.add(d);
        }
        return Backend.success(data);
    }

    // 两点间的球面距离，公里
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6378.137 * 2 * Math.asin(Math.sqrt(a));
    }

    // 金额保留两位小数，去掉末尾的 0
    static String money(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }
}
