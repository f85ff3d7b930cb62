// 后台 mHomeApp 替身的帮帮圈路径：所有人发布的帮帮（helps 表）和揭榜（helpOrders 表）；
// 选定揭榜人、确认完成时给揭榜人留一条消息（messages 表），确认完成时发榜人的金币付给揭榜人（users 的 credit，记入 creditBills 表）
package mhomeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

// 帮帮的状态：0 等待揭榜，6 进行中（已选定揭榜人），1 已完成（选定的人都完成了），7 已过期（截止时还没选定揭榜人）
// 揭榜的状态：0 等待发榜人确认，1 被选定（任务中），2 未被选定，3 已完成，5 帮帮过期而失败
public class Help implements Backend.Area {
    // 每页几条
    static final int PAGE_SIZE = 10;
    // 发布页送来的截止时间
    private static final DateTimeFormatter STOP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd,HH:mm:ss");

    @Override
    public void register() {
        // 帮帮圈首页：不需登录，新发布的在前；isSelf 为 token 的用户是否发布者，房间号只给发布者看
        on("help/queryHelpList", r -> {
            JsonObject me = Store.userByToken(r.get("token"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : newestFirst("helps", "createtime")) {
                rows.add(row(h, me, h.get("status").getAsInt(), null));
            }
            return success(page(rows, r));
        });
        // 用户的金币和可选的门店（酒店）
        on("help/queryHotelAndCredit", r -> {
            JsonObject me = r.user();
            JsonObject d = new JsonObject();
            d.addProperty("credit", Hotel.money(My.credit(me)));
            JsonArray store = new JsonArray();
            for (JsonElement e : Store.table("hotels")) {
                JsonObject s = new JsonObject();
                s.add("storeId", e.getAsJsonObject().get("storeId"));
                s.add("storeName", e.getAsJsonObject().get("storeName"));
                store.add(s);
            }
            d.add("store", store);
            return success(d);
        });
        // 发布：描述、房间号不能空，门店要有，截止时间在以后，每人金币不超过自己的金币
        on("help/addHelpInfo", r -> {
            JsonObject me = r.user();
            LocalDateTime stop;
            int credit;
            try {
                stop = LocalDateTime.parse(r.get("stopTime"), STOP_TIME);
                credit = Integer.parseInt(r.get("credit"));
            } catch (RuntimeException e) {
                return status("failed");
            }
            if (blank(r.get("context")) || blank(r.get("roomNo")) || Store.find("hotels", "storeName", r.get("storeName")) == null
                    || !stop.isAfter(LocalDateTime.now()) || credit < 0 || credit > My.credit(me)) {
                return status("failed");
            }
            JsonObject h = new JsonObject();
            h.addProperty("id", Store.newId());
            h.add("userid", me.get("userId"));
            h.addProperty("context", r.get("context"));
            h.addProperty("storename", r.get("storeName"));
            h.addProperty("roomno", r.get("roomNo"));
            h.addProperty("remark", r.get("remark") == null ? "" : r.get("remark"));
            h.addProperty("creditperson", credit);
            h.addProperty("createtime", My.now());
            h.addProperty("stoptime", stop.format(My.TIME));
            h.addProperty("status", 0);
            Store.table("helps").add(h);
            return status("success");
        });
        // 我的发布
        on("help/queryHelpListByOwner", r -> {
            JsonObject me = r.user();
            expire();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : newestFirst("helps", "createtime")) {
                if (isOwner(h, me)) {
                    rows.add(row(h, me, h.get("status").getAsInt(), null));
                }
            }
            return success(page(rows, r));
        });
        // 我揭榜的：每次揭榜一行，status 为揭榜的状态，helpOrderId 为揭榜的编号
        on("help/queryHelpRequestListByOwner", r -> {
            JsonObject me = r.user();
            expire();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newestFirst("helpOrders", "createtime")) {
                if (Store.is(o, "userId", me.get("userId").getAsString())) {
                    rows.add(row(Store.find("helps", "id", o.get("helpId").getAsString()), me, o.get("status").getAsInt(), o));
                }
            }
            return success(page(rows, r));
        });
        // 别人看或揭榜人看的详情：不需登录；orderStatus 为 token 的用户揭这个榜的状态，没揭过为 7（可去揭榜）
        on("help/queryHelpDetail", r -> {
            JsonObject me = Store.userByToken(r.get("token"));
            expire();
            JsonObject h = Store.find("helps", "id", r.get("helpId"));
            if (h == null) {
                return status("failed");
            }
            JsonObject o = me == null ? null : order(h, me);
            JsonObject d = row(h, me, h.get("status").getAsInt(), o);
            d.addProperty("orderStatus", o == null ? 7 : o.get("status").getAsInt());
            d.addProperty("loginStatus", me == null ? 0 : 1);
            d.addProperty("isSelf", isOwner(h, me) ? "1" : "0");
            return success(d);
        });
        // 发榜人看的详情：helper 为等待确认的揭榜人，requested 为选定了的（含已完成的）
        on("help/queryHelpDetailByOwner", r -> {
            JsonObject me = r.user();
            expire();
            JsonObject h = Store.find("helps", "id", r.get("helpId"));
            if (h == null || !isOwner(h, me)) {
                return status("failed");
            }
            JsonObject d = row(h, me, h.get("status").getAsInt(), null);
            JsonArray helper = new JsonArray(), requested = new JsonArray();
            for (JsonObject o : orders(h)) {
                JsonObject u = Store.find("users", "userId", o.get("userId").getAsString());
                JsonObject p = new JsonObject();
                p.add("nickname", u.get("nickName"));
                p.add("userhead", u.get("userHead"));
                p.add("sex", u.get("sex"));
                if (Store.is(o, "status", 0)) {
                    p.add("userid", u.get("userId"));
                    p.add("helpid", h.get("id"));
                    helper.add(p);
                } else if (!Store.is(o, "status", 2) && !Store.is(o, "status", 5)) {
                    p.add("id", o.get("id"));
                    p.add("phone", u.get("phone"));
                    p.add("status", o.get("status"));
                    requested.add(p);
                }
            }
            d.add("helper", helper);
            d.add("requested", requested);
            return success(d);
        });
        // 选定揭榜人（helpers 为用户编号，逗号分开）：发榜人的金币要够付给每人；没选中的揭榜随之为未被选定
        on("help/chooseHelper", r -> {
            JsonObject me = r.user();
            expire();
            JsonObject h = Store.find("helps", "id", r.get("helpId"));
            if (h == null || !isOwner(h, me) || !Store.is(h, "status", 0)) {
                return status("failed");
            }
            List<JsonObject> chosen = new ArrayList<>();
            for (String id : String.valueOf(r.get("helpers")).split(",")) {
                JsonObject o = null;
                for (JsonObject x : orders(h)) {
                    if (Store.is(x, "userId", id.trim()) && Store.is(x, "status", 0)) {
                        o = x;
                    }
                }
                if (o == null) {
                    return status("failed");
                }
                if (!chosen.contains(o)) {
                    chosen.add(o);
                }
            }
            if (chosen.size() * h.get("creditperson").getAsDouble() > My.credit(me)) {
                return status("failed");
            }
            for (JsonObject o : orders(h)) {
                o.addProperty("status", chosen.contains(o) ? 1 : 2);
            }
            h.addProperty("status", 6);
            for (JsonObject o : chosen) {
                message(o, h, "您已被选为揭榜人", "您揭榜的帮帮“" + h.get("context").getAsString() + "”，发榜人已选定您，请到"
                        + h.get("storename").getAsString() + h.get("roomno").getAsString() + "房间完成任务。");
            }
            return status("success");
        });
        // 发榜人确认揭榜人完成：付给揭榜人每人的金币；选定的人都完成了，帮帮即已完成
        on("help/completeHelp", r -> {
            JsonObject me = r.user();
            JsonObject o = Store.find("helpOrders", "id", r.get("helpOrderId"));
            JsonObject h = o == null ? null : Store.find("helps", "id", o.get("helpId").getAsString());
            double pay = h == null ? 0 : h.get("creditperson").getAsDouble();
            if (h == null || !isOwner(h, me) || !Store.is(o, "status", 1) || pay > My.credit(me)) {
                return status("failed");
            }
            JsonObject helper = Store.find("users", "userId", o.get("userId").getAsString());
            My.bill(me, -pay, "帮帮圈");
            My.bill(helper, pay, "帮帮圈");
            o.addProperty("status", 3);
            boolean done = true;
            for (JsonObject x : orders(h)) {
                done &= !Store.is(x, "status", 1);
            }
            if (done) {
                h.addProperty("status", 1);
            }
            message(o, h, "任务已完成", "发榜人已确认您完成了帮帮“" + h.get("context").getAsString() + "”，奖励的" + Hotel.money(pay) + "金币已到账。");
            return status("success");
        });
        // 揭榜：不能揭自己的、不在等待揭榜的、已揭过的
        on("help/addHelpOrder", r -> {
            JsonObject me = r.user();
            expire();
            JsonObject h = Store.find("helps", "id", r.get("helpId"));
            if (h == null || isOwner(h, me) || !Store.is(h, "status", 0) || order(h, me) != null) {
                return status("failed");
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.newId());
            o.add("helpId", h.get("id"));
            o.add("userId", me.get("userId"));
            o.addProperty("status", 0);
            o.addProperty("createtime", My.now());
            Store.table("helpOrders").add(o);
            return status("success");
        });
        // 删除自己的帮帮（进行中的不可删），连同它的揭榜
        on("help/delHelpInfo", r -> {
            JsonObject me = r.user();
            JsonObject h = Store.find("helps", "id", r.get("helpId"));
            if (h == null || !isOwner(h, me) || Store.is(h, "status", 6)) {
                return status("failed");
            }
            for (JsonObject o : orders(h)) {
                Store.table("helpOrders").remove(o);
            }
            Store.table("helps").remove(h);
            return status("success");
        });
        // 删除自己的揭榜（等待确认的、任务中的不可删）
        on("help/delRequestHelpOrder", r -> {
            JsonObject me = r.user();
            JsonObject o = Store.find("helpOrders", "id", r.get("helpOrderId"));
            if (o == null || !Store.is(o, "userId", me.get("userId").getAsString()) || Store.is(o, "status", 0) || Store.is(o, "status", 1)) {
                return status("failed");
            }
            Store.table("helpOrders").remove(o);
            return status("success");
        });
    }

    // 过了截止时间还没选定揭榜人的帮帮过期，等待确认的揭榜随之失败
    static void expire() {
        String now = My.now();
        for (JsonElement e : Store.table("helps")) {
            JsonObject h = e.getAsJsonObject();
            if (Store.is(h, "status", 0) && h.has("stoptime") && h.get("stoptime").getAsString().compareTo(now) < 0) {
                h.addProperty("status", 7);
                for (JsonObject o : orders(h)) {
                    if (Store.is(o, "status", 0)) {
                        o.addProperty("status", 5);
                    }
                }
            }
        }
    }

    // 列表的一行（HelpListBean）：帮帮和发榜人的昵称、头像、性别；房间号只给发榜人和选定了的揭榜人看
    private static JsonObject row(JsonObject h, JsonObject me, int status, JsonObject order) {
        JsonObject u = Store.find("users", "userId", h.get("userid").getAsString());
        boolean self = isOwner(h, me);
        boolean chosen = order != null && Arrays.asList(1, 3, 4).contains(order.get("status").getAsInt());
        JsonObject d = h.deepCopy();
        d.add("nickname", u.get("nickName"));
        d.add("userhead", u.get("userHead"));
        d.add("sex", u.get("sex"));
        d.addProperty("roomno", self || chosen ? h.get("roomno").getAsString() : "");
        d.addProperty("isSelf", self ? 1 : 0);
        d.addProperty("isLogin", me != null ? 1 : 0);
        d.addProperty("status", status);
        if (order != null) {
            d.add("helpOrderId", order.get("id"));
        }
        return d;
    }

    // 一页：pageIndex 从 1 起
    private static JsonArray page(List<JsonObject> rows, Backend.Req r) {
        int page = Integer.parseInt(r.get("pageIndex"));
        JsonArray data = new JsonArray();
        for (JsonObject o : rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE))) {
            data.add(o);
        }
        return data;
    }

    // 表里的记录，新建的在前
    private static List<JsonObject> newestFirst(String table, String time) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table(table)) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject o) -> o.get(time).getAsString()).thenComparing(o -> o.get("id").getAsInt()).reversed());
        return list;
    }

    // 一个帮帮的所有揭榜
    private static List<JsonObject> orders(JsonObject h) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Store.table("helpOrders")) {
            if (Store.is(e.getAsJsonObject(), "helpId", h.get("id").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // 用户揭这个帮帮的那一次，没有时为 null
    private static JsonObject order(JsonObject h, JsonObject me) {
        for (JsonObject o : orders(h)) {
            if (Store.is(o, "userId", me.get("userId").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static boolean isOwner(JsonObject h, JsonObject me) {
        return me != null && Store.is(h, "userid", me.get("userId").getAsString());
    }

    // 给揭榜人的消息（MyMsgListBean）：未读，有“到此一看”按钮，isSelf 0 表示收信人是揭榜人
    private static void message(JsonObject order, JsonObject h, String title, String detail) {
        JsonObject m = new JsonObject();
        m.addProperty("id", Store.newId());
        m.addProperty("title", title);
        m.addProperty("type", "帮帮圈消息");
        m.addProperty("createTime", My.now());
        m.addProperty("readStatus", 0);
        m.addProperty("hasButton", 1);
        m.addProperty("msgDetail", detail);
        m.add("helpId", h.get("id"));
        m.addProperty("isSelf", 0);
        m.add("reciveUser", order.get("userId"));
        Store.table("messages").add(m);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
