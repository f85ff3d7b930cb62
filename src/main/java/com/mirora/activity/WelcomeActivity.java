/*
 * Decides what the launch screen shows before moving on to MainActivity. Without a network
 * connection it only calls CheckNetUtil.setNetworkMethod and builds nothing. With one, initView
 * reads the welcome preferences: the first run shows a swipeable guide of three images with
 * indicator dots and records that the run has happened. Later runs fetch a start image, show it
 * and open MainActivity two seconds later. The pager listener shares index and
 * currentPageScrollStatus across its callbacks, and onRestart runs initView again.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckGPSUtil;
import com.mirora.Utils.CheckNetUtil;
import com.mirora.Utils.CheckNetWorkUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.WelcomePagerAdapter;
import com.mirora.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 开始界面
public class WelcomeActivity extends Activity {

    private AutoScrollViewPager post_viewpager;
    /**
     * Guide images in page order. Its length sets both the page count and the dot count, and
     * length - 1 (2 here) is the last page.
     */
    private int[] imageId = new int[]{R.mipmap.guide_1,
            R.mipmap.guide_2, R.mipmap.guide_3};
    /**
     * Selected page, also read by initPoints to pick the dot that starts lit; it is 0 on a fresh
     * start, so the first dot is lit.
     */
    private int index = 0;
    private LinearLayout point_linear;
    private SharedPreferences share;
    private SharedPreferences.Editor editor;
    /**
     * Latest pager scroll state, recorded so onPageScrolled can tell a user drag from a settling
     * animation.
     */
    private int currentPageScrollStatus;
    private List<ImageView> points = null;
    private RelativeLayout relativel;
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The GPS check runs before the network check, so CheckGPSUtil.openGPS can be called even
        // when there is no network.
        if (!CheckGPSUtil.isOPen(this)) {
            CheckGPSUtil.openGPS(WelcomeActivity.this);
        }
        post_viewpager = (AutoScrollViewPager) findViewById(R.id.post_pager);
        point_linear = (LinearLayout) findViewById(R.id.point);
        relativel = (RelativeLayout) findViewById(R.id.relativel);
        // 小点点的集合
        points = new LinkedList<>();
        // With no network, neither the guide nor the start-image request is set up, and the
        // activity stays on its bare layout.
        if (!CheckNetWorkUtil
            .isNetworkAvailable(this)) {
        CheckNetUtil.setNetworkMethod(this);
        }else {
            if (!CheckGPSUtil.isOPen(this)) {
                CheckGPSUtil.openGPS(WelcomeActivity.this);
            }

            initView();
        }



    }

    private void initView() {
        share = getSharedPreferences("welcome", MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install takes the guide
        // branch.
        boolean isFirstIn = share.getBoolean("isFirstIn", true);

        if (isFirstIn){
            //初始化点点
            initPoints();
            // 装载显示的图片
            List<ImageView> imgList = new ArrayList<ImageView>();
            // 初始化图片
            for (int i = 0; i < imageId.length; i++) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(imageId[i]);
                imgList.add(image);
            }
            // 创建PagerAdapter
            WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(
                    imgList);
            // 适配
            post_viewpager.setAdapter(pagerAdapter);
            // 设置滑动监听
            post_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // All dots are reset to the plain image, then the dot for the new page is lit.
                    // With three pages, positions 0 to 2 are unchanged by % 3, so page 2 lights
                    // dot 2.
                    index = position ;
                    for (int i = 0; i < imageId.length; i++) {
                        points.get(i).setBackgroundResource(R.mipmap.lunbodian1);
                    }
                    points.get(position % imageId.length).setBackgroundResource(R.mipmap.lunbodian2);
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Matches only while the user is dragging and the last page (index 2 of 3)
                    // sits fully in place with zero pixel offset, which is what a swipe past the
                    // end produces. A drag on an earlier page or a settling animation does not
                    // match.
                    if (position == imageId.length - 1 && positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                        if (!IsFastClickUtil.isFastClick()) {
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            AnimUtils.setAnim(WelcomeActivity.this, true);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    currentPageScrollStatus = state;
                }
            });

            // The flag is committed as soon as the guide is built, not when it is finished. Any
            // later initView call, including one from onRestart, therefore takes the start-image
            // branch.
            editor = share.edit();
            editor.putBoolean("isFirstIn",false);
            editor.commit();

        }else {
            AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
            RequestParams requestParams = new RequestParams();
            // Concatenating with an empty string makes the value a String, and a null token
            // becomes the text "null".
            requestParams.put("token", ""+ GetTokenUtil.getToken(this));
            asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/getStartImg", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            String data = jsonObject.getString("data");
                            FinalBitmap finalBitmap = FinalBitmap.create(WelcomeActivity.this);
                            // The data field is passed to FinalBitmap.display as the image address
                            // to show on relativel.
                            finalBitmap.display(relativel,data);
                            Timer timer = new Timer();
                            // Runs on the Timer's own thread two seconds after it is scheduled,
                            // then starts MainActivity and finishes this screen.
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                                    startActivity(it);
                                    AnimUtils.setAnim(WelcomeActivity.this, true);
                                    finish();
                                    AnimUtils.setAnim(WelcomeActivity.this, true);
                                }
                            };
                            timer.schedule(task, 2000);



                        } else {
                            // 没有启动图：同请求失败，立即进入首页
                            onFailure(statusCode, headers, responseBody, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Calling this handler's own onFailure sends a bad body straight to
                        // MainActivity with no delay.
                        onFailure(statusCode, headers, responseBody, e);
                    }


                }

                // Shared exit path. It is reached on an HTTP failure and is also called directly
                // from onSuccess for a non-success status (error null) or an unparsable body. It
                // opens MainActivity at once instead of after the two-second wait.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(it);
                    AnimUtils.setAnim(WelcomeActivity.this, true);
                    finish();
                    AnimUtils.setAnim(WelcomeActivity.this, true);
                }
            });
        }

    }

    //初始化点点
    private void initPoints() {
        // 小点点适配，大小设置
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点的间距
        lp.setMargins(8, 15, 8, 15);
        // Makes one dot per guide image, all sharing one LayoutParams. setMargins takes pixels, so
        // dots are spaced 8 px left and right and 15 px above and below.
        for (int i = 0; i < imageId.length; i++) {
            ImageView point = new ImageView(this);

            if (i == index % imageId.length) {
                // 设置初始状态
                point.setBackgroundResource(R.mipmap.lunbodian2);
            } else {
                point.setBackgroundResource(R.mipmap.lunbodian1);
            }
            point.setLayoutParams(lp);
            // Dots are appended in page order, which lets onPageSelected index them by page
            // position.
            points.add(point);
            //添加点点到布局
            point_linear.addView(point);
        }
    }



    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.empty_view_layout);
    }

    /**
     * Runs initView again whenever the activity restarts, skipping the network check that onCreate
     * makes. After the first run this repeats the start-image request.
     */
    protected void onRestart() {
        super.onRestart();
        initView();
    }

}
