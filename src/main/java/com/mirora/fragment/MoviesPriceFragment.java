/*
 * Shows the same cinema list as the distance page but swaps the adapter hook so cinemas are
 * ordered by their lowest price, cheapest first, and drawn with MoviesPriceAdapter.
 */
package com.mirora.fragment;

import com.mirora.R;
import com.mirora.adapter.MoviesPriceAdapter;
import com.mirora.adapter.MyBaseAdapter;
import com.mirora.bean.CinemaBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 价格排序：和距离页一样查看电影院列表，最低价从低到高
 */
public class MoviesPriceFragment extends MoviesDistanceFragment{
    @Override
    protected MyBaseAdapter cinemaAdapter(List<CinemaBean.DataEntity> list) {
        // Sorts the bean's own list in place, so the inherited click handler still finds the right
        // cinema by position. Prices are parsed as doubles: "35.0" sorts before "42"; a null or
        // non-numeric price throws.
        Collections.sort(list, new Comparator<CinemaBean.DataEntity>() {
            @Override
            public int compare(CinemaBean.DataEntity a, CinemaBean.DataEntity b) {
                return Double.compare(Double.parseDouble(a.getMinPrice()), Double.parseDouble(b.getMinPrice()));
            }
        });
        return new MoviesPriceAdapter(list, getActivity(), R.layout.cinema_query_list_item);
    }
}
