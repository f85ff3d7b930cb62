/*
 * Inflates message rows from my_message_item; setData looks up the time, content and arrow views
 * into fields but assigns them no values, so rows show only what the layout itself defines.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

public class MyMessageAdapter extends MyBaseAdapter {

    private TextView my_message_time, my_message_content;
    private ImageView my_message_next;

    public MyMessageAdapter(List list, Context context, int layoutId) {
        // The layoutId argument is ignored in favour of my_message_item.
        super(list, context, R.layout.my_message_item);
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        my_message_time = (TextView) myViewHolder.findView(R.id.message_time);
        my_message_content = (TextView) myViewHolder.findView(R.id.message_content);
        my_message_next = (ImageView) myViewHolder.findView(R.id.message_next);
    }
}
