/*
 * Order menu fragment with two text entries. A tap that isFastClick does not flag starts the
 * matching order-list activity and then calls AnimUtils.setAnim. The activity reference is stored
 * in onAttach, so click handling relies on onAttach having run before the view is shown.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.activity.OrderJiuDianListActivity;
import com.mirora.activity.OrderShopListActivity;

/**
 * 订单页：酒店订单和商铺订单
 */
public class OrderFragment extends Fragment implements View.OnClickListener {
    private Activity context;
    private TextView order_fragment_jiudian;
    private TextView order_fragment_shop;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The stored activity serves both as the Intent context and as the argument to the
        // animation call.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View orderView = inflater.inflate(R.layout.order_fragment_layout, container, false);
        order_fragment_jiudian = (TextView) orderView.findViewById(R.id.order_fragment_jiudian);
        order_fragment_shop = (TextView) orderView.findViewById(R.id.order_fragment_shop);
        order_fragment_jiudian.setOnClickListener(this);
        order_fragment_shop.setOnClickListener(this);
        return orderView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as fast are ignored entirely.
        if (!IsFastClickUtil.isFastClick()) {
            // Ids other than the two entries fall through with no action.
            switch (v.getId()) {
                case R.id.order_fragment_jiudian:// 酒店订单
                    startActivity(new Intent(context, OrderJiuDianListActivity.class));
                    AnimUtils.setAnim(context, true);
                    break;
                case R.id.order_fragment_shop:// 商铺订单
                    startActivity(new Intent(context, OrderShopListActivity.class));
                    AnimUtils.setAnim(context, true);
                    break;
            }
        }
    }
}
