package com.mirora.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.MoviesPriceAdapter;

import java.util.List;

public class MoviesPriceFragment extends Fragment{
    private Context context;
    private ListView movies_now_gridview;
    private List list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View moviesNowView = inflater.inflate(R.layout.movies_list, container, false);
        if (isAdded()){
            moviesNowData(moviesNowView);
        }
        return moviesNowView;
    }
    private void moviesNowData(View moviesNowView) {
        movies_now_gridview = (ListView) moviesNowView.findViewById(R.id.movies_gridview);
        MoviesPriceAdapter moviesPriceAdapter = new MoviesPriceAdapter(list, context, R.layout.cinema_query_list_item);
        movies_now_gridview.setAdapter(moviesPriceAdapter);
        movies_now_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (IsFastClickUtil.isFastClick()) {
                    return ;
                }
            }
        });
    }
}
