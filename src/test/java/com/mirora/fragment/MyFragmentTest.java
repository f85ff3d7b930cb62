/*
 * Drives MainActivity's my tab under Robolectric through five cases: startup with a logged-in
 * member, opening the tab with no login or an expired one, an answer that arrives after the user
 * moved on, profile editing and logout, and changing the avatar from two screens. Answers come
 * back asynchronously, so the tests poll with waitFor or waitForText. Other activities are built
 * from the intents MainActivity started, and their results are handed back with receiveResult. The
 * JsonObject that login returns is the member's record: it is changed before startup and checked
 * afterwards.
 */
package com.mirora.fragment;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.answer;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.rong;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import io.rong.imlib.model.UserInfo;
import mhomeapp.Store;

// 我的页：启动时的检查和绑定，打开（已登录、未登录、过期），页上的数和入口，改资料和头像，退出
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Application context, used for the preferences that hold the token, the first-login flag and
     * the customer phone.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startupBindsTheDeviceAndTheMyTabShowsTheMember() {
        // Type 2 and credit 12.5 are expected on the tab as "M会员" and "金币：12.5", with the phone
        // masked as 139****0001.
        JsonObject u = login("13900070001");
        u.addProperty("type", 2);
        u.addProperty("credit", 12.5);
        int id = u.get("userId").getAsInt();
        // Of the three coupons only 7001 is both unused and unexpired (7002 is used, 7003 ended in
        // 2001), so the tab should read "优惠券：1张".
        add("userCoupons", "id", 7001, "userId", id, "couponType", 1, "endTime", "2099-01-01 00:00:00", "used", 0);
        add("userCoupons", "id", 7002, "userId", id, "couponType", 2, "endTime", "2099-01-01 00:00:00", "used", 1);
        add("userCoupons", "id", 7003, "userId", id, "couponType", 2, "endTime", "2001-01-01 00:00:00", "used", 0);
        add("favorites", "userId", id, "storeId", "1002");
        // A true isFirstLogin flag makes the app ask for a real name, which is checked on the
        // latest dialog below.
        app.getSharedPreferences("firstLogin", 0).edit().putBoolean("isFirstLogin", true).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup stores a device token on the member and a customer phone in preferences after
        // setup returns, so the test polls for both before opening the tab.
        waitFor(() -> u.has("deviceToken") && app.getSharedPreferences("customtel", 0).contains("customTel"));
        tap(main.findViewById(R.id.mMy));
        // Waiting for the coupon line gives the tab's asynchronous answer time to arrive before
        // the screen text is read.
        waitForText(main, "优惠券：1张");
        String screen = texts(main);
        assertTrue(screen, screen.contains("139****0001\nM会员") && screen.contains("金币：12.5") && screen.contains("收藏：1"));
        assertEquals("为了方便您在酒店办理入住，请在个人主页完善您的个人信息，填写真实姓名",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        // The service button asks first, and only the positive answer starts the dial intent.
        tap(main.findViewById(R.id.kefu));
        answer(R.id.custom_dialog_positive);
        assertEquals("tel:400-820-8820", shadowOf(main).getNextStartedActivity().getDataString());
        // The property page gets the credit as the double extra CREDITS, 12.5 here.
        tap(main.findViewById(R.id.user_property));
        Intent property = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPropertyActivity.class.getName(), property.getComponent().getClassName());
        assertEquals(12.5, property.getDoubleExtra("CREDITS", 0), 0);
        tap(main.findViewById(R.id.user_collect));
        assertEquals(MyFavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_shop));
        assertEquals(ShopBindCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_message));
        // Unlike the other entries, the message list is started for a result.
        assertEquals(MsgListActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void withoutALoginTheMyTabLogsInFirstAndAnExpiredOneAsksAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login, tapping the tab starts LoginActivity for a result with request code 100
        // instead of showing the tab.
        tap(main.findViewById(R.id.mMy));
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, toLogin.requestCode);
        login("13900070002");
        // The login screen is built from the intent MainActivity sent, filled in and submitted.
        // Once it finishes, its result goes back with code 200, and the tab then shows the masked
        // phone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        type(login, R.id.my_phoneNumber, "13900070002");
        type(login, R.id.my_passwordNumber, "123456");
        tap(login.findViewById(R.id.my_login));
        waitFor(login::isFinishing);
        shadowOf(main).receiveResult(toLogin.intent, 200, shadowOf(login).getResultIntent());
        waitForText(main, "139****0002");

        // 过期：好的 → 登录后再查；取消 → 回上一个页签
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        // Switching to the first tab and back makes the my tab query again, now with the expired
        // token, which brings up the expiry dialog.
        tap(main.findViewById(R.id.mFirst));
        tap(main.findViewById(R.id.mMy));
        answer(R.id.custom_dialog_positive);
        // The positive answer asks for a new login with request code 5555 and the extra
        // login=needLogin.
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("needLogin", again.intent.getStringExtra("login"));
        assertEquals(5555, again.requestCode);
        login("13900070002");
        // Result 20002 with an empty intent is expected to show the tab again, which the visible
        // service button marks.
        shadowOf(main).receiveResult(again.intent, 20002, new Intent());
        waitFor(() -> main.findViewById(R.id.kefu).isShown());
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        tap(main.findViewById(R.id.mFirst));
        tap(main.findViewById(R.id.mMy));
        // With the token expired once more, the negative answer is expected to drop back to the
        // first tab.
        answer(R.id.custom_dialog_negative);
        waitFor(() -> ((RadioButton) main.findViewById(R.id.mFirst)).isChecked());
    }

    // 我的页的回答来晚了：用户已换到首页，就留在首页；用户已离开应用，回来时是我的页
    @Test
    public void aLateAnswerKeepsTheTabTheUserChose() throws Exception {
        login("13900070003");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The Store class monitor is held across both taps, so any code synchronized on Store
        // waits until the user is already on the first tab. This is how the my-tab answer is made
        // late.
        synchronized (Store.class) {
            tap(main.findViewById(R.id.mMy));
            tap(main.findViewById(R.id.mFirst));
        }
        // About 2 s of real time (40 × 50 ms), with the main looper idled each step, lets the late
        // answer arrive and be handled before the checks.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_linearlayout) instanceof FirstFragment);
        assertFalse(main.findViewById(R.id.kefu).isShown());

        // This time the app is paused, its state saved and then stopped before the lock is
        // released, so the answer arrives while MainActivity is in the background.
        synchronized (Store.class) {
            tap(main.findViewById(R.id.mMy));
            c.pause().saveInstanceState(new Bundle()).stop();
        }
        waitForText(main, "139****0003");
        c.start().resume();
        assertTrue(main.findViewById(R.id.kefu).isShown());
    }

    @Test
    public void profileEditKeepsTheAvatarAndLogOutLeadsToLogin() {
        JsonObject u = login("13900070004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mMy));
        waitForText(main, "139****0004");
        ImageView head = main.findViewById(R.id.headPhoto);
        // Waits until the avatar has loaded as a bitmap, so the check after the profile round trip
        // can tell that it was kept.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() != null);

        tap(main.findViewById(R.id.user_data));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        ChangeUserMessageActivity profile = Robolectric.buildActivity(ChangeUserMessageActivity.class, edit.intent).setup().get();
        // wang@mirora is expected to fail the email check with a toast. Clearing the field lets
        // the nickname save go through.
        type(profile, R.id.my_email, "wang@mirora");
        tap(profile.findViewById(R.id.save));
        waitForToast("您输入的邮箱号不规范，请重新输入！");
        type(profile, R.id.my_email, "");
        type(profile, R.id.my_nick, "老王");
        tap(profile.findViewById(R.id.save));
        waitFor(profile::isFinishing);
        assertEquals("老王", u.get("nickName").getAsString());
        // Handing back result code 300 is expected to show the new nickname on the tab and keep
        // the avatar bitmap.
        shadowOf(main).receiveResult(edit.intent, 300, shadowOf(profile).getResultIntent());
        assertTrue(texts(main).contains("老王"));
        assertNotNull(((BitmapDrawable) head.getDrawable()).getBitmap());

        tap(main.findViewById(R.id.user_setting));
        ShadowActivity.IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, set.intent).setup().get();
        // The exit button clears the stored token to an empty string. Feeding the settings page's
        // result back is expected to send MainActivity to LoginActivity.
        tap(setting.findViewById(R.id.my_exit));
        assertEquals("", app.getSharedPreferences("GETTOKEN", 0).getString("token", ""));
        shadowOf(main).receiveResult(set.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // 我的页和个人资料页各有一份换头像：后台存下了才换，聊天里也用后台的地址
    @Test
    public void theAvatarIsUploadedFromTheMyTabAndFromTheProfile() {
        JsonObject u = login("13900070005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mMy));
        waitForText(main, "139****0005");
        changeTheAvatar(main, R.id.headPhoto, u);

        tap(main.findViewById(R.id.user_data));
        ChangeUserMessageActivity profile = Robolectric.buildActivity(ChangeUserMessageActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        changeTheAvatar(profile, R.id.my_user_headPhoto, u);
    }

    // 裁剪时取消、裁剪页没交回图、上传时登录已过期：头像照旧；再换一次，后台存下新图
    private void changeTheAvatar(Activity host, int head, JsonObject u) {
        // The current avatar address, which every failed attempt below must leave unchanged.
        String before = u.get("userHead").getAsString();
        tap(host.findViewById(head));
        pickAndCrop(host, Activity.RESULT_CANCELED, null);
        tap(host.findViewById(head));
        // This crop returns OK with an empty intent, which lacks the data extra and is expected to
        // give the toast 文件不存在.
        pickAndCrop(host, Activity.RESULT_OK, new Intent());
        waitForToast("文件不存在");
        // With the token expired, uploading a 300×300 cropped bitmap is expected to fail with a
        // toast and leave userHead as it was.
        app.getSharedPreferences("GETTOKEN", 0).edit().putString("token", "stale").commit();
        tap(host.findViewById(head));
        pickAndCrop(host, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        waitForToast("头像上传失败，请重新上传");
        assertEquals(before, u.get("userHead").getAsString());
        // The chat cache may not hold the member yet. If it does, its portrait must still be the
        // old address.
        UserInfo chat = chatUser(u);
        assertTrue(chat == null || before.equals(chat.getPortraitUri().toString()));

        // After login is called again for the same phone, the new address is expected to be under
        // /img/up, and the chat cache is expected to carry the same address.
        login(u.get("phone").getAsString());
        tap(host.findViewById(head));
        pickAndCrop(host, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        waitFor(() -> !before.equals(u.get("userHead").getAsString()) && u.get("userHead").getAsString().contains("/img/up"));
        waitFor(() -> chatUser(u) != null && u.get("userHead").getAsString().equals(chatUser(u).getPortraitUri().toString()));
    }

    // 菜单里点“从相册选择”，相册交回图，裁剪页交回 result
    private static void pickAndCrop(Activity host, int result, Intent cropped) {
        // The avatar tap opens a popup menu. Its pick-photo button starts an ACTION_PICK album
        // request, which is answered with a content URI. That in turn starts a crop request, whose
        // reply carries the given result code and intent.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo));
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(host).receiveResult(crop.intent, result, cropped);
    }

    // 融云替身缓存里这个用户的信息
    @SuppressWarnings("unchecked")
    private static UserInfo chatUser(JsonObject u) {
        // The cache is keyed by the member id as a string. Null means the member is not cached.
        return ((Map<String, UserInfo>) rong("userInfoCache")).get(u.get("userId").getAsString());
    }
}
