// 后台 mHomeApp 替身的账号路径：图片验证码、短信码（只记日志，不发短信）、注册、登录、资料、密码、启动图、升级、软件信息、设备、聊天 token
package mhomeapp;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import static mhomeapp.Backend.on;
import static mhomeapp.Backend.status;
import static mhomeapp.Backend.success;

public class Account implements Backend.Area {
    // 图片验证码和短信码多久后作废
    static final long CODE_LIFE = 10 * 60 * 1000;
    // 同一手机两次取短信码至少隔多久
    static final long CODE_GAP = 60 * 1000;
    private static final Random random = new Random();

    @Override
    public void register() {
        // 图片验证码的会话
        on("getCurremtSession", r -> {
            JsonObject s = new JsonObject();
            s.addProperty("sessionSign", UUID.randomUUID().toString().replace("-", ""));
            s.addProperty("code", "");
            s.addProperty("time", 0L);
            Store.table("captchas").add(s);
            return success(s.get("sessionSign"));
        });
        // 每画一张新图，前一张的码就作废
        on("getKaptchaImage", r -> {
            JsonObject s = Store.find("captchas", "sessionSign", r.get("sessionSign"));
            if (s == null) {
                return status("failed");
            }
            s.addProperty("code", String.format("%04d", random.nextInt(10000)));
            s.addProperty("time", System.currentTimeMillis());
            return Images.captcha(s.get("code").getAsString());
        });
        // 注册的短信码：code 为码本身，或 0 失败、1 已有账号、2 太频繁、6 图片验证码不对
        on("getCodeNew", r -> {
            String phone = r.get("phone");
            JsonObject s = Store.find("captchas", "sessionSign", r.get("sessionSign"));
            String code;
            if (s == null || !isPhone(phone)) {
                code = "0";
            } else if (!fresh(s) || !s.get("code").getAsString().equalsIgnoreCase(String.valueOf(r.get("valiCode")).trim())) {
                code = "6";
            } else if (Store.find("users", "phone", phone) != null) {
                code = "1";
            } else {
                code = sendSms(phone, "regist");
            }
            JsonObject o = status("success");
            o.addProperty("code", code);
            return o;
        });
        // 注册：code 须是发给这个手机的短信码
        on("regist", r -> {
            String phone = r.get("phone"), password = r.get("password");
            JsonObject sms = Store.find("smsCodes", "key", "regist" + phone);
            if (!isPhone(phone) || !isPassword(password) || Store.find("users", "phone", phone) != null || sms == null || !fresh(sms)
                    || !sms.get("code").getAsString().equals(r.get("code"))) {
                return status("failed");
            }
            Store.table("smsCodes").remove(sms);
            newUser(phone, password, r.base()).addProperty("inviteCode", r.get("inviteCode"));
            return status("success");
        });
        // 登录：发新 token，这个用户先前的 token 随之失效
        on("login", r -> {
            JsonObject u = Store.find("users", "phone", r.get("phone"));
            if (u == null || !u.get("password").getAsString().equals(r.get("password"))) {
                return status("failed");
            }
            u.addProperty("token", UUID.randomUUID().toString());
            u.addProperty("tokenTime", System.currentTimeMillis());
            return userMessage(u);
        });
        on("checkLoginStatus", r -> {
            r.user();
            return status("success");
        });
        on("queryUserInfo", r -> {
            JsonObject u = r.user();
            String phone = r.get("phone");
            return phone == null || phone.isEmpty() || phone.equals(u.get("phone").getAsString()) ? userMessage(u) : status("failed");
        });
        // 找回密码的短信码：code 为 success，或 0 失败、1 未注册、2 太频繁
        on("getBackPassCode", r -> {
            String phone = r.get("phone");
            String code = !isPhone(phone) ? "0" : Store.find("users", "phone", phone) == null ? "1" : sendSms(phone, "back");
            JsonObject o = status("success");
            o.addProperty("code", code.length() == 6 ? "success" : code);
            return o;
        });
        on("initPassWord", r -> {
            JsonObject u = Store.find("users", "phone", r.get("phone"));
            JsonObject sms = Store.find("smsCodes", "key", "back" + r.get("phone"));
            String error = null;
            if (u == null || !isPassword(r.get("password"))) {
                error = "系统错误修改失败";
            } else if (sms == null || !fresh(sms) || !sms.get("code").getAsString().equals(r.get("code"))) {
                error = "验证码输入错误";
            }
            if (error != null) {
                JsonObject o = status("failed");
                o.addProperty("error", error);
                return o;
            }
            Store.table("smsCodes").remove(sms);
            u.addProperty("password", r.get("password"));
            return status("success");
        });
        on("user/modifyPass", r -> {
            JsonObject u = r.user();
            if (!u.get("password").getAsString().equals(r.get("oldPassword")) || !isPassword(r.get("newPassword"))) {
                return status("failed");
            }
            u.addProperty("password", r.get("newPassword"));
            return status("success");
        });
        // 只改送来的项；sex 为 1 女、2 男
        on("user/modifyUser", r -> {
            JsonObject u = r.user();
            String sex = r.get("sex");
            if (sex != null && !sex.equals("1") && !sex.equals("2")) {
                return status("failed");
            }
            for (String k : new String[]{"username", "nickName", "mail"}) {
                if (r.get(k) != null) {
                    u.addProperty(k, r.get(k));
                }
            }
            if (sex != null) {
                u.addProperty("sex", Integer.parseInt(sex));
            }
            return status("success");
        });
        // 头像：存下文件，用户的 userHead 改为它的地址
        on("user/uploadFile", r -> {
            JsonObject u = r.user();
            Backend.Bytes file = r.file("file");
            if (file == null || file.data().length == 0) {
                return status("failed");
            }
            u.addProperty("userHead", Images.upload(r, file));
            return success(u.get("userHead"));
        });
        on("getStartImg", r -> success(Store.db.get("startImg")));
        // 比 App 的版本新时答 success，data 为新版本；低于最低版本时 must 为 1（强制）
        on("checkUpdate", r -> {
            JsonObject soft = Store.db.getAsJsonObject("software");
            String version = r.get("version");
            if (version == null || compare(version, soft.get("version").getAsString()) >= 0) {
                return status("failed");
            }
            JsonObject o = success(soft.get("version"));
            o.addProperty("must", compare(version, soft.get("minVersion").getAsString()) < 0 ? 1 : 0);
            return o;
        });
        on("querySoftWareInfo", r -> success(Store.db.get("software")));
        on("msg/bindDevice", r -> {
            JsonObject u = r.user();
            u.addProperty("deviceType", r.get("deviceType"));
            u.addProperty("deviceToken", r.get("deviceToken"));
            return status("success");
        });
        // 聊天（融云替身）的 token：用户编号:随机串，替身由它认出用户
        on("chat/getToken", r -> success(r.user().get("userId").getAsInt() + ":" + UUID.randomUUID()));
        on("chat/getUserNickAndHead", r -> {
            r.user();
            JsonObject u = Store.find("users", "userId", r.get("userId"));
            if (u == null) {
                return status("failed");
            }
            JsonObject d = new JsonObject();
            d.add("userid", u.get("userId"));
            d.add("nickname", u.get("nickName"));
            d.add("userhead", u.get("userHead"));
            return success(d);
        });
    }

    // 登录和查询用户的回答（UserMessage）：token、是否有未读消息、用户资料
    // 新用户：普通会员，金币 0，昵称为打码的手机号
    public static JsonObject newUser(String phone, String password, String base) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", Store.newId());
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("type", 1);
        u.addProperty("username", "");
        u.addProperty("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
        u.addProperty("userHead", base + "img/head.png");
        u.addProperty("mail", "");
        u.addProperty("sex", 0);
        u.addProperty("isShoper", 0);
        u.addProperty("credit", 0.0);
        Store.table("users").add(u);
        return u;
    }

    private static JsonObject userMessage(JsonObject u) {
        JsonObject o = success(Store.userView(u));
        o.add("token", u.get("token"));
        int newMsg = 0;
        for (var m : Store.table("messages")) {
            if (Store.is(m.getAsJsonObject(), "reciveUser", u.get("userId").getAsString()) && Store.is(m.getAsJsonObject(), "readStatus", 0)) {
                newMsg = 1;
            }
        }
        o.addProperty("newMsg", newMsg);
        return o;
    }

    // 发短信码（这里没有短信网关：只记日志），返回码；同一手机 CODE_GAP 内再取返回 "2"
    static String sendSms(String phone, String purpose) {
        JsonObject sms = Store.find("smsCodes", "key", purpose + phone);
        if (sms != null && System.currentTimeMillis() - sms.get("time").getAsLong() < CODE_GAP) {
            return "2";
        }
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("key", purpose + phone);
            Store.table("smsCodes").add(sms);
        }
        sms.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
        sms.addProperty("time", System.currentTimeMillis());
        System.out.println("mHomeApp: SMS to " + phone + ": " + sms.get("code").getAsString());
        return sms.get("code").getAsString();
    }

    static boolean fresh(JsonObject code) {
        return System.currentTimeMillis() - code.get("time").getAsLong() < CODE_LIFE;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 18;
    }

    // 比较版本号 2.3.8 这样的各段数字
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(Integer.parseInt("0" + (i < x.length ? x[i] : "").replaceAll("\\D", "")), Integer.parseInt("0" + (i < y.length ? y[i] : "").replaceAll("\\D", "")));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
