package com.mirora.adapter;

import android.content.Context;

import java.util.List;

/**
 * 价格排序
 */
public class MoviesPriceAdapter extends MyBaseAdapter
{

	public MoviesPriceAdapter(List list, Context context, int movies_compre_up_item)
	{
		super(list, context, movies_compre_up_item);
	}

	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
	}

}
