// 后台 mHomeApp 替身的消息路径：消息列表、读、删、有无未读
//
// 表 messages：别的业务（帮帮、订单……）给用户发消息时加一行，字段即 App 的 MyMsgListBean.DataEntity：
//   id（Store.newId()），reciveUser（收消息用户的 userId），title（列表里的一行字），type（类别，如“订单消息”“帮帮消息”，详情页的标题），
//   msgDetail（详情），createTime（yyyy-MM-dd HH:mm:ss），readStatus（0 未读，1 已读），
//   hasButton（1 时详情页有按钮，打开 helpId 的帮单，否则 0），helpId，isSelf（1 帮单是用户自己发的，0 是用户响应的）
// 登录和查询用户时的 newMsg（Account）也按 reciveUser、readStatus 数未读。
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class Msg implements Backend.Area {

    @Override
    public void register() {
        // 用户的消息，新的在前
        on("msg/getMsgList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : My.newestFirst(My.rows("messages", "reciveUser", r.user()))) {
                data.add(m);
            }
            return success(data);
        });
        on("msg/readMsg", r -> {
            JsonObject m = own(r.user(), r.get("msgId"));
            if (m == null) {
                return status("failed");
            }
            m.addProperty("readStatus", 1);
            return status("success");
        });
        // msgIds 形如 "1,2"：都是用户的才删
        on("msg/delMsg", r -> {
            JsonObject u = r.user();
            JsonArray found = new JsonArray();
            for (String id : String.valueOf(r.get("msgIds")).split(",")) {
                JsonObject m = own(u, id.trim());
                if (m == null) {
                    return status("failed");
                }
                found.add(m);
            }
            for (JsonElement m : found) {
                Store.table("messages").remove(m);
            }
            return status("success");
        });
        // data 为 1 有未读消息，0 没有
        on("msg/getIsNewMsg", r -> {
            int isNew = 0;
            for (JsonObject m : My.rows("messages", "reciveUser", r.user())) {
                if (Store.is(m, "readStatus", 0)) {
                    isNew = 1;
                }
            }
            return success(isNew);
        });
    }

    private static JsonObject own(JsonObject u, String id) {
        JsonObject m = Store.find("messages", "id", id);
        return m != null && Store.is(m, "reciveUser", u.get("userId").getAsString()) ? m : null;
    }
}
