/*
 * Checks that a group chat started through RongIM resolves to ConversationActivity and that its
 * history icon opens LiaoTianJiLuActivity for the same room.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mirora.R;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatJoinsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void roomChatOpensItsHistoryFromTheHistoryIcon() throws Exception {
        // The id given here must come back as the roomid extra of the history intent.
        RongIM.getInstance().startGroupChat(app, "room7", "吃货群");
        Intent chat = shadowOf(app).getNextStartedActivity();
        // Resolved through the package manager, as the manifest routes it, rather than from a
        // named component.
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        Thread.sleep(500); // 防连点：上一次点击已过 500 ms
        activity.findViewById(R.id.liaotianjilu).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiaoTianJiLuActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("room7", history.getStringExtra("roomid"));
    }
}
