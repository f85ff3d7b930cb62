/*
 * Builder-based dialog. The Builder collects a title, a message, two button labels with their
 * listeners and two colour flags. create() then inflates the layout, fills the views and hides
 * anything that was not set. The constructor is private, so create() is the only way to get an
 * instance, and showing the dialog is left to the caller.
 */
package com.mirora.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;

/**
 * 自定义提示框：标题、内容、确定和取消两个按钮
 */
public class CustomDialog extends Dialog {

    /**
     * Applies the Dialog style resource to every instance.
     */
    private CustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean isSetButtonColor;// 确定按钮用醒目颜色
        private boolean isSetColor;// 取消按钮用醒目颜色

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setSetButtonColor(boolean isSetButtonColor) {
            this.isSetButtonColor = isSetButtonColor;
            return this;
        }

        public Builder setIsSetColor(boolean isSetColor) {
            this.isSetColor = isSetColor;
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields, so one Builder can produce
         * several identical dialogs.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before the findViewById calls, which otherwise return null.
            dialog.setContentView(R.layout.custom_dialog);
            TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
            TextView messageView = (TextView) dialog.findViewById(R.id.custom_dialog_message);
            Button positiveButton = (Button) dialog.findViewById(R.id.custom_dialog_positive);
            Button negativeButton = (Button) dialog.findViewById(R.id.custom_dialog_negative);
            // 没有标题时不显示标题
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Set even when the message is null, which shows empty text instead of hiding the
            // view.
            messageView.setText(message);
            // Visibility depends only on the label. The listener is then called without a null
            // check, so a label must come with a non-null listener.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here, so the listener must call dismiss
                        // itself if the dialog should close.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // Both flags use the same colour. With neither flag set, the buttons keep the layout's
            // colours.
            int color = context.getResources().getColor(R.color.colorText2);
            if (isSetButtonColor) {
                positiveButton.setTextColor(color);
            }
            if (isSetColor) {
                negativeButton.setTextColor(color);
            }
            return dialog;
        }
    }
}
