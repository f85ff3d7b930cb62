// 后台 mHomeApp 替身的电影路径：海报轮播、正在热映 / 即将上映、放映某片的影院、影院某天的影片和场次
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class Movie implements Backend.Area {
    @Override
    public void register() {
        // 海报轮播（FilmBannerBean）：正在热映的影片的海报
        on("movie/poster", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject f : films("nothot")) {
                JsonObject b = new JsonObject();
                b.add("imgUrl", f.get("poster"));
                data.add(b);
            }
            return success(data);
        });
        // 影片列表（FilmListBean）：type 为 nothot 时已上映的，最新的在前；willhot 时未上映的，最早上映的在前
        on("movie/queryFilmListByStartDate", r -> {
            if (!"nothot".equals(r.get("type")) && !"willhot".equals(r.get("type"))) {
                return status("failed");
            }
            JsonArray data = new JsonArray();
            films(r.get("type")).forEach(data::add);
            return success(data);
        });
        // 城市里那天放映这部影片的影院（CinemaBean）
        on("movie/queryCinemaByFilmCodeAndCityCode", r -> {
            LocalDate day = day(r.get("startDate"));
            JsonArray data = new JsonArray();
            for (JsonElement c : Store.table("cinemas")) {
                if (Store.is(c.getAsJsonObject(), "cityCode", r.get("cityCode"))
                        && !shows(c.getAsJsonObject().get("code").getAsString(), r.get("filmCode"), day).isEmpty()) {
                    data.add(c);
                }
            }
            return success(data);
        });
        // 城市里的全部影院
        on("movie/queryCinemaByCity", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement c : Store.table("cinemas")) {
                if (Store.is(c.getAsJsonObject(), "cityCode", r.get("cityCode"))) {
                    data.add(c);
                }
            }
            return success(data);
        });
        // 影院那天放映的影片（MovieWillBean）
        on("movie/queryFilmCodeByCinema", r -> {
            LocalDate day = day(r.get("startDate"));
            JsonArray data = new JsonArray();
            for (JsonElement f : Store.table("films")) {
                if (!shows(r.get("cinemaNo"), f.getAsJsonObject().get("code").getAsString(), day).isEmpty()) {
                    data.add(film(f.getAsJsonObject()));
                }
            }
            return success(data);
        });
        // 影院那天这部影片的场次（MoviesChangCiBean），按开场时间
        on("movie/queryFilmByCinema", r -> {
            LocalDate day = day(r.get("startDate"));
            JsonObject cinema = Store.find("cinemas", "code", r.get("cinemaNo"));
            JsonObject film = Store.find("films", "code", r.get("filmCode"));
            if (cinema == null || film == null) {
                return status("failed");
            }
            JsonArray data = new JsonArray();
            for (JsonObject s : shows(r.get("cinemaNo"), r.get("filmCode"), day)) {
                JsonObject d = s.deepCopy();
                d.remove("day");
                d.remove("time");
                d.add("cinemaName", cinema.get("name"));
                d.add("filmName", film.get("name"));
                d.add("duration", film.get("duration"));
                d.addProperty("showTime", day + " " + s.get("time").getAsString() + ":00");
                data.add(d);
            }
            return success(data);
        });
    }

    // 放映日：yyyy-MM-dd，空时为今天
    private static LocalDate day(String startDate) {
        return startDate == null || startDate.isEmpty() ? LocalDate.now() : LocalDate.parse(startDate);
    }

    // 影院那天这部影片的场次，按开场时间
    private static List<JsonObject> shows(String cinemaCode, String filmCode, LocalDate day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("showtimes")) {
            JsonObject s = e.getAsJsonObject();
            if (Store.is(s, "cinemaCode", cinemaCode) && Store.is(s, "filmCode", filmCode)
                    && LocalDate.now().plusDays(s.get("day").getAsLong()).equals(day)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparing(s -> s.get("time").getAsString()));
        return list;
    }

    // 已上映（nothot）或未上映（willhot）的影片
    private static List<JsonObject> films(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("films")) {
            if (e.getAsJsonObject().get("startDay").getAsInt() <= 0 == "nothot".equals(type)) {
                list.add(film(e.getAsJsonObject()));
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(f -> f.get("publishDate").getAsString());
        list.sort("nothot".equals(type) ? byDate.reversed() : byDate);
        return list;
    }

    // 给 App 看的影片：上映日期由离今天的天数算出
    private static JsonObject film(JsonObject f) {
        JsonObject d = f.deepCopy();
        d.remove("startDay");
        d.addProperty("publishDate", LocalDate.now().plusDays(f.get("startDay").getAsLong()).toString());
        return d;
    }
}
