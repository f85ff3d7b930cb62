/*
 * Fills each chat-record row with an avatar loaded by Universal Image Loader using the shared
 * options, plus the sender's name, time and message text.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.LtjlBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LtjlAdapter extends MyBaseAdapter {

    private Context context;
    private List<LtjlBean.DataBean> list;

    public LtjlAdapter(List<LtjlBean.DataBean> list, Context context, int  layoutId) {
        // The layoutId argument is ignored; rows always use activity_liaotianjilu_item.
        super(list,context, R.layout.activity_liaotianjilu_item);
        this.context = context;
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        ImageView touxiang = (ImageView) myViewHolder.findView(R.id.imageView);
        TextView name = (TextView) myViewHolder.findView(R.id.name);
        TextView time = (TextView) myViewHolder.findView(R.id.time);
        TextView content = (TextView) myViewHolder.findView(R.id.context);

        //头像
        ImageLoader loader =  ImageLoader.getInstance();
        loader.displayImage(list.get(position).getIcon(),touxiang,ImageLoaderOption.options());
        name.setText(list.get(position).getName());
        time.setText(list.get(position).getDateTime());
        content.setText(list.get(position).getContent());


    }
}
