/*
 * List adapter for the guest rows of the order form. Each row shows a 1-based guest label and the
 * stored name and phone, and a tap on its icon opens SelectIntoPeopleActivity for a result,
 * passing the whole list and the row position. When a row's name or phone field gains focus, text
 * watchers are attached that report edits back to the host through ChangList. The constructor
 * accepts only OrderWriteActivity, which therefore implements ChangList. setBean swaps the list
 * without calling notifyDataSetChanged, so the caller must refresh the list itself.
 */
package com.mirora.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.activity.OrderWriteActivity;
import com.mirora.activity.SelectIntoPeopleActivity;
import com.mirora.bean.LinkPeopleBean;

import java.io.Serializable;
import java.util.List;

public class LinkAdapter extends BaseAdapter{
	private Context context;
	private List<LinkPeopleBean> linkList;
	/**
	 * These fields hold the views of the most recently built row only; each listener keeps its own
	 * references to its row's fields.
	 */
	private TextView intoNum ;
	private EditText linkName;
	private EditText linkPhone;
	private ImageView linkImg;
	private RelativeLayout relative;
	private ChangList changList;
	
	public LinkAdapter(List<LinkPeopleBean> list,OrderWriteActivity context){
		this.context=context;
		this.linkList=list;
		changList = context;
	}
	
	public void setBean(List<LinkPeopleBean> list){
		this.linkList = list;
	}
	
	/**
	 * The host receives the row position and the new value: name on every text change, phone only
	 * when it is a valid 11-digit number.
	 */
	public interface ChangList{
		void name(int position,String name);
		void phone(int position,String phone);
	}
	@Override
	public int getCount() {
		// A null list is shown as empty.
		return linkList!=null?linkList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return linkList!=null?linkList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so each row has its
		// own EditTexts and listeners.
		convertView = LayoutInflater.from(context).inflate(R.layout.linkpeople_layout_item, null);
		intoNum = (TextView) convertView.findViewById(R.id.intoNum);
		linkName = (EditText) convertView.findViewById(R.id.linkName);
		linkPhone = (EditText) convertView.findViewById(R.id.linkPhone);
		linkImg = (ImageView) convertView.findViewById(R.id.linkImg);
		relative = (RelativeLayout) convertView.findViewById(R.id.relative);
		
		// The label is 1-based: position 0 shows "入住人1".
		intoNum.setText("入住人"+(position+1));
		linkName.setText(linkList.get(position).getLinkName());
		linkPhone.setText(linkList.get(position).getLinkPhoneNum());
		
		MyListener myListener = new MyListener(position,linkName,linkPhone);
		linkImg.setOnClickListener(myListener);
		linkName.setOnFocusChangeListener(myListener);
		linkPhone.setOnFocusChangeListener(myListener);
		return convertView;
	}
	
	private class MyListener implements View.OnClickListener,View.OnFocusChangeListener{
		int mPosition;
		EditText nameEdt,phoneEdt;
		String nameStr,phoneStr;
		public MyListener(int inPosition,EditText linkName,EditText linkPhone) {
			this.mPosition = inPosition;
			this.nameEdt = linkName;
			this.phoneEdt = linkPhone;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linkImg:
				Intent intoIntent = new Intent(context, SelectIntoPeopleActivity.class);
				// The cast needs the runtime list to be Serializable, and throws
				// ClassCastException otherwise. The position is sent as a string, and the result
				// with request code 20002 goes to the host activity.
				intoIntent.putExtra("linkList", (Serializable)linkList);
				intoIntent.putExtra("position", ""+mPosition);
				((Activity)context).startActivityForResult(intoIntent, 20002);
				AnimUtils.setAnim((Activity)context, true);
				break;

			default:
				break;
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Watchers are attached only when a field gains focus, so text set in getView before
			// that is not reported back.
			if (hasFocus) {
				nameEdt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						try {
							nameStr = nameEdt.getText().toString().trim();
							// Keeps the cursor at the end of the trimmed text and reports the name
							// on every change; any exception is caught and logged.
							nameEdt.setSelection(nameStr.length());
							changList.name(mPosition, nameStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				phoneEdt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						try {
							phoneStr = phoneEdt.getText().toString().trim();
							phoneEdt.setSelection(phoneStr.length());
							// The phone is checked only at exactly 11 characters; an invalid
							// number shows a toast and is not reported, and any other length
							// reports nothing to the host.
							if(phoneStr.length()==11){
								if(!CheckInfoUtil.isPhone(phoneStr)){
									Toast.makeText(context, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
								}else{
									changList.phone(mPosition, phoneStr);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}
		
	}
}
