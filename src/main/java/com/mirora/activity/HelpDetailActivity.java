/*
 * Shows one help posting and lets the user act on it, choosing between two server queries from the
 * extras the page is started with. onCreate checks the list URL it came from. The owner list path
 * loads through downloadMyDataFromNet into initData, which for an open posting lets the owner tick
 * applicants in a checkbox grid and submit them through chooseHelperRequest. Any other path loads
 * through downloadDataFromNet into loadData, where a viewer can apply, chat or delete. The shared
 * field isHelp records the active mode and steers onClick, deleteBangHelp and onActivityResult,
 * while login returns reload the data through onActivityResult and an ExitApp broadcast closes the
 * page.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.HelpDetailRequestedAdapter;
import com.mirora.adapter.MyBaseAdapter;
import com.mirora.adapter.MyViewHolder;
import com.mirora.bean.HelpDetailBean;
import com.mirora.bean.QueryHelperByOwnerBean;
import com.mirora.myinterface.IsLogin;
import com.mirora.view.CustomDialog;
import com.mirora.view.MyGridView;
import com.mirora.view.MyScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow, the order-state label, the chat view and the
 * delete view, so all four are routed through onClick.
 */
public class HelpDetailActivity extends Activity implements View.OnClickListener {

    private ImageView help_each_detail_touxiang;
    private TextView help_each_detail_nickname;
    private ImageView help_each_detail_gender;
    private TextView help_each_detail_rewardsofeach;
    private TextView help_each_detail_roomno;
    private TextView help_each_detail_content;
    private TextView help_each_detail_storename;
    private TextView help_each_detail_endtime;
    private TextView help_each_detail_orderstate;
    private LinearLayout help_each_sendmessageandjiebang_linear;
    private LinearLayout help_each_hint;
    private TextView help_detail_gochat;
    private RelativeLayout help_detail_relative;
    private TextView help_detail_delete;
    private RelativeLayout help_each_detail_background;
    private ImageView bd_detail_back;
    /**
     * Parsed response of the queryHelpDetail request, null until that request succeeds. onClick,
     * quJieBang and the delete path all read it, so those taps expect the load to have finished.
     */
    private HelpDetailBean mHelpDetailBean;
    private RelativeLayout help_each_detail_relative;
    /**
     * Parsed owner-view response, set by downloadMyDataFromNet. The sure-button listener turns
     * selected grid positions into user ids through its helper list.
     */
    private QueryHelperByOwnerBean mQueryHelperByOwnerBean;
    private TextView help_each_detail_outoftime;
    private TextView help_each_detail_cridet;
    private Button surebutton;
    private MyScrollView help_each_detail_myscroll;
    /**
     * Balance text from queryHotelAndCredit, kept as the raw string so the hint shows it exactly
     * as sent, while personCount holds the whole number of helpers it can pay for.
     */
    private String credits;
    /**
     * Zero until queryHotelAndCredit succeeds. While it is zero and the reward per person is
     * nonzero, the adapter refuses every tick, because size >= personCount already holds.
     */
    private int personCount;
    /**
     * Selected applicants keyed by their position in the helper list, with the value repeating the
     * key. initData creates it afresh for status 0, so earlier ticks are dropped whenever the grid
     * is rebuilt.
     */
    private Map<Integer, Integer> map;
    private TextView help_each_detail_beizhu;
    private LinearLayout jiebangren_linear;
    /**
     * Taken from the launch intent and sent only by deleteWoJieDeBangDan, the delete used for a
     * posting the user applied to.
     */
    private String helpOrderId;
    private TextView help_each_helper;
    /**
     * Request code passed to the login screen. onActivityResult reloads when this code or 20099
     * comes back with result code 20002.
     */
    private int loginRequest = 230;
    /**
     * Mode values: 10 is set once the owner query succeeds, 11 means the posting was opened from
     * any other list, and 12 means it was opened from the owner's request list. In owner mode it
     * stays 0 until that query returns.
     */
    private int isHelp;//用来判断是自己发的(就长按的是自己发的 或者点击抢单) 还是点的接帮帮(自己接的)
    /**
     * Origin list URL. Only its ending is compared, so the host part plays no role in choosing the
     * mode.
     */
    private String queryListUrl;
    private String helpId;
    /**
     * Reward per helper from the owner response. A value of 0 means no coins are used, and it
     * switches the selection limit from the balance-based personCount to maxNoCreditPersonCount.
     */
    private int creditperson;
    /**
     * Selection cap that applies when the reward per helper is 0; the credit hint also prints it.
     */
    private int maxNoCreditPersonCount = 20;
    /**
     * The isSelf extra, compared against "1" and "0". Any other value, null included, leaves the
     * chat, state and delete views as they were bound.
     */
    private String isSelf;


    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes the page with the exit animation and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_each_bd_detail);
        bindView();

        // The caller must supply the extras: helpId keys every detail query, helpOrderId is needed
        // only to delete an accepted request, and QueryListUrl selects the mode below.
        Intent intent = getIntent();
        helpId = intent.getStringExtra("helpId");
        helpOrderId = intent.getStringExtra("helpOrderId");
        queryListUrl = intent.getStringExtra("QueryListUrl");
        isSelf = intent.getStringExtra("isSelf");

        //自己发和自己接的帮单
        if (("" + queryListUrl).endsWith("/help/queryHelpListByOwner")) {
            // Owner mode. Prepending "" turns a missing extra into "null", so endsWith cannot
            // throw. The message and apply bar is hidden, the applicant area is shown, and the
            // first load passes false so the header fields get filled.
            help_each_sendmessageandjiebang_linear.setVisibility(View.GONE);
            help_each_hint.setVisibility(View.GONE);
            help_each_detail_relative.setVisibility(View.VISIBLE);
            help_detail_delete.setVisibility(View.VISIBLE);//显示删除按钮
            downloadMyDataFromNet(false);

            setListener();

        } else if (("" + queryListUrl).endsWith("/help/queryHelpRequestListByOwner")) {//已发\已接点击查看详情
            // Mode for postings the user applied to. Chat and the state label are shown, and
            // isHelp is 12, so delete removes the user's request by helpOrderId rather than the
            // posting itself.
            help_each_sendmessageandjiebang_linear.setVisibility(View.VISIBLE);
            help_detail_gochat.setVisibility(View.VISIBLE);
            help_each_detail_orderstate.setVisibility(View.VISIBLE);
            help_detail_delete.setVisibility(View.VISIBLE);
            isHelp = 12;
            downloadDataFromNet();
            setListener();
        } else {
            // Any other origin, with isHelp 11. The delete view is GONE here, and both isSelf
            // branches make it INVISIBLE, so it takes up space but stays hidden.
            help_detail_delete.setVisibility(View.GONE);
            if ("1".equals(isSelf)) {
                help_detail_gochat.setVisibility(View.INVISIBLE);
                help_each_detail_orderstate.setVisibility(View.INVISIBLE);
                help_detail_delete.setVisibility(View.INVISIBLE);
            } else if ("0".equals(isSelf)) {
                help_detail_gochat.setVisibility(View.VISIBLE);
                help_each_detail_orderstate.setVisibility(View.VISIBLE);
                help_detail_delete.setVisibility(View.INVISIBLE);
            }
            isHelp = 11;
            downloadDataFromNet();
            setListener();
        }
    }

    /**
     * Posts helpId and token to the owner detail endpoint behind a progress dialog. On success it
     * sets isHelp to 10, parses the whole body with Gson, hands the bean to initData, and only
     * then wires the delete view, so delete cannot fire before the bean exists. Passing
     * isJieBangDone as true skips refilling the header fields; reload callers pass true after
     * clearing jiebangren_linear.
     */
    private void downloadMyDataFromNet(final boolean isJieBangDone) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("数据加载中，请稍后。。。");
        progressDialog.setTitle("加载提示");
        progressDialog.show();

        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("helpId", "" + helpId);
        requestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        asyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/queryHelpDetailByOwner", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        isHelp = 10;
                        Gson gson = new Gson();
                        mQueryHelperByOwnerBean = gson.fromJson(s, QueryHelperByOwnerBean.class);
                        initData(mQueryHelperByOwnerBean, isJieBangDone);
                        help_detail_delete.setOnClickListener(HelpDetailActivity.this);
                    } else if ("failed".equals(status)) {
                    } else if ("needLogin".equals(status)) {
                    }
                    // Dismissal follows every parsed status, including failed and needLogin, which
                    // change nothing else here. A body that is not JSON or lacks a status field is
                    // handled in the catch instead.
                    if (progressDialog.isShowing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network or HTTP error only the dialog is closed, and the page keeps
                // whatever it already showed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the owner view, then builds the applicant area according to status: 0 offers a
     * checkbox grid of applicants plus a balance query, 1 and 6 list the requested helpers, and 7
     * shows the expired notice. Each call appends a new grid to jiebangren_linear, which is why
     * the reload paths clear it first.
     */
    private void initData(QueryHelperByOwnerBean mQueryHelperByOwnerBean, boolean isJieBangDone) {
        int sex = mQueryHelperByOwnerBean.getData().getSex();
        // Sex values 1 and 2 pick the two gender icons; any other value leaves the icon unchanged.
        if (sex == 1) {
            help_each_detail_gender.setImageResource(R.mipmap.nv);
        } else if (sex == 2) {
            help_each_detail_gender.setImageResource(R.mipmap.nan);
        }
        jiebangren_linear = (LinearLayout) findViewById(R.id.jiebangren_linear);
        jiebangren_linear.setVisibility(View.VISIBLE);
        // Stored in the field because both the adapter's checkbox listener and the credit hint
        // depend on it.
        creditperson = mQueryHelperByOwnerBean.getData().getCreditperson();

        if (!isJieBangDone) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(mQueryHelperByOwnerBean.getData().getUserhead(), help_each_detail_touxiang, ImageLoaderOption.options());
            help_each_detail_nickname.setText(mQueryHelperByOwnerBean.getData().getNickname());
            help_each_detail_rewardsofeach.setText(creditperson + "金币/人");
            help_each_detail_roomno.setText(mQueryHelperByOwnerBean.getData().getRoomno() + "");
            help_each_detail_roomno.setTextColor(Color.parseColor("#c3c3c3"));
            help_each_detail_content.setText(mQueryHelperByOwnerBean.getData().getContext());
            help_each_detail_storename.setText(mQueryHelperByOwnerBean.getData().getStorename());
            // Keeps the first 16 characters of the stop time. A shorter value throws
            // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
            help_each_detail_endtime.setText("截止时间：" + mQueryHelperByOwnerBean.getData().getStoptime().substring(0, 16));
            // Both the literal text "null" and an empty remark show the none label.
            if ("null".equals(mQueryHelperByOwnerBean.getData().getRemark())) {
                help_each_detail_beizhu.setText("备注：无");
            } else if ("".equals(mQueryHelperByOwnerBean.getData().getRemark())) {
                help_each_detail_beizhu.setText("备注：无");
            } else {
                help_each_detail_beizhu.setText("备注：" + mQueryHelperByOwnerBean.getData().getRemark());
            }
        }
        int status = mQueryHelperByOwnerBean.getData().getStatus();
        if (status == 0) {
            // The balance request runs in parallel with building the grid, and personCount is
            // filled only when it answers.
            queryHotelAndCreditAsyncHttp(creditperson);
            map = new HashMap<>();
            surebutton.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(this).inflate(R.layout.refreshview, null);
            MyGridView gridView = (MyGridView) view.findViewById(R.id.refreshview_gv);
            gridView.setNumColumns(4);
            // The adapter ignores the last constructor argument.
            HelpDetailHelperAdapter mHelpDetailBDHelperAdapter = new HelpDetailHelperAdapter(mQueryHelperByOwnerBean.getData().getHelper(), this, 1);
            gridView.setAdapter(mHelpDetailBDHelperAdapter);
            int size = mQueryHelperByOwnerBean.getData().getHelper().size();
            // getEmptyView also toggles the sure button: with no applicants the button is hidden
            // and the grid shows the placeholder text.
            gridView.setEmptyView(getEmptyView(gridView, "暂无揭榜人！", size));
            jiebangren_linear.addView(view);
            surebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for which isFastClick reports true are ignored.
                    if (!IsFastClickUtil.isFastClick()) {
                        if (map.size() == 0) {
                            Toast.makeText(HelpDetailActivity.this, "请选择揭榜人！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Builds a comma-joined id list from the selected positions. For
                            // example, positions 0 and 2 with user ids 5 and 9 give "5,9,", and
                            // the trailing comma is cut to leave "5,9". HashMap key order is not
                            // insertion order, so the ids may come in any order.
                            Set<Integer> integers = map.keySet();
                            String tempUserIds = "";
                            for (Integer i : integers) {
                                tempUserIds = tempUserIds + mQueryHelperByOwnerBean.getData().getHelper().get(i).getUserid() + ",";
                            }
                            // The map is non-empty on this branch, so the string holds at least
                            // one id and a comma, and length - 1 never goes negative.
                            String helpIds = tempUserIds.substring(0, tempUserIds.length() - 1);
                            chooseHelperRequest(mQueryHelperByOwnerBean.getData().getId(),  helpIds, mQueryHelperByOwnerBean);
                        }
                    }
                }
            });
        }
        // Statuses 1 and 6 show the single-column list of requested helpers in place of the
        // selection grid and clear the credit hint. Status 6 also hides delete, matching the
        // in-progress refusal in onClick.
        if (status == 1) {
            help_each_detail_cridet.setText("");
            LoadRequestGV(mQueryHelperByOwnerBean, jiebangren_linear);
            surebutton.setVisibility(View.GONE);
        }
        if (status == 6) {
            help_detail_delete.setVisibility(View.INVISIBLE);
            help_each_detail_cridet.setText("");
            LoadRequestGV(mQueryHelperByOwnerBean, jiebangren_linear);
            surebutton.setVisibility(View.GONE);
        }
        // Status 7 shows the expired notice and adds no grid.
        if (status == 7) {
            help_each_detail_cridet.setText("");
            help_each_detail_outoftime.setVisibility(View.VISIBLE);
            help_each_detail_outoftime.setText("该榜单已经过期！");
        }
    }
    /**
     * Sends the posting id and the comma-joined user ids to chooseHelper. On success it clears the
     * applicant area and reloads with isJieBangDone true, so initData rebuilds only the
     * status-dependent part. A needLogin reply opens login with loginRequest, and the return from
     * that screen also reloads.
     */
    private void chooseHelperRequest(int id, String helpIds, final QueryHelperByOwnerBean mQueryHelperByOwnerBean) {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        mRequestParams.put("helpId", "" + id);
        mRequestParams.put("helpers", "" + helpIds);
        mAsyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/chooseHelper", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "选定揭榜人成功！", Toast.LENGTH_SHORT).show();
                        jiebangren_linear.removeAllViews();
                        downloadMyDataFromNet(true);
                        surebutton.setVisibility(View.GONE);
                    } else if ("failed".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "选定揭榜人失败！", Toast.LENGTH_SHORT).show();
                    } else if ("needLogin".equals(status)) {
                        NeedLoginUtil.needLogin(HelpDetailActivity.this, loginRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Creates a hidden, centered TextView with the given title and adds it to the grid's parent so
     * it sits beside the grid. It then registers the view as the grid's empty view, so the adapter
     * count decides which of the two is visible. size drives the sure button, which is shown only
     * when there is at least one applicant.
     */
    private View getEmptyView(MyGridView gv, String title, int size) {
        if (size == 0) {  //没有揭榜人时不显示确定按钮
            surebutton.setVisibility(View.GONE);
        } else {
            surebutton.setVisibility(View.VISIBLE);
        }
        TextView mTextView = new TextView(this);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mTextView.setText(title);
        mTextView.setVisibility(View.GONE);
        mTextView.setGravity(Gravity.CENTER);
        ((ViewGroup) gv.getParent()).addView(mTextView);
        gv.setEmptyView(mTextView);
        return mTextView;

    }

    /**
     * Appends a one-column grid of the requested helpers and passes the per-person reward to the
     * adapter. Unlike the status 0 grid, it has no empty view and no selection.
     */
    private void LoadRequestGV(QueryHelperByOwnerBean mQueryHelperByOwnerBean, LinearLayout jiebangren_linear) {
        View view = LayoutInflater.from(this).inflate(R.layout.refreshview, null);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.refreshview_gv);
        gridView.setNumColumns(1);
        HelpDetailRequestedAdapter mHelpDetailBDHelperAdapter = new HelpDetailRequestedAdapter(mQueryHelperByOwnerBean.getData().getRequested(), this, 1, mQueryHelperByOwnerBean.getData().getCreditperson());
        gridView.setAdapter(mHelpDetailBDHelperAdapter);
        jiebangren_linear.addView(view);
    }

    /**
     * Wires the back arrow, the state label and the chat view to onClick, and installs the scroll
     * handler that toggles the title bar background. The delete view is wired separately, after a
     * successful load.
     */
    private void setListener() {
        bd_detail_back.setOnClickListener(this);
        help_each_detail_orderstate.setOnClickListener(this);
        help_detail_gochat.setOnClickListener(this);
        help_each_detail_myscroll.setOnScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void scrollChange(int l, int t, int oldl, int oldt) {
                // Measuring with UNSPECIFIED specs gives each view its natural height regardless
                // of its parent, so the threshold is header height minus bar height. With a 600 px
                // header and a 120 px bar, the bar turns solid once the previous scroll offset
                // reaches 480.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // 重新测定子控件的高度
                help_each_detail_background.measure(w, h);
                help_detail_relative.measure(w, h);
                int height = help_each_detail_background.getMeasuredHeight();
                int heightr = help_detail_relative.getMeasuredHeight();
                if (oldt >= height - heightr) {
                    help_detail_relative.setBackgroundColor(Color.parseColor("#26b597"));
                } else {
                    help_detail_relative.setBackgroundColor(Color.parseColor("#26b597"));
                    // setBackgroundColor installs a new drawable on every call, so alpha 0 here
                    // leaves the bar fully transparent until the threshold is crossed.
                    help_detail_relative.getBackground().setAlpha(0);// 0~255透明度值
                }
            }
        });
    }

    /**
     * Follows the same request pattern as the owner load but calls queryHelpDetail, fills
     * mHelpDetailBean and calls loadData. A needLogin reply here opens the login screen with
     * loginRequest, so onActivityResult can reload.
     */
    private void downloadDataFromNet() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("加载提示");
        mProgressDialog.setMessage("数据加载中，请稍后。。。");
        mProgressDialog.show();

        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        requestParams.put("helpId", "" + helpId);

        mAsyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/queryHelpDetail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        mHelpDetailBean = gson.fromJson(s, HelpDetailBean.class);
                        loadData(mHelpDetailBean);
                        // Delete is wired only after the bean exists, because onClick reads it in
                        // modes 11 and 12.
                        help_detail_delete.setOnClickListener(HelpDetailActivity.this);
                    } else if ("failed".equals(status)) {
                    } else if ("needLogin".equals(status)) {
                        NeedLoginUtil.needLogin(HelpDetailActivity.this, loginRequest);
                    }
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the user's coin balance and writes the hint under the applicant grid, setting
     * credits and personCount along the way.
     */
    public void queryHotelAndCreditAsyncHttp(final int creditperson) {
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(HelpDetailActivity.this);
        String url = "http://203.0.113.1:8082/mHomeApp/help/queryHotelAndCredit";
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(HelpDetailActivity.this));
        asyncHttpClient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        credits = data.getString("credit");
                        // The balance may carry a fraction, and the cast truncates it. For
                        // example, "125.5" gives 125, and at 20 coins per person personCount
                        // becomes 6. A non-numeric value throws NumberFormatException, not
                        // JSONException.
                        int creditsInt = (int) Double.parseDouble(credits);
                        if (creditperson != 0) {
                            personCount = creditsInt / creditperson;
                            String creditText = "您现在拥有" + credits + "金币可选" + personCount + "人";
                            SpannableString sp = new SpannableString(creditText);
                            // The prefix before the balance is five characters long, so the first
                            // red span runs from index 5 up to the first 金 and covers exactly the
                            // balance. The second span covers the count between the last 选 and the
                            // last 人.
                            sp.setSpan(new ForegroundColorSpan(Color.RED), 5, creditText.indexOf("金"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(Color.RED), creditText.lastIndexOf("选") + 1, creditText.lastIndexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            help_each_detail_cridet.setText(sp);
                        } else if (creditperson == 0) {
                            // With no reward per person, the hint shows the fixed cap instead of a
                            // count based on the balance.
                            String creditText = "您未使用金币,最多可选" + maxNoCreditPersonCount + "人";
                            SpannableString sp = new SpannableString(creditText);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                            sp.setSpan(span, creditText.lastIndexOf("选") + 1, creditText.lastIndexOf("人"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            help_each_detail_cridet.setText(sp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Fills the viewer page from mHelpDetailBean. For the user's own posting (isSelf 1) the room
     * number is shown. For someone else's posting, the order status picks the state label and
     * decides whether the room number is revealed: 7, 0 and 2 hide it, while 1, 3, 4 and 5 show
     * it. The label text also works as control state, since onClick acts only when it reads 去揭榜,
     * which only status 7 sets.
     */
    private void loadData(HelpDetailBean mHelpDetailBean) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(mHelpDetailBean.getData().getUserhead(), help_each_detail_touxiang, ImageLoaderOption.options());
        help_each_detail_nickname.setText(mHelpDetailBean.getData().getNickname());
        help_each_detail_rewardsofeach.setText(mHelpDetailBean.getData().getCreditperson() + "金币/人");
        //通过性别显示头像
        int sex = mHelpDetailBean.getData().getSex();
        if (sex == 2) {
            help_each_detail_gender.setImageResource(R.mipmap.nan);
        } else if (sex == 1) {
            help_each_detail_gender.setImageResource(R.mipmap.nv);
        }
        int orderStatus = mHelpDetailBean.getData().getOrderStatus();
        // This isSelf comes from the response, not from the intent extra. Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        int isSelf = Integer.parseInt(mHelpDetailBean.getData().getIsSelf());
        if (isSelf == 1) {//自己发的榜单
            help_each_detail_roomno.setText(mHelpDetailBean.getData().getRoomno() + "");
            help_each_detail_roomno.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (isSelf == 0) {//别人发的榜单
            if (orderStatus == 7) {
                help_each_detail_orderstate.setText("去揭榜");
                help_each_detail_roomno.setText("揭榜后可见");
                help_each_detail_roomno.setTextColor(Color.parseColor("#c3c3c3"));
            }
            // Order statuses 0 and 1 also hide delete, matching the two refusals for mode 12 in
            // onClick.
            if (orderStatus == 0) {
                help_detail_delete.setVisibility(View.INVISIBLE);
                help_each_detail_roomno.setText("揭榜后可见");
                help_each_detail_orderstate.setText("揭榜中等待确认");
                help_each_detail_roomno.setTextColor(Color.parseColor("#c3c3c3"));
            }
            if (orderStatus == 1) {
                help_detail_delete.setVisibility(View.INVISIBLE);
                help_each_detail_orderstate.setText("揭榜成功(任务中)");
                help_each_detail_roomno.setText(mHelpDetailBean.getData().getRoomno() + "");
                help_each_detail_roomno.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            if (orderStatus == 2) {
//2代表榜单 被拒绝， 会给抢单人展示  揭榜被拒绝
                help_each_detail_orderstate.setText("揭榜被拒绝");
                help_each_detail_roomno.setText("揭榜后可见");
                help_each_detail_roomno.setTextColor(Color.parseColor("#c3c3c3"));
            }
            if (orderStatus == 3) {
                help_each_detail_orderstate.setText("任务完成");
                help_each_detail_roomno.setText(mHelpDetailBean.getData().getRoomno() + "");
                help_each_detail_roomno.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            if (orderStatus == 4) {
                help_each_detail_orderstate.setText("任务失败");
                help_each_detail_roomno.setText(mHelpDetailBean.getData().getRoomno() + "");
                help_each_detail_roomno.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            // Order statuses 4 and 5 show the same failed label.
            if (orderStatus == 5) {
                help_each_detail_orderstate.setText("任务失败");
                help_each_detail_roomno.setText(mHelpDetailBean.getData().getRoomno() + "");
                help_each_detail_roomno.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
        help_each_detail_content.setText(mHelpDetailBean.getData().getContext());
        help_each_detail_storename.setText(mHelpDetailBean.getData().getStorename());
        // Uses the same 16-character cut and the same remark fallbacks as initData.
        help_each_detail_endtime.setText("截止时间：" + mHelpDetailBean.getData().getStoptime().substring(0, 16));
        if ("null".equals(mHelpDetailBean.getData().getRemark())) {
            help_each_detail_beizhu.setText("备注：无");
        } else if ("".equals(mHelpDetailBean.getData().getRemark())) {
            help_each_detail_beizhu.setText("备注：无");
        } else {
            help_each_detail_beizhu.setText("备注：" + mHelpDetailBean.getData().getRemark());
        }
    }

    /**
     * Looks up every view from help_each_bd_detail. It must run after setContentView and before
     * any other method touches these fields.
     */
    private void bindView() {
        help_each_detail_outoftime = (TextView) findViewById(R.id.help_each_detail_outoftime);
        help_each_detail_relative = (RelativeLayout) findViewById(R.id.help_each_detail_relative);
        help_each_detail_cridet = (TextView) findViewById(R.id.help_each_detail_cridet);
        help_each_detail_myscroll = (MyScrollView) findViewById(R.id.help_each_detail_myscroll);
        bd_detail_back = (ImageView) findViewById(R.id.bd_detail_back);
        surebutton = (Button) findViewById(R.id.surebutton);
        help_each_helper = (TextView) findViewById(R.id.help_each_helper);
        help_each_detail_background = (RelativeLayout) findViewById(R.id.help_each_detail_background);
        help_each_detail_touxiang = (ImageView) findViewById(R.id.help_each_detail_touxiang);
        help_each_detail_nickname = (TextView) findViewById(R.id.help_each_detail_nickname);
        help_each_detail_gender = (ImageView) findViewById(R.id.help_each_detail_gender);
        help_each_detail_rewardsofeach = (TextView) findViewById(R.id.help_each_detail_rewardsofeach);
        help_each_detail_roomno = (TextView) findViewById(R.id.help_each_detail_roomno);
        help_each_detail_content = (TextView) findViewById(R.id.help_each_detail_content);
        help_each_detail_storename = (TextView) findViewById(R.id.help_each_detail_storename);
        help_each_detail_endtime = (TextView) findViewById(R.id.help_each_detail_endtime);
        help_each_detail_orderstate = (TextView) findViewById(R.id.help_each_detail_orderstate);
        help_each_sendmessageandjiebang_linear = (LinearLayout) findViewById(R.id.help_each_sendmessageandjiebang_linear);
        help_each_hint = (LinearLayout) findViewById(R.id.help_each_hint);

        help_detail_gochat = (TextView) findViewById(R.id.help_detail_gochat);
        help_detail_relative = (RelativeLayout) findViewById(R.id.help_detail_relative);
        help_detail_delete = (TextView) findViewById(R.id.help_detail_delete);
        help_each_detail_beizhu = (TextView) findViewById(R.id.help_each_detail_beizhu);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped for all handled views at once.
        if (!IsFastClickUtil.isFastClick()){
            switch (v.getId()) {
                case R.id.help_detail_gochat:
                    //loginStatus:0表示没有登陆，1表示已经登陆
                    int loginStatus = mHelpDetailBean.getData().getLoginStatus();
                    // A loginStatus of 0 in the loaded detail sends the user to login with request
                    // code 20099. Otherwise a private chat with the posting's author opens through
                    // RongIM, using that author's user id and nickname.
                    if (loginStatus == 0) {
                        NeedLoginUtil.needLogin(this, 20099);
                    } else {
                        RongIM.getInstance().startPrivateChat(this, mHelpDetailBean.getData().getUserid() + "",
                                mHelpDetailBean.getData().getNickname());
                        AnimUtils.setAnim(this, true);
                    }
                    break;
                case R.id.help_each_detail_orderstate:
                    String string = help_each_detail_orderstate.getText().toString();
                    // Only the 去揭榜 label starts an application. NeedLoginUtil.isLogin picks one of
                    // the two callbacks, and the loaded loginStatus is checked again before
                    // quJieBang runs.
                    if ("去揭榜".equals(string)) {
                        NeedLoginUtil.isLogin(this, new IsLogin() {
                            @Override
                            public void isLogin() {
                                int loginStatus = mHelpDetailBean.getData().getLoginStatus();
                                if (loginStatus == 0) {
                                    NeedLoginUtil.needLogin(HelpDetailActivity.this, 20099);
                                } else {
                                    quJieBang();
                                }
                            }

                            @Override
                            public void needLogin() {
                                NeedLoginUtil.needLogin(HelpDetailActivity.this, loginRequest);
                            }
                        });
                    }
                    break;
                case R.id.bd_detail_back:
                    finish();
                    AnimUtils.setAnim(this, true);
                    break;
                case R.id.help_detail_delete:
                    // Each mode reads status from its own bean. Modes 10 and 11 refuse deletion at
                    // status 6, and mode 12 refuses at order status 0 or 1. In every other case
                    // deleteBangHelp asks for confirmation first.
                    if (isHelp == 10) {//自己发布的帮单
                        int queryStatus = mQueryHelperByOwnerBean.getData().getStatus();
                        if (queryStatus == 6) {
                            Toast.makeText(HelpDetailActivity.this, "任务正在进行中不可删除", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deleteBangHelp(mQueryHelperByOwnerBean.getData().getId());
                    } else if (isHelp == 11) {
                        int helpStatus = mHelpDetailBean.getData().getStatus();
                        if (helpStatus == 6) {
                            Toast.makeText(HelpDetailActivity.this, "任务正在进行中不可删除", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deleteBangHelp(mHelpDetailBean.getData().getId());
                    } else if (isHelp == 12) {//我接的帮单
                        help_detail_delete.setVisibility(View.VISIBLE);
                        help_detail_delete.setOnClickListener(HelpDetailActivity.this);
                        if (mHelpDetailBean.getData().getOrderStatus() == 0) {
                            Toast.makeText(HelpDetailActivity.this, "您发起的揭榜正在等待确认，不可删除", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (mHelpDetailBean.getData().getOrderStatus() == 1) {
                            Toast.makeText(HelpDetailActivity.this, "任务正在进行中，不可删除", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deleteBangHelp(mHelpDetailBean.getData().getId());//删除我解的帮单
                    }
                    break;
            }
        }
    }

    //登录回来后重新加载，取得新的登录状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login request codes reload only when the login screen answers with 20002. When
        // isHelp is 10, the applicant area is cleared first because initData appends a new grid,
        // and true is passed to keep the header. Every other mode refetches the whole detail.
        if ((requestCode == loginRequest || requestCode == 20099) && resultCode == 20002) {
            if (isHelp == 10) {
                jiebangren_linear.removeAllViews();
                downloadMyDataFromNet(true);
            } else {
                downloadDataFromNet();
            }
        }
    }

    /**
     * Shows a confirmation dialog. On confirm, modes 10 and 11 delete the posting by the given id,
     * while mode 12 deletes the user's request by helpOrderId and ignores helpId.
     */
    private void deleteBangHelp(final int helpId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定要删除该订单吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isHelp == 10 || isHelp == 11) {
                    deleteBangDan(helpId);
                } else if (isHelp == 12) {
                    deleteWoJieDeBangDan();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //删除帮单
    private void deleteBangDan(int helpId) {
        // Posts to delHelpInfo. On success it returns result code 203 to the caller and closes the
        // page; on failed it only shows a toast.
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        requestParams.put("helpId", "" + helpId);
        asyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/delHelpInfo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent();
                        intent1.putExtra("hellow", "word");
                        setResult(203, intent1);
                        finish();
                    } else if ("failed".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //删除自己解的帮单
    private void deleteWoJieDeBangDan() {
        // Posts to delRequestHelpOrder with the helpOrderId extra and handles the reply the same
        // way as deleteBangDan, including result code 203.
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        requestParams.put("helpOrderId", "" + helpOrderId);
        asyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/delRequestHelpOrder", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent();
                        intent1.putExtra("hellow", "word");
                        setResult(203, intent1);
                        finish();
                    } else if ("failed".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Applies for the posting using the loaded id. On success only the label changes to the
     * waiting text, which also stops further apply taps because onClick matches 去揭榜. On failed the
     * page closes.
     */
    private void quJieBang() {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(HelpDetailActivity.this));
        mRequestParams.put("helpId", "" + mHelpDetailBean.getData().getId());
        mAsyncHttpClient.post("http://203.0.113.1:8082/mHomeApp/help/addHelpOrder", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        help_each_detail_orderstate.setText("揭榜中等待确认");
                        Toast.makeText(HelpDetailActivity.this, "揭榜中等待确认！", Toast.LENGTH_SHORT).show();
                    } else if ("failed".equals(status)) {
                        Toast.makeText(HelpDetailActivity.this, "揭榜失败！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("needLogin".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Binds one applicant per cell, showing nickname and head image with a checkbox. It records
     * ticks in the activity's map and enforces the selection cap.
     */
    class HelpDetailHelperAdapter extends MyBaseAdapter {
        private Context context;
        private List<QueryHelperByOwnerBean.DataEntity.HelperEntity> list;

        public HelpDetailHelperAdapter(List<QueryHelperByOwnerBean.DataEntity.HelperEntity> list, Context context, int resId) {
            // resId is not used; the cell layout is fixed here.
            super(list, context, R.layout.help_each_bd_detail_grid_item);
            this.list = list;
            this.context = context;
        }

        @Override
        public void setData(MyViewHolder myViewHolder, final int position) {
            final CheckBox help_detail_helper_background_select = (CheckBox) myViewHolder.findView(R.id.help_detail_helper_background_select);
            ImageView help_detail_helper_photo = (ImageView) myViewHolder.findView(R.id.help_detail_helper_photo);
            ImageView view = (ImageView) myViewHolder.findView(R.id.help_detail_helper_gender);
            TextView help_detail_help_nickname = (TextView) myViewHolder.findView(R.id.help_detail_help_nickname);
            help_detail_help_nickname.setText(list.get(position).getNickname() + "");
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(list.get(position).getUserhead(), help_detail_helper_photo, ImageLoaderOption.options());

            help_detail_helper_background_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Zero-reward cap: a tick beyond 20 is undone at once. setChecked(false)
                    // re-enters this listener with isChecked false, which removes a position that
                    // was never added and resets the background.
                    if (isChecked && creditperson == 0 && map.size() == maxNoCreditPersonCount) {
                        Toast.makeText(HelpDetailActivity.this, "您只能选" + maxNoCreditPersonCount + "人！", Toast.LENGTH_SHORT).show();
                        help_detail_helper_background_select.setChecked(false);
                        return;
                    }
                    //如果选中
                    if (isChecked) {
                        // With a reward, the cap is personCount from the balance query. A balance
                        // good for 6 allows 6 ticks, and the 7th is undone with the
                        // insufficient-coins toast.
                        if (creditperson != 0) {
                            int size = map.size();
                            if (size >= personCount) {
                                Toast.makeText(context, "您的金币不足！", Toast.LENGTH_SHORT).show();
                                help_detail_helper_background_select.setChecked(false);
                            } else {
                                //存入map集合
                                map.put(position, position);
                                help_detail_helper_background_select.setBackgroundResource(R.mipmap.xuanz);
                            }
                        } else if (creditperson == 0) {
                            //存入map集合
                            map.put(position, position);
                            help_detail_helper_background_select.setBackgroundResource(R.mipmap.xuanz);
                        }
                    }
                    if (!isChecked) {
                        if (creditperson != 0) {
                            map.remove(position);
                            int size = map.size();
                            if (size >= personCount) {
                                Toast.makeText(context, "您的金币不足！", Toast.LENGTH_SHORT).show();
                                help_detail_helper_background_select.setChecked(false);
                            } else {
                                help_detail_helper_background_select.setBackgroundResource(R.mipmap.quanbai);
                            }
                        } else if (creditperson == 0) {
                            map.remove(position);
                            help_detail_helper_background_select.setBackgroundResource(R.mipmap.quanbai);
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes this page when an ExitApp broadcast arrives; it is registered in onResume.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        setContentView(R.layout.empty_view_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        // Registers for the ExitApp action each time the page resumes.
        intentFilter.addAction("ExitApp");
        this.registerReceiver(broadcastReceiver, intentFilter);

    }
}
