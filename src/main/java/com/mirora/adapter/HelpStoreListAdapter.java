/*
 * Fills each row of the store picker with one store name. MyBaseAdapter reuses the rows and calls
 * setData for each position.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

/**
 * 帮帮圈发布时选择门店的列表，每行一个门店名
 */
public class HelpStoreListAdapter extends MyBaseAdapter {

    /**
     * A separate reference is kept because the base class keeps its list private.
     */
    private List<String> list;

    public HelpStoreListAdapter(List<String> list, Context context, int layoutId) {
        super(list, context, layoutId);
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        TextView storeName = (TextView) vh.findView(R.id.help_store_name);
        storeName.setText(list.get(position));
    }
}
