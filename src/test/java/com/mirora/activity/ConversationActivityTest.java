/*
 * Opens private chats through RongIM after a home-page sign-in and checks the location message and
 * the peer's nickname. signedIn waits until MainActivity is the user info provider, read back
 * through TestApp.rong. chatWith starts the chat from the application and builds
 * ConversationActivity from the intent it starts.
 */
package com.mirora.activity;

import static com.mirora.TestApp.at;
import static com.mirora.TestApp.rong;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

// 会话里融云的部分：发送位置（没定位到时失败），私聊对方的昵称
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void sendsTheDevicesPositionFromAPrivateChat() {
        JsonObject other = TestApp.login("13900160002");
        signedIn("13900160001");
        ConversationActivity chat = chatWith(other.get("userId").getAsString(), "139****0002");

        // Before at() supplies a position, sending from the location screen fails with a toast.
        LocationActivity nowhere = TestApp.opens(chat, button(chat, "位置"));
        tap(nowhere.findViewById(R.id.fasong_location_text));
        waitForToast("定位失败!");

        at(23.137, 113.331, "广州市", "广州市天河区天河路 100 号");
        LocationActivity here = TestApp.opens(chat, button(chat, "位置"));
        waitFor(() -> ((ViewGroup) here.findViewById(R.id.mMapView)).getChildCount() > 0); // 地图上标出了所在位置
        tap(here.findViewById(R.id.fasong_location_text));
        // The sent message reads as the sender's masked phone, a full-width colon, then the
        // address given to at().
        waitForText(chat, "139****0001：广州市天河区天河路 100 号\n");
    }

    @Test
    public void aPrivateChatWithAMemberNotYetKnownShowsTheirNickname() {
        JsonObject other = TestApp.login("13900160102");
        signedIn("13900160101");
        String id = other.get("userId").getAsString();
        // The peer is absent from the user info cache, so the nickname must be fetched when the
        // chat opens.
        assertNull(cache().get(id));

        ConversationActivity chat = chatWith(id, "139****0102");
        // 标题栏的返回、标题，融云部分的对方、位置
        waitFor(() -> texts(chat).equals("返回\n139****0102\n139****0102\n位置\n"));
        assertEquals("139****0102", cache().get(id).getName());
        // The portrait is the backend base URL plus img/head.png.
        assertEquals(TestApp.BASE + "img/head.png", cache().get(id).getPortraitUri().toString());
    }

    private static View button(Activity a, String text) {
        // Returns the first view in the window whose text contains text; with none, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    // 已登录的用户打开应用：首页登录后，应用是融云的用户信息提供者
    private static void signedIn(String phone) {
        TestApp.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> rong("userInfoProvider") == main);
    }

    // 打开私聊，如帮帮详情、聊天室成员那样：清单把 rong://…/conversation/private 交给 ConversationActivity
    private static ConversationActivity chatWith(String userId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing earlier starts makes the next started activity the chat just opened.
        shadowOf(app).clearNextStartedActivities();
        RongIM.getInstance().startPrivateChat(app, userId, title);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, UserInfo> cache() {
        return (Map<String, UserInfo>) rong("userInfoCache");
    }
}
