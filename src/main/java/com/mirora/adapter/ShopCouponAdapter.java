/*
 * Binds each shop coupon to a my_coupon_item card. Each card gets a background image loaded from a
 * URL, the face value, the shop name, the validity period, colors that depend on range, and the
 * description.
 */
package com.mirora.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.ShopCouponBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopCouponAdapter extends MyBaseAdapter {

    List<ShopCouponBean.DataEntity.ShopCouponBillEntity> list;
    private Context context;
    private LinearLayout coupon_background;
    private TextView coupon_discoun, coupon_name, coupon_create_end, coupon_description;

    public ShopCouponAdapter(List<ShopCouponBean.DataEntity.ShopCouponBillEntity> list, Context context, int itemId) {
        super(list, context, R.layout.my_coupon_item);
        this.context = context;
        this.list = list;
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
        String backgroundUrl = list.get(position).getBackground();
        // FinalBitmap.create builds the afinal bitmap loader for this context, and display loads
        // the image at backgroundUrl into the LinearLayout.
        FinalBitmap fb = FinalBitmap.create(context);
        fb.display(coupon_background, backgroundUrl);
        //优惠券折数
        String discount = list.get(position).getDiscount();
        // The value "999" is shown as the text 全额抵扣 at size 30 instead of a number; any other
        // value is shown as it stands, and a null discount prints as "null".
        if ("999".equals(discount) || discount == String.valueOf(999)) {
            coupon_discoun.setTextSize(30.0f);
            coupon_discoun.setText("全额抵扣");
        } else {
            coupon_discoun.setText(discount + "");
        }
        //优惠券名字
        coupon_name.setText(list.get(position).getShopName());
        //优惠券有效期
        String createTime = list.get(position).getCreateTime();
        String endTime = list.get(position).getEndTime();
        // Only the first 10 characters of each time are kept, such as the yyyy-MM-dd part; either
        // time being shorter than 10 characters throws StringIndexOutOfBoundsException.
        String createString = createTime.substring(0, 10);
        String endString = endTime.substring(0, 10);
        coupon_create_end.setText("有效期：" + createString + "至" + endString);
        //优惠券颜色更改
        if (list.get(position).getRange() == 0) {
            // Range 0 and range 1 each get their own name-background and date-text color pair; any
            // other range value leaves both colors unchanged.
            coupon_name.setBackgroundColor(Color.parseColor("#339a8d"));
            coupon_create_end.setTextColor(Color.parseColor("#3cb8a9"));
        }
        if (list.get(position).getRange() == 1) {
            coupon_name.setBackgroundColor(Color.parseColor("#9b3f3a"));
            coupon_create_end.setTextColor(Color.parseColor("#b94b46"));
        }
        //优惠券描述
        coupon_description.setText(list.get(position).getDescription());
    }
}
