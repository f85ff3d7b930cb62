package com.mirora.activity;

import static com.mirora.TestApp.login;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// 登录：检查输入，登录后存下登录信息和 token、绑定设备；从“登录过期”来的登录交回 20002；去找回密码、去注册并带回手机号和密码
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void backend() {
        TestApp.backend();
    }

    @Test
    public void inputIsCheckedBeforeLoggingIn() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(a, "", "123456");
        waitForToast("用户手机号或者密码不能为空");
        logIn(a, "1390007", "123456");
        waitForToast("您输入的手机号不规范，请重新输入！");
        logIn(a, "13900071001", "12345");
        waitForToast("请输入6-18位数字或字母的密码");
        ((EditText) a.findViewById(R.id.my_passwordNumber)).setText("1234567890123456789");
        waitForToast("密码最长为18位！");
        assertEquals(18, ((EditText) a.findViewById(R.id.my_passwordNumber)).length());
        login("13900071001");
        logIn(a, "13900071001", "654321");
        waitForToast("帐号或密码错误，请重新登录");
    }

    @Test
    public void reLoginSavesTheSessionAndBindsTheDevice() {
        JsonObject u = login("13900071002");
        u.remove("deviceToken");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login", "needLogin")).setup().get();
        a.getSharedPreferences("GETTOKEN", 0).edit().clear().commit();
        logIn(a, "13900071002", "123456");
        waitFor(() -> u.has("deviceToken"));
        assertEquals(20002, shadowOf(a).getResultCode());
        SharedPreferences prefs = a.getSharedPreferences("login", 0);
        assertEquals("13900071002", prefs.getString("phone", null));
        assertEquals("123456", prefs.getString("password", null));
        assertEquals(u.get("token").getAsString(), a.getSharedPreferences("GETTOKEN", 0).getString("token", null));

        // 不登录就回去
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login", "needLogin")).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(20003, shadowOf(back).getResultCode());
        LoginActivity plain = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(plain.findViewById(R.id.my_back));
        assertEquals(500, shadowOf(plain).getResultCode());
    }

    @Test
    public void forgotPasswordAndRegisterAreOneTapAway() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(a.findViewById(R.id.my_forgetPassword));
        assertEquals(RetrievePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.my_register_now));
        ShadowActivity.IntentForResult register = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(register.intent, 76767676, new Intent().putExtra("phone", "13900071003").putExtra("password", "abc123"));
        assertEquals("13900071003", ((EditText) a.findViewById(R.id.my_phoneNumber)).getText().toString());
        assertEquals("abc123", ((EditText) a.findViewById(R.id.my_passwordNumber)).getText().toString());
    }

    private static void logIn(LoginActivity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.my_phoneNumber)).setText(phone);
        ((EditText) a.findViewById(R.id.my_passwordNumber)).setText(password);
        tap(a.findViewById(R.id.my_login));
    }
}
