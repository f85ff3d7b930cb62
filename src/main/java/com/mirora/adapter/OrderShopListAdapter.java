/*
 * Binds each shop order to one list row: shop name, paid or unpaid label, shop image, payment
 * time, amount spent and amount actually paid. The view fields are overwritten on every setData
 * call, so they only hold the views of the row bound most recently.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.ShopOrderListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderShopListAdapter extends MyBaseAdapter {
    private List<ShopOrderListBean.DataEntity> shopOrderListBeanList;
    private Context context;
    private ImageLoader mImageLoader;

    /**
     * The raw List is assigned to a typed field without a check, so a list holding another element
     * type fails with ClassCastException when setData reads an entry.
     */
    public OrderShopListAdapter(List list, Context contex, int resId) {
        super(list, contex, resId);
        this.shopOrderListBeanList = list;
        this.context = contex;
    }

    private TextView order_shop_list_shop_name, order_shop_list_shop_pay_time, order_shop_list_shop_pay_xiaofei,
            order_shop_list_shop_pay_shifu, order_shop_list_shop_pay_status;
    private ImageView order_shop_list_shop_image;

    @Override
    public void setData(MyViewHolder holder, int position) {
        order_shop_list_shop_name = ((TextView) holder.findView(R.id.shop_name));
        order_shop_list_shop_pay_status = ((TextView) holder.findView(R.id.shop_pay_status));
        order_shop_list_shop_image = ((ImageView) holder.findView(R.id.shop_image));
        order_shop_list_shop_pay_time = ((TextView) holder.findView(R.id.shop_pay_time));
        order_shop_list_shop_pay_xiaofei = ((TextView) holder.findView(R.id.shop_pay_xiaofei));
        order_shop_list_shop_pay_shifu = ((TextView) holder.findView(R.id.shop_pay_shifu));
        order_shop_list_shop_name.setText(shopOrderListBeanList.get(position).getShopname());
        int status = shopOrderListBeanList.get(position).getStatus();
        // Only status 0 and status 1 set a label; any other value leaves the status text as it
        // was.
        if (status == 0) {
            order_shop_list_shop_pay_status.setText("未支付");
        } else if (status == 1) {
            order_shop_list_shop_pay_status.setText("已支付");
        }
        // getInstance returns Universal Image Loader's shared instance, which loads the image URL
        // into the ImageView asynchronously with the options from ImageLoaderOption.options().
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(shopOrderListBeanList.get(position).getImgUrl(), order_shop_list_shop_image, ImageLoaderOption.options());
        // Keeps the first 16 characters of the creation time, such as the yyyy-MM-dd HH:mm part of
        // a longer timestamp; a shorter string throws StringIndexOutOfBoundsException.
        order_shop_list_shop_pay_time.setText("支付时间：" + shopOrderListBeanList.get(position).getCreateTime().substring(0, 16));
        order_shop_list_shop_pay_xiaofei.setText("消费：¥ " + shopOrderListBeanList.get(position).getPriceTotal());
        order_shop_list_shop_pay_shifu.setText("实付：¥ " + shopOrderListBeanList.get(position).getCash());
    }
}
