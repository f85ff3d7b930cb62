package com.mirora.activity;

import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.waitFor;
import static com.mirora.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;

import io.rong.imkit.ConversationListActivity;
import mhomeapp.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatHallTest {

    @Test
    public void joinTheHallEnterARoomMeetItsMembersAndLeave() throws Exception {
        JsonObject other = TestApp.login("13800000702");
        // The other user enters first and the screen is finished directly, leaving that user in
        // room1, which the member count of 1 and the final check rely on.
        enterHall().finish();
        JsonObject me = TestApp.login("13800000701");
        ChatRoomsActivity hall = enterHall();
        GridView rooms = (GridView) hall.findViewById(R.id.chat_rooms_gv);
        waitFor(() -> rooms.getAdapter() != null);
        assertTrue(texts(hall).contains("广州\n住客交流群\n深圳\n住客交流群\n"));
        assertEquals(View.INVISIBLE, hall.findViewById(R.id.unreadcount).getVisibility());

        // 进聊天室：标题是聊天室名，成员图标在
        tap(rooms);
        // The grid itself is tapped first, as in HelpCircleTest's click helper, then the item.
        shadowOf(rooms).performItemClick(0);
        ConversationActivity room = open(hall, "chatroom", "room1");
        assertTrue(texts(room).contains("广州住客交流群\n"));
        tap(room.findViewById(R.id.liaotianshichengyuan));
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        ChatRoomFriendsActivity friends = TestApp.next(room);
        // Only the other user is listed and counted, with the middle four phone digits masked.
        assertTrue(texts(friends).contains("其他聊天室成员(1)\n138****0702\n"));

        // 和成员私聊：标题是对方昵称
        GridView members = (GridView) friends.findViewById(R.id.chatroomlist);
        tap(members);
        shadowOf(members).performItemClick(0);
        ConversationActivity chat = open(friends, "private", other.get("userId").getAsString());
        waitForText(chat, "138****0702");
        // 回到聊天室
        tap(friends.findViewById(R.id.chat_room_friends_image_back));
        open(friends, "chatroom", "room1");

        // 我的会话：打开过的会话，新的在前，点一个重新打开它
        tap(hall.findViewById(R.id.chat_rooms_xiaoxidanliao));
        Intent intent = shadowOf(hall).getNextStartedActivity();
        // The list intent is resolved through the package manager, not read from a component.
        assertEquals(ConversationListActivity.class.getName(), hall.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class, intent).setup().get();
        // The room was reopened after the private chat, so it leads the list.
        assertTrue(texts(conversations).startsWith("广州住客交流群\n138****0702\n"));
        // The list is the first child of the content view; position 1 is the private chat.
        ListView list = (ListView) ((ViewGroup) conversations.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 1, 1);
        open(conversations, "private", other.get("userId").getAsString());

        // 离开大厅：退出聊天群组
        tap(hall.findViewById(R.id.chat_rooms_back));
        assertTrue(hall.isFinishing());
        // Leaving removes only the current user from room1; the other user stays a member.
        waitFor(() -> !Store.find("chatRooms", "roomId", "room1").getAsJsonArray("members").contains(me.get("userId")));
        assertTrue(Store.find("chatRooms", "roomId", "room1").getAsJsonArray("members").contains(other.get("userId")));
    }

    @Test
    public void roomHistoryPagesBackAndForth() {
        TestApp.login("13800000703");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiaoTianJiLuActivity.class).putExtra("roomid", "room1");
        LiaoTianJiLuActivity history = Robolectric.buildActivity(LiaoTianJiLuActivity.class, intent).setup().get();
        ListView lines = (ListView) history.findViewById(R.id.listView);
        // The first page holds 3 lines, newest first.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
        assertEquals("谢谢，明早去试试。", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.context)).getText().toString());
        // The next page is empty; going back restores 3 lines, and going back again from the first
        // page only shows a toast.
        tap(history.findViewById(R.id.nextpapge));
        waitFor(() -> lines.getAdapter().getCount() == 0);
        tap(history.findViewById(R.id.shangyiye));
        waitFor(() -> lines.getAdapter().getCount() == 3);
        tap(history.findViewById(R.id.shangyiye));
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
    }

    // 首页的聊天图标：取聊天 token、加入聊天群组，进聊天大厅
    private static ChatRoomsActivity enterHall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.first_circle_image));
        // Activities the home page starts before the hall are popped so the peek can reach
        // ChatRoomsActivity.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && !ChatRoomsActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(main).getNextStartedActivity();
            }
            return next != null && ChatRoomsActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return TestApp.next(main);
    }

    // from 打开的会话：rong://com.mirora/conversation/<类型>?targetId=…，由清单交给 ConversationActivity
    private static ConversationActivity open(Activity from, String type, String targetId) {
        // Consumes the next started intent, so each call checks the conversation from opened most
        // recently.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("/conversation/" + type, intent.getData().getPath());
        assertEquals(targetId, intent.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
    }
}
