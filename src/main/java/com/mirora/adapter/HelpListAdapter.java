/*
 * Binds help-request rows: avatar, nickname, store name, content, credit per person, a gender icon
 * and a relative posting time. The url given at construction picks how the numeric status becomes
 * a label: one endpoint's list maps statuses for requests the user posted, another for requests
 * the user accepted, and a single-space url hides the label. The relative time is computed at bind
 * time from createtime against the device clock.
 */
package com.mirora.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.bean.HelpListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HelpListAdapter extends MyBaseAdapter{

    private List<HelpListBean.DataEntity> listBeans;
    private Context context;
    /**
     * Compared by exact string equality against two endpoint addresses; any other value except " "
     * leaves the state label's visibility and text untouched.
     */
    private String url;
    public HelpListAdapter(List<HelpListBean.DataEntity> list, Context context, int item, String url) {
        super(list, context, R.layout.help_each_mybdfragment_item);
        this.listBeans=list;
        this.context=context;
        this.url=url;
    }

    @Override
    public void setData(MyViewHolder myViewHolder, int position) {


        ImageView help_each_item_image = (ImageView) myViewHolder.findView(R.id.help_each_item_image);
        TextView help_each_item_text_nickname = (TextView) myViewHolder.findView(R.id.help_each_item_text_nickname);
        TextView help_each_item_text_hotelname = (TextView) myViewHolder.findView(R.id.help_each_item_text_hotelname);
        TextView help_each_item_text_timebefore = (TextView) myViewHolder.findView(R.id.help_each_item_text_timebefore);
        TextView help_each_item_text_content = (TextView) myViewHolder.findView(R.id.help_each_item_text_content);
        TextView help_each_item_text_creditofeach = (TextView) myViewHolder.findView(R.id.help_each_item_text_creditofeach);
        ImageView help_each_mybd_gender = (ImageView) myViewHolder.findView(R.id.help_each_mybd_gender);
        // 1 selects the nv icon and 2 the nan icon; any other value sets nothing, so a recycled
        // row keeps its previous icon.
        int sex = listBeans.get(position).getSex();

        if (sex==1){
            help_each_mybd_gender.setImageResource(R.mipmap.nv);
        }else if (sex==2){
            help_each_mybd_gender.setImageResource(R.mipmap.nan);
        }

        TextView help_each_item_text_states = (TextView) myViewHolder.findView(R.id.help_each_item_text_states);

        int status = listBeans.get(position).getStatus();

        // Exactly one space, not an empty string, hides the label; INVISIBLE keeps its space in
        // the layout.
        if (" ".equals(url)){
            help_each_item_text_states.setVisibility(View.INVISIBLE);
        }else {

            // 我的请求
            if("http://203.0.113.13:8082/mHomeApp/help/queryHelpListByOwner".equals(url)){
                help_each_item_text_states.setVisibility(View.VISIBLE);
                // Posted-requests mapping: 0 waiting, 1 completed, 6 in progress, 7 expired; only
                // 6 uses colorText2, the others sbc_header_text. Unlisted statuses keep the
                // previous text.
                if (status==0){
                    help_each_item_text_states.setText("等待中");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));

                }else if(status==1){

                    help_each_item_text_states.setText("已完成");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));

                }else if(status==6){

                    help_each_item_text_states.setText("进行中");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.colorText2));

                }else if (status==7){

                    help_each_item_text_states.setText("已失效");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));

                }
            }


            // 我的接受
            else if ("http://203.0.113.13:8082/mHomeApp/help/queryHelpRequestListByOwner".equals(url)){
                help_each_item_text_states.setVisibility(View.VISIBLE);
                // Accepted-requests mapping: 0 and 1 in progress, 2, 4 and 5 expired, 3 completed;
                // the in-progress states use colorText2. Unlisted statuses keep the previous text.
                if (status==0){
                    help_each_item_text_states.setText("进行中");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.colorText2));


                }else if(status==1){

                    help_each_item_text_states.setText("进行中");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.colorText2));
                }else if(status==2||status == 5){

                    help_each_item_text_states.setText("已失效");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));

                }else if(status==3){

                    help_each_item_text_states.setText("已完成");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));

                }else if (status==4){

                    help_each_item_text_states.setText("已失效");
                    help_each_item_text_states.setTextColor(context.getResources().getColor(R.color.sbc_header_text));
                }
            }
        }


        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(listBeans.get(position).getUserhead(),help_each_item_image, ImageLoaderOption.options());
        help_each_item_text_nickname.setText(listBeans.get(position).getNickname());
        help_each_item_text_hotelname.setText(listBeans.get(position).getStorename());

        help_each_item_text_content.setText(listBeans.get(position).getContext());
        // Credit is concatenated with a per-person suffix, so a credit of 5 shows as 5金币/每人.
        help_each_item_text_creditofeach.setText(listBeans.get(position).getCreditperson()+"金币/每人");


        //当前系统时间
        long currentTime = System.currentTimeMillis();
        //用getTime的功能得到时间图章
        SimpleDateFormat mSimpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // createtime must match yyyy-MM-dd HH:mm:ss and is read in the device's default time zone;
        // a parse failure is printed and leaves the time text as it was.
        try {
            //传入一个String型的时间，返回一个Date型的时间
            Date mData = mSimpleDateFormat.parse(listBeans.get(position).getCreatetime());

            //得到从1970年到现在经历了的毫秒
            long time = mData.getTime();
            //得到过去所经历的时间
            long pastTime = currentTime - time;

            // Buckets use whole seconds with integer division: under 60 s is just now, then
            // minutes, hours, days, 30-day months and 365-day years. For 5,400,000 ms, 5400 s
            // falls in the hour bucket and 5400/3600 gives 1, so the text is 1小时前. A createtime
            // later than the device clock gives a negative value and also reads just now.
            if (pastTime/1000<60){
                help_each_item_text_timebefore.setText("刚刚");
            }else if (pastTime/1000>=60&&pastTime/1000<3600){
                help_each_item_text_timebefore.setText((pastTime/1000)/60+"分钟前");
            }else if (pastTime/1000>=3600&&pastTime/1000<86400){
                help_each_item_text_timebefore.setText((pastTime/1000)/3600+"小时前");
            }else if (pastTime/1000>=86400&&pastTime/1000<2592000){
                help_each_item_text_timebefore.setText((pastTime/1000)/86400+"天前");
            }else if (pastTime/1000>=2592000&&pastTime/1000<31536000){
                // 2592000 s is 30 days and 31536000 s is 365 days; 40 days is 3456000 s, which
                // divides down to 40 days and then 40/30 = 1 month.
                help_each_item_text_timebefore.setText((pastTime/1000)/60/60/24/30+"月前");
            }else if (pastTime/1000>=31536000){
                help_each_item_text_timebefore.setText((pastTime/1000)/60/60/24/365+"年前");
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }
}
