/*
 * Shows the user's credit balance and the list of credit bill entries. onCreateView inflates the
 * layout, puts the "str" argument into the header count, then starts two independent POST requests
 * that each send the stored token: one fills the bill list, the other fills the summary line with
 * real credit and its coin value. Both rely on the context saved in onAttach. When the bill
 * request answers "needLogin", a login flow is started with LoginRequest, and onActivityResult
 * reloads only the bill list once that flow returns LoginResult.
 */
package com.mirora.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.CreditsAdapter;
import com.mirora.bean.CreditsBean;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditsFragment extends Fragment{
    /**
     * Host activity saved in onAttach; it is the Context for the HTTP client, token lookup,
     * toasts, the adapter and the login flow, so it must be set before onCreateView starts
     * requests.
     */
    private Activity context;
    private TextView credits_num;
    private TextView my_credits_jifen;
    private ListView credits_myGridView;
    /**
     * Fragment arguments from onCreateView; null when the fragment was created without arguments,
     * and then credits_num keeps whatever the layout shows.
     */
    private Bundle bundle;
    private CreditsBean creditsBean;
    /**
     * Request code handed to NeedLoginUtil.needLogin when the bill request answers "needLogin";
     * onActivityResult reloads only when this code comes back together with LoginResult.
     */
    private final int LoginRequest = 20010;
    private final int LoginResult = 20002;
    String creditNum;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_credits_layout, container, false);
        bundle = getArguments();
        // Stays null when there are no arguments or no "str" key; onActivityResult shows this same
        // value again after login.
        creditNum = bundle != null ? bundle.getString("str") : null;
        // Views are bound and requests started only while the fragment is attached, because both
        // requests and their handlers use context.
        if (isAdded()){
            initView(view);
            if (bundle != null){
                credits_num.setText(creditNum);
            }
            // Both requests run concurrently and may complete in either order; neither depends on
            // the other because each writes a different view.
            creditDownLoadData();
            creditDownLoadData("");
        }
        return view;
    }
    //初始化控件
    private void initView(View view) {
        credits_num = (TextView) view.findViewById(R.id.jifen_num);
        my_credits_jifen = (TextView) view.findViewById(R.id.my_credits_jifen);
        credits_myGridView = (ListView) view.findViewById(R.id.my_credits_gridview3);
    }

    private void creditDownLoadData(String s) {
        // Posts only the token; a "success" reply must carry string-readable "data" and
        // "realCredit" keys, or getString throws into the catch below.
        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String sUrl = "http://203.0.113.10:8082/mHomeApp/order/queryRealCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseText = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String value = jsonObject.getString("data");
                        String realCredit = jsonObject.getString("realCredit");
                        // The value is parsed as a float and cast, which drops the fraction toward
                        // zero: "30.9" becomes 30. A non-numeric string throws
                        // NumberFormatException, which the JSONException catch does not cover.
                        int priceValue = (int)Float.parseFloat(value);
                        StringBuffer stringBuffer = new StringBuffer();
                        // Example: realCredit "300" and data "30.5" give "您共有300会员积分,价值30金币",
                        // meaning "you have 300 member credits, worth 30 coins".
                        stringBuffer.append("您共有").append(realCredit).append("会员积分,价值").append(priceValue).append("金币");
                        my_credits_jifen.setText(stringBuffer.toString());
                    } else if ("failed".equals(status)) {
                        Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing key is only logged; no view is changed and no
                    // message is shown.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
    /**
     * 解析网络数据积分数据
     */
    private void creditDownLoadData() {
        // Requests the credit bill entries for the stored token; only this request is repeated
        // after a successful login.
        AsyncHttpClient creditAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        String sUrl = "http://203.0.113.10:8082/mHomeApp/order/getCreditBill";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(context));
        creditAsyncHttpClient.post(sUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseText = new String(bytes);
                // new String(bytes) does not return null here, so the length test is what
                // separates an empty body, which shows the retry toast, from one to parse.
                if (responseText != null && responseText.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            // getJSONArray throws JSONException when "data" is missing or is not
                            // an array, so such a reply goes to the catch and leaves the list as
                            // it was.
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data != null && data.length() != 0) {
                                if (data != null && data.length() != 0) {
                                    // Gson maps the whole response text, not just the array, so
                                    // CreditsBean must mirror the top-level object with its "data"
                                    // list.
                                    creditsBean = new Gson().fromJson(responseText, CreditsBean.class);
                                    CreditsAdapter creditsAdapter = new CreditsAdapter(creditsBean.getData(), context, R.layout.my_credits_item);
                                    credits_myGridView.setAdapter(creditsAdapter);
                                    // getEmptyView already registers the TextView on the list and
                                    // adds it to the list's parent; this call assigns that same
                                    // view again.
                                    credits_myGridView.setEmptyView(getEmptyView(credits_myGridView));
                                }
                            }
                        } else if ("needLogin".equals(status)) {
                            //需要登陆
                            NeedLoginUtil.needLogin(context, LoginRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Empty body: shows a "network is weak, try again" toast and leaves the list
                    // untouched.
                    Toast.makeText(context, "网络不给力，再试试吧", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * 列表没有数据时显示的空视图
     */
    private View getEmptyView(ListView gridView) {
        // Builds a centered message, "you have no coins left", that fills its parent. It needs the
        // ListView's parent to be a ViewGroup that accepts a child with LinearLayout parameters.
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        emptyView.setText("您没有金币了！");
        // Starts hidden; once registered through setEmptyView, the ListView makes it visible
        // whenever its adapter reports no items.
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);

        return emptyView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when both codes match; every other result falls straight through to super.
        if (requestCode == LoginRequest && resultCode == LoginResult) {
            // Restores the argument value and refetches the bill list only; the summary line from
            // the real-credit request is not requested again.
            if (bundle != null){
                credits_num.setText(creditNum);
            }
            creditDownLoadData();
        }
        // super is called for every result, after any reload has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
