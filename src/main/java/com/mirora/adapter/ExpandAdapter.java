/*
 * Drives a two-level hotel room list. Each group is a room type with its image, bed, window,
 * lowest price and store price; each child is one rate for that room, with its price and a payment
 * icon. Clicking a child's icon checks login and then opens OrderWriteActivity with the room,
 * rate, store and stay dates. The stay dates are not held in the adapter: they are read at click
 * time from two TextViews in the hosting Activity, which the constructor looks up once. setClick
 * can switch off image loading for groups.
 */
package com.mirora.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.activity.OrderWriteActivity;
import com.mirora.bean.JiuDianDetailData;
import com.mirora.myinterface.IsLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {
    private int type;
    private List<JiuDianDetailData.DataEntity> list;
    private List<JiuDianDetailData.DataEntity.AllPriceEntity> allPrice;
    private List<List<JiuDianDetailData.DataEntity.AllPriceEntity>> childrenData;
    private Activity context;
    private String tel;
    /**
     * Compared with 0 when an order is made; together with typeCode "SO" it decides the isTeJia
     * extra.
     */
    private int isFirst;
    private boolean isTeJia;
    private String address;
    private String storeName;
    private String storeId;
    /**
     * Looked up once in the constructor, so the Activity must already hold these views when the
     * adapter is built. Otherwise the lookups return null and the click handler fails when it
     * reads their text.
     */
    private final TextView hotel_detail_ruzhuriqi;
    private final TextView hotel_detail_likairiqi;
    /**
     * Read only when a group view is bound, so turning it off stops new image loads but leaves
     * images already shown.
     */
    private boolean isClick;//是否加载分组图片
    private boolean fromAction;

    public ExpandAdapter(List<JiuDianDetailData.DataEntity> list, List<JiuDianDetailData.DataEntity.AllPriceEntity> allPrice, Activity context,
                         int isFirst, int type, String address, String storeName, String tel,
                         String storeId, boolean isClick) {
        this.list = list;
        this.allPrice = allPrice;
        this.isFirst = isFirst;
        this.type = type;
        this.context = context;
        this.tel = tel;
        this.storeId = storeId;
        this.storeName = storeName;
        this.address = address;
        hotel_detail_ruzhuriqi = (TextView) context.findViewById(R.id.hotel_detail_ruzhuriqi);
        hotel_detail_likairiqi = (TextView) context.findViewById(R.id.hotel_detail_likairiqi);
        this.isClick = isClick;
    }

    /*用于获取分组数目*/
    @Override
    public int getGroupCount() {
        return list.size();
    }

    /*用于获取组内元素的数目*/
    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come from each group's own getAllPrice list, not from the allPrice list passed
        // to the constructor.
        return list.get(groupPosition).getAllPrice().size();
    }

    /*返回组内元素*/
    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    /*返回组内元素*/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAllPrice().get(childPosition);
    }

    /*返回组内元素ID*/
    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, so child IDs repeat across groups; hasStableIds returns false,
        // which tells the list not to rely on them.
        return groupPosition;
    }

    /*返回组内元素ID*/
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /*当调用notifyDataChanged是否重新请求ID和页面*/
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /*获取每一个组*/
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder hold;
        // When a group view is first inflated, five views of the layout are hidden once. The
        // binding below never changes them, so recycled views stay hidden too.
        if (convertView == null) {
            hold = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_detail_gv_item, parent, false);
            hold.image_item = (ImageView) convertView.findViewById(R.id.hotel_detail_gv_item_image);
            hold.roomName_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_title);
            hold.roomxin_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_type);
            hold.youchuang_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_chuanghu);
            hold.mianfei_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_wifi);
            hold.yuanmoney2_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_yuanmoney2);
            hold.dijia_item = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_money2);
            hold.xiala_item = (ImageView) convertView.findViewById(R.id.xiala);
            hold.hotel_detail_gv_item_area = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_area);
            hold.hotel_detail_gv_item_houreach = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_houreach);
            hold.hotel_detail_gv_item_houreachprice = (TextView) convertView.findViewById(R.id.hotel_detail_gv_item_houreachprice);
            hold.qian = (TextView) convertView.findViewById(R.id.qian);
            hold.hotel_detail_gv_item_yuding = (ImageView) convertView.findViewById(R.id.hotel_detail_gv_item_yuding);
            hold.hotel_detail_gv_item_area.setVisibility(View.GONE);
            hold.hotel_detail_gv_item_houreach.setVisibility(View.INVISIBLE);
            hold.hotel_detail_gv_item_houreachprice.setVisibility(View.INVISIBLE);
            hold.hotel_detail_gv_item_yuding.setVisibility(View.INVISIBLE);
            hold.qian.setVisibility(View.INVISIBLE);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        JiuDianDetailData.DataEntity dataEntity = list.get(groupPosition);
        //允许时才加载图片资源
        if (isClick) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(dataEntity.getImgUrl(), hold.image_item, ImageLoaderOption.options());
        }
        hold.roomName_item.setText(dataEntity.getTypeName());
        hold.roomxin_item.setText(dataEntity.getBed());
        hold.youchuang_item.setText(dataEntity.getHasWindow());
        hold.dijia_item.setText(dataEntity.getMinPrice());
        // The store price string is parsed and cut to an int, so "268.9" shows 门市价:¥268; a
        // non-numeric value throws NumberFormatException.
        hold.yuanmoney2_item.setText("门市价:¥" + (int) Float.parseFloat(list.get(groupPosition).getShopPrice()));
        //根据展开状态设置箭头
        if (isExpanded) {
            hold.xiala_item.setImageResource(R.mipmap.xialajiantou);
        } else {
            hold.xiala_item.setImageResource(R.mipmap.xialajiantous);
        }
        return convertView;
    }

    /*获取显示指定组中的指定子元素数据*/
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderc holdc;
        if (convertView == null) {
            holdc = new ViewHolderc();
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_detail_xiala_item, parent, false);
            holdc.yufu_xiala = (ImageView) convertView.findViewById(R.id.yufu_xiala);
            holdc.name_xiala = (TextView) convertView.findViewById(R.id.name_xiala);
            holdc.zhekou_xiala = (TextView) convertView.findViewById(R.id.zhekou_xiala);
            holdc.price_xiala = (TextView) convertView.findViewById(R.id.price_xiala);
            convertView.setTag(holdc);
        } else {
            holdc = (ViewHolderc) convertView.getTag();
        }
        // Replaces the allPrice field with this group's list on every child bind.
        allPrice = list.get(groupPosition).getAllPrice();
        final JiuDianDetailData.DataEntity.AllPriceEntity allPriceEntity = allPrice.get(childPosition);
        holdc.name_xiala.setText(allPriceEntity.getType());
        if ("会员价".equals(allPriceEntity.getType())) {
            holdc.zhekou_xiala.setVisibility(View.VISIBLE);
        } else {
            holdc.zhekou_xiala.setVisibility(View.VISIBLE);
        }

        // Both branches show the same price text and differ only in the icon: a 预付 rate gets
        // zaixianfu and every other rate gets daodianfu.
        if ("预付".equals(allPriceEntity.getName())) {
            holdc.price_xiala.setText("¥" + allPriceEntity.getPrice());

            holdc.yufu_xiala.setImageResource(R.mipmap.zaixianfu);
        } else {
            holdc.price_xiala.setText("¥" + allPriceEntity.getPrice());
            holdc.yufu_xiala.setImageResource(R.mipmap.daodianfu);
        }
        holdc.zhekou_xiala.setText(allPriceEntity.getFirstS());
        // A new listener is set on each bind, replacing the one from a recycled row, so the
        // captured allPriceEntity and groupPosition always match the current child.
        holdc.yufu_xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isFastClick returns true, the click does nothing.
                if (IsFastClickUtil.isFastClick()) {

                } else {
                    NeedLoginUtil.isLogin(context, new IsLogin() {
                        @Override
                        public void isLogin() {
                            // The dates are read when the icon is clicked, so the order uses what
                            // the date views show then, not what they showed when the row was
                            // bound.
                            String tempInDay = hotel_detail_ruzhuriqi.getText().toString();
                            String tempOutDay = hotel_detail_likairiqi.getText().toString();

                            int payType;
                            // payType is 0 for a 预付 rate and 1 for any other, matching the icon
                            // chosen when binding.
                            if ("预付".equals(allPriceEntity.getName())) {
                                payType = 0;
                            } else {
                                payType = 1;
                            }

                            Intent intent = new Intent(context, OrderWriteActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("storeName", storeName);
                            intent.putExtra("HotelTitle", list.get(groupPosition).getTypeName());
                            // HotelMoney and vipShopPrice both carry the room's shopPrice, while
                            // the price extra carries the chosen rate's price.
                            intent.putExtra("HotelMoney", "" + list.get(groupPosition).getShopPrice());
                            intent.putExtra("tel", "" + tel);
                            intent.putExtra("beginDate", tempInDay);
                            intent.putExtra("endDate", tempOutDay);
                            intent.putExtra("payType", "" + payType);
                            // The day count from GetDayUtils.GetDay is cut to an int before it is
                            // sent as text.
                            intent.putExtra("totalDay", "" + ((int) GetDayUtils.GetDay(tempInDay, tempOutDay)));
                            // True only when isFirst is 0 and the room's typeCode is "SO"; for
                            // example, isFirst 1 with "SO" gives false.
                            isTeJia = isFirst == 0 && "SO".equals(list.get(groupPosition).getTypeCode());//会员特价房，同 HotelDetailGVItemAadapter
                            intent.putExtra("isTeJia", isTeJia);//判断是不是会员特价房
                            intent.putExtra("roomNum", "" + list.get(groupPosition).getRoomNum());
                            intent.putExtra("storeId", storeId);
                            //下面是添加订单的数据
                            intent.putExtra("typeCode", "" + list.get(groupPosition).getTypeCode());
                            intent.putExtra("typeName", "" + list.get(groupPosition).getTypeName());
                            intent.putExtra("rateId", "" + list.get(groupPosition).getRateId());
                            intent.putExtra("vipStarPrice", "" + list.get(groupPosition).getVipStarPrice());
                            intent.putExtra("vipShopPrice", "" + list.get(groupPosition).getShopPrice());
                            intent.putExtra("price", "" + allPriceEntity.getPrice());
                            intent.putExtra("fromAction", false);
                            context.startActivity(intent);
                            AnimUtils.setAnim(context,true);
                        }

                        @Override
                        public void needLogin() {
                            // Without a login, no order screen opens; instead
                            // NeedLoginUtil.needLogin receives the Activity and a fixed code.
                            NeedLoginUtil.needLogin(context, 20014);

                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * 子元素是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list raise click events for whole child rows, apart from the
        // icon's own listener.
        return true;
    }

    /**
     * Caches a group row's views in the convertView tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView image_item;
        TextView roomName_item;
        TextView roomxin_item;//房型
        TextView youchuang_item;//窗户
        TextView mianfei_item;//免费
        TextView yuanmoney2_item;//门市价
        TextView dijia_item;//低价
        ImageView xiala_item;//下拉
        TextView hotel_detail_gv_item_area;
        TextView hotel_detail_gv_item_houreach;
        TextView hotel_detail_gv_item_houreachprice;
        ImageView hotel_detail_gv_item_yuding;
        TextView qian;
    }

    /**
     * Caches a child row's views in the same way for the child layout.
     */
    class ViewHolderc {
        ImageView yufu_xiala;//预付
        TextView name_xiala;
        TextView zhekou_xiala;//折扣
        TextView price_xiala;
    }

    /**
     * Switches off group image loading for later binds; nothing here switches it back on.
     */
    public void setClick() {
        isClick = false;

    }
}
