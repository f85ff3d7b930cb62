package com.mirora.adapter;

import android.content.Context;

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

	/**
	 * Binds nothing, so rows show only what the layout holds.
	 */
	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
	}

}
