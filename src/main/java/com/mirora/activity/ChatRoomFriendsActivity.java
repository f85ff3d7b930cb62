/*
 * Shows the chat room members passed in the launching Intent as a grid, and opens a private Rong
 * IM chat with whichever member is tapped. onCreate binds the views, then loadData reads the
 * "friends" bean, "chatroomId" and "title" extras into fields and fills the grid, then listener
 * wires the clicks that read those fields. The back button and the hardware back key both reopen
 * the chat room conversation from the stored chatroomId and title before finishing. An "ExitApp"
 * broadcast, listened for from onResume until onDestroy, closes the screen.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.ChatRoomsFriendAdapter;
import com.mirora.bean.ChatRoomUsersMessageBean;
import com.mirora.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 聊天室成员列表页
 */
public class ChatRoomFriendsActivity extends Activity {

	private TextView chat_room_friends_text_addperple;
	private ChatRoomUsersMessageBean friends;
	private MyGridView listView;
	String chatroomId;
	String title;
	private TextView chat_room_friends_image_back;


	/**
	 * Finishes on any broadcast it receives; the filter built in onResume limits that to the
	 * "ExitApp" action.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.empty_view_layout);
		unregisterReceiver(broadcastReceiver);
		chatroomId=null;
		title=null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_friends);


		Intent intent=getIntent();
		bindView();
		loadData(intent);
		listener();
	}
//监听
	private void listener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the same friends.getData() list the adapter was built from.
				// The user id is turned into a String with ""+ for startPrivateChat. The
				// fast-click check stops a quick double tap from launching two chats.
				if (!IsFastClickUtil.isFastClick()) {
					//进入私聊
					RongIM.getInstance().startPrivateChat(
							ChatRoomFriendsActivity.this,
							""+friends.getData().get(i).getUserid(),
							friends.getData().get(i).getNickname() );
					AnimUtils.setAnim(ChatRoomFriendsActivity.this, true);
				}
			}
		});
		//返回 按钮
		chat_room_friends_image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!IsFastClickUtil.isFastClick()) {
					// Reopens the room's conversation because ConversationActivity finishes itself
					// when it opens this list.
					RongIM.getInstance().startConversation(ChatRoomFriendsActivity.this, Conversation.ConversationType.CHATROOM, chatroomId, title);
					finish();
					AnimUtils.setAnim(ChatRoomFriendsActivity.this, true);
				}
			}
		});
	}

	private void loadData(Intent intent) {
		// The cast requires the "friends" extra to hold a ChatRoomUsersMessageBean; a missing
		// extra leaves friends null, and the getData() call below then throws.
		friends = (ChatRoomUsersMessageBean) intent.getSerializableExtra("friends");
		chatroomId=intent.getStringExtra("chatroomId");
		title=intent.getStringExtra("title");

		ChatRoomsFriendAdapter adapter = new
				ChatRoomsFriendAdapter(friends.getData(),this,1);
		listView.setAdapter(adapter);
		// Label shows the member count, e.g. three members gives "其他聊天室成员(3)".
		chat_room_friends_text_addperple.setText("其他聊天室成员("+friends.getData().size()+")");
	}
	//控件
	private void bindView() {
		chat_room_friends_text_addperple= (TextView) findViewById(R.id.chat_room_friends_text_addperple);
		chat_room_friends_image_back= (TextView) findViewById(R.id.chat_room_friends_image_back);
		listView= (MyGridView) findViewById(R.id.chatroomlist);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back does the same as the back button, but without the fast-click check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RongIM.getInstance().startConversation(ChatRoomFriendsActivity.this, Conversation.ConversationType.CHATROOM, chatroomId, title);
			finish();
			AnimUtils.setAnim(ChatRoomFriendsActivity.this, true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);
	}


}
