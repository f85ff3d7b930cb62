/*
 * Wraps one inflated row view and finds its children. The constructor stores the holder as the
 * view's tag, so getViewHolder can hand back the same holder when a recycled view is passed in,
 * inflating only when convertView is null.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class MyViewHolder {

    private View mConvertView;

    public MyViewHolder(Context context, int layoutId){
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // a parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        mConvertView.setTag(this);
    }

    public View getmConvertView() {
        return mConvertView;
    }

    public static MyViewHolder getViewHolder(View convertView, Context context, int layoutId){
        MyViewHolder holder = null;
        if (convertView == null){
            holder = new MyViewHolder(context, layoutId);
        }else {
            // Depends on the tag set in the constructor; a convertView not created by this class
            // fails the cast or yields null.
            holder = (MyViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View findView(int id){
        return mConvertView.findViewById(id);
    }

}
