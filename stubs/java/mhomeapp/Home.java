// 后台 mHomeApp 替身的首页路径：轮播图，活动格，天气（百度天气的替身：数据文件里 weather 的各城市）
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.success;

public class Home implements Backend.Area {
    private static final String WEEK = "一二三四五六日";

    @Override
    public void register() {
        // 首页轮播图（BannerBean）：数据文件里的 banners
        on("common/getHomePageBanner", r -> success(Store.table("banners")));
        // 首页的活动格（AllActionBean）：数据文件里 actions 中今天在 startDate 到 endDate 之间的，按 actionCode；
        // 首页按位置用它们：第 1 格钟点房，第 3 格帮帮，netUrl 为 didi 的打车，其余打开 netUrl 的活动页
        on("common/getAllAction", r -> {
            String today = LocalDate.now().toString();
            JsonArray data = new JsonArray();
            for (JsonElement e : Store.table("actions")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("startDate").getAsString().compareTo(today) <= 0 && a.get("endDate").getAsString().compareTo(today) >= 0) {
                    data.add(a);
                }
            }
            return success(data);
        });
        // 天气（WeatherBean）：city 今天起四天，第一天的 date 如 "周四 12月17日"，其后如 "周五"
        on("queryWeather", r -> {
            String city = String.valueOf(r.get("city"));
            JsonObject w = null;
            for (JsonElement e : Store.table("weather")) {
                String c = e.getAsJsonObject().get("city").getAsString();
                if (!city.isEmpty() && (c.startsWith(city) || city.startsWith(c))) {
                    w = e.getAsJsonObject();
                }
            }
            JsonObject o = new JsonObject();
            if (w == null) {
                o.addProperty("error", -3);
                o.addProperty("status", "No result available");
                return o;
            }
            JsonArray days = new JsonArray();
            LocalDate d = LocalDate.now();
            for (int i = 0; i < 4; i++, d = d.plusDays(1)) {
                JsonObject day = new JsonObject();
                String week = "周" + WEEK.charAt(d.getDayOfWeek().getValue() - 1);
                day.addProperty("date", i == 0 ? week + " " + d.format(DateTimeFormatter.ofPattern("MM月dd日")) : week);
                // In this stub each of the four days copies the same weather, temperature and wind
                // from the city's single weather row, unlike the Baidu weather service, which
                // gives each day its own forecast.
                for (String k : new String[]{"weather", "temperature", "wind"}) {
                    day.add(k, w.get(k));
                }
                days.add(day);
            }
            JsonObject result = new JsonObject();
            result.add("currentCity", w.get("city"));
            result.add("weather_data", days);
            JsonArray results = new JsonArray();
            results.add(result);
            o.addProperty("error", 0);
            o.addProperty("status", "success");
            o.add("results", results);
            return o;
        });
    }
}
