/*
 * Collects ratings in five categories and a text review for a stay described by Intent extras
 * (resno, storeId, dtB, storeName, address), then posts them to an addComment endpoint. onCreate
 * reads the extras before bindView, because bindView writes storeName and address into the header
 * views. bindView must also come before listener, which walks the ratingBars and textViews lists
 * that bindView fills. Each bar is paired by index with a label that shows a word for the chosen
 * score. A "success" reply returns result 11022 and closes the screen, and "needLogin" hands off
 * to NeedLoginUtil.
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
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TiJiaoPingJiaActivity extends Activity implements View.OnClickListener {
    private TextView ti_jiao_ping_jia_hotelname, ti_jiao_ping_jia_address;
    private RatingBar ratingBar_shuimian, ratingBar_fuwu, ratingBar_xiaolv, ratingBar_linyu, ratingBar_kefang;
    private TextView ti_jiao_ping_jia_back,ti_jiao_ping_jia_text;
    private TextView ti_jiao_ping_jia_tv1,ti_jiao_ping_jia_tv2,ti_jiao_ping_jia_tv3,ti_jiao_ping_jia_tv4,ti_jiao_ping_jia_tv5;
    private MyGridView ti_jiao_ping_jia_gv_shuimian;
    private List<String> list;
    private String resno,storeId;
    private String dtB;
    private String storeName;
    /**
     * Parallel to textViews: index i pairs bar i with label i, in the order shuimian, fuwu, linyu,
     * kefang, xiaolv and tv1 to tv5.
     */
    private List<RatingBar> ratingBars;
    private List<TextView> textViews;
    private EditText ti_jiao_ping_jia_content;
    /**
     * Obtained from AsyncHttpCilentUtil.getInstance in bindView and used only for the submit
     * request.
     */
    private AsyncHttpClient mHttpClient;
    private String address;
    /**
     * Finishes the activity when a broadcast matching the "ExitApp" filter from onResume arrives.
     */
    protected BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_jiao_ping_jia);
        Intent intent = getIntent();
        getData(intent);
        bindView();
        listener();
    }

    /**
     * Finishes with the exit animation and still passes the key event on to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(TiJiaoPingJiaActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
    private void getData(Intent intent) {
        // Any extra that is absent stays null.
        resno = intent.getStringExtra("resno");
        storeId = intent.getStringExtra("storeId");
        dtB = intent.getStringExtra("dtB");
        storeName = intent.getStringExtra("storeName");
        address = intent.getStringExtra("address");
    }

    private void listener() {
        for (int i = 0; i < ratingBars.size(); i++) {
            // A final copy of i lets each anonymous listener write to its own label.
            final int finalI = i;
            ratingBars.get(i).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only changes made by the user update the label; a rating set from code
                    // leaves the label unchanged.
                    if (fromUser){
                        // The ranges split the 0 to 5 scale at 2, 3 and 4; for example, 2.5 falls
                        // in (2,3] and shows "好", and 4.5 shows "非常好".
                        if (rating<=2&&rating>=0){
                            textViews.get(finalI).setText("一般");
                        }else if (rating>2&&rating<=3){
                            textViews.get(finalI).setText("好");
                        }else if (rating>3&&rating<=4){
                            textViews.get(finalI).setText("很好");
                        }else if (rating>4&&rating<=5){
                            textViews.get(finalI).setText("非常好");
                        }
                    }
                }
            });
        }
    }

    private void bindView() {
        ratingBars = new ArrayList<RatingBar>();
        textViews = new ArrayList<TextView>();
        ti_jiao_ping_jia_hotelname = (TextView) findViewById(R.id.ti_jiao_ping_jia_hotelname);
        ti_jiao_ping_jia_hotelname.setText(storeName);
        ti_jiao_ping_jia_address = (TextView) findViewById(R.id.ti_jiao_ping_jia_address);
        ti_jiao_ping_jia_address.setText(address);
        ratingBar_shuimian = (RatingBar) findViewById(R.id.ratingBar_shuimian);
        ratingBar_fuwu = (RatingBar) findViewById(R.id.ratingBar_fuwu);
        ratingBar_linyu = (RatingBar) findViewById(R.id.ratingBar_linyu);
        ratingBar_kefang = (RatingBar) findViewById(R.id.ratingBar_kefang);
        ratingBar_xiaolv = (RatingBar) findViewById(R.id.ratingBar_xiaolv);
        ratingBars.add(ratingBar_shuimian);
        ratingBars.add(ratingBar_fuwu);
        ratingBars.add(ratingBar_linyu);
        ratingBars.add(ratingBar_kefang);
        ratingBars.add(ratingBar_xiaolv);
        ti_jiao_ping_jia_tv1 = (TextView) findViewById(R.id.ti_jiao_ping_jia_tv1);
        ti_jiao_ping_jia_tv2 = (TextView) findViewById(R.id.ti_jiao_ping_jia_tv2);
        ti_jiao_ping_jia_tv3 = (TextView) findViewById(R.id.ti_jiao_ping_jia_tv3);
        ti_jiao_ping_jia_tv4 = (TextView) findViewById(R.id.ti_jiao_ping_jia_tv4);
        ti_jiao_ping_jia_tv5 = (TextView) findViewById(R.id.ti_jiao_ping_jia_tv5);
        textViews.add(ti_jiao_ping_jia_tv1);
        textViews.add(ti_jiao_ping_jia_tv2);
        textViews.add(ti_jiao_ping_jia_tv3);
        textViews.add(ti_jiao_ping_jia_tv4);
        textViews.add(ti_jiao_ping_jia_tv5);
        ti_jiao_ping_jia_text = (TextView) findViewById(R.id.ti_jiao_ping_jia_text);
        ti_jiao_ping_jia_content = (EditText) findViewById(R.id.ti_jiao_ping_jia_content);
        mHttpClient = AsyncHttpCilentUtil.getInstance(this);
        ti_jiao_ping_jia_text.setOnClickListener(this);
        ti_jiao_ping_jia_back = (TextView) findViewById(R.id.ti_jiao_ping_jia_back);
        ti_jiao_ping_jia_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that isFastClick reports as too quick is ignored for both the back and submit
        // buttons.
        if (IsFastClickUtil.isFastClick()) {
        }else {
            switch (v.getId()) {
                case R.id.ti_jiao_ping_jia_back:
                    finish();
                    AnimUtils.setAnim(TiJiaoPingJiaActivity.this, true);
                    break;
                case R.id.ti_jiao_ping_jia_text:
                    // The dialog stays up until onSuccess or onFailure dismisses it.
                    AllUtils.showProgressDlg("提交评价中，请稍后。。。",this,"上传提示");
                    // Ratings are read when the user taps submit, not tracked as they change.
                    float rating_shuimian = ratingBar_shuimian.getRating();
                    float rating_fuwu = ratingBar_fuwu.getRating();
                    float rating_linyu = ratingBar_linyu.getRating();
                    float rating_kefang = ratingBar_kefang.getRating();
                    float rating_xiaolv = ratingBar_xiaolv.getRating();
                    String  content = ti_jiao_ping_jia_content.getText().toString();
                    RequestParams mRequestParams = new RequestParams();
                    // The ""+ concatenation turns a null extra into the text "null" rather than
                    // leaving the parameter out.
                    mRequestParams.put("storeId", ""+storeId);
                    mRequestParams.put("storeName",""+storeName);
                    mRequestParams.put("content", "" + content);
                    mRequestParams.put("token", GetTokenUtil.getToken(this));
                    mRequestParams.put("resNo", ""+resno);
                    // Parameter names map to bars as serviceEff to xiaolv, serviceAtt to fuwu,
                    // shower to linyu, roomHea to kefang and sleep to shuimian; floats become
                    // text, so four stars is sent as "4.0".
                    mRequestParams.put("serviceEff", ""+rating_xiaolv);
                    mRequestParams.put("serviceAtt", ""+rating_fuwu);
                    mRequestParams.put("shower", ""+rating_linyu);
                    mRequestParams.put("roomHea", ""+rating_kefang);
                    mRequestParams.put("sleep", ""+rating_shuimian);
                    mRequestParams.put("dtB", ""+dtB);
                    mHttpClient.post("http://203.0.113.10:8082/mHomeApp/hotel/addComment", mRequestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // The response bytes are decoded with the platform default charset.
                            String s = new String(bytes);
                            // An empty body skips parsing but still reaches stopProgressDlg below.
                            if (s != null && !"".equals(s)) {
                                try {
                                    JSONObject js = new JSONObject(s);
                                    // If the reply has no status key, getString throws; the catch
                                    // below handles it and the dialog is still dismissed.
                                    String status = js.getString("status");
                                    if ("success".equals(status)) {
                                        Toast.makeText(TiJiaoPingJiaActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        // The caller reads result code 11022; the Intent carries
                                        // no extras.
                                        setResult(11022, intent);
                                        finish();
                                        AnimUtils.setAnim(TiJiaoPingJiaActivity.this, true);
                                    } else if ("failed".equals(status)) {
                                        Toast.makeText(TiJiaoPingJiaActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
                                    } else if ("needLogin".equals(status)) {
                                        // 21111 is the request code passed to NeedLoginUtil.
                                        NeedLoginUtil.needLogin(TiJiaoPingJiaActivity.
                                                this, 21111);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs for every status, including one that matches no branch, and
                            // after a parse failure.
                            AllUtils.stopProgressDlg();
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // A failed request only dismisses the dialog and shows no message.
                            AllUtils.stopProgressDlg();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ExitApp");
        // Registers the exit receiver each time the screen resumes; onDestroy unregisters it.
        registerReceiver(broadcastReceiver,intentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
        // Drops the references held by the activity's fields after it is destroyed.
        list = null;
        resno = null;
        dtB = null;
        storeName = null;
        ratingBars = null;
        textViews = null;
        storeId = null;
    }
}
