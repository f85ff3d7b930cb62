/*
 * Renders coupon cards: a remote background image, a discount label, a name and validity line
 * coloured by coupon type, and a description. setData looks up the views on every call and keeps
 * them in fields, so the fields refer to the row bound last. The Context is kept for loading the
 * background and reading colours.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.CouponBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CouponAdapter extends MyBaseAdapter {

    private TextView coupon_discoun;
    private TextView coupon_name;
    private TextView coupon_create_end;
    private TextView coupon_description;
    private List<CouponBean.DataEntity> couponList;
    private Context context;
    private LinearLayout coupon_background;

    /**
     * The row layout comes from the caller's item argument rather than being fixed here.
     */
    public CouponAdapter(List<CouponBean.DataEntity> couponList, Context context, int item) {
        super(couponList, context, item);
        this.couponList = couponList;
        this.context = context;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        coupon_discoun = (TextView) vh.findView(R.id.jiazhi);//折扣
        coupon_name = (TextView) vh.findView(R.id.mingzi);//名字
        coupon_create_end = (TextView) vh.findView(R.id.youxiaoqi);//有效期
        coupon_description = (TextView) vh.findView(R.id.miaoshu);//描述
        coupon_background = (LinearLayout) vh.findView(R.id.couponBackground);
        String backgroundUrl = couponList.get(position).getBackground();
        FinalBitmap finalBitmap = FinalBitmap.create(context);
        finalBitmap.display(coupon_background, backgroundUrl);
        //判断使用折扣
        String discount = couponList.get(position).getDiscount();
        // A discount of "999" marks a full-value coupon: the label reads 全额抵扣 at text size 30
        // instead of the raw number.
        if ("999".equals(discount) || discount==String.valueOf(999)) {
            coupon_discoun.setTextSize(30);
            coupon_discoun.setText("全额抵扣");
        } else {
            coupon_discoun.setText(discount);
        }
        // After the name is set, coupon types 1 to 3 each choose a background for the name and a
        // colour for the validity text. Any other type leaves whatever colours a recycled row had.
        coupon_name.setText(couponList.get(position).getName());
        //判断优惠券的分类
        if (couponList.get(position).getCoupontype() == 1) {
            coupon_name.setBackgroundResource(R.color.youhuiquan1);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi1));
        } else if (couponList.get(position).getCoupontype() == 2) {
            coupon_name.setBackgroundResource(R.color.youhuiquan2);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi2));
        } else if (couponList.get(position).getCoupontype() == 3) {
            coupon_name.setBackgroundResource(R.color.youhuiquan3);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi3));
        }

        String createTime = couponList.get(position).getCreateTime();
        String endTime = couponList.get(position).getEndTime();
        // Only the first ten characters of each timestamp are kept, so both strings need at least
        // ten characters or substring throws.
        String createString = createTime.substring(0, 10);
        String endString = endTime.substring(0, 10);
        coupon_create_end.setText("有效期：" + createString + "至" + endString);
        coupon_description.setText(couponList.get(position).getDescription());
    }
}
