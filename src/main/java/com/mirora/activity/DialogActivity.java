/*
 * Shows a fixed two-button prompt, with the title, message, button labels and colours all set in
 * code. The prompt can't be dismissed by touching outside it. The positive button opens
 * MsgListActivity with the extra "FromYouMeng" set to "Yes" and then closes the prompt. The
 * negative button only closes it.
 */
package com.mirora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;

public class DialogActivity extends Activity implements View.OnClickListener {

    private TextView dialogtitle, message;
    private Button positiveButton, negativeButton;
    private LinearLayout content_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_notify);
        bindView();
        bindListener();

    }

    private void bindListener() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

    }

    private void bindView() {
        // The prompt stays open until one of the two buttons is pressed, even when it is shown
        // with a dialog theme.
        setFinishOnTouchOutside(false);
        dialogtitle = (TextView) this.findViewById(R.id.dialogtitle);
        message = (TextView) this.findViewById(R.id.message);
        positiveButton = (Button) this.findViewById(R.id.positiveButton);
        negativeButton = (Button) this.findViewById(R.id.negativeButton);
        content_dialog = (LinearLayout) this.findViewById(R.id.content_dialog);
        positiveButton.setText("去看看");
        negativeButton.setText("稍后再去");
        dialogtitle.setText("帮帮提醒");
        // getColor(int) here is the older single-argument form, which reads the colour from the
        // app's resources.
        positiveButton.setTextColor(getResources().getColor(R.color.textDefault5));
        dialogtitle.setTextColor(getResources().getColor(R.color.textDefault5));
        message.setText("帮帮榜有新动态，快去看看吧！");
    }

    @Override
    public void onClick(View v) {

        // The clicked view is matched by reference against the fields bound in bindView, not by
        // view id.
        if (v == positiveButton) {
            // 点确定则打开消息列表
            Intent intent = new Intent(this, MsgListActivity.class);
            // The "FromYouMeng" extra tells MsgListActivity how it was opened. The value is the
            // literal string "Yes".
            intent.putExtra("FromYouMeng", "Yes");
            startActivity(intent);
            AnimUtils.setAnim(DialogActivity.this, true);
            finish();
        } else if (v == negativeButton) {
            finish();
        }

    }

}
