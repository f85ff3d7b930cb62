// 后台 mHomeApp 替身的酒店路径：酒店页的房型和房价（JiuDianDetailData），一张订单最多住几晚，收藏的酒店
// 表 favorites：用户收藏的酒店，userId，storeId（App 里没有加收藏的地方：只有数据文件里的）
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;

public class Hotel implements Backend.Area {
    // 会员等级（用户的 type）对应的房价键：0 门市价，1 普通会员价，2 星级会员价
    private static final String[] PRICE_KEYS = {"shopPrice", "vipOrdinaryPrice", "vipStarPrice"};

    @Override
    public void register() {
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
        int type = user == null ? 0 : Math.min(user.get("type").getAsInt(), 2);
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
            for (String k : new String[]{"typeCode", "typeName", "bed", "isHour", "roomNum", "imgUrl"}) {
                d.add(k, room.get(k));
            }
            d.addProperty("hasWindow", Store.is(room, "hasWindow", 1) ? "有窗" : "无窗");
            d.addProperty("isFull", Store.is(room, "roomNum", 0) ? "1" : "0");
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
            // 过夜房每种付款方式一行：type 为价格名，name 为付款方式（预付 / 到店付），firstS 为折扣；
            // 钟点房只有 ratePrice，没有 allPrice（整个房型要作为 Serializable 交给下单页，而 AllPriceEntity 不是）
            if ("0".equals(isHour)) {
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
            }
            data.add(d);
        }
        JsonObject o = Backend.success(data);
        o.addProperty("type", type);
        o.addProperty("isFirst", isFirst);
        return o;
    }

    // 从 in 起 nights 晚的每晚均价：周五、周六晚加 weekendRise
    static double average(JsonObject room, String key, LocalDate in, long nights) {
        double sum = 0;
        for (LocalDate d = in; d.isBefore(in.plusDays(nights)); d = d.plusDays(1)) {
            boolean weekend = d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY;
            sum += room.get(key).getAsDouble() + (weekend ? room.get("weekendRise").getAsDouble() : 0);
        }
        return sum / nights;
    }

    // 金额保留两位小数，去掉末尾的 0
    static String money(double v) {
        return BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros().toPlainString();
    }
}
