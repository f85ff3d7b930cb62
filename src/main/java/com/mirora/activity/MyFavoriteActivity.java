/*
 * Fetches the user's favourite list and shows it as one titled grid per province, stacked in a
 * vertical container. onCreate sends two separate asynchronous requests carrying the stored token:
 * one caches maxDay, the other builds the grids. Tapping a cell opens JiuDianDetailActivity with
 * that store's fields, maxDay and a today-to-tomorrow date range. A "needLogin" reply starts the
 * login flow, and a matching result repeats both requests. While the activity is resumed, an
 * "ExitApp" broadcast finishes it.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.MyCollectSHGVAdapter;
import com.mirora.bean.MyFavoriteBean;
import com.mirora.view.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏界面activity
 */
public class MyFavoriteActivity extends Activity implements View.OnClickListener {

    private TextView my_back;
    /**
     * Closes this screen when any broadcast with the "ExitApp" action arrives. It is registered in
     * onResume and unregistered in onDestroy.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            finish();
        }
    };
    private LinearLayout my_collection_linear;
    private AsyncHttpClient mAsyncHttpClient;
    /**
     * Maximum stay length from the server. It stays 0 until getMaxDay's response is parsed, so a
     * tap that comes earlier sends "0" to the detail screen.
     */
    private int maxDay;
    private final int LoginRequest = 20004;
    private final int LoginResult = 20002;
    /**
     * Today's date as yyyy-MM-dd, computed once when the activity object is built rather than at
     * click time. It is sent as the check-in date "dtB".
     */
    private final String nowday = new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date() );
    /**
     * The next day, made by adding 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int, to the
     * current time. It is sent as the check-out date "dtE".
     */
    private final String tommrow = new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date( System.currentTimeMillis() + 24 * 3600 * 1000 ) );

    /**
     * The HTTP client must be set before loadData uses it, and the views must be bound before
     * listener() and the response handlers touch them. The two requests run concurrently, so their
     * completion order is not fixed.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.my_collect_layout );
        mAsyncHttpClient = AsyncHttpCilentUtil.getInstance( this );
        getMaxDay();
        bindViews();

        loadData();

        listener();
    }

    //返回键按下，关闭当前activity
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Finishes the screen with the shared transition animation, then still passes the key to
        // the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            AnimUtils.setAnim( this, true );
        }
        return super.onKeyDown( keyCode, event);
    }

    /**
     * Builds a hidden, centred "no favourites" label and inserts it into the grid's own parent.
     * Registering it as the grid's empty view lets the AdapterView show the label and hide the
     * grid while no adapter, or an empty one, is set; in both callers no adapter is ever set.
     */
    private View getEmptyView( MyGridView gv ) {

        TextView emptyView = new TextView( this );
        emptyView.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT ) );
        emptyView.setText( "您还没有收藏！" );
        emptyView.setVisibility( View.GONE );
        emptyView.setGravity( Gravity.CENTER );
        ((ViewGroup) gv.getParent()).addView( emptyView );
        gv.setEmptyView( emptyView );
        return emptyView;
    }

    /**
     * 请求maxDay并保存
     *
     */
    private void getMaxDay() {

        // Fetches a client from the same util rather than using mAsyncHttpClient, so this method
        // also works from onActivityResult.
        AsyncHttpClient mHttpClient = AsyncHttpCilentUtil.getInstance( this );
        RequestParams requestParams = new RequestParams();
        requestParams.put( "token", GetTokenUtil.getToken( this ) );
        mHttpClient.get( "http://203.0.113.10:8082/mHomeApp/hotel/getMaxDay", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int i, Header[] headers, byte[] bytes ) {

                try {
                    JSONObject jsonObject = new JSONObject( new String( bytes ) );
                    String status = jsonObject.getString( "status" );
                    // maxDay changes only on a "success" status whose data.maxDay parses as an
                    // int. A non-numeric value throws NumberFormatException, which this catch does
                    // not handle.
                    if ( "success".equals( status ) ) {
                        JSONObject object = jsonObject.getJSONObject( "data" );
                        String max = object.getString( "maxDay" );
                        maxDay = Integer.parseInt( max );
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
            }

            // On a failed request, maxDay keeps its previous value (0 on first load).
            @Override
            public void onFailure( int i, Header[] headers, byte[] bytes, Throwable throwable ) {

            }
        } );

    }

    private void listener() {

        my_back.setOnClickListener( this );
    }

    private void bindViews() {

        my_back = ( TextView ) findViewById( R.id.my_back );
        my_collection_linear = ( LinearLayout ) findViewById( R.id.my_collection_linear );
    }

    /**
     * 加载数据
     *
     */
    private void loadData() {

        // The progress dialog is dismissed in every path below except the "needLogin" branch's own
        // code. That branch still reaches stopProgressDlg after the if chain.
        AllUtils.showProgressDlg( "数据加载中，请稍后。。。", this, "加载提示" );
        RequestParams rp = new RequestParams();
        rp.put( "token", GetTokenUtil.getToken( this ) );
        mAsyncHttpClient.get( "http://203.0.113.10:8082/mHomeApp/hotel/getFavoriteListAndroid", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int i, Header[] headers, byte[] bytes ) {

                String string = new String( bytes );
                // Handles an empty response body: it stops the dialog and shows a network toast
                // without parsing.
                if ( string == null || string.length() == 0 ) {

                    AllUtils.stopProgressDlg();
                    Toast.makeText( MyFavoriteActivity.this, "网络不给力！", Toast.LENGTH_SHORT ).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject( new String( bytes ) );
                        String status = jsonObject.getString( "status" );
                        // The status string picks the branch. "success" builds grids, "failed"
                        // shows the empty state, "needLogin" starts login. Any other value only
                        // stops the dialog.
                        if ( "success".equals( status ) ) { //成功

                            // The same body is parsed a second time with Gson into the typed bean.
                            // The JSONObject above is used only to read the status.
                            MyFavoriteBean myFavoriteBean = new Gson().fromJson( new String( bytes ), MyFavoriteBean.class );

                            // A successful reply with zero groups shows the same empty state as a
                            // "failed" status: one grid row with its title hidden (INVISIBLE keeps
                            // its space) and the empty label showing.
                            if ( myFavoriteBean.getData().size() == 0 ) { //判断数据为空,显示缺省页

                                View view = LayoutInflater.from( MyFavoriteActivity.this ).inflate( R.layout.myfavorite_item, null );
                                MyGridView myfavorite_gv = ( MyGridView ) view.findViewById( R.id.myfavorite_gv );
                                myfavorite_gv.setEmptyView( getEmptyView( myfavorite_gv ) );
                                TextView textView = ( TextView ) view.findViewById( R.id.myfavorite_tv );
                                textView.setVisibility( View.INVISIBLE );
                                my_collection_linear.addView( view );
                            } else {
                                // Adds one inflated row per province group, in server order. For
                                // example, three groups give three titled grids, each backed by
                                // its own adapter over that group's list.
                                for ( int k = 0; k < myFavoriteBean.getData().size(); k++ ) {
                                    View view = LayoutInflater.from( MyFavoriteActivity.this ).inflate( R.layout.myfavorite_item, null );
                                    MyGridView myfavorite_gv = ( MyGridView ) view.findViewById( R.id.myfavorite_gv );
                                    String provinceName = myFavoriteBean.getData().get( k ).getProvince();
                                    TextView myfavorite_tv = ( TextView ) view.findViewById( R.id.myfavorite_tv );
                                    myfavorite_tv.setText( provinceName );
                                    MyCollectSHGVAdapter myCollectSHGVAdapter = new MyCollectSHGVAdapter( myFavoriteBean.getData().get( k ).getList(), MyFavoriteActivity.this, 1 );
                                    myfavorite_gv.setAdapter( myCollectSHGVAdapter );
                                    my_collection_linear.addView( view );
                                    // Captured per iteration, so each grid's click listener
                                    // indexes its own group's list by the tapped position.
                                    final List< MyFavoriteBean.DataEntity.ListEntity > list = myFavoriteBean.getData().get( k ).getList();
                                    myfavorite_gv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                                            Intent getHotelIntent = new Intent( MyFavoriteActivity.this, JiuDianDetailActivity.class );
                                            getHotelIntent.putExtra( "storeName", list.get( position ).getStoreName() );
                                            getHotelIntent.putExtra( "address", list.get( position ).getAddress() );
                                            getHotelIntent.putExtra( "imgUrl", list.get( position ).getStorePic() + "" );
                                            getHotelIntent.putExtra( "pf", list.get( position ).getPf() );
                                            getHotelIntent.putExtra( "pfNum", list.get( position ).getPfNum() );
                                            getHotelIntent.putExtra( "tel", list.get( position ).getTel() );
                                            // maxDay is read when the item is clicked, not when
                                            // the grid was built, so a late getMaxDay reply is
                                            // still picked up.
                                            getHotelIntent.putExtra( "maxDay", maxDay + "" );
                                            getHotelIntent.putExtra( "mapX", list.get( position ).getMapX() );
                                            getHotelIntent.putExtra( "mapY", list.get( position ).getMapY() );
                                            // dtB and dtE are always today and tomorrow, with no
                                            // date chosen by the user.
                                            getHotelIntent.putExtra( "dtB", nowday );
                                            getHotelIntent.putExtra( "dtE", tommrow );
                                            getHotelIntent.putExtra( "storeId", list.get( position ).getStoreId() + "" );
                                            MyFavoriteActivity.this.startActivity( getHotelIntent );
                                            AnimUtils.setAnim(MyFavoriteActivity.this,true);

                                        }
                                    } );
                                }
                            }
                        } else if ( "failed".equals( status ) ) { //为空

                            // A "failed" status is treated as an empty favourite list and shows
                            // the same single empty-state row.
                            View view = LayoutInflater.from( MyFavoriteActivity.this ).inflate( R.layout.myfavorite_item, null );
                            MyGridView myfavorite_gv = ( MyGridView ) view.findViewById( R.id.myfavorite_gv );
                            myfavorite_gv.setEmptyView( getEmptyView( myfavorite_gv ) );
                            TextView textView = ( TextView ) view.findViewById( R.id.myfavorite_tv );
                            textView.setVisibility( View.INVISIBLE );
                            my_collection_linear.addView( view );

                        } else if ( "needLogin".equals( status ) ) { //需要登录
                            // Starts login with request code 20004. When it returns result 20002,
                            // onActivityResult reloads the data.
                            NeedLoginUtil.needLogin(MyFavoriteActivity.this,LoginRequest);
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    // Reached after the JSON branches, including a parse failure caught above, so
                    // the dialog never stays open after a non-empty reply.
                    AllUtils.stopProgressDlg();

                }
            }

            @Override
            public void onFailure( int i, Header[] headers, byte[] bytes, Throwable throwable ) {

                // On a network or HTTP error, only the dialog is dismissed, and nothing is shown
                // in the list.
                AllUtils.stopProgressDlg();
            }
        } );
    }

    @Override
    public void onClick( View v ) {

        switch ( v.getId() ) {
            case R.id.my_back:

                finish();
                AnimUtils.setAnim(this,true);
                break;
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Undoes the registration made in onResume.
        unregisterReceiver(broadcastReceiver);
        this.setContentView(R.layout.empty_view_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        // Registers again on every resume.
        registerReceiver(broadcastReceiver,filter);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Only the login round trip started with 20004 and finished with 20002 reloads maxDay and
        // the favourites. Other results pass straight to the default handling.
        if (requestCode == LoginRequest && resultCode == LoginResult) { //请求码=20004 结果码=20002
            getMaxDay();
            loadData();
        }
        super.onActivityResult( requestCode, resultCode, data );
    }
}
