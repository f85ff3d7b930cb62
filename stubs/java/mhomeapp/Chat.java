// 后台 mHomeApp 替身的聊天室路径：聊天大厅的聊天室（数据文件里的 chatRooms）、加入和退出（每个聊天室的 members）、成员、聊天记录（chatHistory）
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class Chat implements Backend.Area {
    // 聊天记录每页几条
    static final int PAGE_SIZE = 10;

    @Override
    public void register() {
        // 加入聊天群组：用户成为大厅每个聊天室的成员
        on("chat/addToGroup", r -> {
            JsonPrimitive id = r.user().get("userId").getAsJsonPrimitive();
            for (JsonElement e : Store.table("chatRooms")) {
                JsonArray members = members(e.getAsJsonObject());
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            return status("success");
        });
        // 退出聊天群组：离开大厅的每个聊天室
        on("chat/delToGroup", r -> {
            JsonPrimitive id = r.user().get("userId").getAsJsonPrimitive();
            for (JsonElement e : Store.table("chatRooms")) {
                members(e.getAsJsonObject()).remove(id);
            }
            return status("success");
        });
        // 大厅的聊天室（ChatRoomsDataBean）：name 的前两个字是城市
        on("chat/queryGroupRooms", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : Store.table("chatRooms")) {
                JsonObject room = e.getAsJsonObject(), d = new JsonObject();
                d.add("roomId", room.get("roomId"));
                d.add("name", room.get("roomName"));
                d.add("imgUrl", room.get("imgUrl"));
                data.add(d);
            }
            return success(data);
        });
        // 聊天室里除自己以外的成员（ChatRoomUsersMessageBean）
        on("chat/getChatroomUsers", r -> {
            JsonObject me = r.user();
            JsonObject room = Store.find("chatRooms", "roomId", r.get("chatroomId"));
            if (room == null) {
                return status("failed");
            }
            JsonArray data = new JsonArray();
            for (JsonElement id : members(room)) {
                JsonObject u = Store.find("users", "userId", id.getAsString());
                if (u != null && !u.equals(me)) {
                    JsonObject d = new JsonObject();
                    d.add("userid", u.get("userId"));
                    d.add("nickname", u.get("nickName"));
                    d.add("userhead", u.get("userHead"));
                    data.add(d);
                }
            }
            return success(data);
        });
        // 聊天室的聊天记录（LtjlBean），新的在前，pageIndex 从 1 起
        on("chat/getHistoryByRoomId", r -> {
            r.user();
            if (Store.find("chatRooms", "roomId", r.get("roomId")) == null) {
                return status("failed");
            }
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : Store.table("chatHistory")) {
                if (Store.is(e.getAsJsonObject(), "roomId", r.get("roomId"))) {
                    lines.add(e.getAsJsonObject());
                }
            }
            lines.sort(Comparator.comparing((JsonObject o) -> o.get("dateTime").getAsString()).reversed());
            int page = Integer.parseInt(r.get("pageIndex"));
            JsonArray data = new JsonArray();
            for (JsonObject o : lines.subList(Math.min(lines.size(), (page - 1) * PAGE_SIZE), Math.min(lines.size(), page * PAGE_SIZE))) {
                data.add(o);
            }
            return success(data);
        });
    }

    // 聊天室的成员（用户编号），第一次用到时建
    private static JsonArray members(JsonObject room) {
        if (!room.has("members")) {
            room.add("members", new JsonArray());
        }
        return room.getAsJsonArray("members");
    }
}
