/*
 * Lists saved contacts in the contact picker, each row with a checkbox and an edit button.
 * Selection is single: checking a row clears the select flag on every entry, sets it on that row
 * and redraws. The row's shown name and phone are then posted on the default EventBus as a
 * LinkPeopleBean. The edit button opens the contact editor for a result, passing the contact's id,
 * name, phone and position.
 */
package com.mirora.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.activity.EditLinkPeopleActivity;
import com.mirora.activity.SelectIntoPeopleActivity;
import com.mirora.bean.LinkPeopleBean;
import com.mirora.bean.LinkPeopleListBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 联系人列表
 */
public class LinkPeopleListAdapter extends MyBaseAdapter
{
	private Context context;
	private TextView link_name, link_phone;
	private ImageView link_editImg;
	private CheckBox select_image;
	private List<LinkPeopleListBean.DataBean> dataList;

	public LinkPeopleListAdapter(List<LinkPeopleListBean.DataBean> data, SelectIntoPeopleActivity selectIntoPeopleActivity, int linkpeople_list_item)
	{
		super(data, selectIntoPeopleActivity, linkpeople_list_item);
		this.dataList = data;
		this.context = selectIntoPeopleActivity;
	}

	/**
	 * Only redraws, so callers change the shared list in place before calling it.
	 */
	public void setDataBean()
	{
		this.notifyDataSetChanged();
	}

	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
		select_image = (CheckBox) myViewHolder.findView(R.id.select_image);
		link_name = (TextView) myViewHolder.findView(R.id.link_name);
		link_phone = (TextView)myViewHolder.findView(R.id.link_phone);
		link_editImg = (ImageView) myViewHolder.findView(R.id.link_editImg);
		// Selected rows use colorText2 and others help_view; because each bind sets both checkbox
		// and colours from the select flag, a redraw after changing flags updates every row.
		if (dataList.get(position).isSelect())
		{
			select_image.setChecked(true);
			link_name.setTextColor(context.getResources().getColor(R.color.colorText2));
			link_phone.setTextColor(context.getResources().getColor(R.color.colorText2));
		}
		else
		{
			select_image.setChecked(false);
			link_name.setTextColor(context.getResources().getColor(R.color.help_view));
			link_phone.setTextColor(context.getResources().getColor(R.color.help_view));
		}
		link_name.setText(dataList.get(position).getName());
		link_phone.setText(dataList.get(position).getPhone());

		MyListener listener = new MyListener(position ,select_image,link_name, link_phone);
		link_editImg.setOnClickListener(listener);
		select_image.setOnClickListener(listener);
	}

	private class MyListener implements View.OnClickListener
	{
		int mPosition;
		CheckBox select_imag_checkbox;
		TextView link_name_textView, link_phone_textView;
		public MyListener(int inPosition,CheckBox select_image, TextView link_name, TextView link_phone)
		{
			this.mPosition = inPosition;
			this.select_imag_checkbox = select_image;
			this.link_name_textView = link_name;
			this.link_phone_textView = link_phone;
		}
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.select_image:
				// isChecked is read after the click has toggled the box, so true means the row was
				// just selected; a tap that unchecks is undone by re-checking, and the contact is
				// posted either way.
				if (select_imag_checkbox.isChecked()){
					//将所有的联系人选择状态改为false，只对选择的联系人赋值true
					for (int i = 0; i< dataList.size();i++){
						dataList.get(i).setSelect(false);
					}
					dataList.get(mPosition).setSelect(true);
					notifyDataSetChanged();
				}else {
					select_imag_checkbox.setChecked(true);
				}
				// The posted bean is built from the text shown in the row, not from the list
				// entry.
				LinkPeopleBean linkPeopleBean = new LinkPeopleBean();
				linkPeopleBean.setLinkName(link_name_textView.getText().toString().trim());
				linkPeopleBean.setLinkPhoneNum(link_phone_textView.getText().toString().trim());
				EventBus.getDefault().post(linkPeopleBean);
				break;
			case R.id.link_editImg:
				//编辑联系人
				Intent editLinkIntent = new Intent(context,EditLinkPeopleActivity.class);
				// The contact id is sent as a string, and request code 20022 lets the picker
				// recognise the editor's result.
				editLinkIntent.putExtra("addressId",""+dataList.get(mPosition).getId());
				editLinkIntent.putExtra("name",link_name_textView.getText().toString().trim());
				editLinkIntent.putExtra("phone",link_phone_textView.getText().toString().trim());
				editLinkIntent.putExtra("position",""+mPosition);
				((Activity)context).startActivityForResult(editLinkIntent, 20022);
				break;
			}
		}
		
		
	}

}
