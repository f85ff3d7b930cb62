/*
 * Fills a grid of chat rooms in which each cell shows a room image and a name split across two
 * text lines. The cell at position 4 is different: it shows a single image instead. setData binds
 * the views again on each call and picks one of two image loaders by position.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.ChatRoomsDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ChatRoomsAdapter extends MyBaseAdapter {
    private List<ChatRoomsDataBean.DataEntity> list;
    private Context context;
    private AsyncHttpClient mHttpClient;
    private ImageLoader mImageLoader;
    private RelativeLayout community_chat_special_gv_item_relative;

    public ChatRoomsAdapter(List<ChatRoomsDataBean.DataEntity> list, Context context, int resourse) {
        super(list, context, R.layout.community_chat_gridview_item);
        this.context = context;
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        // Kept in a field but bound again on every call, so it only refers to the cell bound last.
        community_chat_special_gv_item_relative = (RelativeLayout) vh.findView(R.id.community_chat_special_gv_item_relative);
        ImageView cityChat_image = (ImageView) vh.findView(R.id.cityChat_image);
        TextView citychart_text = (TextView) vh.findView(R.id.citychart_text);
        TextView citychart_text_address = (TextView) vh.findView(R.id.citychart_text_address);
        ImageView community_chat_special_gv_item_linear = (ImageView) vh.findView(R.id.community_chat_special_gv_item_linear);
        // Position 4 is the only special cell. Every other position needs a name of at least two
        // characters, or substring throws StringIndexOutOfBoundsException.
        if (position != 4) {
            // The first two characters go on one line and the rest on the other, so a name "ABCDE"
            // shows "AB" and "CDE".
            citychart_text.setText(list.get(position).getName().substring(0, 2));
            citychart_text_address.setText(list.get(position).getName().substring(2));

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(list.get(position).getImgUrl(), cityChat_image, ImageLoaderOption.options());
        } else if (position == 4) {
            // Clears the cell background and loads the image with FinalBitmap into a different
            // ImageView from the one the other cells use.
            community_chat_special_gv_item_relative.setBackground(null);
            FinalBitmap finalBitmap = FinalBitmap.create(context);
            finalBitmap.display(community_chat_special_gv_item_linear, list.get(position).getImgUrl());
        }
    }
}
