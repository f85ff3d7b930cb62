/*
 * Reuses the distance adapter's row binding unchanged for the list sorted by price.
 */
package com.mirora.adapter;

import android.content.Context;

import java.util.List;

/**
 * 价格排序：每行和距离排序一样
 */
public class MoviesPriceAdapter extends MoviesDistanceAdapter
{

	public MoviesPriceAdapter(List list, Context context, int movies_compre_up_item)
	{
		super(list, context, movies_compre_up_item);
	}

}
