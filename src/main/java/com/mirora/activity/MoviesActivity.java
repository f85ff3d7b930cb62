/*
 * Shows a movie screen with an auto-scrolling poster carousel on top and, below it, two switchable
 * list fragments: one for films now showing and one for films coming soon. onCreate binds the
 * views, posts a token-bearing request for poster data, wires the tab clicks and adds the
 * now-showing fragment. When the poster reply succeeds, its image URLs fill posterImage, countPage
 * becomes their count, and the indicator dots and pager are built from them. The adapter and the
 * page-change listener both map pager positions to posters with position % countPage. An "ExitApp"
 * broadcast finishes the activity.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.FilmBannerBean;
import com.mirora.fragment.MoviesNowFragment;
import com.mirora.fragment.MoviesSoonFragment;
import com.mirora.widget.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesActivity extends FragmentActivity implements View.OnClickListener {

	private TextView movies_back;
	private TextView movies_nothot;
	private TextView movies_willhot;
	private MoviesNowFragment moviesNowFragment; //热映
	private MoviesSoonFragment moviesSoonFragment; //即将上映
	
	private LinearLayout movies_screen,movies_linear;
	private FragmentManager manager;
	private FragmentTransaction mTransaction;
	//海报轮播
	private AutoScrollViewPager mPosterPager;
	private LinearLayout pointsLayout;
	private ImageLoader imageLoader;
	/**
	 * Filled from the poster reply; the adapter indexes it with position % countPage, so it must
	 * hold countPage entries before the adapter is set.
	 */
	private List<String> posterImage = null;
	/**
	 * One indicator dot per poster, in posterImage order; onPageSelected reads the dots by index.
	 */
	private List<ImageView> points = null;
	/**
	 * Poster count, starting at 2; the server's count replaces it before initPoints and initPoster
	 * run, and both the dot loop and every modulus use it.
	 */
	private int countPage = 2;
	/**
	 * Auto-scroll delay in milliseconds passed to the pager.
	 */
	private int interval = 3000;
	/**
	 * Last selected pager position, stored unreduced; initPoints lights dot index % countPage.
	 */
	private int index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movies_layout);
		bindViews();
		downloadBannerDataFromNet();
		listener();
		initData();
	}
	/**
	 * 
	 * Description:海报轮播数据请求
	 */
	private void downloadBannerDataFromNet() {
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("token", GetTokenUtil.getToken(this));
		asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/movie/poster", mRequestParams,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					// The body is parsed twice: first as a JSONObject only to read "status", then,
					// on "success", with Gson into FilmBannerBean. A malformed body is printed and
					// a non-success status is ignored, and in both cases no dots or pages are
					// built.
					JSONObject mJsonObject = new JSONObject(jsonStr);
					String status = mJsonObject.getString("status");
					if("success".equals(status)){
						Gson mGson = new Gson();
						FilmBannerBean mFilmBannerBean = mGson.fromJson(jsonStr, FilmBannerBean.class);
						// countPage must be updated before initPoints and initPoster run. For
						// example, 4 posters give 4 dots and start the pager at item 2000.
						countPage = mFilmBannerBean.getData().size();
						for (int j = 0; j < mFilmBannerBean.getData().size(); j++) {
							posterImage.add(mFilmBannerBean.getData().get(j).getImgUrl());
						}
						initPoints();
						initPoster();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Failure does nothing, so the pager gets no adapter and no dots appear.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	/**
	 * Adds the now-showing fragment with type "nothot" at startup; onClick later opens its own
	 * transactions on the same manager.
	 */
	private void initData() {
		manager = getSupportFragmentManager();
		mTransaction = manager.beginTransaction();
		moviesNowFragment = new MoviesNowFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type","nothot");
		moviesNowFragment.setArguments(bundle);
		mTransaction.add(R.id.movies_screen, moviesNowFragment).commit();
	}
	/**
	 * 
	 * Description:各种监听的设置
	 */
	private void listener() {
		movies_back.setOnClickListener(this);
		movies_nothot.setOnClickListener(this);
		movies_willhot.setOnClickListener(this);
	}
	/**
	 * 
	 * Description:绑定控件
	 */
	private void bindViews() {
		pointsLayout = (LinearLayout)findViewById(R.id.points);
		mPosterPager = (AutoScrollViewPager) findViewById(R.id.movies_autoscrollviewpager);
		movies_back = (TextView) findViewById(R.id.movies_back);
		movies_nothot = (TextView) findViewById(R.id.movies_nothot);
		movies_willhot = (TextView) findViewById(R.id.movies_willhot);
		movies_screen = (LinearLayout) findViewById(R.id.movies_screen);
		imageLoader = ImageLoader.getInstance();
		posterImage = new ArrayList<String>();
		points = new LinkedList<ImageView>();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks inside the fast-click window are dropped. Each accepted click opens a new
		// transaction and hides every fragment that exists. It then shows or adds the chosen one,
		// so a tab tap leaves only that fragment visible. The back button also passes through the
		// hide and commit before finish().
		if(!IsFastClickUtil.isFastClick()){
			mTransaction = manager.beginTransaction();
			hideFrgement();
			switch (v.getId()) {
			case R.id.movies_back:
				finish();
				break;
			case R.id.movies_nothot:
				movies_nothot.setTextColor(getResources().getColor(R.color.colorButton));
				movies_nothot.setBackgroundResource(R.color.colorText2);
				movies_willhot.setTextColor(getResources().getColor(R.color.textDefault2));
				movies_willhot.setBackgroundResource(R.drawable.movies_shap);
				if(moviesNowFragment==null){
					moviesNowFragment = new MoviesNowFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type","nothot");
					moviesNowFragment.setArguments(bundle);
					mTransaction.add(R.id.movies_screen, moviesNowFragment);
				}else{
					mTransaction.show(moviesNowFragment);
				}
				break;
			case R.id.movies_willhot:
				movies_nothot.setTextColor(getResources().getColor(R.color.textDefault2));
				movies_nothot.setBackgroundResource(R.drawable.movies_shap);
				movies_willhot.setTextColor(getResources().getColor(R.color.colorButton));
				movies_willhot.setBackgroundResource(R.color.colorText2);
				// The coming-soon fragment is created on the first tap only and shown afterwards,
				// so the same instance is kept across tab switches.
				if(moviesSoonFragment==null){
					moviesSoonFragment = new MoviesSoonFragment();
					Bundle bundle = new Bundle();
					bundle.putString("type","willhot");
					moviesSoonFragment.setArguments(bundle);
					mTransaction.add(R.id.movies_screen, moviesSoonFragment);
				}else{
					mTransaction.show(moviesSoonFragment);
				}
				break;
			default:
				break;
			}
			mTransaction.commit();
		}
	}

	@SuppressWarnings("deprecation")
	private void hideFrgement(){
		if(moviesNowFragment!=null){
			mTransaction.hide(moviesNowFragment);
		}
		if(moviesSoonFragment!=null){
			mTransaction.hide(moviesSoonFragment);
		}
	}
	/**
	 * 
	 * Description:初始化海报轮播底点
	 */
	private void initPoints() {
		// A single LayoutParams with pixel margins is shared by all dots. Dot i is lit when i
		// equals index % countPage; on the first build index is 0, so the first dot is lit.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		for (int i = 0; i < countPage; i++) {
			ImageView point = new ImageView(this);
			if (i == index % countPage) {
				point.setBackgroundResource(R.mipmap.lunbodian2);// 点
			} else {
				point.setBackgroundResource(R.mipmap.lunbodian1);// 点
			}
			point.setLayoutParams(lp);
			points.add(point);
			pointsLayout.addView(point);
		}
	}
	
	/**
	 * 
	 * Description:海报轮播
	 */
	private void initPoster() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mPosterPager.setLayoutParams(params);
		mPosterPager.setAdapter(new PosterPagerAdapter());
		// Starting at 500 * countPage leaves many pages to swipe backwards. Because it is a
		// multiple of countPage, the first poster shows, matching the lit first dot; for example,
		// countPage 3 gives item 1500 and 1500 % 3 = 0.
		mPosterPager.setCurrentItem(500 * countPage);// 设置到中间的某一项
		mPosterPager.setInterval(interval);
		mPosterPager.startAutoScroll();
		
		// viewPager改变时的监听
		mPosterPager.setOnPageChangeListener(new PosterPageChange());
		mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch down pauses auto-scroll, and both move and up restart it. Returning
				// false leaves the touch to the pager, so swiping still works.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN :
					mPosterPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE :
					mPosterPager.startAutoScroll();
					break;
				case MotionEvent.ACTION_UP :
					mPosterPager.startAutoScroll();
					break;
				default:
					break;	
				}
				return false;
			}
		});
	}
	class PosterPageChange implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset, then the one at position % countPage is lit; for example,
			// position 1502 with 3 posters lights dot 2.
			index = position;
			for (int i = 0; i < countPage; i++) {
				points.get(i).setBackgroundResource(R.mipmap.lunbodian1);
			}
			points.get(position % countPage).setBackgroundResource(R.mipmap.lunbodian2);
		}
	}
	
	class PosterClickListener implements View.OnClickListener{
		private int position;
		
		public PosterClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mPosterPager.stopAutoScroll();
		}
	}
	class PosterPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// With posters present it reports Integer.MAX_VALUE pages so swiping seems endless;
			// instantiateItem maps each position back to a real poster.
			return countPage == 0 ? 0 : Integer.MAX_VALUE;//没有海报时没有页
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView whose image the ImageLoader fills from
			// posterImage[position % countPage]. The view itself is the page key: isViewFromObject
			// compares it by identity and destroyItem removes it.
			ImageView imageView = new ImageView(MoviesActivity.this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageLoader.displayImage(posterImage.get(position% countPage), imageView, ImageLoaderOption.options());
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the exit receiver that onResume registers.
		unregisterReceiver(broadcastReceiver);
		setContentView(R.layout.empty_view_layout);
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
        // Registered on resume so an "ExitApp" broadcast finishes this screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, intentFilter);
    }
}
