/*
 * Drives the message screens under Robolectric against rows seeded into the Store "messages"
 * table, and checks what the list shows and what it sends when the user reads, deletes or leaves.
 * Each test first logs in an unused phone number, so its rows belong to a fresh userId. It then
 * builds the activity and polls with waitFor or waitForText until the async replies land. Screens
 * started from a tap are taken with next, and outgoing intents and broadcasts are read from the
 * Robolectric shadows of the activity and the application.
 */
package com.mirora.activity;

import static com.mirora.TestApp.add;
import static com.mirora.TestApp.login;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.tapItem;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mhomeapp.Store;

// 消息：列表、读、详情到帮单、删除、离开时更新红点；推送提示打开消息，返回到我的页
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {
    /**
     * Application whose shadow records each sent broadcast; the read-dot and exit checks search
     * that record by action.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readAMessageOpenItsHelpOrderAndLeave() {
        JsonObject u = login("13900076001");
        int id = u.get("userId").getAsInt();
        message(7601, id, "订单已确认", "订单消息", "2024-03-01 10:00:00", 1);
        // Only this newer message starts unread (last argument 0), so reading it is what turns the
        // red dot off later.
        JsonObject help = message(7602, id, "有人接了您的帮单", "帮帮消息", "2024-03-02 10:00:00", 0);
        // These flags are set on the object add returned, the same object the readStatus poll
        // below reads.
        help.addProperty("hasButton", 1);
        help.addProperty("helpId", 88);
        help.addProperty("isSelf", 1);

        MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        waitForText(a, "有人接了您的帮单");
        GridView gv = a.findViewById(R.id.my_msg_list_gv);
        // Row 0 is the help message because it has the later createTime (03-02 over 03-01), so the
        // list shows newest first.
        View row = gv.getAdapter().getView(0, null, gv);
        assertEquals("帮帮消息", ((TextView) row.findViewById(R.id.my_msg_edit_item_tishi)).getText().toString());
        // An unread row shows the tuoyuan mipmap as its read-status image.
        assertEquals(R.mipmap.tuoyuan, shadowOf(((ImageView) row.findViewById(R.id.my_msg_readstatus)).getDrawable()).getCreatedFromResId());

        tapItem(gv, 0);
        // Tapping sends the read request, so the test waits for the help row's readStatus to
        // become 1 before taking the detail screen.
        waitFor(() -> Store.is(help, "readStatus", 1));
        MyMsgDetailActivity detail = next(a);
        assertTrue(texts(detail).contains("帮帮消息"));
        tap(detail.findViewById(R.id.my_msg_btn_tosee));
        Intent helpOrder = shadowOf(detail).getNextStartedActivity();
        assertEquals("88", helpOrder.getStringExtra("helpId"));
        // 帮单页按这个地址认出“我发布的”
        assertEquals("http://203.0.113.1:8082/mHomeApp/help/queryHelpListByOwner", helpOrder.getStringExtra("QueryListUrl"));

        tap(a.findViewById(R.id.my_message_list_back));
        waitFor(a::isFinishing);
        // 7601 was seeded read and 7602 has just been read, so no unread message is left and
        // leaving broadcasts SetIsRead with isNewMsg 0; -1 would mean the extra is missing.
        Intent dot = shadowOf(app).getBroadcastIntents().stream().filter(i -> "SetIsRead".equals(i.getAction())).findFirst().get();
        assertEquals(0, dot.getIntExtra("isNewMsg", -1));
    }

    @Test
    public void deleteTheSelectedMessages() {
        JsonObject u = login("13900076002");
        int id = u.get("userId").getAsInt();
        message(7611, id, "第一条", "订单消息", "2024-03-01 10:00:00", 0);
        message(7612, id, "第二条", "订单消息", "2024-03-02 10:00:00", 0);
        message(7613, id, "第三条", "订单消息", "2024-03-03 10:00:00", 0);
        ActivityController<MsgListActivity> list = Robolectric.buildActivity(MsgListActivity.class).setup();
        MsgListActivity a = list.get();
        waitForText(a, "第三条");
        // Edit mode shows the check boxes; pressing delete with nothing checked only toasts.
        tap(a.findViewById(R.id.my_message_edit_dealwith));
        tap(a.findViewById(R.id.my_msg_list_delete));
        waitForToast("请选择要删除的项！");

        GridView gv = a.findViewById(R.id.my_msg_list_gv);
        // Rows are newest first, so position 1 is 第二条 (7612), the row the delete below must
        // remove.
        View row = gv.getAdapter().getView(1, null, gv);
        ((CheckBox) row.findViewById(R.id.edit_select)).setChecked(true);
        TextView delete = a.findViewById(R.id.my_msg_list_delete);
        assertEquals("删除(1)", delete.getText().toString());
        // 列表重画时这一行的视图给了另一行：选中的照旧
        gv.getAdapter().getView(0, row, gv);
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        waitForToast("删除消息成功！");
        assertNull(Store.find("messages", "id", 7612));
        // 删过的不再算选中
        assertEquals("删除", delete.getText().toString());
        tap(delete);
        waitForToast("请选择要删除的项！");

        ((CheckBox) a.findViewById(R.id.my_msg_list_check_select_all)).setChecked(true);
        assertEquals("删除(2)", delete.getText().toString());
        // 删除的回答到来前就离开了这一页
        ShadowToast.reset();
        // The tap, the empty-list check and the teardown all run while this thread holds the
        // Store.class monitor, so any Store code that locks on that class waits until the activity
        // is destroyed.
        synchronized (Store.class) {
            tap(delete);
            // The list empties at once, before any reply, which is why the empty text can appear
            // while the lock is held.
            waitForText(a, "您还没有消息哦！");
            list.pause().stop().destroy();
        }
        // Once the lock is released, both remaining rows (7611 and 7613) are deleted and the
        // success toast still appears although the activity is gone.
        waitFor(() -> Store.find("messages", "id", 7613) == null && Store.find("messages", "id", 7611) == null);
        waitForToast("删除消息成功！");
    }

    @Test
    public void thePushPromptOpensTheMessagesAndBackLandsOnMy() {
        login("13900076003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This broadcast action makes the main screen finish and start the push prompt.
        app.sendBroadcast(new Intent("getTuiSongMsgDialog"));
        waitFor(main::isFinishing);
        DialogActivity prompt = next(main);
        assertTrue(texts(prompt).contains("帮帮榜有新动态，快去看看吧！"));
        tap(prompt.findViewById(R.id.positiveButton));
        MsgListActivity list = next(prompt);
        // The prompt opens the list with FromYouMeng "Yes", and that is why back leads to a new
        // MainActivity instead of only finishing.
        assertEquals("Yes", list.getIntent().getStringExtra("FromYouMeng"));

        tap(list.findViewById(R.id.my_message_list_back));
        MainActivity back = next(list);
        // Back also broadcasts ExitApp, and the new main screen shows the logged-in user's masked
        // phone 139****6003.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ExitApp".equals(i.getAction())));
        waitForText(back, "139****6003");
    }

    /**
     * Seeds one message row for userId with msgDetail set to the title plus "。" and with
     * hasButton, helpId and isSelf at 0; callers change these on the returned object when they
     * need them.
     */
    private static JsonObject message(int id, int userId, String title, String type, String time, int read) {
        return add("messages", "id", id, "reciveUser", userId, "title", title, "type", type, "msgDetail", title + "。", "createTime", time,
                "readStatus", read, "hasButton", 0, "helpId", 0, "isSelf", 0);
    }
}
