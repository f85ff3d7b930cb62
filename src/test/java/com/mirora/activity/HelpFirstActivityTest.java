/*
 * Checks the help-request home screen against the in-process backend. It seeds two users and one
 * help post for each into Store tables, then saves the first user's token in shared preferences so
 * the screen acts as that user. It then builds the activity and polls until the first grid page
 * has an adapter. Finally it checks that posts are ordered by creation time and checks the extras
 * of the intents started by tapping a post and by tapping the "my" button.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;

import mhomeapp.Backend;
import mhomeapp.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpFirstActivityTest {

    @Test
    public void listsThePostsNewestFirstAndOpensOneAsPublicDetail() throws Exception {
        Backend.start(Integer.getInteger("http.proxyPort"));
        // The helpers below add rows to Store tables, so the store is loaded before any seeding.
        Store.load();
        JsonObject me = user(1001, "tk-me", "小李"), other = user(1002, "tk-other", "老王");
        help(11, me, "帮我取个快递", "2016-05-01 09:00:00");
        help(12, other, "借个充电器", "2016-05-02 09:00:00");
        // The token matches user 1001's token, so the logged-in user owns post 11, which is why
        // its detail intent later carries isSelf "1".
        RuntimeEnvironment.getApplication().getSharedPreferences("GETTOKEN", Context.MODE_PRIVATE).edit().putString("token", "tk-me").commit();

        HelpFirstActivity activity = Robolectric.buildActivity(HelpFirstActivity.class).setup().get();
        LinearLayout pages = (LinearLayout) activity.findViewById(R.id.help_first_linear);
        GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.refreshview_gv);
        // Polls at most 200 times with 50 ms sleeps, about 10 s in all. Each pass idles the main
        // looper so that work the loader posts back, such as setting the adapter, actually runs.
        // The loop ends as soon as an adapter is set.
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, grid.getAdapter().getCount());
        // Post 12 was created on 05-02 and post 11 on 05-01, so newest-first puts post 12 at
        // position 0.
        TextView newest = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.help_each_item_text_content);
        assertEquals("借个充电器", newest.getText().toString());

        Thread.sleep(500); // 防连点：上一次点击已过 500 ms
        // Position 1 is the older post 11, the one owned by the logged-in user.
        shadowOf(grid).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("helpId"));
        assertEquals("1", detail.getStringExtra("isSelf"));
        assertEquals("0", detail.getStringExtra("helpOrderId"));
        assertTrue(detail.getStringExtra("QueryListUrl").endsWith("/mHomeApp/help/queryHelpList"));

        Thread.sleep(500);
        activity.findViewById(R.id.help_first_myjiebang).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpMyOrOtherListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner", list.getStringExtra("QueryListUrl"));
    }

    private static JsonObject user(int id, String token, String nickName) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("nickName", nickName);
        u.addProperty("userHead", "http://203.0.113.10:8082/mHomeApp/img/head.png");
        u.addProperty("sex", 1);
        u.addProperty("token", token);
        u.addProperty("tokenTime", System.currentTimeMillis());
        Store.table("users").add(u);
        return u;
    }

    private static void help(int id, JsonObject u, String context, String createtime) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.add("userid", u.get("userId"));
        h.addProperty("context", context);
        h.addProperty("storename", "M家酒店（广州天河店）");
        h.addProperty("roomno", "808");
        h.addProperty("creditperson", 5);
        h.addProperty("createtime", createtime);
        h.addProperty("status", 0);
        Store.table("helps").add(h);
    }
}
