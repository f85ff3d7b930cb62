/*
 * Dialog-style screen asking whether to download a new version directly. "下载" finishes with
 * RESULT_OK, and "取消" finishes without setting a result.
 */
package com.mirora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.AnimUtils;

/**
 * 没有应用市场时的升级提示：确定后回到MainActivity直接下载新版本
 */
public class DownloadApkActivity extends Activity implements View.OnClickListener {

    private TextView dialogtitle, message;
    private Button positiveButton, negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_notify);
        // Touching outside the window does not close it; only the two buttons do.
        setFinishOnTouchOutside(false);
        dialogtitle = (TextView) this.findViewById(R.id.dialogtitle);
        message = (TextView) this.findViewById(R.id.message);
        positiveButton = (Button) this.findViewById(R.id.positiveButton);
        negativeButton = (Button) this.findViewById(R.id.negativeButton);
        dialogtitle.setText("版本更新");
        message.setText("未找到应用市场，是否直接下载新版本？");
        positiveButton.setText("下载");
        negativeButton.setText("取消");
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            // 点下载则由MainActivity开始下载
            setResult(RESULT_OK);
        }
        // Both buttons reach this point, so either one closes the screen.
        finish();
        AnimUtils.setAnim(this, true);
    }
}
