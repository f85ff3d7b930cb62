/*
 * Shows the details of one film passed in the starting intent, plus the cinemas screening it for
 * one of the next three days, sorted by distance or by price. onCreate reads the city code and the
 * serialized film entry. initView fills the header texts, loads the poster twice (once into the
 * image view, once as raw bytes that are blurred into the background) and builds the date labels.
 * The cinema list is a fragment that is replaced whenever either radio group changes. Its
 * arguments come from cinemaBundle, which combines city, film code and the day chosen through
 * tempDate, while isDistance picks the distance or price fragment.
 */
package com.mirora.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mirora.R;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.BlurImageAmeliorate;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.CinemaBean;
import com.mirora.bean.FilmListBean;
import com.mirora.fragment.MoviesDistanceFragment;
import com.mirora.fragment.MoviesPriceFragment;
import com.mirora.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

public class MoviesBookActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private TextView movies_book_back,movies_book_movies_name,movies_book_movies_type,
	movies_book_movies_long,movies_book_movies_time,movies_book_movies_score;
    private ImageView movies_book_filmImage; 
    private RelativeLayout movies_book_relative_background;
    private RadioButton movies_book_movies_today,movies_book_movies_tomorrow,
	movies_book_movies_houtian,movies_book_movies_distance_tv,movies_book_movies_price_tv;
    private TextView movies_book_movies_todayBar,movies_book_movies_tomorrowBar,movies_book_movies_houtianBar;
    private RadioGroup movies_book_movies_radioGroup,movie_radiogroup2;
    private MoviesDistanceFragment moviesDistanceFragment;
    private MoviesPriceFragment moviesPriceFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    //影厅影院未用到
    private CinemaBean cinemaBean;
    private MyListView movies_book_listview;
    private MyListView movies_book_movies_screen_listview;
    
    private String citycode,filmcode;//城市代码，电影代码
    private FilmListBean.DataEntity filmlist;
    /**
     * The three dates are computed once, when the activity is constructed, as yyyy-MM-dd strings
     * in the default time zone. The next two add one day and two days in milliseconds; two days is
     * 172,800,000, which fits in an int.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    private final String tommrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24)));
    private final String houtian = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2)));
    /**
     * 1 today, 2 tomorrow, 3 the day after; cinemaBundle treats any value other than 1 or 2 as the
     * day after.
     */
    private int tempDate = 1;// 获取传来的票务时间,1是今天2是明天3是后天
    /**
     * Starts as true, matching the distance fragment that initView shows first.
     */
    private boolean isDistance = true;	//true是据据，false是票价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_book);
		citycode = getIntent().getStringExtra("CITYCODE");
		// The intent must carry extras with a "FILMLIST" entry; the film code used in every cinema
		// request is read from it.
		filmlist = (FilmListBean.DataEntity) getIntent().getExtras().getSerializable("FILMLIST");
		filmcode = filmlist.getCode();
		fragmentManager = getSupportFragmentManager();
		initView();
	}
	
	/**
	 * Each call builds a new fragment and replaces the container's content, so the list is rebuilt
	 * with the current date instead of being reused.
	 */
	private void distanceFragmentChange(){
		moviesDistanceFragment = new MoviesDistanceFragment();
		moviesDistanceFragment.setArguments(cinemaBundle());
		fragmentManager.beginTransaction().replace(R.id.moviesbooklinear,moviesDistanceFragment ).commit();
	}
	
	private void priceFragmentChange(){
		moviesPriceFragment = new MoviesPriceFragment();
		moviesPriceFragment.setArguments(cinemaBundle());
		fragmentManager.beginTransaction().replace(R.id.moviesbooklinear,moviesPriceFragment ).commit();
	}

	//影院列表的城市、影片和所选日期
	private Bundle cinemaBundle(){
		Bundle mBundle = new Bundle();
		mBundle.putString("cityCode", citycode);
		mBundle.putString("filmCode", filmcode);
		// For example, tempDate 2 sends the tomorrow string.
		mBundle.putString("startDate", tempDate == 1 ? today : tempDate == 2 ? tommrow : houtian);
		return mBundle;
	}

	/**
	 * 
	 * Description:初始化View
	 */
	private void initView() {
		movies_book_back = (TextView) findViewById(R.id.moviesBookBack);
		movies_book_filmImage = (ImageView)findViewById(R.id.moviesImage2);
		movies_book_relative_background = (RelativeLayout)findViewById(R.id.relative_background);
		movies_book_movies_name = (TextView) findViewById(R.id.moviesName2);
		movies_book_movies_type = (TextView)findViewById(R.id.moviesType);
		movies_book_movies_long = (TextView)findViewById(R.id.moviesLong);
		movies_book_movies_time = (TextView)findViewById(R.id.moviesTime);
		movies_book_movies_score = (TextView)findViewById(R.id.moviesScore);
		movies_book_movies_today = (RadioButton)findViewById(R.id.today);
		movies_book_movies_tomorrow = (RadioButton)findViewById(R.id.tomorrow);
		movies_book_movies_houtian = (RadioButton)findViewById(R.id.houtian);
		movies_book_movies_radioGroup = (RadioGroup)findViewById(R.id.movie_radiogroup1);
		movie_radiogroup2 = (RadioGroup)findViewById(R.id.movie_radiogroup2);
		movies_book_movies_todayBar = (TextView)findViewById(R.id.todayBar);
		movies_book_movies_tomorrowBar = (TextView)findViewById(R.id.tomorrowBar);
		movies_book_movies_houtianBar = (TextView)findViewById(R.id.houtianBar);
		movies_book_movies_distance_tv = (RadioButton)findViewById(R.id.distance_tv);
		movies_book_movies_price_tv = (RadioButton)findViewById(R.id.price_tv);
		
		// Loads the distance list for today before the listeners are attached, so the first list
		// needs no checked-change event.
		distanceFragmentChange();
		
		movies_book_back.setOnClickListener(this);
		movies_book_movies_radioGroup.setOnCheckedChangeListener(this);
		movies_book_movies_distance_tv.setOnClickListener(this);
		movies_book_movies_price_tv.setOnClickListener(this);
		movie_radiogroup2.setOnCheckedChangeListener(this);
		
		movies_book_movies_name.setText(filmlist.getName());	//电影名字
		movies_book_movies_type.setText("类型："+filmlist.getType());	//电影类型
		movies_book_movies_long.setText("片长："+filmlist.getDuration()+"分钟");	//片长
		movies_book_movies_time.setText("上映日期："+filmlist.getPublishDate());
		String score = filmlist.getScore();
		// Both an empty and a null score hide the view; INVISIBLE keeps its layout space.
		if(!"".equals(score)&&score!=null){
			movies_book_movies_score.setText(score+"分");
		}else{
			movies_book_movies_score.setVisibility(View.INVISIBLE);
		}
		String poster = filmlist.getPoster();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(poster, movies_book_filmImage,ImageLoaderOption.options());
		// Fetches the poster bytes separately to build the blurred background.
		loadBitmap(poster);
		//拼接Date
		String month1 = today.substring(5, 7);
		String day1 = today.substring(8, 10);
		movies_book_movies_today.setText("今天"+month1+"月"+day1+"日");
		//拼接Date
		String month2 = tommrow.substring(5, 7);
		String day2 = tommrow.substring(8, 10);
		movies_book_movies_tomorrow.setText("明天"+month2+"月"+day2+"日");
		//拼接Date
		String month3 = houtian.substring(5, 7);
		String day3 = houtian.substring(8, 10);
		movies_book_movies_houtian.setText("后天"+month3+"月"+day3+"日");
	}
	@Override
	public void onClick(View v) {
		// Only the back view is matched here; the distance and price buttons fall to the default
		// case, and their choice takes effect through onCheckedChanged.
		if(!IsFastClickUtil.isFastClick()){
			switch (v.getId()) {
			case R.id.moviesBookBack:
				finish();
				break;

			default:
				break;
			}
		}
	} 
	
	/**
	 * Only logs which date-and-sort combination is selected.
	 */
	private void LoadData() {
		if (tempDate == 1 && isDistance == true) {
			Log.e("eeeee", "今天距离");
		} else if (tempDate == 1 && isDistance == false) {
			Log.e("eeeee", "今天价格");
		} else if (tempDate == 2 && isDistance == true) {
			Log.e("eeeee", "明天距离");
		} else if (tempDate == 2 && isDistance == false) {
			Log.e("eeeee", "明天价格");
		} else if (tempDate == 3 && isDistance == true) {
			Log.e("eeeee", "后天距离");
		}else if (tempDate == 3 && isDistance == false) {
			Log.e("eeeee", "后天价格");
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this handler. It commits a transaction that hides any existing
		// list fragment and resets all date labels to the unselected colors. It then records the
		// new day in tempDate or the new sort in isDistance.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments();
		movies_book_movies_today.setTextColor(getResources().getColor(R.color.textDefault5));
		movies_book_movies_tomorrow.setTextColor(getResources().getColor(R.color.textDefault5));
		movies_book_movies_houtian.setTextColor(getResources().getColor(R.color.textDefault5));
		movies_book_movies_todayBar.setBackgroundResource(R.color.textDefault3);
		movies_book_movies_tomorrowBar.setBackgroundResource(R.color.textDefault3);
		movies_book_movies_houtianBar.setBackgroundResource(R.color.textDefault3);
		switch (checkedId) {
		case R.id.today:// 第一个RadioGroup的第一个选中状态
			tempDate = 1;	
			LoadData();
			break;
		case R.id.tomorrow:// 第一个RadioGroup的第二个选中状态
			tempDate = 2;
			LoadData();
			break;
		case R.id.houtian:// 第一个RadioGroup的第三个选中状态
			tempDate = 3;
			LoadData();
			break;
		case R.id.distance_tv:// 第二个RadioGroup的第一个选中状态
			isDistance = true;
			LoadData();
			break;
		case R.id.price_tv:// 第二个RadioGroup的第二个选中状态
			isDistance = false;
			LoadData();
			break;
		}
		fragmentTransaction.commit();
		//按所选日期和排序重新显示影院
		if (isDistance) {
			distanceFragmentChange();
		} else {
			priceFragmentChange();
		}
	}
	/**
	 * Adds hide operations to fragmentTransaction, which must already be begun.
	 */
	public void hideFragments() {
		if (moviesDistanceFragment != null) {
			fragmentTransaction.hide(moviesDistanceFragment);
		}
		if (moviesPriceFragment != null) {
			fragmentTransaction.hide(moviesPriceFragment);
		}
	}


	private void loadBitmap(String poster) {
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		// Posts to the poster URL itself and decodes the reply bytes as a bitmap before blurring
		// it. A null body gives a plain color background, and a failure leaves the background
		// unchanged.
		asyncHttpClient.post(poster,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody!=null){
					Bitmap mBitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
					Bitmap bLurBitmap = BlurImageAmeliorate.blurImageAmeliorate(mBitmap);
					@SuppressWarnings("deprecation")
					BitmapDrawable mBitmapDrawable = new BitmapDrawable(bLurBitmap);
					movies_book_relative_background.setBackground(mBitmapDrawable);
				}else{
					movies_book_relative_background.setBackgroundResource(R.color.textDefault2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setContentView(R.layout.empty_view_layout);
		// Unregisters the receiver registered in onResume and drops the film entry.
		unregisterReceiver(broadcastReceiver);
		filmlist = null;
	}
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, intentFilter);
    }
}
