// 后台 mHomeApp 替身的存储：一棵内存里的 JSON 树，启动时从 stubs/mhomeapp-data.json 读入，请求建的记录（用户、订单……）也放在里面
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Store {
    // token 多久不用就过期
    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    // 用户资料里给 App 看的键（UserMessage 的字段）
    private static final String[] USER_KEYS = {"userId", "phone", "type", "username", "nickName", "userHead", "mail", "sex", "isShoper", "credit"};

    public static JsonObject db;
    private static int lastId;

    // 读入（或重读）数据文件，请求建的记录随之清空；文件可用 -Dmhomeapp.data 另指
    public static synchronized void load() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("mhomeapp.data", "stubs/mhomeapp-data.json")), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        lastId = 1000;
    }

    // 一张表：数据文件里的一节，或第一次用到时建的空表
    public static JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    // 请求建的记录的编号，在数据文件里的编号之后
    public static int newId() {
        return ++lastId;
    }

    // 表里 key 的值（按字符串比）等于 value 的第一条，没有时为 null
    public static JsonObject find(String table, String key, Object value) {
        for (JsonElement e : table(table)) {
            if (is(e.getAsJsonObject(), key, value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // 记录里 key 的值（按字符串比）是否等于 value
    public static boolean is(JsonObject o, String key, Object value) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value));
    }

    // token 的用户：每个用户只有最后一次登录的 token 有效，TOKEN_LIFE 内没用过就过期
    public static JsonObject userByToken(String token) {
        JsonObject u = token == null || token.isEmpty() ? null : find("users", "token", token);
        if (u == null || System.currentTimeMillis() - u.get("tokenTime").getAsLong() > TOKEN_LIFE) {
            return null;
        }
        u.addProperty("tokenTime", System.currentTimeMillis());
        return u;
    }

    // 用户资料里给 App 看的部分（不含密码、token）
    public static JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : USER_KEYS) {
            v.add(k, u.get(k));
        }
        return v;
    }
}
