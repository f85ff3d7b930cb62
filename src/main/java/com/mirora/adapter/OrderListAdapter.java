/*
 * Fills one hotel-order row from the list entry at the given position. The hotel name, room type
 * and check-in day are set the same way for every order. orderType then picks the branch that
 * decides the booking text, the status image and which amount is shown as the price. The
 * constructor stores the same list reference it hands to MyBaseAdapter, so setData reads the
 * entries the base class was given.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.GetDayUtils;
import com.mirora.bean.OrderListBean;

import java.util.List;

public class OrderListAdapter extends MyBaseAdapter {

    /**
     * The same list object is passed to super; setData indexes it by position, so position must be
     * within its size.
     */
    private List<OrderListBean.DataEntity> list;
    private Context context;

    public OrderListAdapter(List<OrderListBean.DataEntity> list, Context context, int resId) {
        super(list, context, R.layout.order_layout_griditem);
        this.list = list;
        this.context = context;
    }

    @Override
    public void setData(MyViewHolder holder, int position) {
        TextView yuding_time = (TextView) holder.findView(R.id.yuding_time);
        ImageView order_layout_zhifustate = (ImageView) holder.findView(R.id.order_layout_zhifustate);
        TextView order_layout_griditem_rightjiudianming = (TextView) holder.findView(R.id.order_layout_griditem_rightjiudianming);
        TextView order_layout_griditem_time = (TextView) holder.findView(R.id.order_layout_griditem_time);
        TextView order_layout_griditem_price = (TextView) holder.findView(R.id.order_layout_griditem_price);
        TextView order_layout_griditem_righfang = (TextView) holder.findView(R.id.order_layout_griditem_righfang);
        TextView order_layout_griditem_xiaoshifang = (TextView) holder.findView(R.id.order_layout_griditem_xiaoshifang);
        order_layout_griditem_rightjiudianming.setText(list.get(position).getHotelName());
        order_layout_griditem_righfang.setText(list.get(position).getRoomTypeName());
        String dtB = list.get(position).getDtB() + "";
        // The month comes from characters 5–6 and the day from characters 8–9 of the start value's
        // string form, which fits a yyyy-MM-dd prefix; a string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        order_layout_griditem_time.setText(dtB.substring(5, 7) + "月" + dtB.substring(8, 10) + "日入住");
        double getDay = GetDayUtils.GetDay(list.get(position).getDtB() + "", list.get(position).getDtE() + "");
        // The int cast truncates toward zero, so a GetDay result of 2.9 is shown as 2 nights.
        int totalDay = (int) getDay;
        int orderType = list.get(position).getOrderType();
        // Order types 0 and 2 read getStatus, while type 1 reads getIsArrive instead; any other
        // type leaves the booking text, status image and price untouched.
        if (orderType == 0) {
            order_layout_griditem_xiaoshifang.setVisibility(View.INVISIBLE);
            // Types 0 and 1 show the room count and night count, e.g. 2 rooms over 3 nights gives
            // "2间/3晚".
            yuding_time.setText(list.get(position).getNum() + "间/" + totalDay + "晚");
            int status = list.get(position).getStatus();
            // Status 1 shows getCash, while statuses 0, 2 and 5 show getPriceTotal; a status
            // outside these four sets neither the price nor the image.
            if (status == 0) {
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
                order_layout_zhifustate.setImageResource(R.mipmap.daizhifu);
            } else if (status == 1) {
                order_layout_griditem_price.setText("¥ " + list.get(position).getCash());
                order_layout_zhifustate.setImageResource(R.mipmap.yizhifu);
            } else if (status == 2) {
                //订单已取消
                order_layout_zhifustate.setImageResource(R.mipmap.ddyiquxiao);
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
            } else if (status == 5) {
                order_layout_zhifustate.setImageResource(R.mipmap.yiruzhu);
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
            }
        } else if (orderType == 1) {
            order_layout_griditem_xiaoshifang.setVisibility(View.INVISIBLE);
            yuding_time.setText(list.get(position).getNum() + "间/" + totalDay + "晚");
            //幽灵房  isArrive=0 预定成功
            //        isArrive=1 已入住
            //        isArrive=2 已取消
            int isArrive = list.get(position).getIsArrive();
            // Only isArrive 0, 1 and 2 choose an image, but the total price below is set for this
            // order type whatever isArrive holds.
            if (isArrive == 0) {
                order_layout_zhifustate.setImageResource(R.mipmap.yudingchenggong);
            } else if (isArrive == 1) {
                order_layout_zhifustate.setImageResource(R.mipmap.yiruzhu);
            } else if (isArrive == 2) {
                order_layout_zhifustate.setImageResource(R.mipmap.ddyiquxiao);
            }
            order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
        } else if (orderType == 2) {
            //小时房
            order_layout_griditem_xiaoshifang.setVisibility(View.VISIBLE);
            // Hourly rooms show an arrival deadline instead of rooms and nights.
            yuding_time.setText(list.get(position).getTimeRang() + "之前到店");
            // Uses the same status mapping as orderType 0: cash for status 1, and the total for
            // statuses 0, 2 and 5.
            int status = list.get(position).getStatus();
            if (status == 0) {
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
                order_layout_zhifustate.setImageResource(R.mipmap.daizhifu);
            } else if (status == 1) {
                order_layout_griditem_price.setText("¥ " + list.get(position).getCash());
                order_layout_zhifustate.setImageResource(R.mipmap.yizhifu);
            } else if (status == 2) {
                //订单已取消
                order_layout_zhifustate.setImageResource(R.mipmap.ddyiquxiao);
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
            } else if (status == 5) {
                order_layout_zhifustate.setImageResource(R.mipmap.yiruzhu);
                order_layout_griditem_price.setText("¥ " + list.get(position).getPriceTotal());
            }
        }
    }
}
