// Stand-in for RongCloud IMKit's conversation part that the app's conversation layout holds: a plain view listing the messages sent in its screen's conversation on this device with their senders (and the partner of a private conversation), and a 位置 action that asks the app's LocationProvider for a location message.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class ConversationView extends LinearLayout {

    private final Conversation.ConversationType type;
    private final String targetId;
    private final TextView partner;
    private final ArrayAdapter<String> lines;

    // 会话是所在界面的 rong://<包名>/conversation/<类型>?targetId=…
    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Uri uri = ((Activity) context).getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        setOrientation(VERTICAL);
        partner = new TextView(context);
        partner.setVisibility(type == Conversation.ConversationType.PRIVATE ? VISIBLE : GONE);
        addView(partner);
        ListView list = new ListView(context);
        lines = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(lines);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The location button is the only way to send, so every message here is a LocationMessage;
        // RongCloud's conversation screen also has a text input.
        Button location = new Button(context);
        location.setText("位置");
        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
        addView(location);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RongIM.getInstance().shownViews.add(this);
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        RongIM.getInstance().shownViews.remove(this);
        super.onDetachedFromWindow();
    }

    // 私聊的对方，每条消息：“发送者：地址”
    void show() {
        if (type == Conversation.ConversationType.PRIVATE) {
            partner.setText(nameOf(targetId));
        }
        lines.clear();
        for (Message message : RongIM.getInstance().messagesOf(type, targetId)) {
            String address = ((LocationMessage) message.getContent()).getExtra();
            lines.add(message.getSenderUserId() == null ? address : nameOf(message.getSenderUserId()) + "：" + address);
        }
    }

    // 还不知道的用户先显示其编号
    private static String nameOf(String userId) {
        UserInfo info = RongIM.getInstance().userInfoOf(userId);
        return info == null ? userId : info.getName();
    }

    // 位置：应用的 LocationProvider 取位置，回来的位置消息发到本会话
    private void startLocation() {
        RongIM.locationProvider.onStartLocation(getContext(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                RongIM.getInstance().send(type, targetId, message);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
