package com.mirora.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Utils.CallTelephone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void callAsksFirstThenOpensTheDialer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallTelephone.call(activity, "客服电话", "0571-88886666");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("客服电话", text(dialog, R.id.custom_dialog_title));
        assertEquals("0571-88886666", text(dialog, R.id.custom_dialog_message));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:0571-88886666", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsHandTheDialogAndWhichToTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] which = {0};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                which[0] = w;
                dialog.dismiss();
            }
        };
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("您要支付的订单已过期！")
                .setPositiveButton("知道了", listener).setNegativeButton("好的", listener).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_title).getVisibility());
        assertEquals("好的", text(dialog, R.id.custom_dialog_negative));
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
