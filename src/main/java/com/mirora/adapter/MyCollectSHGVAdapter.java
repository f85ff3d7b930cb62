/*
 * Fills each favourited-store card with the store image loaded by the image loader, the store
 * name, the address placed in the distance view and the province placed in the grade view.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.MyFavoriteBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectSHGVAdapter extends MyBaseAdapter {

    private List<MyFavoriteBean.DataEntity.ListEntity> list;
    private ImageLoader imageLoader;

    public MyCollectSHGVAdapter(List<MyFavoriteBean.DataEntity.ListEntity> list, Context context, int layoutId) {
        // The layoutId argument is ignored; cards always use my_collect_city_item.
        super(list, context, R.layout.my_collect_city_item);
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        ImageView my_collect_hotelImage = (ImageView) myViewHolder.findView(R.id.my_collect_hotelImage);
        TextView my_collect_hotelName = (TextView) myViewHolder.findView(R.id.my_collect_hotelName);
        TextView my_collect_hotelGrade = (TextView) myViewHolder.findView(R.id.my_collect_hotelGrade);
        TextView my_collect_hotelDistance = (TextView) myViewHolder.findView(R.id.my_collect_hotelDistance);
        my_collect_hotelName.setText(list.get(position).getStoreName());
        my_collect_hotelDistance.setText(list.get(position).getAddress());
        //酒店图片
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(list.get(position).getStorePic(), my_collect_hotelImage, ImageLoaderOption.options());

        // Concatenation turns the province into text; a null province shows as the word null.
        my_collect_hotelGrade.setText("" + list.get(position).getProvince());
    }
}
