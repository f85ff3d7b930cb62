/*
 * Edits or deletes one saved entry, identified by addressId, that holds a name and a phone number;
 * all of these come from the launching Intent. Save checks the fields and posts them, with the
 * user token, to an update endpoint. Three different delete views each post the addressId and
 * token to a delete endpoint. When the server reports status "success", the server's data text is
 * shown as a toast. The screen then returns result 20222 with position, name and phone after a
 * save, or 22222 with position under the key "positions" after a delete, and finishes. Any other
 * status, or a request failure, leaves the screen open with no message.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirora.R;
import com.mirora.Utils.AnimUtils;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.Utils.CheckInfoUtil;
import com.mirora.Utils.GetTokenUtil;
import com.mirora.Utils.IsFastClickUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditLinkPeopleActivity extends Activity implements View.OnClickListener {

    private TextView edit_back;
    private Button edit_save;
    private EditText name_edit, phone_edit;
    private RelativeLayout del_Relative;
    private ImageView delImg;
    private TextView del_edit;
    private String addressId;
    private String name;
    private String phone;
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editlinkpeople_layout);
        // The extras are read before initView so that the fields can be prefilled. position is not
        // used here and is only sent back in the results.
        addressId = getIntent().getStringExtra("addressId");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        position = getIntent().getStringExtra("position");
        initView();
        listener();
    }

    private void listener() {
        edit_back.setOnClickListener(this);
        edit_save.setOnClickListener(this);
        del_Relative.setOnClickListener(this);
        delImg.setOnClickListener(this);
        del_edit.setOnClickListener(this);
    }

    private void initView() {
        edit_back = (TextView) findViewById(R.id.edit_back);
        edit_save = (Button) findViewById(R.id.edit_save);
        name_edit = (EditText) findViewById(R.id.name_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        del_Relative = (RelativeLayout) findViewById(R.id.del_Relative);
        delImg = (ImageView) findViewById(R.id.delImg);
        del_edit = (TextView) findViewById(R.id.del_edit);
        name_edit.setText(name);
        phone_edit.setText(phone);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                if (!IsFastClickUtil.isFastClick()) {
                    finish();
                    AnimUtils.setAnim(this, true);
                }
                break;
            case R.id.edit_save:
                // Both inputs are trimmed, so a value made only of spaces counts as empty.
                String name_str = name_edit.getText().toString().trim();
                String phone_str = phone_edit.getText().toString().trim();

                // The checks run in order: name empty, phone empty, then phone format. The first
                // check that fails shows its toast and breaks out of the switch without saving.
                // For example, a name of only spaces stops at the first check even if the phone is
                // valid.
                if (TextUtils.isEmpty(name_str)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
                    break;

                } else if (TextUtils.isEmpty(phone_str)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
                    break;

                } else if (!CheckInfoUtil.isPhone(phone_str)) {
                    Toast.makeText(EditLinkPeopleActivity.this, "您输入的手机号不规范，请重新输入！", Toast.LENGTH_SHORT).show();
                    break;
                }
                saveData(name_str, phone_str);
                break;
            // The row, its icon and its text label all start the same delete request right away.
            case R.id.del_Relative:
                delData();
                break;
            case R.id.delImg:
                delData();
                break;
            case R.id.del_edit:
                delData();
                break;
            default:
        }
    }

    private void saveData(final String name_str, final String phone_str) {
        AsyncHttpClient mclient = AsyncHttpCilentUtil.getInstance(this);
        String postUrl = "http://203.0.113.10:8082/mHomeApp/user/updateUsualAddress";
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", phone_str);
        requestParams.put("name", name_str);
        requestParams.put("addressId", addressId);
        // The token from GetTokenUtil is sent with the request whatever its value.
        requestParams.put("token", GetTokenUtil.getToken(this));
        mclient.post(postUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The response bytes are decoded with the platform default charset. A body
                    // that is not JSON, or that has no "status" key, throws JSONException, which
                    // is only printed.
                    JSONObject json = new JSONObject(new String(responseBody));
                    String status = json.getString("status");

                    // Only the exact status "success" closes the screen. Any other value is
                    // ignored without a message.
                    if ("success".equals(status)) {
                        Toast.makeText(EditLinkPeopleActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("phone", phone_str);
                        intent.putExtra("name", name_str);
                        // Code 20222 marks a save, and 22222 marks a delete.
                        setResult(20222, intent);
                        finish();
                        AnimUtils.setAnim(EditLinkPeopleActivity.this, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network and HTTP errors show nothing, and the user stays on the screen with the
            // edits unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void delData() {
        AsyncHttpClient mclient = AsyncHttpCilentUtil.getInstance(this);
        String postUrl = "http://203.0.113.10:8082/mHomeApp/user/delUsualAddress";
        RequestParams requestParams = new RequestParams();

        requestParams.put("addressId", addressId);
        requestParams.put("token", GetTokenUtil.getToken(this));
        mclient.post(postUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    String status = json.getString("status");

                    if ("success".equals(status)) {
                        Toast.makeText(EditLinkPeopleActivity.this, json.getString("data"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The delete result stores the position under "positions", while the save
                        // result uses "position".
                        intent.putExtra("positions", position);
                        setResult(22222, intent);
                        finish();
                        AnimUtils.setAnim(EditLinkPeopleActivity.this, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and also passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimUtils.setAnim(this, true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
