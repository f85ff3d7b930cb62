// 后台 mHomeApp 替身的帮帮圈路径：所有人发布的帮帮（helps 表）
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.success;

public class Help implements Backend.Area {
    // 每页几条
    static final int PAGE_SIZE = 10;

    @Override
    public void register() {
        // 帮帮圈首页：不需登录，新发布的在前；isSelf 为 token 的用户是否发布者，房间号只给发布者看
        on("help/queryHelpList", r -> {
            JsonObject me = Store.userByToken(r.get("token"));
            List<JsonObject> helps = new ArrayList<>();
            for (JsonElement e : Store.table("helps")) {
                helps.add(e.getAsJsonObject());
            }
            helps.sort(Comparator.comparing((JsonObject h) -> h.get("createtime").getAsString()).thenComparing(h -> h.get("id").getAsInt()).reversed());
            int page = Integer.parseInt(r.get("pageIndex"));
            JsonArray data = new JsonArray();
            for (JsonObject h : helps.subList(Math.min(helps.size(), (page - 1) * PAGE_SIZE), Math.min(helps.size(), page * PAGE_SIZE))) {
                JsonObject u = Store.find("users", "userId", h.get("userid").getAsString());
                boolean self = me != null && Store.is(h, "userid", me.get("userId").getAsString());
                JsonObject d = h.deepCopy();
                d.add("nickname", u.get("nickName"));
                d.add("userhead", u.get("userHead"));
                d.add("sex", u.get("sex"));
                d.addProperty("roomno", self ? h.get("roomno").getAsString() : "");
                d.addProperty("isSelf", self ? 1 : 0);
                d.addProperty("isLogin", me != null ? 1 : 0);
                data.add(d);
            }
            return success(data);
        });
    }
}
