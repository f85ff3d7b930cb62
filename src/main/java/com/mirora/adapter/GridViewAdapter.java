/*
 * Backs a grid where each cell shows a drawable from a parallel int array above the matching
 * string from a name array. getView inflates a cell layout only when no recycled view is given,
 * caches its ImageView and TextView in a ViewHolder stored as the view's tag, then binds position
 * i from both arrays.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

/**
 * gridview的适配器（每个item显示一张图片和对应的名称）
 */
public class GridViewAdapter extends BaseAdapter {

    /**
     * Drawable resource ids indexed in step with imagesName; it must be at least as long as
     * imagesName or getView throws for the last positions.
     */
    private int[] images;
    private String[] imagesName;
    private Context context;

    public GridViewAdapter(Context context, int[] images, String[] imagesName) {
        this.context=context;
        this.images=images;
        this.imagesName=imagesName;
    }


    @Override
    public int getCount() {
        // Both branches yield imagesName.length, so the count comes from the names alone; an empty
        // array gives 0.
        return imagesName.length!=0?imagesName.length:0;
    }

    @Override
    public Object getItem(int i) {
        return imagesName[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView==null)
        {
            convertView=LayoutInflater.from(context).inflate(R.layout.community_gridview_item,null);
            viewHolder=new ViewHolder();
            viewHolder.img= (ImageView) convertView.findViewById(R.id.gridViewImg);
            viewHolder.tv= (TextView) convertView.findViewById(R.id.gridViewName);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder= (ViewHolder) convertView.getTag();
        viewHolder.img.setImageResource(images[i]);
        viewHolder.tv.setText(imagesName[i]);
        return convertView;
    }
    private class ViewHolder{
        ImageView img;
        TextView tv;
    }
}
