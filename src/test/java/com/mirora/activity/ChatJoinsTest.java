package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mirora.R;
import com.mirora.rongyunutils.DemoContext;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChatJoinsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roomChatOpensItsHistoryFromTheHistoryIcon() throws Exception {
        RongIM.getInstance().startGroupChat(app, "room7", "吃货群");
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        Thread.sleep(500); // 防连点：上一次点击已过 500 ms
        activity.findViewById(R.id.liaotianjilu).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiaoTianJiLuActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("room7", history.getStringExtra("roomid"));
    }

    @Test
    public void sendingALocationOpensTheLocationScreenWithTheChatsCallback() throws Exception {
        // 会话里点“位置”时融云调用应用登记的 LocationProvider
        Field field = RongIM.class.getDeclaredField("locationProvider");
        field.setAccessible(true);
        RongIM.LocationProvider.LocationCallback callback = new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        ((RongIM.LocationProvider) field.get(null)).onStartLocation(app, callback);
        Intent location = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals("SENDLOCATION", location.getStringExtra("WEIZHI"));
        assertSame(callback, DemoContext.getInstance().getLastLocationCallback());
    }
}
