// Stand-in for RongCloud IMKit's conversation list screen: a plain list of the conversations the user has opened, each reopening its conversation.
package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.model.Conversation;

public class ConversationListActivity extends Activity {

    private final List<Uri> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的会话");
        ListView list = new ListView(this);
        setContentView(list);
        // Only conversations opened through RongIM in this process, newest first; RongCloud's list
        // also shows stored conversations with their last message and unread count.
        conversations.addAll(RongIM.getInstance().conversations);
        List<String> titles = new ArrayList<>();
        for (Uri uri : conversations) {
            String title = uri.getQueryParameter("title");
            titles.add(title == null || title.isEmpty() ? uri.getQueryParameter("targetId") : title);
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = conversations.get(position);
                RongIM.getInstance().startConversation(ConversationListActivity.this,
                        Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)),
                        uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
            }
        });
    }
}
