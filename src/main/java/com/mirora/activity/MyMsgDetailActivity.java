/*
 * Displays one message passed in the launching intent as a serializable "MsgListData" entry.
 * onCreate binds the views first, reads the entry, fills the title, time and body, and shows or
 * hides the button panel according to hasButton. The button opens HelpDetailActivity with the
 * message's helpId and a list URL chosen by isSelf. An "ExitApp" broadcast, registered while
 * resumed, finishes the screen.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.MyMsgListBean;

/**
 * 消息详情页
 */
public class MyMsgDetailActivity extends Activity implements View.OnClickListener {

    private TextView my_message_detail_back;
    /**
     * Set once from the intent in getData. loadData and onClick dereference it, so the launching
     * intent must include "MsgListData".
     */
    private MyMsgListBean.DataEntity msgListData;
    private TextView message_content_detail_title;
    private TextView message_content_detail_time;
    private Button my_msg_btn_tosee;
    private TextView my_message_detail_content;
    private RelativeLayout my_msg_detail_relative;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            finish();
        }
    };

    /**
     * The order matters: bindView must run before loadData writes to the views, and getData must
     * run before loadData reads msgListData.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.my_message_content );
        bindView();  //绑定视图
        getData( getIntent() ); //获得上一个页面传递的数据  Serializable类型
        loadData(); //响应视图内容
        bindListener(); //绑定监听器
    }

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
    protected void onDestroy() {

        super.onDestroy();
        this.setContentView( R.layout.empty_view_layout );
        unregisterReceiver( broadcastReceiver );
        msgListData = null;
    }

    private void loadData() {

        // A hasButton of 1 shows the panel and 0 hides it. Any other value leaves the visibility
        // the layout sets.
        int hasButton = msgListData.getHasButton();  //0无按钮  1有按钮
        AllUtils.logUtil(MyMsgDetailActivity.this,hasButton);
        if ( hasButton == 0 ) { //无按钮
            my_msg_detail_relative.setVisibility( View.GONE );
        } else if ( hasButton == 1 ) { //有按钮
            my_msg_detail_relative.setVisibility( View.VISIBLE );
        }
        // Appending "" turns each value into a String, so a null field displays as the text
        // "null".
        message_content_detail_time.setText( msgListData.getCreateTime() + "" );
        my_message_detail_content.setText( msgListData.getMsgDetail() + "" );
        // The title text comes from the message's type field.
        message_content_detail_title.setText( msgListData.getType() + "" );

    }

    private void getData( Intent intent ) {

        msgListData = ( MyMsgListBean.DataEntity ) intent.getSerializableExtra( "MsgListData" );
    }

    /**
     * 绑定监听
     *
     */
    private void bindListener() {

        my_msg_btn_tosee.setOnClickListener( this );
        my_message_detail_back.setOnClickListener( this );
    }

    /**
     * 绑定View
     *
     */
    private void bindView() {

        my_msg_detail_relative = ( RelativeLayout ) findViewById( R.id.my_msg_detail_relative );
        my_message_detail_back = ( TextView ) findViewById( R.id.my_message_detail_back );
        message_content_detail_title = ( TextView ) findViewById( R.id.message_content_detail_title );
        message_content_detail_time = ( TextView ) findViewById( R.id.message_content_detail_time );
        my_message_detail_content = ( TextView ) findViewById( R.id.my_message_detail_content );
        my_msg_btn_tosee = ( Button ) findViewById( R.id.my_msg_btn_tosee );
    }

    @Override
    public void onClick( View v ) {

        if ( v == my_message_detail_back ) { //返回键

            finish();
            AnimUtils.setAnim( this, true );
        } else if ( v == my_msg_btn_tosee ) { //到此一看

            // The "go see" button acts only when the fast-click check reports false, so repeated
            // taps do not open several detail screens.
            if ( !IsFastClickUtil.isFastClick() ) { //是否快速点击

                Intent intent = new Intent( this, HelpDetailActivity.class );
                intent.putExtra( "helpId", msgListData.getHelpId() + "" );
                String isSelf = msgListData.getIsSelf() + ""; //获取isSelf 1为我发布的 0我响应的
                String queryListUrl = "";
                // isSelf 1 selects the list of help posts the user published, and 0 the list the
                // user responded to. Any other value, including null, which becomes "null", passes
                // an empty QueryListUrl.
                if ( "1".equals( isSelf ) ) { //如果是1则是queryUrl为queryHelpListByOwner 0为queryHelpRequestListByOwner
                    queryListUrl = "http://203.0.113.1:8082/mHomeApp/help/queryHelpListByOwner";
                } else if ( "0".equals( isSelf ) ) {
                    queryListUrl = "http://203.0.113.1:8082/mHomeApp/help/queryHelpRequestListByOwner";
                }
                intent.putExtra( "QueryListUrl", queryListUrl );
                startActivity( intent );
                AnimUtils.setAnim( this, true );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction( "ExitApp" );
        // Registers the exit receiver again on every resume, to match the unregistration in
        // onDestroy.
        registerReceiver( broadcastReceiver, filter );
    }
}
