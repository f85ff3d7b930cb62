/*
 * Binds each general coupon to the same my_coupon_item card as the shop coupons: background image,
 * face value, name, validity period and description. Colors come from color resources rather than
 * literal values. They are chosen first by range and then by coupon type, and the coupon type wins
 * whenever both apply.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.ShopCouponBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopTongYongCouponAdapter extends MyBaseAdapter {
    private List<ShopCouponBean.DataEntity.CouponBillEntity> couponList;
    private Context context;
    private LinearLayout coupon_background;
    private TextView coupon_discoun, coupon_name, coupon_create_end, coupon_description;

    public ShopTongYongCouponAdapter(List<ShopCouponBean.DataEntity.CouponBillEntity> couponList, Context context, int itemId) {
        super(couponList, context, R.layout.my_coupon_item);
        this.couponList = couponList;
        this.context = context;
    }

    @Override
    public void setData(MyViewHolder holder, int position) {
        //优惠券面值
        coupon_discoun = (TextView) holder.findView(R.id.jiazhi);
        //优惠券名字
        coupon_name = (TextView) holder.findView(R.id.mingzi);
        //优惠券有效期
        coupon_create_end = (TextView) holder.findView(R.id.youxiaoqi);
        //优惠券描述
        coupon_description = (TextView) holder.findView(R.id.miaoshu);
        //优惠券背景
        coupon_background = (LinearLayout) holder.findView(R.id.couponBackground);
        //设置优惠券背景图
        String backgroundUrl = couponList.get(position).getBackground();
        // FinalBitmap loads the background image at backgroundUrl into the card's LinearLayout.
        FinalBitmap fb = FinalBitmap.create(context);
        fb.display(coupon_background, backgroundUrl);

        //优惠券折数
        String discount = couponList.get(position).getDiscount();
        // The value "999" is shown as 全额抵扣 at size 30; any other discount is shown as given.
        if ("999".equals(discount) || discount == String.valueOf(999)) {
            coupon_discoun.setTextSize(30.0f);
            coupon_discoun.setText("全额抵扣");
        } else {
            coupon_discoun.setText(discount);
        }
        //优惠券名字
        coupon_name.setText(couponList.get(position).getName());
        // Range 1 sets the fourth color pair first; coupon types 1, 2 and 3 then overwrite it, so
        // the range colors only remain for other coupon types.
        if (couponList.get(position).getRange() == 1) {
            coupon_name.setBackgroundResource(R.color.youhuiquan4);
            // Resources.getColor turns the color resource id into a color value for setTextColor,
            // while setBackgroundResource takes the resource id directly.
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi4));
        }
        //优惠券背景颜色更改
        if (couponList.get(position).getCoupontype() == 1) {
            // Each coupon type from 1 to 3 has its own name-background and date-text pair; other
            // types keep whatever the range step set.
            coupon_name.setBackgroundResource(R.color.youhuiquan1);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi1));
        } else if (couponList.get(position).getCoupontype() == 2) {
            coupon_name.setBackgroundResource(R.color.youhuiquan2);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi2));
        } else if (couponList.get(position).getCoupontype() == 3) {
            coupon_name.setBackgroundResource(R.color.youhuiquan3);
            coupon_create_end.setTextColor(context.getResources().getColor(R.color.youxiaoqi3));
        }

        //优惠券有效期
        String createTime = couponList.get(position).getCreateTime();
        String endTime = couponList.get(position).getEndTime();
        // Only the first 10 characters of each time are kept, such as the yyyy-MM-dd part; a
        // shorter string throws StringIndexOutOfBoundsException.
        String createString = createTime.substring(0, 10);
        String endString = endTime.substring(0, 10);
        coupon_create_end.setText("有效期：" + createString + "至" + endString);
        //优惠券描述
        coupon_description.setText(couponList.get(position).getDescription());
    }
}
