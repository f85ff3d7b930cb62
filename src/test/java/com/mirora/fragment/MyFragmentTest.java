package com.mirora.fragment;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.activity.ChangeUserMessageActivity;
import com.mirora.activity.LoginActivity;
import com.mirora.activity.MainActivity;
import com.mirora.activity.MsgListActivity;
import com.mirora.activity.MyFavoriteActivity;
import com.mirora.activity.MyPropertyActivity;
import com.mirora.activity.SettingActivity;
import com.mirora.activity.ShopBindCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

// “我的”：启动时的会话检查和绑定，打开我的页（已登录、未登录、登录过期），页上的数和各个入口，改资料，退出登录
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startupBindsTheDeviceAndTheMyTabShowsTheMember() throws Exception {
        JsonObject u = login("13900070001");
        u.addProperty("type", 2);
        u.addProperty("credit", 12.5);
        int id = u.get("userId").getAsInt();
        add("userCoupons", "id", 7001, "userId", id, "couponType", 1, "discount", "999", "endTime", "2099-01-01 00:00:00", "used", 0);
        add("userCoupons", "id", 7002, "userId", id, "couponType", 2, "discount", "5", "endTime", "2099-01-01 00:00:00", "used", 1);
        add("userCoupons", "id", 7003, "userId", id, "couponType", 2, "discount", "5", "endTime", "2001-01-01 00:00:00", "used", 0);
        add("favorites", "userId", id, "storeId", "1002");
        app.getSharedPreferences("firstLogin", 0).edit().putBoolean("isFirstLogin", true).commit();

        // 启动：会话有效 → 查用户、设融云用户、绑定设备；客服电话存下
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> u.has("deviceToken") && !"".equals(app.getSharedPreferences("customtel", 0).getString("customTel", "")));
        assertEquals("0", u.get("deviceType").getAsString());

        tap(main.findViewById(R.id.mMy));
        waitForText(main, "优惠券：1张");
        String screen = texts(main);
        assertTrue(screen, screen.contains(u.get("nickName").getAsString()) && screen.contains("M会员") && screen.contains("金币：12.5") && screen.contains("收藏：1"));
        // 新注册后第一次进来的提示，只提示一次
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("为了方便您在酒店办理入住，请在个人主页完善您的个人信息，填写真实姓名", ((TextView) tip.findViewById(R.id.message)).getText().toString());
        assertTrue(!app.getSharedPreferences("firstLogin", 0).contains("isFirstLogin"));

        // 客服：确认后拨号
        tap(main.findViewById(R.id.kefu));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals("tel:400-820-8820", shadowOf(main).getNextStartedActivity().getDataString());

        // 各个入口
        tap(main.findViewById(R.id.user_property));
        Intent property = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPropertyActivity.class.getName(), property.getComponent().getClassName());
        assertEquals(12.5, property.getDoubleExtra("CREDITS", 0), 0);
        tap(main.findViewById(R.id.user_collect));
        assertEquals(MyFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_shop));
        assertEquals(ShopBindCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_message));
        ShadowActivity.IntentForResult msg = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MsgListActivity.class.getName(), msg.intent.getComponent().getClassName());
        assertEquals(100, msg.requestCode);
    }

    @Test
    public void withoutALoginTheMyTabLogsInFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mMy));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, toLogin.requestCode);
        login("13900070002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.my_phoneNumber)).setText("13900070002");
        ((EditText) login.findViewById(R.id.my_passwordNumber)).setText("123456");
        tap(login.findViewById(R.id.my_login));
        waitFor(login::isFinishing);
        assertEquals(200, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(toLogin.intent, 200, shadowOf(login).getResultIntent());
        waitForText(main, "139****0002");
        assertEquals(View.VISIBLE, main.findViewById(R.id.kefu).getVisibility());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainOrGoesBack() throws Exception {
        login("13900070003");
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mMy));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("needLogin", again.intent.getStringExtra("login"));
        assertEquals(5555, again.requestCode);
        login("13900070003");
        shadowOf(main).receiveResult(again.intent, 20002, new Intent());
        waitForText(main, "139****0003");

        // 再过期一次，这回取消：回到上一个页签（首页）
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        tap(main.findViewById(R.id.mFirst));
        tap(main.findViewById(R.id.mMy));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        waitFor(() -> main.<android.widget.RadioButton>findViewById(R.id.mFirst).isChecked());
    }

    @Test
    public void profileEditKeepsTheAvatarAndLogOutLeadsToLogin() throws Exception {
        JsonObject u = login("13900070004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mMy));
        waitForText(main, "139****0004");
        ImageView head = main.findViewById(R.id.headPhoto);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() != null);

        tap(main.findViewById(R.id.user_data));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangeUserMessageActivity.class.getName(), edit.intent.getComponent().getClassName());
        ChangeUserMessageActivity profile = Robolectric.buildActivity(ChangeUserMessageActivity.class, edit.intent).setup().get();
        ((EditText) profile.findViewById(R.id.my_nick)).setText("老王");
        tap(profile.findViewById(R.id.save));
        waitFor(profile::isFinishing);
        assertEquals("老王", u.get("nickName").getAsString());
        shadowOf(main).receiveResult(edit.intent, 300, shadowOf(profile).getResultIntent());
        assertTrue(texts(main).contains("老王"));
        assertNotNull(((BitmapDrawable) head.getDrawable()).getBitmap());

        // 设置里退出：登录信息清掉，我的页去登录
        tap(main.findViewById(R.id.user_setting));
        ShadowActivity.IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, set.intent).setup().get();
        tap(setting.findViewById(R.id.my_exit));
        assertEquals(800, shadowOf(setting).getResultCode());
        assertEquals("", app.getSharedPreferences("GETTOKEN", 0).getString("token", ""));
        shadowOf(main).receiveResult(set.intent, 800, shadowOf(setting).getResultIntent());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
