package com.mirora.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

/**
 * Inflates editable message rows from my_message_edit_item; setData finds the checkbox, time and
 * content views but sets nothing on them, so rows show the layout's own content.
 */
public class MyMessageEditAdapter extends MyBaseAdapter
{

	private TextView my_message_edit_change_time, my_message_edit_change_content;
	private CheckBox my_message_edit_select;

	public MyMessageEditAdapter(List list, Context context, int layoutId)
	{
		super(list, context, R.layout.my_message_edit_item);
	}

	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
		my_message_edit_select = (CheckBox) myViewHolder.findView(R.id.edit_select);
		my_message_edit_change_time = (TextView) myViewHolder.findView(R.id.message_time);
		my_message_edit_change_content = (TextView) myViewHolder.findView(R.id.message_content);
	}
}
