/*
 * Binds one row per guest in the order form, each with a numbered label, name and phone fields,
 * and an add button. Each bind creates a MyListener that ties the row's two EditTexts to its
 * position. When either field gains focus, that listener attaches text watchers. They send the
 * trimmed name, and only a valid 11-character phone number, back to the activity through the
 * ChangList callbacks. The add button opens the contact picker with the whole list for a result,
 * and setBean swaps in a new list and redraws.
 */
package com.mirora.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LinkPeopleAdapter extends MyBaseAdapter{
    private Context context;
    private TextView intoNum;
    private EditText linkName;
    private EditText linkPhone;
    private ImageView linkImg;
    /**
     * The list handed to the superclass at construction; setBean replaces only this field's
     * reference.
     */
    private List<LinkPeopleBean> linkList ;
    private ChangList changList;
    public LinkPeopleAdapter(List<LinkPeopleBean> data, OrderWriteActivity orderWriteActivity,int layoutId) {
        super(data, orderWriteActivity, layoutId);
        linkList = data;
        context = orderWriteActivity;
        // The cast throws ClassCastException unless the passed activity implements ChangList, so
        // OrderWriteActivity must implement it.
        changList = (ChangList)orderWriteActivity;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        intoNum = (TextView) myViewHolder.findView(R.id.intoNum);
        linkName = (EditText) myViewHolder.findView(R.id.linkName);
        linkPhone = (EditText) myViewHolder.findView(R.id.linkPhone);
        linkImg = (ImageView) myViewHolder.findView(R.id.linkImg);
        // The label is 1-based: position 0 shows guest 1, position 2 shows guest 3.
        intoNum.setText("入住人"+(position+1));
        // A recycled row still carries the watchers of its previous bind; they are removed before
        // setText so that they don't report this row's text under their old position.
        if (linkName.getTag() instanceof MyListener) {
            ((MyListener) linkName.getTag()).removeWatchers();
        }
        // Runs after the old watchers are detached, and the new listener attaches its watchers
        // only on focus, so these setText calls report nothing to the activity.
        linkName.setText(linkList.get(position).getLinkName());
        linkPhone.setText(linkList.get(position).getLinkPhoneNum());

        // Storing the listener as linkName's tag is how the next bind of this recycled row finds
        // it and detaches its watchers.
        MyListener listener = new MyListener(position, linkName, linkPhone);
        linkName.setTag(listener);
        linkImg.setOnClickListener(listener);
        linkName.setOnFocusChangeListener(listener);
        linkPhone.setOnFocusChangeListener(listener);
    }

    /**
     * Per-row handler holding the row's position and fields; it owns the two watchers it attaches
     * so they can be removed as a pair.
     */
    private class MyListener implements View.OnClickListener,View.OnFocusChangeListener{

        int mPosition;
        EditText nameEdt;
        EditText phoneEdt;
        String nameStr ;
        String phoneStr;
        TextWatcher nameWatcher;
        TextWatcher phoneWatcher;

        public MyListener(int inPosition, EditText nameEdit, EditText phoneEdit){

            mPosition= inPosition;
            nameEdt = nameEdit;
            phoneEdt = phoneEdit;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.linkImg:

                    //点击联系人名称右边的添加ImageView按钮，进去添加联系人界面
                    Intent intoIntent = new Intent(context, SelectIntoPeopleActivity.class);
                    intoIntent.putExtra("linkList",(Serializable) linkList);
                    // The position travels as a string, e.g. "2" for the third row, and request
                    // code 20002 lets the activity recognise the picker's result.
                    intoIntent.putExtra("position",""+mPosition);
                    ((Activity)context).startActivityForResult(intoIntent, 20002);
                    AnimUtils.setAnim((Activity)context, true);
                    break;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                // One pair of watchers per bind: those of an earlier focus are removed first.
                removeWatchers();
                // The watcher is kept in a field so removeWatchers can detach exactly this
                // instance later.
                nameEdt.addTextChangedListener(nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        try {
                            nameStr = nameEdt.getText().toString().trim();
                            // Moves the cursor to the end of the trimmed text; trimmed length
                            // never exceeds the field's length, so the index stays in range.
                            nameEdt.setSelection(nameStr.length());
                            // Every change is reported, including an empty name when the field is
                            // cleared.
                            changList.name(mPosition,nameStr);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                phoneEdt.addTextChangedListener(phoneWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        try {
                            phoneStr = phoneEdt.getText().toString().trim();
                            phoneEdt.setSelection(phoneStr.length());
                            // The number is checked only at exactly 11 characters: shorter or
                            // longer text reports nothing, so the activity keeps the last valid
                            // number; an invalid 11-character number only shows a toast.
                            if(phoneStr.length() == 11){
                                if(!CheckInfoUtil.isPhone(phoneStr)){
                                    Toast.makeText(context, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
                                }else {
                                    changList.phone(mPosition,phoneStr);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        void removeWatchers() {
            nameEdt.removeTextChangedListener(nameWatcher);
            phoneEdt.removeTextChangedListener(phoneWatcher);
        }
    }

    /**
     * Callbacks through which rows report edited names and phones, keyed by row position.
     */
    public interface ChangList{
        void name(int position,String linkName);
        void phone(int position,String linkPhone);
    }

    /**
     * Logs each entry's name and phone, then redraws all rows from the new list.
     */
    public void setBean(List<LinkPeopleBean> linListDatas) {
        linkList = linListDatas;
        for (int i = 0;i<linListDatas.size();i++){
            String linkName = linListDatas.get(i).getLinkName();
            String linkPhoneNum = linListDatas.get(i).getLinkPhoneNum();
            Log.e("position + "+i,"==linkName==" + linkName + "==linkPhoneNum==" +linkPhoneNum );
        }
        this.notifyDataSetChanged();
    }
}
