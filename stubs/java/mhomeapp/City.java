// 后台 mHomeApp 替身的城市路径：数据文件里 provinces 的省份和城市
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.success;

public class City implements Backend.Area {
    @Override
    public void register() {
        // 省份名
        on("hotel/provinceList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement p : Store.table("provinces")) {
                data.add(p.getAsJsonObject().get("province"));
            }
            return success(data);
        });
        // 城市：每个城市一项，city 为 [城市名, 城市编码]
        on("hotel/cityList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement p : Store.table("provinces")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                    JsonArray city = new JsonArray();
                    city.add(c.getAsJsonObject().get("cityName"));
                    city.add(c.getAsJsonObject().get("cityCode"));
                    JsonObject d = new JsonObject();
                    d.add("city", city);
                    data.add(d);
                }
            }
            return success(data);
        });
    }
}
