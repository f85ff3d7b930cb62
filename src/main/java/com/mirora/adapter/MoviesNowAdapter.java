/*
 * Binds each now-showing film row: poster through the image loader, name, formats, score, release
 * date and a cast line rebuilt from the slash-separated cast string.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.FilmListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 正在热映Adapter
 */
public class MoviesNowAdapter extends MyBaseAdapter {
    private List<FilmListBean.DataEntity> dataEntities;
    private ImageLoader mImageLoader;

    public MoviesNowAdapter(List<FilmListBean.DataEntity> list, Context context, int layoutId) {
        // The layoutId argument is ignored; rows always use movies_item.
        super(list, context, R.layout.movies_item);
        this.dataEntities = list;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        ImageView moviesImage = (ImageView) myViewHolder.findView(R.id.moviesImage);
        TextView moviesName = (TextView) myViewHolder.findView(R.id.moviesName);
        TextView movies3D = (TextView) myViewHolder.findView(R.id.movies3D);
        TextView moviesActor = (TextView) myViewHolder.findView(R.id.moviesActor);
        TextView moviesTime = (TextView) myViewHolder.findView(R.id.moviesTime);
        TextView moviesScore = (TextView) myViewHolder.findView(R.id.moviesScore);

        moviesName.setText(dataEntities.get(position).getName());
        movies3D.setText(dataEntities.get(position).getShowTypes());
        //电影评分
        moviesScore.setText(""+dataEntities.get(position).getScore());

        // The release date is followed by four spaces and the word for released.
        moviesTime.setText(dataEntities.get(position).getPublishDate() + "    上映");
        String actors = dataEntities.get(position).getCast();
        // The cast is split on "/" and rejoined with full-width commas: "A/B" becomes "A，B，", then
        // the last character is dropped to give "A，B".
        String[] actor = actors.split("/");
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer s = null;

        //电影剧照
        String stantPic = "" + dataEntities.get(position).getStills();
        String[] split = stantPic.split(",");
        for (int i = 0; i < split.length; i++) {
        }

        for (int j = 0; j < actor.length; j++) {
            s = stringBuffer.append(actor[j] + "，");
        }
        // s is the same buffer as stringBuffer; split always yields at least one element, so the
        // loop runs and s is set before this line.
        String actorStr = s.substring(0, s.length() - 1);
        moviesActor.setText("主演：" + actorStr);

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(dataEntities.get(position).getPoster(), moviesImage, ImageLoaderOption.options());
    }


}
