/*
 * Shows one cinema's page where the user browses the cinema's films as a horizontally scrolling
 * poster strip and lists showings of a chosen film for today, tomorrow or the day after. onCreate
 * reads the cinema name, address, cinema code and film code from the launching intent, fills the
 * header, and then sends two POST requests: one for the cinema's film posters and one for the
 * film's showings. Checking a day radio button restyles the three day tabs and asks for the
 * showings again with that day's date. Each response handler reads the JSON "status" field, maps
 * the body with Gson and hands the list to an adapter. An "ExitApp" broadcast, listened for from
 * onResume, finishes the activity.
 */
package com.mirora.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.MyHorizontalScrollView;
import com.mirora.adapter.HorizontalScrollViewAdapter;
import com.mirora.adapter.MoviesChangCiAdapter;
import com.mirora.bean.MovieWillBean;
import com.mirora.bean.MoviesChangCiBean;
import com.mirora.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener (back button) and RadioGroup listener (day tabs), so both
 * callbacks below switch on view ids from movies_select_screen.
 */
public class MoviesSelectScreenActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so it is computed once when the class is first loaded, not each time the activity is
     * created; the format is "yyyy-MM-dd", and the same string is the startDate sent to the server
     * and the source of the tab label.
     */
    private static String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    /**
     * 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int before being added to
     * the long current time.
     */
    private static String tommrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
    /**
     * Adds two one-day offsets (2 × 86,400,000 = 172,800,000 ms); evaluation is left to right
     * starting from the long time value, so each int is widened before the sum.
     */
    private static String houtian = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 + 24 * 60 * 60 * 1000));
    private MyHorizontalScrollView movies_viewpager_layout;
    private LinearLayout movies_linear;
    /**
     * Poster URLs in the same order as the film list of the last successful poster response, so a
     * strip position is also an index into that list.
     */
    private List<String> imageList;
    private TextView movies_select_select_back;
    private TextView movies_select_select_cinema_name;
    private TextView movies_select_select_cinema_addr;
    private TextView movies_select_select_movies_name;
    private TextView movies_select_select_movies_score;
    private RadioButton movies_select_select_movies_today;
    private RadioButton movies_select_select_movies_tomorrow;
    private RadioButton movies_select_select_movies_houtian;
    private RadioGroup movies_select_select_movies_radioGroup;
    private TextView movies_select_select_movies_todayBar;
    private TextView movies_select_select_movies_tomorrowBar;
    private TextView movies_select_select_movies_houtianBar;
    private MyListView movies_select_select_movies_mylistview;
    private String cinemaname;//传递过来的影院名
    private String cinemaaddr;//传递过来的影院地址
    private String cinemacode;//传递过来的影院编号
    private String filmcode;//传递过来的影片编号
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movies_select_screen);
        Intent intent = getIntent();
        cinemaname = intent.getStringExtra("CINEMANAME");
        cinemaaddr = intent.getStringExtra("CINEMAADDR");
        cinemacode = intent.getStringExtra("CINEMACODE");
        filmcode = intent.getStringExtra("FILMCODE");
        initView();
        // The second argument is not read by queryFilmList, which always sends an empty startDate.
        queryFilmList(cinemacode,today);
        // The first showings request sends an empty start date; a dated request is only sent once
        // a day button's checked state changes.
        queryFilmCangci(cinemacode, "",filmcode);
    }

    private void initView() {
        //找到movies_select_screen布局中的自定义View去体现滑动效果
        movies_viewpager_layout = (MyHorizontalScrollView) findViewById(R.id.movies_viewpager_layout);
        movies_linear = (LinearLayout) findViewById(R.id.movies_linear);
        movies_select_select_back = (TextView) findViewById(R.id.selectBack);//返回键
        movies_select_select_cinema_name = (TextView) findViewById(R.id.cinemaName2);//顶部影院名
        movies_select_select_cinema_addr = (TextView) findViewById(R.id.cinemaAddress2);//顶部影院地址
        movies_select_select_movies_name = (TextView) findViewById(R.id.moviesName3);//顶部电影名
        movies_select_select_movies_score = (TextView) findViewById(R.id.moviesScore2);//顶部电影评分
        movies_select_select_movies_today = (RadioButton) findViewById(R.id.today2);//RadioButton
        movies_select_select_movies_tomorrow = (RadioButton) findViewById(R.id.tomorrow2);//RadioButton
        movies_select_select_movies_houtian = (RadioButton) findViewById(R.id.houtian2);//RadioButton
        movies_select_select_movies_radioGroup = (RadioGroup) findViewById(R.id.radioGroup2);//RadioGroup
        movies_select_select_movies_todayBar = (TextView) findViewById(R.id.todayBar2);//todayBar
        movies_select_select_movies_tomorrowBar = (TextView) findViewById(R.id.tomorrowBar2);//tomorrowBar
        movies_select_select_movies_houtianBar = (TextView) findViewById(R.id.houtianBar2);//houtianBar
        movies_select_select_movies_mylistview = (MyListView) findViewById(R.id.moviesSelectScreenListView);//ListView
        movies_select_select_back.setOnClickListener(this);//返回键监听
        movies_select_select_movies_radioGroup.setOnCheckedChangeListener(this);//RadioGroup监听
        movies_select_select_cinema_name.setText(cinemaname);//顶部影院名
        movies_select_select_cinema_addr.setText(cinemaaddr);//顶部影院地址
        // In "yyyy-MM-dd" the characters at indexes 5–6 are MM and 8–9 are dd, so substring(5, 7)
        // and substring(8, 10) yield the two-digit month and day; a value like "...-03-05" gives
        // "03" and "05" for the label.
        String todayMonth = today.substring(5, 7);
        String todayDay = today.substring(8, 10);
        movies_select_select_movies_today.setText("今天" + "(" + todayMonth + "月" + todayDay + "日)");//今天日期
        String tommrowMonth = tommrow.substring(5, 7);
        String tommrowDay = tommrow.substring(8, 10);
        movies_select_select_movies_tomorrow.setText("明天" + "(" + tommrowMonth + "月" + tommrowDay + "日)");//明天日期
        String houtianMonth = houtian.substring(5, 7);
        String houtianDay = houtian.substring(8, 10);
        movies_select_select_movies_houtian.setText("后天" + "(" + houtianMonth + "月" + houtianDay + "日)");//后天日期
    }

    //VIEW的监听
    @Override
    public void onClick(View v) {
        // When IsFastClickUtil.isFastClick() returns true the click is dropped, so only clicks
        // that pass that check reach the switch.
        if (!IsFastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.selectBack:
                    finish();
                    break;
            }
        }
    }

    //RadioGroup的监听
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab is first reset to the default text colour and bar background; this reset has
        // to come before the switch, otherwise the previously selected tab would stay highlighted
        // next to the new one.
        movies_select_select_movies_today.setTextColor(this.getResources().getColor(R.color.textDefault5));//三个日期恢复默认颜色
        movies_select_select_movies_tomorrow.setTextColor(this.getResources().getColor(R.color.textDefault5));
        movies_select_select_movies_houtian.setTextColor(this.getResources().getColor(R.color.textDefault5));
        movies_select_select_movies_todayBar.setBackgroundResource(R.color.textDefault3);//三个Bar恢复默认背景
        movies_select_select_movies_tomorrowBar.setBackgroundResource(R.color.textDefault3);
        movies_select_select_movies_houtianBar.setBackgroundResource(R.color.textDefault3);

        // Only the checked tab is re-highlighted, and its own date string (today, tommrow or
        // houtian) is sent as startDate so the list below shows that day's showings.
        switch (checkedId) {
            case R.id.today2://今天
                movies_select_select_movies_today.setTextColor(this.getResources().getColor(R.color.colorText2));
                movies_select_select_movies_todayBar.setBackgroundResource(R.color.colorText2);
                queryFilmCangci(cinemacode, today, filmcode);
                break;
            case R.id.tomorrow2://明天
                movies_select_select_movies_tomorrow.setTextColor(this.getResources().getColor(R.color.colorText2));
                movies_select_select_movies_tomorrowBar.setBackgroundResource(R.color.colorText2);
                queryFilmCangci(cinemacode, tommrow, filmcode);
                break;
            case R.id.houtian2://后天
                movies_select_select_movies_houtian.setTextColor(this.getResources().getColor(R.color.colorText2));
                movies_select_select_movies_houtianBar.setBackgroundResource(R.color.colorText2);
                queryFilmCangci(cinemacode, houtian, filmcode);
                break;
        }
    }

    /**
     * 查询影片海报信息的方法
     */
    private void queryFilmList(String cinemacode, String today) {
        // Loads the cinema's films; on a "success" response the poster URLs feed the scroll
        // strip's adapter, and the full film list stays reachable from the strip listeners through
        // willBean.
        AsyncHttpClient httpClient = AsyncHttpCilentUtil.getInstance(this);
        String urlMovies = "http://203.0.113.10:8082/mHomeApp/movie/queryFilmCodeByCinema";
        RequestParams params = new RequestParams();
        params.put("cinemaNo", cinemacode);
        params.put("status", 1);
        // startDate is always sent empty here.
        params.put("startDate", "");
        // The token from GetTokenUtil is attached to every request in this activity, both here and
        // in queryFilmCangci.
        params.put("token", GetTokenUtil.getToken(MoviesSelectScreenActivity.this));
        httpClient.post(urlMovies, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset; loopj runs these callbacks
                // on the thread that created the handler, here the UI thread, so views can be
                // changed directly.
                final String result = new String(bytes);
                // An empty body gets the "network is weak, try again" toast; a non-empty body
                // whose status is not "success" changes nothing on screen.
                if (null != result && result.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "status" is missing, which lands in
                        // the catch below and leaves the strip unchanged.
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            final MovieWillBean willBean = (new Gson()).fromJson(result, MovieWillBean.class);
                            // A fresh list on each successful response, filled in getData() order,
                            // keeps index j of imageList aligned with film j.
                            imageList = new ArrayList<String>();
                            for (int j = 0; j < willBean.getData().size(); j++) {
                                imageList.add(willBean.getData().get(j).getPoster());
                            }
                            HorizontalScrollViewAdapter mhScrollViewAdapter = new HorizontalScrollViewAdapter(MoviesSelectScreenActivity.this, imageList);
                            // position is used directly as an index into willBean.getData(), which
                            // holds because imageList was built from that list in the same order.
                            movies_viewpager_layout.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
                            {
                                @Override
                                public void onCurrentImgChanged(int position, View viewIndicator)
                                {
                                    // The scroll callback only writes each field of the current
                                    // film to the log.
                                    Log.e("eeeeee","" + willBean.getData().get(position).getDirector());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getCast());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getCode());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getCountry());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getDuration());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getHighlight());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getIntro());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getLanguage());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getName());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getPoster());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getPublishDate());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getPublisher());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getScore());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getShowTypes());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getType());
                                    Log.e("eeeeee","" + willBean.getData().get(position).getStills());
                                    Log.e("eeeeee","" + position);
                                }
                            });
                            // Tapping a poster also only logs the fields of film pos from the same
                            // list.
                            movies_viewpager_layout.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
                            {
                                @Override
                                public void onClick(View view, int pos)
                                {
                                    Log.e("eeeeee","getDirector---->" + willBean.getData().get(pos).getDirector());
                                    Log.e("eeeeee","getCast---->" + willBean.getData().get(pos).getCast());
                                    Log.e("eeeeee","getCode---->" + willBean.getData().get(pos).getCode());
                                    Log.e("eeeeee","getCountry---->" + willBean.getData().get(pos).getCountry());
                                    Log.e("eeeeee","getDuration---->" + willBean.getData().get(pos).getDuration());
                                    Log.e("eeeeee","getHighlight---->" + willBean.getData().get(pos).getHighlight());
                                    Log.e("eeeeee","getIntro---->" + willBean.getData().get(pos).getIntro());
                                    Log.e("eeeeee","getLanguage---->" + willBean.getData().get(pos).getLanguage());
                                    Log.e("eeeeee","getName---->" + willBean.getData().get(pos).getName());
                                    Log.e("eeeeee","getPoster---->" + willBean.getData().get(pos).getPoster());
                                    Log.e("eeeeee","getPublishDate---->" + willBean.getData().get(pos).getPublishDate());
                                    Log.e("eeeeee","getPublisher---->" + willBean.getData().get(pos).getPublisher());
                                    Log.e("eeeeee","getScore---->" + willBean.getData().get(pos).getScore());
                                    Log.e("eeeeee","getShowTypes---->" + willBean.getData().get(pos).getShowTypes());
                                    Log.e("eeeeee","getType---->" + willBean.getData().get(pos).getType());
                                    Log.e("eeeeee","getStills---->" + willBean.getData().get(pos).getStills());
                                }
                            });
                            // The adapter is given to the strip only after both listeners are
                            // attached.
                            movies_viewpager_layout.initDatas(mhScrollViewAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MoviesSelectScreenActivity.this, "网络不给力，再试一试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 查询影片场次信息的方法
     */
    private void queryFilmCangci(String cinemacode, String startdate,String filmcode) {
        // Fetches the showings of one film at this cinema for startdate and shows them in the
        // list; it runs once from onCreate and again on each day-tab change.
        AsyncHttpClient httpClient = AsyncHttpCilentUtil.getInstance(this);
        String urlCangci = "http://203.0.113.10:8082/mHomeApp/movie/queryFilmByCinema";
        RequestParams params = new RequestParams();
        params.put("cinemaNo", cinemacode);
        params.put("startDate", startdate);
        params.put("status", 1);
        params.put("token", GetTokenUtil.getToken(MoviesSelectScreenActivity.this));
        // filmCode restricts the showings to the film passed in from the launching intent.
        params.put("filmCode", filmcode);
        httpClient.post(urlCangci, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes)
            {
                // There is no empty-body branch here: an empty or non-JSON body makes new
                // JSONObject throw, which is caught and printed, and the list keeps its previous
                // adapter.
                final String result = new String(bytes);
                try
                {
                    //判断访问接口是否成功
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        // The whole body is mapped into MoviesChangCiBean; only its getData() list
                        // is used below.
                        MoviesChangCiBean moviesChangCiBean = (new Gson()).fromJson(result, MoviesChangCiBean.class);//Gson转化对象

                        // A new adapter is built on each successful response and replaces the old
                        // one, so after quick tab changes the list shows whichever response
                        // arrived last.
                        MoviesChangCiAdapter adapter = new MoviesChangCiAdapter(moviesChangCiBean.getData(), MoviesSelectScreenActivity.this, R.layout.movies_select_screen_item);//Adapter
                        movies_select_select_movies_mylistview.setAdapter(adapter);//适配器
                        movies_select_select_movies_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                            }
                        });
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the layout with an empty one as part of teardown, after super.onDestroy().
        setContentView(R.layout.empty_view_layout);
        // Drops the "ExitApp" registration made in onResume.
        unregisterReceiver(broadcastReceiver);
        // Clears the intent-supplied strings; filmcode is not cleared here.
        cinemaname = null;
        cinemaaddr = null;
        cinemacode = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered only in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Any broadcast with the "ExitApp" action closes this screen; the intent's extras are not
     * read.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MoviesSelectScreenActivity.this.finish();
        }
    };
}
