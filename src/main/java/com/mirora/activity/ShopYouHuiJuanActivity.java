/*
 * Shows the two coupon lists carried in the launching Intent's "shopyouhuijuan" ShopCouponBean:
 * the general couponBill in a MyListView and the shop-specific shopCouponBill in a ListView.
 * Tapping a row returns that coupon's id and discount to the caller with result code 1002.
 * onCreate must set the layout, bind views in initView and read the bean before calling loadData
 * and then listener, because the adapters and click handlers read the fields those steps fill. The
 * back button, the hardware back key and an "ExitApp" broadcast close the screen without setting a
 * result.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.ShopCouponAdapter;
import com.mirora.adapter.ShopTongYongCouponAdapter;
import com.mirora.bean.ShopCouponBean;
import com.mirora.view.MyListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopYouHuiJuanActivity extends Activity implements View.OnClickListener{
    private TextView shop_youhui_coupon_list_back;
    private LinearLayout shop_youhui_couponBackground,shop_youhui_biglinear;
    private ListView shop_coupon_list_gridview;
    private MyListView shop_coupon_list_gridviewone;
    private TextView shop_youhui_jiazhi,shop_youhui_mingzi,shop_youhui_miaoshu,shop_youhui_renminbi,shop_youhui_youxiaoqi;
    /**
     * Read from the Intent extra in onCreate; loadData dereferences it right away, so the extra
     * must be present.
     */
    private ShopCouponBean mShopCouponBean;
    /**
     * Kept as fields so each click handler indexes the same list its adapter shows: row position N
     * is list element N.
     */
    private List<ShopCouponBean.DataEntity.CouponBillEntity> couponBill;
    private List<ShopCouponBean.DataEntity.ShopCouponBillEntity> shopCouponBill;
    /**
     * Finishes the activity when a broadcast matching the "ExitApp" filter registered in onResume
     * arrives.
     */
    protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
        // Pairs with the registration in onResume.
        unregisterReceiver(broadcastReceiver);
        couponBill = null;
        mShopCouponBean = null;

    }

    /**
     * Finishes with the exit animation and still passes the key event on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(ShopYouHuiJuanActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_youhui_layout);
        initView();
        // The key must match the extra name the launching screen used.
        mShopCouponBean = (ShopCouponBean) getIntent().getSerializableExtra("shopyouhuijuan");
        loadData();
        // Must run after loadData: the list reference is captured when listener is called, so
        // calling it earlier would capture null.
        listener(shopCouponBill);
    }

    /**
     * Both adapters receive their list, this activity and the flag 1.
     */
    private void loadData() {
        couponBill = mShopCouponBean.getData().getCouponBill();
        ShopTongYongCouponAdapter mShopTongYongCouponAdapter = new ShopTongYongCouponAdapter(couponBill, this,1);
        shop_coupon_list_gridviewone.setAdapter(mShopTongYongCouponAdapter);
        shopCouponBill = mShopCouponBean.getData().getShopCouponBill();
        ShopCouponAdapter mShopCouponAdapter = new ShopCouponAdapter(shopCouponBill, this,1);
        shop_coupon_list_gridview.setAdapter(mShopCouponAdapter);
    }

    private void listener(final List<ShopCouponBean.DataEntity.ShopCouponBillEntity> shopCouponBill) {
        shop_coupon_list_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent couponUserIntent = new Intent(ShopYouHuiJuanActivity.this, OrderWriteActivity.class);
                // The id is turned into a String by concatenation, so id 42 is sent as "42";
                // DISCOUNT keeps the type getDiscount returns.
                couponUserIntent.putExtra("ID",""+shopCouponBill.get(position).getId());
                couponUserIntent.putExtra("DISCOUNT",shopCouponBill.get(position).getDiscount());
                // The caller reads the extras under result code 1002; the Intent's target class
                // plays no part in returning them.
                setResult(1002, couponUserIntent);
                finish();
                AnimUtils.setAnim(ShopYouHuiJuanActivity.this, true);
            }
        });
        shop_coupon_list_gridviewone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent couponUserIntent = new Intent(ShopYouHuiJuanActivity.this, OrderWriteActivity.class);
                // Same return path as the shop list, but indexed into couponBill, the list behind
                // the general-coupon adapter.
                couponUserIntent.putExtra("ID",""+couponBill.get(position).getId());
                couponUserIntent.putExtra("DISCOUNT",couponBill.get(position).getDiscount());
                setResult(1002, couponUserIntent);
                finish();
                AnimUtils.setAnim(ShopYouHuiJuanActivity.this, true);

            }
        });
        shop_youhui_coupon_list_back.setOnClickListener(this);
    }

    private void loadTongYongCoupon(ShopCouponBean.DataEntity.CouponBillEntity couponBillEntity) {
        String discount = couponBillEntity.getDiscount();
        if ("999".equals(discount)||discount==String.valueOf(999) ){
            shop_youhui_jiazhi.setTextSize(30);
            shop_youhui_jiazhi.setText("全额抵扣");
        }else {
            shop_youhui_jiazhi.setText(""+discount);
        }
        shop_youhui_mingzi.setText(couponBillEntity.getName());
        shop_youhui_miaoshu.setText(couponBillEntity.getDescription());
        if (couponBillEntity.getCoupontype()==1){
            shop_youhui_mingzi.setBackgroundResource(R.color.youhuiquan1);
            shop_youhui_youxiaoqi.setTextColor(getResources().getColor(R.color.youxiaoqi1));
        }else if (couponBillEntity.getCoupontype()==2){
            shop_youhui_mingzi.setBackgroundResource(R.color.youhuiquan2);
            shop_youhui_youxiaoqi.setTextColor(getResources().getColor(R.color.youxiaoqi2));
        }else if (couponBillEntity.getCoupontype()==3){
            shop_youhui_mingzi.setBackgroundResource(R.color.youhuiquan3);
            shop_youhui_youxiaoqi.setTextColor(getResources().getColor(R.color.youxiaoqi3));
        }
        String createTime = couponBillEntity.getCreateTime();
        String endTime = couponBillEntity.getEndTime();
        String createString = createTime.substring(0, 10);
        String endString = endTime.substring(0, 10);
        shop_youhui_youxiaoqi.setText("有效期："+createString+"至"+endString);
        FinalBitmap finalBitmap = FinalBitmap.create(this);
        finalBitmap.display(shop_youhui_couponBackground,couponBillEntity.getBackground());
    }

    private void initView() {
        shop_youhui_biglinear = ((LinearLayout) findViewById(R.id.shop_youhui_biglinear));
        shop_youhui_coupon_list_back = (TextView) findViewById(R.id.shop_youhui_coupon_list_back);
        shop_coupon_list_gridview = (ListView) findViewById(R.id.shop_coupon_list_gridview);
        shop_coupon_list_gridviewone = (MyListView) findViewById(R.id.shop_coupon_list_gridviewone);
        shop_youhui_coupon_list_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shop_youhui_coupon_list_back:
                // A tap that isFastClick reports as too quick is ignored; only a normal tap closes
                // the screen.
                if (IsFastClickUtil.isFastClick()) {
                }else {
                    finish();
                    AnimUtils.setAnim(ShopYouHuiJuanActivity.this, true);
                }
                break;
        }
    }
    /**
     * Registers the exit receiver each time the screen resumes; onDestroy unregisters it.
     */
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver,intentFilter);
    }
}
