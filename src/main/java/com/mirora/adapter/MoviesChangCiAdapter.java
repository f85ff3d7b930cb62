/*
 * Binds one show-session row for a cinema's detail page: start time, language with screening
 * format, hall name and standard price, all read from the list entry at the position.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.MoviesChangCiBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 影院详情里的场次Adapter
 */
public class MoviesChangCiAdapter extends MyBaseAdapter
{

	private TextView cahngci_kaishi,cahngci_jieshu,cahngci_yuyan,cahngci_fangyingting,cahngci_jiage;
	private List<MoviesChangCiBean.DataEntity> changciList;

	public MoviesChangCiAdapter(List list, Context context, int changci_item)
	{
		super(list, context, changci_item);
		this.changciList=list;
	}

	@Override
	public void setData(MyViewHolder myViewHolder, int position)
	{
		cahngci_kaishi = (TextView) myViewHolder.findView(R.id.changciKaishi);
		cahngci_jieshu = (TextView) myViewHolder.findView(R.id.changciJieshu);
		cahngci_yuyan = (TextView) myViewHolder.findView(R.id.filmYuyan);
		cahngci_fangyingting = (TextView) myViewHolder.findView(R.id.changciTing);
		cahngci_jiage = (TextView) myViewHolder.findView(R.id.filmJiage);

		//播放时间
		String showTime = changciList.get(position).getShowTime().substring(11,16);
		cahngci_kaishi.setText(showTime);
		changciList.get(position).getDuration();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse("2015-12-01 12:12:12");
			long time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String showType = changciList.get(position).getShowType();
		// Format codes map to suffixes appended to the language: 1 gives 2D, 2 gives 3D, 3 gives
		// MAX2D, 4 gives MAX3D, 6 gives DMAX; for any other code the view keeps whatever text it
		// already had.
		if ("1".equals(showType)){
			cahngci_yuyan.setText(changciList.get(position).getLanguage()+"2D");
		}else if ("2".equals(showType)){
			cahngci_yuyan.setText(changciList.get(position).getLanguage()+"3D");
		}else if ("3".equals(showType)){
			cahngci_yuyan.setText(changciList.get(position).getLanguage()+"MAX2D ");
		}else if ("4".equals(showType)){
			cahngci_yuyan.setText(changciList.get(position).getLanguage()+"MAX3D ");
		}else if ("6".equals(showType)){
			cahngci_yuyan.setText(changciList.get(position).getLanguage()+"DMAX");
		}
		cahngci_fangyingting.setText(changciList.get(position).getHallName());
		// Concatenating with an empty string turns the price into text whatever its type.
		cahngci_jiage.setText(""+changciList.get(position).getStdPrice());
	}
	
	

}
