/*
 * Shows the user's messages fetched from a server. Opening a message marks it read on the server
 * and opens its detail page; in edit mode the user ticks messages and deletes them from the list
 * and on the server. Selection lives in two shared structures: sparseArray holds a checked flag
 * per row position, and map holds the chosen entries by position. The adapter, the select-all box
 * and the delete button all read and write both. isGone switches between browse and edit mode, and
 * the adapter reapplies it on every notifyDataSetChanged. A "needLogin" reply opens a login
 * screen, and a matching result reloads the list.
 */
package com.mirora.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.Utils.NeedLoginUtil;
import com.mirora.adapter.MyBaseAdapter;
import com.mirora.adapter.MyViewHolder;
import com.mirora.bean.MyMsgListBean;
import com.mirora.view.CircleImageView;
import com.mirora.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的类
 *
 */
public class MsgListActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView my_message_list_back;//返回按钮
    private TextView my_message_edit_dealwith;//编辑按钮
    private CheckBox my_msg_list_check_select_all;//全选按钮
    private TextView my_msg_list_delete;//删除按钮

    private MyGridView my_msg_list_gv;//展示信息的GridView
    private TextView empty_text;//当数据为空的时候，表示的是文字
    /**
     * True means browse mode, with checkboxes hidden and the arrow shown; while it is true the
     * adapter clears every selection on each row bind.
     */
    private boolean isGone = true;//标识复选框是否隐藏（非编辑状态）
    /**
     * Keyed by row position 0..n-1 and filled with one false per row after a non-empty load;
     * selectAll, unSelectAll and the adapter address it by slot index, so they expect one slot per
     * row in row order.
     */
    private SparseArray<Boolean> sparseArray;//封装选中的状态的集合
    /**
     * Key is the row position at the time of ticking; deleteAsync builds its id list from the
     * values, so it must run before this map is cleared.
     */
    private Map<Integer, MyMsgListBean.DataEntity> map;//封装被选中的数据
    private MyMsgListBean myMsgListBean;//获取的数据
    private MsgListAdapter msgListAdapter;//MsgListAdapter的适配器

    private LinearLayout my_msg_list_linear;
    /**
     * Read from the launching intent and compared with "Yes" to choose between loadMyFragment and
     * goBack when leaving.
     */
    private String fromYouMeng;//表示是否来自推送
    /**
     * Request code handed to NeedLoginUtil; onActivityResult reloads the list only when this code
     * comes back together with LoginResult.
     */
    private final int LoginRequest = 20114;
    private final int LoginResult = 20002;

    /**
     * 当Activity被创建的时候所调用的第一个方法
     * @param savedInstanceState 被管理的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_edit_layout);
        bindView();//初始化控件
        fromYouMeng = getIntent().getStringExtra("FromYouMeng");
        // Must run before downloadDataFromNet, because that request's success callback writes into
        // sparseArray.
        init();//初始化所有的数据
        downloadDataFromNet();//从服务器端下载数据
        setListener();//设置监听
    }

    /**
     * The Back key takes the same route as the on-screen back button, then still returns super's
     * result, so the platform's default back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按返回键
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ("Yes".equals(fromYouMeng)) {
                loadMyFragment();
            } else {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Broadcasts "ExitApp" first so every receiver registered for it, this activity's own
     * included, finishes. It then starts MainActivity with "QueryOrder" set to
     * "FromMsgListActivity" and finishes itself. AnimUtils.setAnim is called after finish so the
     * transition applies to this exit.
     */
    private void loadMyFragment() {
        //跳转到MainActivity中，并且默认选中我的Fragment
        //发送退出的广播，用于关闭所有的Activity
        Intent intentExit = new Intent();
        intentExit.setAction("ExitApp");
        sendBroadcast(intentExit);
        //开始跳转
        Intent intent1 = new Intent();
        intent1.setClass(this, MainActivity.class);
        intent1.putExtra("QueryOrder","FromMsgListActivity");
        startActivity(intent1);
        finish();
        AnimUtils.setAnim(this,true);
    }

    /**
     * 回到 我的界面
     */
    private void goBack() {
        // The activity finishes only after a "success" reply. The int in "data" is sent on as
        // "isNewMsg" in a "SetIsRead" broadcast so listeners can update the unread icon. On
        // "failed", unparsable JSON or a network failure, the activity stays open.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/getIsNewMsg", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        int isNewMsg = jsonObject.getInt("data");
                        //发送一个广播，去修改icon
                        Intent intent = new Intent();
                        intent.putExtra("isNewMsg",isNewMsg);
                        intent.setAction("SetIsRead");
                        sendBroadcast(intent);
                        finish();
                        AnimUtils.setAnim(MsgListActivity.this, true);//回到我的界面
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
     * Both collections exist before any server reply arrives, since the load callback and the
     * adapter use them.
     */
    private void init() {
        sparseArray = new SparseArray<Boolean>();
        map = new HashMap<>();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        my_message_edit_dealwith.setOnClickListener(this);
        my_msg_list_check_select_all.setOnCheckedChangeListener(this);
        my_msg_list_delete.setOnClickListener(this);
        my_message_list_back.setOnClickListener(this);
    }


    /**
     * 删除数据中的选中的项
     */
    private void delete() {
        //把选中的，删掉
        for (int i = 0; i < sparseArray.size(); i++) {
            if (sparseArray.valueAt(i)) {
                sparseArray.delete(sparseArray.keyAt(i));
                i--;
            }
        }
        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * 不全选
     */
    private void unSelectAll() {
        // Writes by slot index, not by key, for as many slots as there are rows in the current
        // data.
        for (int i = 0; i < myMsgListBean.getData().size(); i++) {
            sparseArray.setValueAt(i, false);
        }
        msgListAdapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    private void selectAll() {
        for (int i = 0; i < myMsgListBean.getData().size(); i++) {
            sparseArray.setValueAt(i, true);
        }
        msgListAdapter.notifyDataSetChanged();
    }


    /**
     * 服务器获取数据
     */
    private void downloadDataFromNet() {
        // The dialog is dismissed on success, "failed", "needLogin" and network failure; a JSON
        // parse error leaves it showing.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("数据加载中。。。");
        mProgressDialog.setTitle("请稍后");
        mProgressDialog.show();
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/getMsgList", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Gson gson = new Gson();
                        // After the status check the whole reply is parsed again by Gson into the
                        // bean whose data list the adapter shares.
                        myMsgListBean = gson.fromJson(result, MyMsgListBean.class);
                        //适配器
                        if (myMsgListBean.getData().size() != 0) {
                            my_message_edit_dealwith.setVisibility(View.VISIBLE);
                            msgListAdapter = new MsgListAdapter(myMsgListBean.getData(), MsgListActivity.this, 1);
                            my_msg_list_gv.setAdapter(msgListAdapter);
                            my_msg_list_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // readMsg runs asynchronously, and the detail page starts
                                    // without waiting for its reply.
                                    if (!IsFastClickUtil.isFastClick()) {
                                        //标记为已读
                                        readMsg(myMsgListBean, position, view);
                                        //进行详情页面的跳转
                                        Intent intent = new Intent(MsgListActivity.this, MyMsgDetailActivity.class);
                                        // Passes the tapped entry itself; the position indexes the
                                        // same list the adapter shows.
                                        intent.putExtra("MsgListData", myMsgListBean.getData().get(position));
                                        startActivity(intent);
                                        AnimUtils.setAnim(MsgListActivity.this, true);//进行动画的跳转
                                    }
                                }
                            });

                            empty_text.setText("您还没有消息哦！");
                            my_msg_list_gv.setEmptyView(empty_text);

                            //封装数据，
                            for (int j = 0; j < myMsgListBean.getData().size(); j++) {
                                sparseArray.put(j, false);
                            }
                        } else if (myMsgListBean.getData().size() == 0) {
                            empty_text.setText("您还没有消息哦！");
                            my_msg_list_gv.setEmptyView(empty_text);
                            my_message_edit_dealwith.setVisibility(View.GONE);
                            my_msg_list_linear.setVisibility(View.GONE);
                        }
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } else if ("failed".equals(status)) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }else if("needLogin".equals(status)){
                        if(mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        //需要登录
                        NeedLoginUtil.needLogin(MsgListActivity.this,LoginRequest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * 标记为已读状态
     */
    private void readMsg(final MyMsgListBean myMsgListBean, final int position, final View view) {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("msgId", "" + myMsgListBean.getData().get(position).getId());
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));

        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/readMsg", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        //将CircleImageView的图片设置为透明的色彩
                        CircleImageView my_msg_readstatus = (CircleImageView) view.findViewById(R.id.my_msg_readstatus);
                        my_msg_readstatus.setImageResource(R.mipmap.tuoyuantouming);

                        //将时间的颜色变为灰色
                        TextView message_time = (TextView) view.findViewById(R.id.message_time);
                        myMsgListBean.getData().get(position).setReadStatus(1);
                        // The same colour the adapter gives read rows.
                        message_time.setTextColor(Color.parseColor("#cfcfcf"));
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
     * 当用户的数据为空的时候，添加一个view给适配器，用于展示用户并没有数据的信息
     *
     * @param gv
     * @param empty_text
     * @return
     */
    private View getEmptyView(MyGridView gv, String empty_text) {
        TextView empty = new TextView(this);
        empty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        empty.setText(empty_text);
        empty.setVisibility(View.GONE);
        empty.setGravity(Gravity.CENTER);
        ((ViewGroup) (gv.getParent())).addView(empty);
        gv.setEmptyView(empty);
        return empty;
    }

    private void bindView() {
        my_message_list_back = (TextView) findViewById(R.id.my_message_list_back);

        my_message_edit_dealwith = (TextView) findViewById(R.id.my_message_edit_dealwith);
        my_msg_list_check_select_all = (CheckBox) findViewById(R.id.my_msg_list_check_select_all);
        my_msg_list_delete = (TextView) findViewById(R.id.my_msg_list_delete);
        my_msg_list_gv = (MyGridView) findViewById(R.id.my_msg_list_gv);
        my_msg_list_linear = (LinearLayout) findViewById(R.id.my_msg_list_linear);
        empty_text = (TextView) findViewById(R.id.empty_text);
    }

    /**
     * The fast-click guard covers every button handled here.
     */
    @Override
    public void onClick(View v) {
        if (!IsFastClickUtil.isFastClick()) {
            if (v == my_message_list_back){
                if("Yes".equals(fromYouMeng)) {
                    loadMyFragment();
                }else{
                    goBack();
                }

            }

            // Toggles edit mode and the button text; the rebind after the toggle shows or hides
            // the checkboxes and clears the selection when going back to browse mode.
            if (v == my_message_edit_dealwith) {
                if (isGone) {
                    my_message_edit_dealwith.setText("取消");
                    my_msg_list_linear.setVisibility(View.VISIBLE);
                    isGone = false;
                } else if (!isGone) {
                    isGone = true;
                    my_message_edit_dealwith.setText("编辑");
                    my_msg_list_linear.setVisibility(View.GONE);
                }
                msgListAdapter.notifyDataSetChanged();
            } else if (v == my_msg_list_delete) {
                // With nothing ticked, only a toast is shown and nothing is sent.
                if (map.size() == 0) {
                    Toast.makeText(MsgListActivity.this, "请选择要删除的项！", Toast.LENGTH_SHORT).show();
                } else {
                    // Removes each chosen entry from the list that the adapter also holds, using
                    // List.contains and List.remove(Object), so matching goes by the entry's
                    // equals.
                    Set<Integer> integers = map.keySet();
                    List<MyMsgListBean.DataEntity> data = myMsgListBean.getData();
                    for (Integer key : integers) {
                        if (data.contains(map.get(key))) {
                            data.remove(map.get(key));
                        }
                    }
                    // Drops the true flags from sparseArray and refreshes the grid with the
                    // shortened list.
                    delete();
                    // Once every message is gone, edit controls are hidden and the empty text is
                    // shown in place of the grid.
                    if (myMsgListBean.getData().size() == 0) {
                        my_message_edit_dealwith.setVisibility(View.GONE);
                        my_msg_list_linear.setVisibility(View.GONE);
                        empty_text.setText("您还没有消息哦！");
                        my_msg_list_gv.setEmptyView(empty_text);
                    }
                    //发送请求
                    deleteAsync();
                    map.clear();
                }
            }
        }
    }

    /**
     * 删除数据
     */
    private void deleteAsync() {
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        String tempMsgIds = "";
        Set<Integer> integers = map.keySet();
        for (Integer key : integers) {
            tempMsgIds = tempMsgIds + map.get(key).getId() + ",";
        }
        String msgIds = tempMsgIds.substring(0, tempMsgIds.length() - 1);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("token", "" + GetTokenUtil.getToken(this));
        mRequestParams.put("msgIds", "" + msgIds);
        mAsyncHttpClient.post("http://203.0.113.10:8082/mHomeApp/msg/delMsg", mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        Toast.makeText(MsgListActivity.this, "删除消息成功！", Toast.LENGTH_SHORT).show();
                        // By the time the reply arrives, onClick has already cleared map, so the
                        // label returns to plain "删除".
                        setDeleteText();
                    } else if ("failed".equals(status)) {
                        Toast.makeText(MsgListActivity.this, "删除消息失败！", Toast.LENGTH_SHORT).show();
                        setDeleteText();
                    } else if ("needLogin".equals(status)) {
                        Toast.makeText(MsgListActivity.this, "需要登录！", Toast.LENGTH_SHORT).show();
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
     * Listener for the select-all box: ticking sets every flag and puts every entry into map by
     * position, and unticking clears both. The count label is then refreshed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectAll();
            //把所有的，放入到Map中
            map.clear();
            for (int i = 0; i < myMsgListBean.getData().size(); i++) {
                map.put(i, myMsgListBean.getData().get(i));
            }
        } else if (!isChecked) {
            unSelectAll();
            map.clear();
        }
        setDeleteText();
    }

    /**
     * 设置选中的项的个数
     */
    private void setDeleteText() {
        // After onDestroy map is null, so a delete reply that arrives late returns here without
        // touching the view.
        if (map == null) {
            return;//删除的回答到来时界面已销毁
        }
        int size = map.size();
        if (size == 0) {
            my_msg_list_delete.setText("删除");
        } else {
            // For example, three ticked rows show "删除(3)".
            my_msg_list_delete.setText("删除(" + size + ")");
        }
    }

    //广播接收器，用于退除本Activity
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Registered for "ExitApp" in onResume, so the broadcast from loadMyFragment, here or
        // elsewhere, closes this activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            MsgListActivity.this.finish();
        }
    };

    /**
     * 适配器的类
     */
    class MsgListAdapter extends MyBaseAdapter {

        /**
         * The same list object as myMsgListBean.getData(), so removals made in onClick appear
         * after notifyDataSetChanged.
         */
        private List<MyMsgListBean.DataEntity> list;//展示数据的集合
        private Context context;//上下文

        /**
         * 消息列表的适配器
         *
         * @param list    展示数据的集合
         * @param context 上下文
         * @param resId
         */
        public MsgListAdapter(List<MyMsgListBean.DataEntity> list, Context context, int resId) {
            // Hands the list and the fixed item layout to MyBaseAdapter.
            super(list, context, R.layout.my_message_edit_item);
            this.list = list;
            this.context = context;
        }

        /**
         * Called for each visible row. It fills time, title and type, draws the read state, then
         * applies edit or browse mode from isGone.
         */
        @Override
        public void setData(MyViewHolder myViewHolder, final int position) {
            CheckBox edit_select = (CheckBox) myViewHolder.findView(R.id.edit_select);
            TextView message_time = (TextView) myViewHolder.findView(R.id.message_time);
            TextView message_content = (TextView) myViewHolder.findView(R.id.message_content);
            ImageView my_message_next = (ImageView) myViewHolder.findView(R.id.my_message_next);
            TextView my_msg_edit_item_tishi = (TextView) myViewHolder.findView(R.id.my_msg_edit_item_tishi);
            CircleImageView my_msg_readstatus = (CircleImageView) myViewHolder.findView(R.id.my_msg_readstatus);

            message_time.setText(list.get(position).getCreateTime());
            message_content.setText(list.get(position).getTitle());
            my_msg_edit_item_tishi.setText(list.get(position).getType());

            //设置消息是否是已读的
            int readStatus = list.get(position).getReadStatus();
            // readStatus 1 draws the transparent marker and the grey time, and 0 draws the unread
            // marker and the help_view colour.
            if (readStatus == 1) {
                //已读状态
                my_msg_readstatus.setImageResource(R.mipmap.tuoyuantouming);
                message_time.setTextColor(Color.parseColor("#cfcfcf"));

            } else if (readStatus == 0) {
                //未读状态
                my_msg_readstatus.setImageResource(R.mipmap.tuoyuan);
                message_time.setTextColor(getResources().getColor(R.color.help_view));
            }

            if (!isGone) {
                edit_select.setVisibility(View.VISIBLE);
                my_message_next.setVisibility(View.GONE);
                // 复用的行先去掉先前那一行的监听，再设勾选
                edit_select.setOnCheckedChangeListener(null);
                // Reads the flag by slot index equal to the row position.
                edit_select.setChecked(sparseArray.valueAt(position));
                edit_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //把我选中的数据放置到map里，方便提取数据
                        sparseArray.setValueAt(position, isChecked);
                        if (isChecked) {
                            map.put(position, list.get(position));
                        } else {
                            map.remove(position);
                        }
                        setDeleteText();
                    }
                });
            } else if (isGone) {
                edit_select.setVisibility(View.GONE);
                my_message_next.setVisibility(View.VISIBLE);

                // In browse mode every bind empties map and resets all flags, so leaving edit mode
                // drops any selection.
                map.clear();

                for (int i = 0; i < myMsgListBean.getData().size(); i++) {
                    sparseArray.setValueAt(i, false);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in a different layout, unregisters the receiver added in onResume, and nulls the
        // bean and map so setDeleteText can detect late callbacks.
        setContentView(R.layout.empty_view_layout);
        unregisterReceiver(broadcastReceiver);
        myMsgListBean = null;
        map = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started by the "needLogin" branch reloads
        // the list.
        if(requestCode == LoginRequest && resultCode == LoginResult){
            downloadDataFromNet();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);
    }

}
