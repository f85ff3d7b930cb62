/*
 * Lets the user pick one saved contact to return to the calling screen. onCreate reads a position
 * string and the caller's current contacts from the intent, then loads the user's saved contacts
 * from the server. It drops any contact whose phone already appears in the caller's list and shows
 * the rest through LinkPeopleListAdapter. The chosen contact arrives as an EventBus event, and the
 * finish button returns it with the position under result code 22002. Results from a child screen
 * started with request code 20022 edit or remove entries in the loaded list.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AllUtils;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.adapter.LinkPeopleListAdapter;
import com.mirora.bean.LinkPeopleBean;
import com.mirora.bean.LinkPeopleListBean;
import com.mirora.view.MyListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人
 */
public class SelectIntoPeopleActivity extends Activity implements View.OnClickListener {

    private TextView selectIntoPeople_back;
    private TextView selectIntoPeople_tips2;
    private Button selectIntoPeople_finish;
    private MyListView selectIntoPeople_linkPeopleList;
    private LinkPeopleListAdapter linkPeopleListAdapter;
    /**
     * Parsed server reply. Its data list backs the adapter and is changed in place by the phone
     * filter and by onActivityResult.
     */
    private LinkPeopleListBean linkPeopleListBean;
    /**
     * Contacts the caller already has, passed in under "linkList"; their phone numbers are
     * filtered out of the loaded list.
     */
    private List<LinkPeopleBean> linkList;
    /**
     * Position string from the caller, sent back unchanged in the result.
     */
    private String position;
    /**
     * The last contact received through EventBus. It stays null until one arrives, and finish will
     * not return without it.
     */
    private LinkPeopleBean linkPeopleBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectintopeople_layout);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the screen exists.
        EventBus.getDefault().register(this);
        position = getIntent().getStringExtra("position");
        linkList = (List<LinkPeopleBean>) getIntent().getSerializableExtra("linkList");
        initView();
        loadData();
        listener();
    }

    /**
     * Shows a progress dialog and then posts the token to the saved-contact endpoint. The dialog
     * is dismissed on failure and after a reply that parses, but not when JSON parsing throws.
     */
    private void loadData() {
        AllUtils.showProgressDlg("数据加载中，请稍后。。。",SelectIntoPeopleActivity.this,"加载提示");
        AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(SelectIntoPeopleActivity.this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", GetTokenUtil.getToken(SelectIntoPeopleActivity.this));
        asyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/user/queryUsualAddressList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jsonCode;
                try {
                    jsonCode = new JSONObject(new String(responseBody));
                    String status = jsonCode.getString("status");
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        linkPeopleListBean = gson.fromJson(new String(responseBody), LinkPeopleListBean.class);
                        // An empty list hides the hint and the finish button and installs a
                        // centered empty view that tells the user there are no contacts.
                        if (linkPeopleListBean.getData().size() == 0) {
                            selectIntoPeople_tips2.setVisibility(View.GONE);
                            selectIntoPeople_finish.setVisibility(View.GONE);
                            selectIntoPeople_linkPeopleList.setEmptyView(getEmptyView(selectIntoPeople_linkPeopleList));
                        } else {
                            selectIntoPeople_tips2.setVisibility(View.VISIBLE);
                            selectIntoPeople_finish.setVisibility(View.VISIBLE);
                            // Removes each loaded contact whose phone equals the phone of any
                            // caller contact. After a removal, j is stepped back so that the next
                            // element, which has moved into the same index, is not skipped.
                            // Example: with data [A,B,C] and B already linked, B is removed at
                            // j=1, j drops to 0 and is then incremented to 1, which now checks C.
                            for (int j=0;j<linkPeopleListBean.getData().size();j++) {
                                String phone = linkPeopleListBean.getData().get(j).getPhone();
                                for (int k=0;k<linkList.size();k++) {
                                    String linkPhoneNum = linkList.get(k).getLinkPhoneNum();
                                    if (phone.equals(linkPhoneNum)) {
                                        linkPeopleListBean.getData().remove(j);
                                        j--;
                                        break;
                                    }
                                }
                            }
                            linkPeopleListAdapter = new LinkPeopleListAdapter(linkPeopleListBean.getData(), SelectIntoPeopleActivity.this, R.layout.selectintopeople_layout_item);
                            selectIntoPeople_linkPeopleList.setAdapter(linkPeopleListAdapter);
                        }
                    }
                    AllUtils.stopProgressDlg();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AllUtils.stopProgressDlg();
            }
        });
    }

    /**
     * Builds a full-size, centered text view, adds it to the list's parent and registers it as the
     * list's empty view. The list then shows it while it has no adapter or an empty one, even
     * though it starts out GONE.
     */
    private View getEmptyView(ListView listView) {
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("暂时没有常用联系人！");
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        return emptyView;
    }

    private void listener() {
        selectIntoPeople_back.setOnClickListener(this);
        selectIntoPeople_finish.setOnClickListener(this);
    }

    private void initView() {
        selectIntoPeople_back = (TextView) findViewById(R.id.selectintopeople_back);
        selectIntoPeople_tips2 = (TextView) findViewById(R.id.tips2);
        selectIntoPeople_finish = (Button) findViewById(R.id.selectintopeople_finish);
        selectIntoPeople_linkPeopleList = (MyListView) findViewById(R.id.selectintopeople_linkPeopleList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectintopeople_back:
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);
                }
                break;
            // Finish returns the chosen contact under "linkPeopleBeans" together with the
            // position, using result code 22002. Without a chosen contact it only shows a prompt.
            // Unlike the back label, this button has no fast-click guard.
            case R.id.selectintopeople_finish:
                if (linkPeopleBeans == null) {
                    Toast.makeText(SelectIntoPeopleActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
                } else {

                    Intent finishIntent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("linkPeopleBeans",linkPeopleBeans);
                    finishIntent.putExtra("position",position);
                    finishIntent.putExtras(bundle);
                    setResult(22002,finishIntent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and then calls AnimUtils.setAnim; the key event is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null events and the string "saveFinish" are ignored; any other event is cast to
     * LinkPeopleBean and becomes the current selection.
     */
    public void onEventMainThread(Object object) {
        if (object == null || "saveFinish".equals(object)) {
         } else {
            linkPeopleBeans = (LinkPeopleBean) object;
         }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From request 20022, result 20222 updates the name and phone of the entry at the returned
        // "position" index, and result 22222 removes the entry at "positions". Both parse the
        // index with Integer.valueOf, apply it to the filtered list, and then call setDataBean on
        // the adapter.
        if (requestCode == 20022 && resultCode == 20222) {//更新常用联系人
            String sPosition = data.getStringExtra("position");
            String phone = data.getStringExtra("phone");
            String name = data.getStringExtra("name");
            linkPeopleListBean.getData().get(Integer.valueOf(sPosition)).setName(name);
            linkPeopleListBean.getData().get(Integer.valueOf(sPosition)).setPhone(phone);
            linkPeopleListAdapter.setDataBean();
        } else if (requestCode == 20022 && resultCode == 22222) {
            String positions = data.getStringExtra("positions");
            linkPeopleListBean.getData().remove(linkPeopleListBean.getData().get(Integer.valueOf(positions)));
            linkPeopleListAdapter.setDataBean();
         }
    }

    /**
     * Ends the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
