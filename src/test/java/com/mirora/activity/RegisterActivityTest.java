package com.mirora.activity;

import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mhomeapp.Store;

// 注册：图片验证码、短信验证码、密码 6-18 位、协议；注册成功交回手机号和密码，失败清空输入
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void backend() {
        TestApp.backend();
    }

    @Test
    public void registerWithBothCodesAndAnEighteenCharPassword() {
        RegisterActivity a = codeSent("13900072001");
        assertFalse(a.findViewById(R.id.register_getyanzhengma).isClickable());
        type(a, R.id.register_psd, "abcdef123456789012");
        type(a, R.id.register_yanzhengma, "000000");
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("您输入的验证码不匹配");
        type(a, R.id.register_yanzhengma, sms("13900072001"));
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("注册成功，请您登陆！");
        assertEquals(76767676, shadowOf(a).getResultCode());
        assertEquals("abcdef123456789012", shadowOf(a).getResultIntent().getStringExtra("password"));
        assertTrue(a.getSharedPreferences("firstLogin", 0).getBoolean("isFirstLogin", false));
        assertEquals("abcdef123456789012", Store.find("users", "phone", "13900072001").get("password").getAsString());
    }

    @Test
    public void aFailedRegistrationClearsTheCodeButKeepsTheButton() {
        RegisterActivity a = codeSent("13900072002");
        String code = sms("13900072002");
        synchronized (Store.class) {
            Store.table("smsCodes").remove(Store.find("smsCodes", "key", "regist13900072002"));
        }
        type(a, R.id.register_psd, "abc123");
        type(a, R.id.register_yanzhengma, code);
        tap(a.findViewById(R.id.registerBtn));
        waitForToast("注册失败，请重新注册");
        assertEquals("", ((EditText) a.findViewById(R.id.register_yanzhengma)).getText().toString());
        assertFalse(((Button) a.findViewById(R.id.register_getyanzhengma)).getText().toString().isEmpty());
    }

    @Test
    public void theImageCodeIsCheckedAndTheAgreementOpens() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone, "13900072003");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitForToast("请输入图片验证码");
        captcha();
        type(a, R.id.register_yanzhengmaimg, "abcd");
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitForToast("输入的图片验证码不正确");

        tap(a.findViewById(R.id.register_usertreaty));
        UseTreatyActivity treaty = TestApp.next(a);
        assertTrue(texts(treaty).contains("欢迎使用乐邻汇"));
    }

    // 打开注册页，填手机号和图片上的码，取到短信码
    private static RegisterActivity codeSent(String phone) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_phone, phone);
        type(a, R.id.register_yanzhengmaimg, captcha());
        tap(a.findViewById(R.id.register_getyanzhengma));
        waitFor(() -> ((TextView) a.findViewById(R.id.register_getyanzhengma)).getText().toString().matches("\\d+"));
        return a;
    }

    // 页上画出的图片验证码（后台最新的一张）
    private static String captcha() {
        String[] code = new String[1];
        waitFor(() -> {
            synchronized (Store.class) {
                JsonArray all = Store.table("captchas");
                code[0] = all.size() == 0 ? "" : ((JsonObject) all.get(all.size() - 1)).get("code").getAsString();
            }
            return !code[0].isEmpty();
        });
        return code[0];
    }

    private static String sms(String phone) {
        return Store.find("smsCodes", "key", "regist" + phone).get("code").getAsString();
    }

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
