/*
 * Shows the comments embedded in a shop detail response, one per commentgrage_gv_item cell. Each
 * cell gets a star rating and a score from getGrade, the commenter's nickname, the content and the
 * judge date. It uses the same cell layout as the plain comment list.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.ShopDetailBean;

import java.util.List;

public class ShopDetailPingFenAdapter extends MyBaseAdapter {

    private List<ShopDetailBean.DataEntity.CommentEntity> list;
    private Context context;

    public ShopDetailPingFenAdapter(List<ShopDetailBean.DataEntity.CommentEntity> list, Context context, int resId) {
        super(list, context, R.layout.commentgrage_gv_item);
        this.list = list;
        this.context = context;
    }

    @Override
    public void setData(MyViewHolder holder, int position) {
        RatingBar commentgrade_gv_item_ratingBar = (RatingBar) holder.findView(R.id.commentgrade_gv_item_ratingBar);
        TextView commentgrade_gv_item_grade = (TextView) holder.findView(R.id.commentgrade_gv_item_grade);
        TextView commentgrade_gv_item_from = (TextView) holder.findView(R.id.commentgrade_gv_item_from);
        TextView commentgrade_gv_item_data = (TextView) holder.findView(R.id.commentgrade_gv_item_data);
        TextView commentgrade_gv_item_description = (TextView) holder.findView(R.id.commentgrade_gv_item_description);
        // The grade is turned into a string before parsing, so the same parse works whatever type
        // getGrade returns; a null grade becomes "null" and throws NumberFormatException.
        commentgrade_gv_item_ratingBar.setRating(Float.parseFloat(list.get(position).getGrade()+""));
        commentgrade_gv_item_grade.setText(list.get(position).getGrade()+"");
        // Appending "" prints a null nickname, grade or date as the text null.
        commentgrade_gv_item_from.setText(list.get(position).getNickName()+"");
        commentgrade_gv_item_description.setText("        "+list.get(position).getContent());
        commentgrade_gv_item_data.setText(list.get(position).getJudgeDate()+"");
    }
}
