/*
 * Shows one user comment per commentgrage_gv_item cell. The star rating and the score text both
 * come from the entry's getSum string, followed by the user name, date and content. Each call
 * reads only the entry at the given position.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.PingLunBean;

import java.util.List;

public class PingLunAadpter extends MyBaseAdapter {

    private List<PingLunBean.DataEntity> list;

    public PingLunAadpter(List<PingLunBean.DataEntity> list, Context context, int resId) {
        super(list, context, R.layout.commentgrage_gv_item);
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder holder, int position) {
        RatingBar commentgrade_gv_item_ratingBar = (RatingBar) holder.findView(R.id.commentgrade_gv_item_ratingBar);
        TextView commentgrade_gv_item_grade = (TextView) holder.findView(R.id.commentgrade_gv_item_grade);
        TextView commentgrade_gv_item_from = (TextView) holder.findView(R.id.commentgrade_gv_item_from);
        TextView commentgrade_gv_item_data = (TextView) holder.findView(R.id.commentgrade_gv_item_data);
        TextView commentgrade_gv_item_description = (TextView) holder.findView(R.id.commentgrade_gv_item_description);
        // getSum is parsed as a float for the RatingBar, so a non-numeric score throws
        // NumberFormatException and a null one throws NullPointerException, and the row fails to
        // bind.
        commentgrade_gv_item_ratingBar.setRating(Float.parseFloat(list.get(position).getSum()));
        commentgrade_gv_item_grade.setText(list.get(position).getSum()+"分");
        commentgrade_gv_item_from.setText(list.get(position).getUsername());
        commentgrade_gv_item_data.setText(list.get(position).getDate());
        // The leading spaces indent the first line of the comment text.
        commentgrade_gv_item_description.setText("        "+list.get(position).getContent());
    }
}
