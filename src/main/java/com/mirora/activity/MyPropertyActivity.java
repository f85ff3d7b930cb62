/*
 * Shows the user's assets with two tabs, coupons and credits, swapping a fragment inside one
 * container. The coupon fragment is loaded in onCreate, and tapping a tab restyles both tab
 * headers and replaces the container with a fresh fragment. The credits figure comes once from the
 * launching intent and is handed to each new credits fragment as a string argument. Activity
 * results with codes 20015 or 20010 and result 20002 reopen the matching tab. An "ExitApp"
 * broadcast, registered while resumed, finishes the screen.
 */
package com.mirora.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.fragment.CouponFragment;
import com.mirora.fragment.CreditsFragment;

/**
 * 资产
 */
public class MyPropertyActivity extends FragmentActivity implements View.OnClickListener {

    private TextView my_property_back;
    private RelativeLayout my_property_coupon_relativelayout;
    private RelativeLayout my_property_credits_relativelayout;
    private ImageView my_property_couponImage;
    private ImageView my_property_creditsImage;
    private TextView my_property_coupon_tv;
    private TextView my_property_credits_tv;
    private FragmentManager fragmentManager;
    /**
     * Credits passed in as the "CREDITS" double extra. When the extra is absent, it falls back to
     * 1.0.
     */
    private double credits;
    private TextView my_property_coupon_bar;
    private TextView my_property_credits_bar;
    /**
     * Finishes this screen on an "ExitApp" broadcast for as long as it is registered.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            finish();
        }
    };

    //返回键按下，关闭当前activity
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            AnimUtils.setAnim( this, true );
        }
        return super.onKeyDown( keyCode, event );
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        setContentView( R.layout.my_property_layout );
        credits = getIntent().getDoubleExtra( "CREDITS", 1.0 ); //intent传递过来的积分数
        initView();

        // The manager is kept in a field, and both tab loaders start their transactions from it.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CouponFragment couponFragment = new CouponFragment();
        // The first fragment is shown without calling LoadCoupon, so the tab headers keep their
        // styling from the layout. commitAllowingStateLoss lets the commit go through even if the
        // state has already been saved.
        fragmentTransaction.replace( R.id.property_linearlayout, couponFragment ).commitAllowingStateLoss();

    }

    private void initView() {
        
        // The back control is looked up by the my_message_back id, and onClick switches on that
        // same id.
        my_property_back = ( TextView ) findViewById( R.id.my_message_back );
        my_property_coupon_relativelayout = ( RelativeLayout ) findViewById( R.id.coupon );       //优惠券
        my_property_credits_relativelayout = ( RelativeLayout ) findViewById( R.id.credits );      //积分
        my_property_couponImage = ( ImageView ) findViewById( R.id.couponImage );
        my_property_creditsImage = ( ImageView ) findViewById( R.id.creditsImage );
        my_property_coupon_tv = ( TextView ) findViewById( R.id.my_youhuiquan );
        my_property_credits_tv = ( TextView ) findViewById( R.id.my_jifen );
        my_property_coupon_bar = ( TextView ) findViewById( R.id.youhuiquan_bar );
        my_property_credits_bar = ( TextView ) findViewById( R.id.jifen_bar );
        //监听
        my_property_back.setOnClickListener( this );
        my_property_coupon_relativelayout.setOnClickListener( this );
        my_property_credits_relativelayout.setOnClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        
        // All three controls, back included, are ignored while the fast-click check returns true.
        if ( !IsFastClickUtil.isFastClick() ) {
            switch ( v.getId() ) {
                case R.id.my_message_back: //返回键
                    finish();
                    AnimUtils.setAnim(this,true);
                    break;
                case R.id.coupon: //优惠券
                    LoadCoupon( false );
                    break;
                case R.id.credits: //积分
                    loadCridits( false );
                    break;
            }
        }
    }

    /**
     * Highlights the credits tab and dims the coupon tab by swapping icons, text colours and
     * underline colours, then replaces the container with a new CreditsFragment. The isSave
     * argument is not read.
     */
    private void loadCridits( boolean isSave ) { //加载积分页面
        
        my_property_creditsImage.setImageResource( R.mipmap.jifen22x );
        my_property_credits_tv.setTextColor( getResources().getColor( R.color.colorText2 ) );
        my_property_couponImage.setImageResource( R.mipmap.youhuiquan2x );
        my_property_coupon_tv.setTextColor( getResources().getColor( R.color.textDefault2 ) );
        my_property_coupon_bar.setBackgroundResource( R.color.colorButton );
        my_property_credits_bar.setBackgroundResource( R.color.colorText2 );
        FragmentTransaction creditstransaction = fragmentManager.beginTransaction();
        CreditsFragment creditsFragment = new CreditsFragment();
        Bundle bundle = new Bundle();
        // Sent as the "str" argument in Java's double-to-string form, so 120 credits becomes
        // "120.0".
        bundle.putString( "str", credits + "" );            //积分
        creditsFragment.setArguments( bundle );
        creditstransaction.replace( R.id.property_linearlayout, creditsFragment ).commitAllowingStateLoss();
        
    }

    /**
     * Mirrors loadCridits: it highlights the coupon tab, dims the credits tab, and puts a new
     * CouponFragment in the container. The isSave argument is not read.
     */
    private void LoadCoupon( boolean isSave ) { //加载优惠券页面
        
        my_property_couponImage.setImageResource( R.mipmap.youhuiquan22x );
        my_property_coupon_tv.setTextColor( getResources().getColor( R.color.colorText2 ) );
        my_property_creditsImage.setImageResource( R.mipmap.jifen2x );
        my_property_credits_tv.setTextColor( getResources().getColor( R.color.textDefault2 ) );
        my_property_coupon_bar.setBackgroundResource( R.color.colorText2 );
        my_property_credits_bar.setBackgroundResource( R.color.colorButton );
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        CouponFragment couponFragment = new CouponFragment();
        transaction.replace( R.id.property_linearlayout, couponFragment ).commitAllowingStateLoss();
        
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Result 20002 under request 20015 reopens the coupon tab, and under 20010 the credits
        // tab. Any other pair changes nothing here before the default handling.
        if (requestCode==20015&&resultCode==20002){
            LoadCoupon(true);
        } else if (requestCode==20010&&resultCode==20002){ //跳转到积分界面
            loadCridits(true);
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
       unregisterReceiver(broadcastReceiver);
        // Runs after the receiver registered in onResume has been unregistered.
        this.setContentView(R.layout.empty_view_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // A fresh filter for "ExitApp" is registered on each resume.
        registerReceiver(broadcastReceiver,filter);
    }
}
