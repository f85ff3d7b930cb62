/*
 * Loads a film list for the "type" argument and shows a modal progress dialog while the request
 * runs. On a "success" reply the films are parsed into FilmListBean and bound with
 * MoviesNowAdapter. Tapping a row opens MoviesBookActivity with the chosen film entry serialized
 * under "FILMLIST" and a fixed city value under "CITYCODE". The dialog is dismissed on both
 * success and failure.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.mirora.activity.MoviesBookActivity;
import com.mirora.adapter.MoviesNowAdapter;
import com.mirora.bean.FilmListBean;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesNowFragment extends Fragment{
    private Activity context;
    private ListView movies_now_gridview;
    /**
     * Created fresh for each load and dismissed in both the onSuccess and onFailure callbacks.
     */
    private ProgressDialog mDialog;
    private AsyncHttpClient mHttpClient;
    /**
     * Keeps the parsed reply so the click handler can pick the film at the tapped position.
     */
    private FilmListBean mFilmListBean;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View moviesNowView = inflater.inflate(R.layout.movies_list, container, false);
        if (isAdded()){
            // Requires arguments to be set; without them getArguments() is null and this throws.
            String type = getArguments().getString("type");
            moviesNowData(moviesNowView);
            downLoadDataFromNet(type);
        }
        return moviesNowView;
    }
    private void moviesNowData(View moviesNowView) {
        movies_now_gridview = (ListView) moviesNowView.findViewById(R.id.movies_gridview);
    }
    /**
     * 从网络加载数据
     */
    private void downLoadDataFromNet(String type) {
        // Shown before the request is sent so the user sees it for the whole wait.
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("正在加载中，请稍后...");
        mDialog.show();
        mHttpClient = AsyncHttpCilentUtil.getInstance(context);
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("token", GetTokenUtil.getToken(context));
        mHttpClient.post("http://203.0.113.10:8082/mHomeApp/movie/queryFilmListByStartDate", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed first so the dialog closes even when parsing fails or status is not
                // "success".
                mDialog.dismiss();
                String responseText = new String(bytes);
                if (responseText != null && responseText.length() != 0){
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        String status = jsonObject.getString("status");
                        // Any other status binds nothing and shows no message.
                        if ("success".equals(status)){
                            mFilmListBean = new Gson().fromJson(responseText, FilmListBean.class);
                            MoviesNowAdapter moviesNowAdapter = new MoviesNowAdapter(mFilmListBean.getData(), context, 1);
                            movies_now_gridview.setAdapter(moviesNowAdapter);
                            movies_now_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    Intent bookIntent = new Intent(context, MoviesBookActivity.class);
                                    // Fixed city value, independent of the fragment's arguments.
                                    bookIntent.putExtra("CITYCODE", "110100");
                                    Bundle bookBundle = new Bundle();
                                    // The entry at the tapped position is put into the extras as a
                                    // Serializable object.
                                    bookBundle.putSerializable("FILMLIST", mFilmListBean.getData().get(position));
                                    bookIntent.putExtras(bookBundle);
                                    // Skips the launch if the fragment left its activity before
                                    // the tap was handled.
                                    if (isAdded()){
                                        startActivity(bookIntent);
                                        AnimUtils.setAnim(context, true);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the list stays empty.
                        e.printStackTrace();
                    }
                }else {
                    // Empty body: shows a "the network wandered off" toast.
                    Toast.makeText(context, "网络出小差去了！", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The dialog is closed on transport failure, and no message is shown.
                mDialog.dismiss();
            }
        });
    }
}
