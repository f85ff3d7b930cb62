/*
 * Shows a cinema's name and address in each row; the item is cast to CinemaBean.DataEntity, so the
 * list must hold those.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.CinemaBean;

import java.util.List;

/**
 * 距离最近影院
 */
public class MoviesDistanceAdapter extends MyBaseAdapter
{

	public MoviesDistanceAdapter(List list, Context context, int movies_compre_up_item)
	{
		super(list, context, movies_compre_up_item);
	}

	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
		//影院名和地址
		CinemaBean.DataEntity cinema = (CinemaBean.DataEntity) getItem(position);
		((TextView) myViewHolder.findView(R.id.cinemaName)).setText(cinema.getName());
		((TextView) myViewHolder.findView(R.id.cinemaAddress)).setText(cinema.getAddress());
	}

}
