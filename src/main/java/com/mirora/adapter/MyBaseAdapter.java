/*
 * Base for list adapters. getView gets a MyViewHolder for the recycled or new row, passes it to
 * the subclass's setData, and returns that holder's view. The list, context and row layout are
 * fixed when the adapter is built.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：子类只需在setData里给一行的控件赋值
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    private List list;
    private Context context;
    private int layoutId;

    public MyBaseAdapter(List list, Context context, int layoutId) {
        this.list = list;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // 没有数据时为空列表
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder vh = MyViewHolder.getViewHolder(convertView, context, layoutId);
        setData(vh, position);
        return vh.getmConvertView();
    }

    // 给第position行赋值
    public abstract void setData(MyViewHolder vh, int position);
}
