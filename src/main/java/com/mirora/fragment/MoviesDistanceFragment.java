/*
 * Lists the cinemas that show one film in a city on a start date. onCreateView binds the list,
 * reads cityCode, filmCode and startDate from the arguments and posts them with the token. On
 * success the reply is parsed into CinemaBean, and the list's adapter comes from the overridable
 * cinemaAdapter hook, which subclasses use to reorder rows or change the adapter. Tapping a row
 * opens MoviesSelectScreenActivity with that cinema's name, address and code plus the film code. A
 * second request for cinemas by a fixed city value runs alongside, and its reply does not change
 * the list.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.activity.MoviesSelectScreenActivity;
import com.mirora.adapter.MoviesDistanceAdapter;
import com.mirora.adapter.MyBaseAdapter;
import com.mirora.bean.CinemaBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MoviesDistanceFragment extends Fragment{
    /**
     * Host activity from onAttach; used for the HTTP client, token, toasts, the adapter and the
     * launch Intent.
     */
    private Activity context;
    private ListView movies_now_gridview;
    /**
     * Last successful reply. The click handler indexes cinemaBean.getData() by row position, so
     * the adapter must show that same list in the same order.
     */
    private CinemaBean cinemaBean;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View moviesNowView = inflater.inflate(R.layout.movies_list, container, false);
        if (isAdded()){
            // The ListView must be bound before queryCinema, since the response handler writes to
            // it.
            moviesNowData(moviesNowView);
            // Requires arguments to be set; getArguments() returning null throws
            // NullPointerException here, and missing keys are sent as null values.
            String cityCode = getArguments().getString("cityCode");
            String filmCode = getArguments().getString("filmCode");
            String startDate = getArguments().getString("startDate");
            queryCinema(cityCode, filmCode, startDate);
            queryCinemabycitycode();
        }
        return moviesNowView;
    }
    private void moviesNowData(View moviesNowView) {
       movies_now_gridview = (ListView) moviesNowView.findViewById(R.id.movies_gridview);
    }
    //查看电影院列表
    private void queryCinema(String cityCode, final String filmCode, final String startDate) {
        // Shared client from AsyncHttpCilentUtil; all three filters plus the token go in one POST
        // body.
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String url = "http://203.0.113.10:8082/mHomeApp/movie/queryCinemaByFilmCodeAndCityCode";
        RequestParams requestParams = new RequestParams();
        requestParams.put("cityCode", cityCode);
        requestParams.put("filmCode", filmCode);
        requestParams.put("startDate", startDate);
        requestParams.put("token", GetTokenUtil.getToken(context));
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseText = new String(bytes);
                if (responseText != null && responseText.length() != 0){
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)){
                            // The JSONObject above only checks status; Gson maps the whole text
                            // again into the bean that backs the list.
                            cinemaBean = new Gson().fromJson(responseText, CinemaBean.class);
                            // The list passed is cinemaBean.getData() itself, so a subclass that
                            // sorts it in place keeps click positions lined up with the bean.
                            MyBaseAdapter moviesCinemaAdapter = cinemaAdapter(cinemaBean.getData());
                            movies_now_gridview.setAdapter(moviesCinemaAdapter);
                            movies_now_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    Intent selectIntent = new Intent(context, MoviesSelectScreenActivity.class);
                                    // Position is used directly as the list index: row 2 on screen
                                    // reads getData().get(2).
                                    selectIntent.putExtra("CINEMANAME", cinemaBean.getData().get(position).getName());
                                    selectIntent.putExtra("CINEMAADDR", cinemaBean.getData().get(position).getAddress());
                                    selectIntent.putExtra("CINEMACODE", cinemaBean.getData().get(position).getCode());
                                    // filmCode is captured from the method argument and is the
                                    // same for every row.
                                    selectIntent.putExtra("FILMCODE", filmCode);
                                    // A tap can arrive after the fragment leaves its activity;
                                    // startActivity is skipped then.
                                    if (isAdded()){
                                        startActivity(selectIntent);
                                        AnimUtils.setAnim(context, true);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON or a missing "status" is only logged; the list stays
                        // empty.
                        e.printStackTrace();
                    }
                }else {
                    // Empty body: shows a "network is weak, try again" toast.
                    Toast.makeText(context, "网络不给力，再试一试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    //影院列表的适配器：按距离
    protected MyBaseAdapter cinemaAdapter(List<CinemaBean.DataEntity> list) {
        // Default hook: keeps the server's order and uses the distance adapter.
        return new MoviesDistanceAdapter(list, context, R.layout.cinema_query_list_item);
    }
    //根据城市编码查询该城市下所有影院
    private void queryCinemabycitycode() {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams requestParams = new RequestParams();
        // Sends a fixed cityCode, regardless of the fragment's arguments.
        requestParams.put("cityCode", "110100");
        requestParams.put("token", GetTokenUtil.getToken(context));
        String url = "http://203.0.113.10:8080/mHomeApp/movie/queryCinemaByCity";
        asyncHttpClient.post(url, requestParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseText = new String(bytes);

            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
