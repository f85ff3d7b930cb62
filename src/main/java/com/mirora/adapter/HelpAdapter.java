/*
 * Passes its list, context and row layout to MyBaseAdapter and binds nothing in setData, so its
 * rows keep the inflated layout's content.
 */
package com.mirora.adapter;

import android.content.Context;

import java.util.List;

public class HelpAdapter extends MyBaseAdapter {
    public HelpAdapter(List list, Context context, int resId) {
        super(list, context, resId);
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {

    }
}
