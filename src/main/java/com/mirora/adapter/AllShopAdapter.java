/*
 * Shows one shop per row: logo, name, sale badge, rating, address and a distance from the point
 * given to the constructor. The constructor passes the list and a fixed layout to MyBaseAdapter.
 * setData fills the holder's views for one position and works out the distance on each call.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.AllShopBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllShopAdapter extends MyBaseAdapter {
    private List<AllShopBean.DataEntity> list;
    private Context context;
    /**
     * mapX and mapY hold the reference point as decimal strings, with mapY used as latitude and
     * mapX as longitude. Both must parse as doubles whenever a shop has coordinates.
     */
    private String mapX;
    private String mapY;

    public AllShopAdapter(List<AllShopBean.DataEntity> list, Context context, int resource, String mapX, String mapY) {
        super(list, context, R.layout.my_shop_foodlist_item);
        this.list = list;
        this.context = context;
        this.mapX = mapX;
        this.mapY = mapY;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        ImageView shopimage = (ImageView) vh.findView(R.id.shopimage);
        TextView shopname = (TextView) vh.findView(R.id.shopname);
        TextView shophui = (TextView) vh.findView(R.id.shophui);
        RatingBar shopratingBar = (RatingBar) vh.findView(R.id.shopratingBar);
        TextView shoppingfen = (TextView) vh.findView(R.id.shoppingfen);
        TextView shopposition = (TextView) vh.findView(R.id.shopposition);
        TextView shopjuli = (TextView) vh.findView(R.id.shopjuli);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(list.get(position).getLogo(), shopimage, ImageLoaderOption.options());
        shopname.setText(list.get(position).getName());
        // Values other than 0 and 1 leave the badge as a recycled row last set it; INVISIBLE keeps
        // the badge's space in the layout.
        if (list.get(position).getIsSale() == 0) {
            shophui.setVisibility(View.INVISIBLE);
        } else if (list.get(position).getIsSale() == 1) {
            shophui.setVisibility(View.VISIBLE);
        }
        shopratingBar.setRating(Float.parseFloat("" + list.get(position).getGrade()));
        shoppingfen.setText("" + list.get(position).getGrade() + "分");
        shopposition.setText(list.get(position).getAddress());
        // Zero is shown only when both coordinates are empty; if just one is empty, parseDouble
        // fails with NumberFormatException.
        if ("".equals(list.get(position).getMapX()) && "".equals(list.get(position).getMapY())) {
            shopjuli.setText("距我0km");
        } else {
            //地图api计算出来的距离
            double distance = DistanceUtil.getDistance(new LatLng(Double.parseDouble(list.get(position).getMapY()), Double.parseDouble(list.get(position).getMapX())), new LatLng(Double.parseDouble(mapY), Double.parseDouble(mapX)));

            // Turns metres into km with one decimal: 2345 m gives 2.345, times 10 is 23.45,
            // Math.round gives 23, and dividing as a float gives 2.3.
            float round = (float) Math.round(distance / 1000 * 10) / 10;
            shopjuli.setText("距我" + round + "km");
        }
    }
}
