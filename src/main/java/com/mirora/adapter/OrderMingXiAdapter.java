/*
 * Lists the per-day prices of one room booking, one row per price entry. Every row shows its day,
 * that day's price and the same room count num, which the constructor fixes for all rows.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.GetPriceByRoomBean;

import java.util.List;

public class OrderMingXiAdapter extends MyBaseAdapter {

    private List<GetPriceByRoomBean.DataEntity.PriceListEntity> list;
    private String num;

    public OrderMingXiAdapter(List<GetPriceByRoomBean.DataEntity.PriceListEntity> list, Context context, int resId, String num) {
        super(list, context, R.layout.order_lishimingxi_lv_item);
        this.list = list;
        this.num = num;
    }

    @Override
    public void setData(MyViewHolder holder, int position) {
        TextView order_mingxi_lv_item_date = (TextView) holder.findView(R.id.order_mingxi_lv_item_date);
        TextView order_mingxi_lv_item_sigleprice = (TextView) holder.findView(R.id.order_mingxi_lv_item_sigleprice);
        TextView order_mingxi_lv_item_num = (TextView) holder.findView(R.id.order_mingxi_lv_item_num);
        // num is shown as given, e.g. "3" becomes "X3"; a null num prints as "Xnull".
        order_mingxi_lv_item_num.setText("X" + num);
        // substring(5) drops the first five characters, such as the year and dash of a yyyy-MM-dd
        // day, and throws if the string is shorter than five characters.
        order_mingxi_lv_item_date.setText(list.get(position).getDayStr().substring(5));
        order_mingxi_lv_item_sigleprice.setText("￥" + list.get(position).getPrice());
    }
}
