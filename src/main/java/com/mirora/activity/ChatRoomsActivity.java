/*
 * Lists the group chat rooms fetched from the server in a grid and opens the tapped room as a Rong
 * IM chat-room conversation. onCreate binds the views, starts the async room request, wires the
 * two header clicks and shows the unread badge. The grid's item listener is attached only inside
 * the request's success callback, so taps do nothing until a "success" response has arrived.
 * setCount reads the Rong client's total unread count at creation and again on every restart.
 * Leaving through the back button or the hardware back key first posts a leave-group request whose
 * response is ignored, then finishes; an "ExitApp" broadcast registered in onResume also closes
 * the screen.
 */
package com.mirora.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.mirora.adapter.ChatRoomsAdapter;
import com.mirora.bean.ChatRoomsDataBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.apache.http.Header;

/**
 * 聊天室界面  主界面
 */
public class ChatRoomsActivity extends FragmentActivity implements View.OnClickListener {


    private GridView chat_rooms_gv;
    private ImageView chat_rooms_xiaoxidanliao;
    private TextView chat_rooms_back;
    private TextView unreadcount;
    /**
     * Finishes on any broadcast received; registration in onResume restricts it to "ExitApp".
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private AsyncHttpClient mAsyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_rooms);
        bindViews();
        downloadDataFromNet();

        listener();
        setCount();
    }

    /**
     * Badge rules: above 99 it swaps in an overflow background and keeps its old text, 0 hides it
     * (INVISIBLE keeps its layout space), and anything else shows the number, e.g. 7 shows "7". If
     * the Rong instance exists but has no client, the badge is made visible with no count set.
     */
    private void setCount() {
            //未读信息显示
        if (RongIM.getInstance() != null) {
            unreadcount.setVisibility(View.VISIBLE);
            if (RongIM.getInstance().getRongIMClient() != null) {
                int unreadCount = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
                if (unreadCount > 99) {
                    unreadcount.setVisibility(View.VISIBLE);
                    unreadcount.setBackgroundResource(R.mipmap.shenglue2x);
                } else {
                    if (unreadCount == 0) {
                        unreadcount.setVisibility(View.INVISIBLE);
                    } else {
                        unreadcount.setVisibility(View.VISIBLE);
                        unreadcount.setText(unreadCount + "");
                    }
                }
            }
        }
    }

    private void listener() {

        chat_rooms_xiaoxidanliao.setOnClickListener(this);
        chat_rooms_back.setOnClickListener(this);

    }

    private void downloadDataFromNet() {
        // The client comes from AsyncHttpCilentUtil and is kept in a field; the only parameter is
        // the stored login token.
        mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        final RequestParams params = new RequestParams();
        params.put("token", GetTokenUtil.getToken(this));
//        chat/queryGroupRooms
        mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/chat/queryGroupRooms", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform's default charset before Gson maps it onto
                // ChatRoomsDataBean.
                String result = new String(bytes);

                Gson gson = new Gson();
                final ChatRoomsDataBean mChatRoomsDataBean =gson.fromJson(result, ChatRoomsDataBean.class);
                // A status other than "success" returns early, so the grid stays empty and has no
                // item listener.
                if (!"success".equals(mChatRoomsDataBean.getStatus())) {
                    return;
                }

                // The bean is captured as final so the click listener below can index the same
                // room list the adapter shows.
                ChatRoomsAdapter adapter = new ChatRoomsAdapter(mChatRoomsDataBean.getData(),ChatRoomsActivity.this, 1);
                chat_rooms_gv.setAdapter(adapter);
                chat_rooms_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // A tap on position 4 is ignored; every other position opens that room's
                        // id and name as a CHATROOM conversation.
                        if(position != 4) {
                            RongIM.getInstance().startConversation(ChatRoomsActivity.this, Conversation.ConversationType.CHATROOM,
                                    mChatRoomsDataBean.getData().get(position).getRoomId(),
                                    mChatRoomsDataBean.getData().get(position).getName());
                            AnimUtils.setAnim(ChatRoomsActivity.this, true);
                        }
                    }
                });
            }

            // A failed request is silently dropped, leaving the grid empty.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void bindViews() {
        unreadcount=
                (TextView) findViewById(R.id.unreadcount);
        chat_rooms_xiaoxidanliao= (ImageView) findViewById(R.id.chat_rooms_xiaoxidanliao);

        chat_rooms_back=(TextView) findViewById(R.id.chat_rooms_back);

        chat_rooms_gv= (GridView) findViewById(R.id.chat_rooms_gv);
        // Grid spacing is set in code, 5 pixels both ways.
        chat_rooms_gv.setHorizontalSpacing(5);
        chat_rooms_gv.setVerticalSpacing(5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_rooms_back:

                //向服务器发起退出群组的请求
                tuichuqunzu();
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(ChatRoomsActivity.this, true);
                }
                break;
            case R.id.chat_rooms_xiaoxidanliao:
                if (!IsFastClickUtil.isFastClick()) {
                    // The conversation list opens only when a Rong instance exists, but the
                    // transition animation runs either way.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startConversationList(ChatRoomsActivity.this);
                    }
                    AnimUtils.setAnim(ChatRoomsActivity.this, true);
                }
                break;
            default:
                break;
        }
    }
//退出群组的请求
    private void tuichuqunzu() {
        // A local client is taken from AsyncHttpCilentUtil, and both callbacks are empty, so the
        // outcome of the leave request never affects the screen.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        final RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", GetTokenUtil.getToken(this));
        mAsyncHttpClient.post("http://203.0.113.13:8082/mHomeApp/chat/delToGroup", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    @Override
    protected void onRestart() {
        // Recounts unread messages when returning from another screen, e.g. after reading messages
        // in a conversation.
        setCount();
        super.onRestart();
    }

    //监听物理返回按键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back always posts the leave request and finishes, with no fast-click check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tuichuqunzu();
            finish();
            AnimUtils.setAnim(ChatRoomsActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered once in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }
}
