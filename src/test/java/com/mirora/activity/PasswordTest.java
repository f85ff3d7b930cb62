package com.mirora.activity;

import static com.mirora.TestApp.login;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mhomeapp.Store;

// 找回密码（短信码，新密码 6-18 位）和在个人资料里改密码（三项都要填，旧密码要对）
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void backend() {
        TestApp.backend();
    }

    @Test
    public void resetWithTheSmsCode() {
        RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        type(a, R.id.input_phone, "13900073999");
        tap(a.findViewById(R.id.back_code));
        waitForToast("此手机号并未注册帐号不可重置密码");
        JsonObject u = login("13900073001");
        type(a, R.id.input_phone, "13900073001");
        tap(a.findViewById(R.id.back_code));
        waitForToast("成功获取验证码");
        type(a, R.id.input_code, "000000");
        type(a, R.id.input_new_password, "abcdef123456789012");
        type(a, R.id.input_confirm_password, "abcdef12345678901");
        tap(a.findViewById(R.id.input_finish));
        waitForToast("两次输入的密码不匹配，请重新输入");
        type(a, R.id.input_confirm_password, "abcdef123456789012");
        tap(a.findViewById(R.id.input_finish));
        waitForToast("用户输入验证码失败，请重新输入验证码");
        assertEquals("", ((TextView) a.findViewById(R.id.input_code)).getText().toString());
        type(a, R.id.input_code, Store.find("smsCodes", "key", "back13900073001").get("code").getAsString());
        tap(a.findViewById(R.id.input_finish));
        waitForToast("密码重置成功");
        assertEquals("abcdef123456789012", u.get("password").getAsString());
        assertEquals("abcdef123456789012", a.getSharedPreferences("login", 0).getString("password", null));
    }

    @Test
    public void changeFromTheProfileNeedsEveryFieldAndTheOldPassword() {
        JsonObject u = login("13900073002");
        Intent profile = new Intent().putExtra("USERMESSAGE", new com.google.gson.Gson().fromJson(
                "{\"status\":\"success\",\"data\":" + Store.userView(u) + "}", com.mirora.bean.UserMessage.class));
        ChangeUserMessageActivity p = Robolectric.buildActivity(ChangeUserMessageActivity.class, profile).setup().get();
        tap(p.findViewById(R.id.change_password));
        ChangePasswordActivity a = TestApp.next(p);
        type(a, R.id.my_password_change, "654321");
        type(a, R.id.my_password_sure, "654321");
        tap(a.findViewById(R.id.my_changePassword_sure));
        waitForToast("输入不能为空，请重新输入");
        type(a, R.id.my_password_now, "111111");
        tap(a.findViewById(R.id.my_changePassword_sure));
        waitForToast("修改密码失败，请重新修改");
        type(a, R.id.my_password_now, "123456");
        tap(a.findViewById(R.id.my_changePassword_sure));
        waitForToast("修改密码成功");
        waitFor(a::isFinishing);
        assertEquals("654321", u.get("password").getAsString());
        assertEquals("654321", a.getSharedPreferences("login", 0).getString("password", null));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
