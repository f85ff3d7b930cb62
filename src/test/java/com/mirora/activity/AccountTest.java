/*
 * Drives the login, register, password reset, password change and hotel re-login screens under
 * Robolectric after TestApp.backend() runs before each test. Each test types into fields and taps
 * through TestApp helpers, then waits for a toast, a result code or a change in the backend
 * record. Image and SMS codes are read straight from Store tables by captcha() and sms(). Outcomes
 * are checked in Store rows and in the GETTOKEN, login and firstLogin SharedPreferences.
 */
package com.mirora.activity;

import static com.mirora.TestApp.login;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.bean.UserMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import mhomeapp.Store;

// 登录、注册、找回和修改密码、酒店页悄悄重新登录
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Application context whose SharedPreferences hold what the screens save: token, login
     * password and the firstLogin flag.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() {
        TestApp.backend();
    }

    @Test
    public void loginChecksTheInputThenSavesTheSession() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login", "needLogin")).setup().get();
        // Rejections come in order: empty field, a 7-digit phone, then a 5-character password
        // below the 6 to 18 range.
        logIn(a, "", "123456", "用户手机号或者密码不能为空");
        logIn(a, "1390007", "123456", "您输入的手机号不规范，请重新输入！");
        logIn(a, "13900071001", "12345", "请输入6-18位数字或字母的密码");
        // Typing 19 characters brings the length toast at once, without tapping login.
        type(a, R.id.my_passwordNumber, "1234567890123456789");
        waitForToast("密码最长为18位！");
        // The JsonObject returned here is read later for its token and deviceToken.
        JsonObject u = login("13900071001");
        logIn(a, "13900071001", "654321", "帐号或密码错误，请重新登录");
        // Clearing GETTOKEN first means the token check below can pass only if this login writes
        // it.
        app.getSharedPreferences("GETTOKEN", 0).edit().clear().commit();
        // A null toast skips waiting; success is seen through deviceToken appearing on the record
        // and result code 20002.
        logIn(a, "13900071001", "123456", null);
        waitFor(() -> u.has("deviceToken"));
        assertEquals(20002, shadowOf(a).getResultCode());
        assertEquals(u.get("token").getAsString(), app.getSharedPreferences("GETTOKEN", 0).getString("token", null));

        // With needLogin, the back key ends the screen with 20003, not the 20002 of a successful
        // login.
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login", "needLogin")).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(20003, shadowOf(back).getResultCode());
        // Without the extra, the links start other screens; a 76767676 result, the code
        // RegisterActivity sets on success, copies the returned phone into the phone field.
        LoginActivity plain = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(plain.findViewById(R.id.my_forgetPassword));
        assertEquals(RetrievePasswordActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
        tap(plain.findViewById(R.id.my_register_now));
        ShadowActivity.IntentForResult register = shadowOf(plain).getNextStartedActivityForResult();
        shadowOf(plain).receiveResult(register.intent, 76767676, new Intent().putExtra("phone", "13900071003").putExtra("password", "abc123"));
        assertEquals("13900071003", ((TextView) plain.findViewById(R.id.my_phoneNumber)).getText().toString());
        tap(plain.findViewById(R.id.my_back));
        assertEquals(500, shadowOf(plain).getResultCode());
    }

    @Test
    public void registerWithBothCodesAndAnEighteenCharPassword() {
        // The image code must be given before an SMS code is sent: first empty, then wrong.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone, "13900072002");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitForToast("请输入图片验证码");
        type(a, R.id.register_yanzhengmaimg, "abcd");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitForToast("输入的图片验证码不正确");
        // captcha() reads the code the page generated last.
        type(a, R.id.register_yanzhengmaimg, captcha());
        // 已有账号的手机号：请他直接登录，不说出密码
        login("13900072009");
        type(a, R.id.register_phone, "13900072009");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitForToast("M会员已有账号，请直接登录或找回密码");
        type(a, R.id.register_phone, "13900072002");
        tap(a.findViewById(R.id.register_getyanzhengma));
        // A running countdown shows only digits on the button, so waiting for digits confirms a
        // code was sent.
        waitFor(() -> ((TextView) a.findViewById(R.id.register_getyanzhengma)).getText().toString().matches("\\d+"));
        // 倒数完了，再给另一个号取码
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        type(a, R.id.register_phone, "13900072001");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitFor(() -> ((TextView) a.findViewById(R.id.register_getyanzhengma)).getText().toString().matches("\\d+"));
        // 拿这个号的码注册先前那个号：后台不认
        type(a, R.id.register_phone, "13900072002");
        type(a, R.id.register_psd, "abc123");
        type(a, R.id.register_yanzhengma, sms("regist13900072001"));
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("注册失败，请重新注册");
        assertNull(Store.find("users", "phone", "13900072002"));
        // 已注册的手机号：注册失败，清空输入，按钮照旧
        ShadowToast.reset();
        type(a, R.id.register_phone, "13900072009");
        type(a, R.id.register_psd, "abc123");
        type(a, R.id.register_yanzhengma, sms("regist13900072001"));
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("注册失败，请重新注册");
        // The failed attempt empties the code field while the code button keeps its text.
        assertEquals("", ((TextView) a.findViewById(R.id.register_yanzhengma)).getText().toString());
        assertFalse(((TextView) a.findViewById(R.id.register_getyanzhengma)).getText().toString().isEmpty());

        type(a, R.id.register_phone, "13900072001");
        // abcdef plus 123456789012 is 18 characters, the longest password accepted.
        type(a, R.id.register_psd, "abcdef123456789012");
        type(a, R.id.register_yanzhengma, "000000");
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("您输入的验证码不匹配");
        type(a, R.id.register_yanzhengma, sms("regist13900072001"));
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("注册成功，请您登陆！");
        assertEquals(76767676, shadowOf(a).getResultCode());
        // Success sets the firstLogin flag and stores the password unchanged in the users table.
        assertTrue(app.getSharedPreferences("firstLogin", 0).getBoolean("isFirstLogin", false));
        assertEquals("abcdef123456789012", Store.find("users", "phone", "13900072001").get("password").getAsString());

        tap(a.findViewById(R.id.register_usertreaty));
        assertTrue(texts(next(a)).contains("欢迎使用乐邻汇"));
    }

    @Test
    public void resetAndChangeThePassword() {
        RetrievePasswordActivity a = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // An unregistered phone is refused before any code is sent.
        type(a, R.id.input_phone, "13900073999");
        tap(a.findViewById(R.id.back_code));
        waitForToast("此手机号并未注册帐号不可重置密码");
        JsonObject u = login("13900073001");
        type(a, R.id.input_phone, "13900073001");
        tap(a.findViewById(R.id.back_code));
        waitForToast("成功获取验证码");
        type(a, R.id.input_code, "000000");
        type(a, R.id.input_new_password, "abcdef123456789012");
        // The confirmation is 17 characters against 18, so the mismatch is reported before the
        // code is checked.
        type(a, R.id.input_confirm_password, "abcdef12345678901");
        tap(a.findViewById(R.id.input_finish));
        waitForToast("两次输入的密码不匹配，请重新输入");
        type(a, R.id.input_confirm_password, "abcdef123456789012");
        tap(a.findViewById(R.id.input_finish));
        waitForToast("用户输入验证码失败，请重新输入验证码");
        // A wrong code clears the code field.
        assertEquals("", ((TextView) a.findViewById(R.id.input_code)).getText().toString());
        type(a, R.id.input_code, sms("back13900073001"));
        tap(a.findViewById(R.id.input_finish));
        waitForToast("密码重置成功");
        // Success updates both the backend record and the password saved in the login preferences.
        assertEquals("abcdef123456789012", u.get("password").getAsString());
        assertEquals("abcdef123456789012", app.getSharedPreferences("login", 0).getString("password", null));

        // A known current password lets the change screen be driven with 123456.
        u.addProperty("password", "123456");
        // UserMessage expects the user under a data key, so Store.userView's JSON is wrapped
        // before Gson parses it; it reaches the profile screen as the USERMESSAGE extra.
        UserMessage m = new Gson().fromJson("{\"data\":" + Store.userView(u) + "}", UserMessage.class);
        ChangeUserMessageActivity p = Robolectric.buildActivity(ChangeUserMessageActivity.class, new Intent().putExtra("USERMESSAGE", m)).setup().get();
        tap(p.findViewById(R.id.change_password));
        ChangePasswordActivity c = next(p);
        type(c, R.id.my_password_change, "654321");
        type(c, R.id.my_password_sure, "654321");
        tap(c.findViewById(R.id.my_changePassword_sure));
        // Only new and confirm are filled, so the empty current field is refused.
        waitForToast("输入不能为空，请重新输入");
        type(c, R.id.my_password_now, "111111");
        tap(c.findViewById(R.id.my_changePassword_sure));
        // 111111 does not match the stored 123456.
        waitForToast("修改密码失败，请重新修改");
        type(c, R.id.my_password_now, "123456");
        tap(c.findViewById(R.id.my_changePassword_sure));
        waitForToast("修改密码成功");
        assertEquals("654321", u.get("password").getAsString());
        assertEquals("654321", app.getSharedPreferences("login", 0).getString("password", null));
    }

    @Test
    public void theHotelPageLogsInAgainWithTheSavedAccount() {
        JsonObject u = login("13900079101");
        // A stale saved token makes the hotel page log in again with the saved account, replacing
        // it with the record's token.
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        hotel();
        waitForToast("登录成功！");
        assertEquals(u.get("token").getAsString(), app.getSharedPreferences("GETTOKEN", 0).getString("token", null));
        // A wrong saved password makes that login fail with the network toast.
        app.getSharedPreferences("login", 0).edit().putString("password", "wrong1").commit();
        hotel();
        waitForToast("网络不给力，请重新登录");
    }

    private void hotel() {
        // Building the activity with store, stay length and date extras starts it; the test keeps
        // no reference.
        Robolectric.buildActivity(JiuDianDetailActivity.class, new Intent().putExtra("storeId", "1001").putExtra("maxDay", "30")
                .putExtra("dtB", "2030-01-10").putExtra("dtE", "2030-01-11")).setup();
    }

    private static void logIn(LoginActivity a, String phone, String password, String toast) {
        // Fills both fields and taps login; when toast is not null, waits for that exact toast.
        type(a, R.id.my_phoneNumber, phone);
        type(a, R.id.my_passwordNumber, password);
        tap(a.findViewById(R.id.my_login));
        if (toast != null) {
            waitForToast(toast);
        }
    }

    // 页上画的图片验证码
    private static String captcha() {
        // Waits until the captchas table has a last row with a non-empty code, then returns that
        // code.
        JsonArray all = Store.table("captchas");
        waitFor(() -> all.size() > 0 && !((JsonObject) all.get(all.size() - 1)).get("code").getAsString().isEmpty());
        return ((JsonObject) all.get(all.size() - 1)).get("code").getAsString();
    }

    private static String sms(String key) {
        // Keys are built by the tests as an action word followed by the phone, such as regist or
        // back.
        return Store.find("smsCodes", "key", key).get("code").getAsString();
    }
}
