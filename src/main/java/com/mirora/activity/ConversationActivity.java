/*
 * Hosts a Rong IM conversation screen whose target id, title and type come from the query
 * parameters and last path segment of the launching Intent's data URI. onCreate binds views and
 * parses the URI. loadData then sets the title, fetched by user id from the server for private
 * chats and taken from the URI's title otherwise, and listener shows the members button only for
 * chat rooms. Tapping members fetches the room's user list, hands it to ChatRoomFriendsActivity
 * and finishes this screen; the history button opens LiaoTianJiLuActivity with the target id. A
 * receiver registered in onResume refetches a user's nickname and avatar into Rong's user info
 * cache on "getUserId" and finishes on "ExitApp".
 */
package com.mirora.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.ChatRoomUsersMessageBean;
import com.mirora.bean.RongIMUserMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**  聊天界面
 */

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private TextView conversarion_title;
    private String mTargetIds;
    private String mTargetId;
    private Conversation.ConversationType conversationType;
    private TextView conversation_image_back;
    private ImageView liaotianshichengyuan;
    private ImageView liaotianjilu;
    private Set<String> mFriends;
    private String title;
    //生命周期方法
    @TargetApi(21)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        bindView();
        Intent intent = getIntent();
        mFriends = new HashSet<String>();
        // Must run before loadData and listener, which both branch on conversationType; it
        // requires the Intent to carry a data URI.
        getIntentDate(intent);
        loadData();
        //是否是私聊
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            //是否是聊天室
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }else {
        }


        listener();





    }
    //监听
    private void listener() {
        liaotianjilu.setOnClickListener(this);
        conversation_image_back.setOnClickListener(this);
        //是否是聊天室
        if( conversationType.equals(Conversation.ConversationType.CHATROOM)){
            liaotianshichengyuan.setVisibility(View.VISIBLE);
            liaotianshichengyuan.setOnClickListener(this);
        }else {
            // INVISIBLE hides the button but keeps its space in the layout.
            liaotianshichengyuan.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData() {
        //私聊
        if(conversationType.equals(Conversation.ConversationType.PRIVATE)){

            AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(this);
            RequestParams params=new RequestParams();
            // ""+ turns a missing targetId into the text "null" rather than a null parameter.
            params.put("userId",""+ mTargetId);
            params.put("token", GetTokenUtil.getToken(this));
            //getUserNickAndHead
            client.post("http://203.0.113.13:8082/mHomeApp/chat/getUserNickAndHead", params ,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String result=new String(bytes);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Status is checked with JSONObject first, and the same string is then
                        // mapped by Gson. A non-"success" status, a failed request or malformed
                        // JSON (logged) leaves the title unchanged.
                        if("success".equals(status)){

                            Gson gson =new Gson();
                            RongIMUserMessage mDate = gson.fromJson(result, RongIMUserMessage.class);
                            //设置标题
                            conversarion_title.setText(mDate.getData().getNickname());

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        }else {
            //设置标题
            conversarion_title.setText(title);
        }
    }

    private void bindView() {
        liaotianshichengyuan = (ImageView) findViewById(R.id.liaotianshichengyuan);
        conversation_image_back = (TextView) findViewById(R.id.conversation_image_back);
        conversarion_title = (TextView) findViewById(R.id.conversarion_title);
        liaotianjilu = (ImageView) findViewById(R.id.liaotianjilu);
    }

    private void getIntentDate(Intent intent) {
        // The target id is read from the URI query string.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");

        title = intent.getData().getQueryParameter("title");
        //获得当前会话类型
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.conversation_image_back:
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(ConversationActivity.this, true);
                }
                break;
            case R.id.liaotianshichengyuan:
                if (!IsFastClickUtil.isFastClick()) {
                    downLoadChatRoomMessage();
                }
                break;
            case R.id.liaotianjilu:
                if (!IsFastClickUtil.isFastClick()) {
                    //聊天记录
                    Intent intent = new Intent(ConversationActivity.this, LiaoTianJiLuActivity.class);
                    // History receives mTargetId under "roomid", whatever the conversation type.
                    intent.putExtra("roomid", mTargetId);
                    startActivity(intent);
                    AnimUtils.setAnim(ConversationActivity.this, true);
                }
                break;

        }
    }

    private void downLoadChatRoomMessage() {
        AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(this);
        RequestParams params=new RequestParams();
        // Fetches the member list of the room identified by mTargetId; only reachable for chat
        // rooms, since only they get the button listener.
        params.put("chatroomId",""+ mTargetId);
        params.put("token", GetTokenUtil.getToken(this));
        client.post("http://203.0.113.13:8082/mHomeApp/chat/getChatroomUsers", params ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result=new String(bytes);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if("success".equals(status)){

                        Gson gson =new Gson();
                        // Gson maps the full response; the bean is then passed as a Serializable
                        // extra, which ChatRoomFriendsActivity reads back with
                        // getSerializableExtra("friends").
                        ChatRoomUsersMessageBean mDate = gson.fromJson(result, ChatRoomUsersMessageBean.class);
                        //跳转到聊天室成员列表
                        Intent intent=new Intent(ConversationActivity.this,ChatRoomFriendsActivity.class);
                        intent.putExtra("friends",mDate);
                        intent.putExtra("chatroomId",""+mTargetId);
                        // ""+ means a missing title reaches the member list as the text "null";
                        // that screen passes it back when it reopens this room.
                        intent.putExtra("title",""+title);


                        startActivity(intent);
                        // This screen closes once the list opens; ChatRoomFriendsActivity reopens
                        // the room conversation when its back paths are used.
                        finish();
                        AnimUtils.setAnim(ConversationActivity.this, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    @Override
    protected void onRestart() {
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }
        super.onRestart();
    }


    @Override
    protected void onResume() {
        // Listens for both actions that the receiver handles; registered on every resume and
        // unregistered in onDestroy.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("getUserId");
        intentFilter.addAction("ExitApp");
        registerReceiver(receiver, intentFilter);
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }
        super.onResume();
    }


    @Override
    protected void onStop() {
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }


        super.onStop();
    }


    @Override
    protected void onPause() {
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (!conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            }
        }
    }
    /**
     * On "getUserId" the id is stored in a field before signalling the handler, because the empty
     * message carries no payload.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("getUserId".equals(action)) {
                userId = intent.getStringExtra("userId");
                handler.sendEmptyMessage(2);
            }else if("ExitApp".equals(action)) {
                finish();
            }
        }
    };
    String userId;
    /**
     * Created with the default constructor on the main thread, so handleMessage runs there;
     * message code 2 is the only one acted on.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    downLoadUserMessageAndRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the request from the userId field, which the receiver set just before posting message
     * 2.
     */
    private void downLoadUserMessageAndRefresh() {
        AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(this);
        RequestParams params=new RequestParams();
        params.put("userId",""+ userId);
        params.put("token",GetTokenUtil.getToken(this));
        client.post("http://203.0.113.13:8082/mHomeApp/chat/getUserNickAndHead",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result=new String(bytes);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if("success".equals(status)){

                        Gson gson=new Gson();
                        RongIMUserMessage mUserData = gson.fromJson(result, RongIMUserMessage.class);
                        // Replaces Rong's cached UserInfo for that id with the fetched nickname
                        // and avatar URI, so its views can show the fresh values.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(""+mUserData.getData().getUserid(), mUserData.getData().getNickname(),  Uri.parse(mUserData.getData().getUserhead())));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //监听物理返回按键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back finishes this screen without the fast-click check the back button uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(ConversationActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
