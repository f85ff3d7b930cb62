/*
 * Binds each hotel search result to a list row: store name, a shortened address, the minimum
 * price, the rating and review count, an image, and the distance from the user's point given as
 * mapX/mapY. Rows with status 1 are shown normally. Any other status tints the row, hides the
 * rating and the price block, and shows the choujianzhong block instead. The constructor's type
 * flag sets the price suffix: the "起" marker normally, or "/4小时" for hourly listings.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.JiuDianQueryList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JiuDianQueryAdapter extends MyBaseAdapter {

    private ImageLoader mImageLoader;
    private List<JiuDianQueryList.DataEntity> list;
    /**
     * Longitude and latitude of the reference point, kept as strings and parsed on every bind;
     * LatLng is built as (mapY, mapX), that is (latitude, longitude).
     */
    private String mapX;
    private String mapY;
    private boolean fromAction;

    /**
     * 纯钟点房时type=true
     */
    public JiuDianQueryAdapter(List<JiuDianQueryList.DataEntity> list, Context context, int myItemView, String mapX, String mapY, boolean type) {
        super(list, context, R.layout.hotellist_city_item);
        this.list = list;
        this.mapX = mapX;
        this.mapY = mapY;
        this.fromAction = type;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, final int position) {
        ImageView hotelImage = (ImageView) myViewHolder.findView(R.id.hotelImage);
        TextView hotelName = (TextView) myViewHolder.findView(R.id.hotelName);
        TextView hotelPlace = (TextView) myViewHolder.findView(R.id.hotelPlace);
        TextView hotelGrade = (TextView) myViewHolder.findView(R.id.hotelGrade);
        TextView moneyOrder = (TextView) myViewHolder.findView(R.id.moneyOrder);

        LinearLayout zuidabuju = (LinearLayout) myViewHolder.findView(R.id.zuidabuju);
        RelativeLayout choujianzhong = (RelativeLayout) myViewHolder.findView(R.id.choujianzhong);
        TextView hotelDistance = (TextView) myViewHolder.findView(R.id.hotelDistance);
        TextView hotelmoneyright = (TextView) myViewHolder.findView(R.id.hotelmoneyright);
        RelativeLayout jiudianjiaqian = (RelativeLayout) myViewHolder.findView(R.id.jiudianjiaqian);

        hotelName.setText(list.get(position).getStoreName());

        String address = list.get(position).getAddress();
        // For addresses of six or more characters only characters 3 to 5 are shown, e.g. a
        // 10-character address "ABCDEFGHIJ" shows "DEF"; a null address throws.
        hotelPlace.setText(address.length() < 6 ? address : address.substring(3, 6));//地址短于“某某市某某区”时整个显示
        moneyOrder.setText("" + list.get(position).getMinPrice());
        hotelGrade.setText("评价：" + list.get(position).getPf() + "(" + list.get(position).getPfNum() + "人评价)");
        //加载图片
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(list.get(position).getImgUrl() + "", hotelImage, ImageLoaderOption.options());

        // The entry's coordinates are trimmed and parsed on each bind; blank or non-numeric values
        // throw NumberFormatException.
        LatLng p1 = new LatLng(Double.parseDouble(list.get(position).getMapy().trim()), Double.parseDouble(list.get(position).getMapx().trim()));
        LatLng p2 = new LatLng(Double.parseDouble(mapY), Double.parseDouble(mapX));
        double distance = DistanceUtil.getDistance(p1, p2);
        // Converts metres to kilometres with one decimal: 2345 m gives 2.345, times 10 is 23.45,
        // rounds to 23, so 2.3 km.
        float dis = (float) (Math.round(distance / 1000.0 * 10)) / 10;

        // Every visibility is set in both branches, so a reused row never keeps the other state's
        // layout.
        if (list.get(position).getStatus() == 1) {
            zuidabuju.setBackgroundResource(0);//这一行可能先给了停业的店
            hotelGrade.setVisibility(View.VISIBLE);
            jiudianjiaqian.setVisibility(View.VISIBLE);
            choujianzhong.setVisibility(View.GONE);
        } else {
            zuidabuju.setBackgroundColor(zuidabuju.getResources().getColor(R.color.choujian));
            choujianzhong.setVisibility(View.VISIBLE);
            jiudianjiaqian.setVisibility(View.GONE);
            hotelGrade.setVisibility(View.GONE);
        }
        if (!fromAction) {
            //有点房钟点房就不显示
            hotelmoneyright.setText("起");
        } else {
            hotelmoneyright.setText("/4小时");
        }
        hotelDistance.setText("距我" + dis + "km");
    }
}
