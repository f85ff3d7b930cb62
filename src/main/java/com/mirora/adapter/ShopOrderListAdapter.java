/*
 * Binds each shop order to a row showing the buyer name, discounted price, creation time, coins,
 * coupon amount and order total. The row also shows a shop discount equal to the total minus the
 * discounted price, rounded to one decimal. For example, a total of 100 and a discounted price of
 * 88.46 give 11.54; times 10 that is 115.4, which Math.round turns into 115, and dividing by 10.0
 * shows 11.5.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.ShopOrderListBean;

import java.util.List;

public class ShopOrderListAdapter extends MyBaseAdapter {
    private List<ShopOrderListBean.DataEntity> orderListList;

    /**
     * The untyped list is stored in a typed field, so entries of another type throw
     * ClassCastException when setData reads them.
     */
    public ShopOrderListAdapter(List list, Context context, int resId) {
        super(list, context, resId);
        orderListList = list;
    }

    private TextView shop_order_list_item_name, shop_order_list_item_money, shop_order_list_item_time,
            shop_order_list_item_credit, shop_order_list_item_couponnum, shop_order_list_item_youhui,
            my_shop_order_list_item_pricetotal;

    @Override
    public void setData(MyViewHolder holder, int position) {
        shop_order_list_item_name = (TextView) holder.findView(R.id.us_name);
        shop_order_list_item_money = (TextView) holder.findView(R.id.us_money);
        shop_order_list_item_time = (TextView) holder.findView(R.id.us_time);
        shop_order_list_item_credit = (TextView) holder.findView(R.id.us_jifen);
        shop_order_list_item_couponnum = (TextView) holder.findView(R.id.us_youhuiquan);
        shop_order_list_item_youhui = (TextView) holder.findView(R.id.us_youhui);
        my_shop_order_list_item_pricetotal = (TextView) holder.findView(R.id.my_shop_order_list_item_pricetotal);
        //实际价格
        double realPrice = orderListList.get(position).getRealPrice();
        //价格总额
        double priceTotal = orderListList.get(position).getPriceTotal();
        //创建时间
        String createTime = orderListList.get(position).getCreateTime();
        //金币值
        double credit = orderListList.get(position).getCredit();
        //优惠券金额
        double couponnum = orderListList.get(position).getCouponnum();


        my_shop_order_list_item_pricetotal.setText("订单总额：¥" + orderListList.get(position).getPriceTotal());
        shop_order_list_item_name.setText(orderListList.get(position).getAppUserName());
        shop_order_list_item_money.setText("折扣价：¥ " + realPrice);
        // Month, day and hour:minute come from the fixed offsets 5–7, 8–10 and 11–16, matching a
        // yyyy-MM-dd HH:mm timestamp; a creation time shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String substringMonth = createTime.substring(5, 7);
        String substringDay = createTime.substring(8, 10);
        String hourAndMinute = createTime.substring(11, 16);
        shop_order_list_item_time.setText(substringMonth + "月" + substringDay + "日 " + hourAndMinute);
        // Coin and coupon values are doubles, so whole amounts print with a trailing .0.
        shop_order_list_item_credit.setText("金币：" + credit);
        shop_order_list_item_couponnum.setText("优惠券：" + couponnum + "元");
        // 商家优惠：订单总额减折扣价，保留一位小数
        shop_order_list_item_youhui.setText("商家优惠：" + Math.round((priceTotal - realPrice) * 10) / 10.0 + "元");
    }
}
