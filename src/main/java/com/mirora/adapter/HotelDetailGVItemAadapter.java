/*
 * Binds each room type of a hotel's detail grid to a row and starts the booking flow from its
 * button. Each row shows bed, room name, window info, an image and a price: the hourly rate when
 * fromAction is set, otherwise a rounded price picked by the membership tier in type, with the
 * shop price struck through. On a tap that passes the fast-click guard and the NeedLoginUtil login
 * check, the hourly path opens OrderHourWriteActivity straight away. The daily path first posts
 * the user token to a credit query and, if the status is success, opens OrderWriteActivity with
 * the credit, the shown price and the stay dates. The dates come from two TextViews that the
 * constructor finds in the host activity.
 */
package com.mirora.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetDayUtils;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.activity.OrderHourWriteActivity;
import com.mirora.activity.OrderWriteActivity;
import com.mirora.bean.JiuDianDetailData;
import com.mirora.myinterface.IsLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailGVItemAadapter extends MyBaseAdapter {
    /**
     * Check-in and check-out date views that belong to the host activity, not to a row; their text
     * is read only when the credit reply arrives, so date changes made after the adapter is built
     * are still used.
     */
    private final TextView hotel_detail_ruzhuriqi;
    private final TextView hotel_detail_likairiqi;
    private Activity context;
    private List<JiuDianDetailData.DataEntity> list;
    /**
     * Price tier: 0 uses shopPrice, 1 vipOrdinaryPrice, 2 vipStarPrice; any other value leaves the
     * row's current price text unchanged.
     */
    private int type;
    private String address;
    private String storeName;
    private String tel;
    private String storeId;
    /**
     * True switches both the row layout and the booking button to the hourly-room path.
     */
    private boolean fromAction;
    /**
     * Only when this is 0 does setData look at the "SO" type code; any other value shows every row
     * as a normal room.
     */
    private int isFirst;
    /**
     * Rewritten on every setData call; loadData receives it as a final parameter, so each row's
     * click listener keeps the value that row was bound with.
     */
    private boolean isTeJia;

    /**
     * @param type       0-门市价  1-普通会员价  2-星级会员价
     */
    public HotelDetailGVItemAadapter(List<JiuDianDetailData.DataEntity> list, Activity context, int myItemView, int isFirst,int type, String address, String storeName, String tel, String storeId, boolean fromAction) {
        super(list, context, R.layout.hotel_detail_gv_item);
        this.list = list;
        this.isFirst = isFirst;
        this.type = type;
        this.context = context;
        this.tel = tel;
        this.storeId = storeId;
        this.storeName = storeName;
        this.address = address;
        this.fromAction = fromAction;
        // Both lookups run on the activity's content view, so the date views must already be in
        // that layout when the adapter is built.
        hotel_detail_ruzhuriqi = (TextView) context.findViewById(R.id.hotel_detail_ruzhuriqi);
        hotel_detail_likairiqi = (TextView) context.findViewById(R.id.hotel_detail_likairiqi);
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {
        // A row is marked as a special-price room only if isFirst is 0 and its type code equals
        // exactly "SO"; that row also gets the member badge image.
        if(isFirst==0){
            if ("SO".equals(list.get(position).getTypeCode())) {
                ImageView hotel_detail_gv_jdhuiyuan = (ImageView) myViewHolder.findView(R.id.hotel_detail_gv_jdhuiyuan);
                hotel_detail_gv_jdhuiyuan.setImageResource(R.mipmap.jdhuiyuan);
                isTeJia=true;
                loadData(myViewHolder, position, isTeJia);
            } else {
                isTeJia=false;
                loadData(myViewHolder, position, isTeJia);
            }
        }else{
            isTeJia=false;
            loadData(myViewHolder, position, isTeJia);
        }
    }

    private void loadData(final MyViewHolder myViewHolder, final int position, final boolean isTeJia) {
        final ImageView hotel_detail_gv_item_yuding = (ImageView) myViewHolder.findView(R.id.hotel_detail_gv_item_yuding);
        TextView hotel_detail_gv_item_yuanmoney2 = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_yuanmoney2);
        // Strikes through the shop price in the daily layout; the hourly branch hides this view.
        hotel_detail_gv_item_yuanmoney2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView hotel_detail_gv_item_image = (ImageView) myViewHolder.findView(R.id.hotel_detail_gv_item_image);
        ImageView hotel_detail_gv_item_imagebottom = (ImageView) myViewHolder.findView(R.id.hotel_detail_gv_item_imagebottom);
        TextView hotel_detail_gv_item_title = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_title);
        TextView hotel_detail_gv_item_area = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_area);
        TextView hotel_detail_gv_item_type = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_type);
        TextView hotel_detail_gv_item_chuanghu = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_chuanghu);
        final TextView hotel_detail_gv_item_money2 = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_money2);
        // Concatenating with "" turns a null bed value into the text "null" rather than throwing.
        hotel_detail_gv_item_area.setText("" + list.get(position).getBed());
        hotel_detail_gv_item_type.setText("");
        // Hourly layout: shows the bottom image, hides the struck price and the daily price block,
        // and shows ratePrice in the hourly price view.
        if (fromAction) {
            hotel_detail_gv_item_imagebottom.setVisibility(View.VISIBLE);
            TextView hotel_detail_gv_item_houreachprice = (TextView) myViewHolder.findView(R.id.hotel_detail_gv_item_houreachprice);
            RelativeLayout hotel_detail_gv_item_relativelayout = (RelativeLayout) myViewHolder.findView(R.id.hotel_detail_gv_item_relativelayout);
            hotel_detail_gv_item_yuanmoney2.setVisibility(View.GONE);
            hotel_detail_gv_item_relativelayout.setVisibility(View.INVISIBLE);
            //优惠价,现价
            hotel_detail_gv_item_houreachprice.setText("" + list.get(position).getRatePrice());
        } else {
            // Daily layout: the hourly block is made INVISIBLE, not GONE, so it still takes up its
            // space in the row.
            RelativeLayout hotel_detail_gv_item_relative_hour = (RelativeLayout) myViewHolder.findView(R.id.hotel_detail_gv_item_relative_hour);
            hotel_detail_gv_item_relative_hour.setVisibility(View.INVISIBLE);
            //原价(原),划价(划)
            hotel_detail_gv_item_yuanmoney2.setText("门市价:¥" + (int) Float.parseFloat(list.get(position).getShopPrice()));
            //根据vip,设置各自现价
            if (type == 0) {
                // getShopPrice1 rounds to two decimals and the float is printed as is, so a whole
                // price such as 128 shows as "128.0".
                hotel_detail_gv_item_money2.setText("" + getShopPrice1(position, "" + list.get(position).getShopPrice()));
            } else if (1 == type) {
                hotel_detail_gv_item_money2.setText("" + getShopPrice1(position, "" + list.get(position).getVipOrdinaryPrice()));
            } else if (2 == type) {
                hotel_detail_gv_item_money2.setText("" + getShopPrice1(position, "" + list.get(position).getVipStarPrice()));
            }
        }
        //包间名称
        hotel_detail_gv_item_title.setText(list.get(position).getTypeName());
        //有无窗户
        hotel_detail_gv_item_chuanghu.setText(list.get(position).getHasWindow());
        ImageLoader imageLoader = ImageLoader.getInstance();
        //房间图片
        imageLoader.displayImage(list.get(position).getImgUrl(), hotel_detail_gv_item_image, ImageLoaderOption.options());
        // Type code "SO99" gets a different button background from every other room type.
        if("SO99".equals(list.get(position).getTypeCode())){
            hotel_detail_gv_item_yuding.setBackgroundResource(R.mipmap.qiang);
        }else{
            hotel_detail_gv_item_yuding.setBackgroundResource(R.mipmap.yuding2x);
        }
        if (fromAction)
            hotel_detail_gv_item_yuding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick filters out repeated taps so that one tap does not open the
                    // order screen twice.
                    if (!IsFastClickUtil.isFastClick()) {
                        NeedLoginUtil.isLogin(context, new IsLogin() {
                            @Override
                            public void isLogin() {
                                // Hourly booking needs no server call; the room entry is handed
                                // straight to the hourly order screen.
                                hourHotel(myViewHolder, position);
                            }

                            @Override
                            public void needLogin() {
                                NeedLoginUtil.needLogin(context, 20014);
                            }
                        });
                    }
                }
            });
        else
            hotel_detail_gv_item_yuding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IsFastClickUtil.isFastClick()) {
                        NeedLoginUtil.isLogin(context, new IsLogin() {
                            @Override
                            public void isLogin() {
                                // The price is read from the displayed text at tap time, so the
                                // order screen gets the rounded tier price exactly as shown, e.g.
                                // "128.46".
                                String shopPrice1 = hotel_detail_gv_item_money2.getText().toString();
                                creditDownLoadData(myViewHolder, position,isTeJia,shopPrice1);
                            }

                            @Override
                            public void needLogin() {
                                NeedLoginUtil.needLogin(context, 20014);
                            }
                        });
                    }
                }
            });
    }
    /**
     * The whole room entry is put into the intent under "HourList"; putExtra accepts it only
     * because the entry type is Serializable or Parcelable. fromAction is always sent as true on
     * this path.
     */
    private void hourHotel(MyViewHolder myViewHolder, int position) {
        Intent intent = new Intent(context, OrderHourWriteActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("storeName", storeName);
        intent.putExtra("storeId", storeId);
        intent.putExtra("isHour", "" + list.get(position).getIsHour());
        intent.putExtra("tel", "" + tel);
        intent.putExtra("HourList", list.get(position));
        intent.putExtra("fromAction", true);
        context.startActivity(intent);
        AnimUtils.setAnim(context, true);
    }
    /**
     * Posts only the token; the reply's "data" field is forwarded to the order screen as the
     * credit that can be used.
     */
    private void creditDownLoadData(final MyViewHolder myViewHolder, final int position, final boolean isTeJia, final String shopPrice1) {
        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String sUrl = "http://203.0.113.10:8082/mHomeApp/order/queryRealCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String sResult = new String(responseBody);
                try {
                    JSONObject mResultObj = new JSONObject(sResult);
                    String status = mResultObj.getString("status");
                    // Only "success", "failed" and "needLogin" change the UI; any other status, or
                    // a reply that is not valid JSON, is only logged.
                    if ("success".equals(status)) {
                        //获取分值
                        String data = mResultObj.getString("data");
                        // The dates are read when the reply arrives, not when the button is
                        // tapped.
                        final String tempInDay = hotel_detail_ruzhuriqi.getText().toString();
                        final String tempOutDay = hotel_detail_likairiqi.getText().toString();
                        Intent intent = new Intent(context, OrderWriteActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("storeName", storeName);
                        intent.putExtra("HotelTitle", list.get(position).getTypeName());
                        intent.putExtra("HotelMoney", "" + shopPrice1);
                        intent.putExtra("tel", "" + tel);
                        intent.putExtra("beginDate", tempInDay);
                        intent.putExtra("endDate", tempOutDay);
                        //可抵用的分值
                        intent.putExtra("data", "" + data);
                        // GetDay's result is cast to int, so any fractional day count is truncated
                        // before it is sent as totalDay.
                        intent.putExtra("totalDay","" + (int) GetDayUtils.GetDay(tempInDay, tempOutDay));
                        intent.putExtra("isTeJia",isTeJia);
                        intent.putExtra("roomNum",""+list.get(position).getRoomNum());
                        intent.putExtra("storeId",storeId);
                        intent.putExtra("typeCode",""+list.get(position).getTypeCode());
                        intent.putExtra("typeName",""+list.get(position).getTypeName());
                        intent.putExtra("rateId",""+list.get(position).getRateId());
                        intent.putExtra("vipStarPrice",""+list.get(position).getVipStarPrice());
                        intent.putExtra("vipShopPrice",""+list.get(position).getShopPrice());
                        context.startActivity(intent);
                        AnimUtils.setAnim(context, true);
                    } else if ("failed".equals(status)) {
                        Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    } else if ("needLogin".equals(status)) {
                        // A "needLogin" reply sends the user to log in with a different request
                        // code from the 20014 used when the local login check fails.
                        NeedLoginUtil.needLogin(context, 1212);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /***
     * 将价格保留小数后两位
     */
    private float getShopPrice1(int position, String shopPrice) {
        // Rounds to two decimals by scaling: 128.456 becomes 12845.6, rounds to 12846, then
        // divides to 128.46. Null or non-numeric text makes parseFloat throw.
        float tempPrice = Float.parseFloat("" + shopPrice);
        return (float) Math.round(tempPrice * 100) / 100;
    }
}
