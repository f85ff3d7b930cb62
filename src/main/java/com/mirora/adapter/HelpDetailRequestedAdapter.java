/*
 * Lists the people who took a help request and lets the owner confirm each one's task as done.
 * setData binds a row's avatar, nickname and phone, and styles the action button by the entry's
 * status. Tapping an open row's button builds a confirmation dialog held in the shared dialog
 * field, and confirming calls sureDone, which posts the order id and token to the server. On a
 * success reply the entry's status becomes 3 and that same button is greyed out.
 */
package com.mirora.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.ImageLoaderOption;
import com.mirora.Utils.IsFastClickUtil;
import com.mirora.bean.QueryHelperByOwnerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetailRequestedAdapter extends MyBaseAdapter {
    private List<QueryHelperByOwnerBean.DataEntity.RequestedEntity>list;
    private Context context;
    /**
     * Credit shown in the confirmation message as the amount the other person receives; it is only
     * displayed here and not sent with the request.
     */
    private int creditPerson;
    /**
     * Holds the most recently created confirmation dialog so both dialog buttons can dismiss it;
     * opening a dialog on another row replaces it.
     */
    private AlertDialog dialog;

    public HelpDetailRequestedAdapter(List<QueryHelperByOwnerBean.DataEntity.RequestedEntity> list, Context context, int resId, int creditPerson) {
        // The row layout passed up is fixed; the resId argument is not forwarded.
        super(list, context, R.layout.help_each_bd_detail_list_item);
        this.list=list;
        this.context=context;
        this.creditPerson=creditPerson;
    }

    @Override
    public void setData(final MyViewHolder myViewHolder, final int position) {

        ImageView help_detail_requested_photo = (ImageView) myViewHolder.findView(R.id.help_detail_requested_photo);
        TextView help_detail_requested_nickname = (TextView) myViewHolder.findView(R.id.help_detail_requested_nickname);
        ImageView help_detail_requested_gender = (ImageView) myViewHolder.findView(R.id.help_detail_requested_gender);
        ImageView help_detail_requested_tel_image = (ImageView) myViewHolder.findView(R.id.help_detail_requested_tel_image);
        TextView help_detail_requested_photoNumber = (TextView) myViewHolder.findView(R.id.help_detail_requested_photoNumber);

        final Button help_detail_requested_done = (Button) myViewHolder.findView(R.id.help_detail_requested_done);

        // Read once per bind and captured by the click listener below, so the listener sees the
        // status at bind time, not later changes to the list entry.
        final int status = list.get(position).getStatus();

        // Status 1 is the only state that shows the active, completable button; 3 shows completed
        // and 4 expired, both greyed. Other values set nothing, so the button keeps whatever a
        // recycled row left on it.
        if (status==1){
            help_detail_requested_done.setBackgroundResource(R.mipmap.wanchenglv);
            help_detail_requested_done.setText("完成");
        }
        if (status==3){
            help_detail_requested_done.setText("已完成");
            help_detail_requested_done.setBackgroundResource(R.mipmap.wanchenghui);
            help_detail_requested_done.setClickable(false);
        }
        if (status==4){
            help_detail_requested_done.setText("已失效");
            help_detail_requested_done.setBackgroundResource(R.mipmap.wanchenghui);
            help_detail_requested_done.setClickable(false);
        }


        help_detail_requested_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Work only proceeds when IsFastClickUtil.isFastClick() returns false, so a tap it
                // reports as too quick is ignored.
                if (!IsFastClickUtil.isFastClick()) {
                    // Completed (3) and expired (4) rows stop here before any dialog is built;
                    // setOnClickListener above makes the button clickable again, so this check is
                    // what keeps those rows inert.
                    if (status == 3 || status == 4) {
                        return;
                    }
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.Dialog);
                    LayoutInflater inflater1 = LayoutInflater.from(context);
                    View view = inflater1.inflate(R.layout.dialog_kefu_frame_layout, null);
                    TextView dialogtitle = (TextView) view.findViewById(R.id.dialogtitle);
                    TextView message = (TextView) view.findViewById(R.id.message);
                    message.setPadding(20, 10, 20, 10);
                    Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
                    Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
                    dialogtitle.setText("提示");
                    dialogtitle.setTextColor(Color.BLACK);
                    positiveButton.setTextColor(Color.BLACK);
                    message.setText("请确认任务已完成，您将会奖励" + creditPerson + "金币给对方。");
                    // The labels are swapped relative to the ids: positiveButton reads cancel and
                    // only dismisses, while negativeButton reads confirm and triggers sureDone.
                    positiveButton.setText("取消");
                    negativeButton.setText("确定");
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the row's own button so sureDone can restyle that exact
                            // button once the server agrees; the dialog closes straight away
                            // without waiting for the reply.
                            sureDone(list.get(position).getId(), position, help_detail_requested_done);
                            dialog.dismiss();

                        }
                    });
                    dialog = builder1.create();
                    dialog.show();
                    // The custom layout is set after show(), once AlertDialog has built its own
                    // content, so this view replaces the default dialog body.
                    dialog.setContentView(view);
                }
            }
        });

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(list.get(position).getUserhead(),help_detail_requested_photo, ImageLoaderOption.options());
        help_detail_requested_nickname.setText(list.get(position).getNickname());

        // 电话
        if (!"".equals(list.get(position).getPhone())&&"null".equals(list.get(position).getPhone())){
        }
        help_detail_requested_photoNumber.setText(list.get(position).getPhone());

    }
    /**
     * 确认完成任务
     * @param id
     * @param position
     * @param help_detail_requested_done
     */
    private void sureDone(int id, final int position,
                          final Button help_detail_requested_done) {
        // The empty-string prefix turns the int id and the token into text, so a null token is
        // sent as the text null.
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(context);

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("helpOrderId", "" + id);
        mRequestParams.put("token", "" + GetTokenUtil.getToken(context));


        String url = "http://203.0.113.10:8082/mHomeApp/help/completeHelp";
        mAsyncHttpClient.post(url, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset; the reply is expected to be a JSON
                // object with a status field.
                String string = new String(responseBody);
                JSONObject childJson;
                String status;

                try {
                    childJson = new JSONObject(string);
                    status = childJson.getString("status");

                    // Only "success" changes state: the toast shows and the button is greyed and
                    // made unclickable. A "failed" status, any other value, a parse error or an
                    // HTTP failure leaves the row as it was.
                    if ("success".equals(status)) {
                        Toast.makeText(context,"完成任务！",Toast.LENGTH_SHORT ).show();
                        list.get(position).setStatus(3);//重新绑定这一行时仍为已完成
                        help_detail_requested_done.setBackgroundResource(R.mipmap.wanchenghui);
                        help_detail_requested_done.setText("已完成");
                        help_detail_requested_done.setClickable(false);
                    } else if ("failed".equals(status)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
            }

        });

    }
}
