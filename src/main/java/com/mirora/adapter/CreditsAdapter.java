/*
 * Lists credit-point records, each with its channel, a signed amount, whether points were earned
 * or spent, and the creation time. The record type chooses the sign and the label.
 */
package com.mirora.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.bean.CreditsBean;

import java.util.List;

public class CreditsAdapter extends MyBaseAdapter {

    private TextView credits_consume_type;
    private TextView credits_consume_num;
    private TextView credits_consume_time;
    private TextView credits_consume_way;
    private List<CreditsBean.DataEntity> list;

    /**
     * Takes a raw List that is stored as a list of CreditsBean.DataEntity; elements of any other
     * type fail with ClassCastException when setData reads them.
     */
    public CreditsAdapter(List list, Context context, int creditsitem) {
        super(list, context, creditsitem);
        this.list = list;
    }

    @Override
    public void setData(MyViewHolder vh, int position) {
        credits_consume_type = (TextView) vh.findView(R.id.xiaofeileixing);
        credits_consume_num = (TextView) vh.findView(R.id.jifenshu);
        credits_consume_time = (TextView) vh.findView(R.id.shijian);
        credits_consume_way = (TextView) vh.findView(R.id.huodezhichu);
        credits_consume_type.setText(list.get(position).getChannel());
        double creditin = list.get(position).getCreditin();
        double creditout = list.get(position).getCreditout();
        int type = list.get(position).getType();
        // Type 0 shows creditin with a plus and type 1 shows creditout with a minus. Concatenating
        // a double gives text such as "+5.0", and other types keep the amount and label of a
        // recycled row.
        if (type == 0) {
            credits_consume_num.setText("+" + creditin);
            credits_consume_way.setText("消费获得");
        } else if (type == 1) {
            credits_consume_num.setText("-" + creditout);
            credits_consume_way.setText("消费抵用");
        }
        credits_consume_time.setText(list.get(position).getCreateTime());
    }
}
