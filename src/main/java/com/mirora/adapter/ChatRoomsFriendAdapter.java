/*
 * Shows chat room members in a grid, one avatar and nickname per cell. The avatar is loaded from
 * its URL through the shared ImageLoader instance.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.ChatRoomUsersMessageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatRoomsFriendAdapter extends MyBaseAdapter {
    private List<ChatRoomUsersMessageBean.DataEntity> list;
    private ImageLoader imageLoader;

    public ChatRoomsFriendAdapter(List<ChatRoomUsersMessageBean.DataEntity> list, Context context, int resource) {
        super(list, context, R.layout.chatroom_friends_gv_item);
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        ImageView chat_rooms_gv_item_image = (ImageView) vh.findView(R.id.chat_rooms_gv_item_image);
        TextView chat_rooms_gv_item_text_name = (TextView) vh.findView(R.id.chat_rooms_gv_item_text_name);
        // The field is set to the singleton again on each bind and holds no per-row state.
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(list.get(position).getUserhead(), chat_rooms_gv_item_image, ImageLoaderOption.options());
        chat_rooms_gv_item_text_name.setText(list.get(position).getNickname());
    }
}
