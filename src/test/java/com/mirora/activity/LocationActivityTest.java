/*
 * Checks the chat location screen in the two modes set by the WEIZHI extra: sending the device
 * position to a callback kept in DemoContext, and showing a location from a received message. The
 * callback writes into two fields that the assertions read. The first send comes before TestApp.at
 * sets a position, so it must report failure. After at, a new screen is tapped until the callback
 * gets a message, and that message is then shown through the viewing mode.
 */
package com.mirora.activity;

import static com.mirora.TestApp.at;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.rongyunutils.DemoContext;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 聊天里的位置：发送自己的位置（没定位到时失败），查看收到的位置
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    /**
     * Filled by onSuccess and later wrapped in a Message for the viewing mode.
     */
    private LocationMessage sent;
    private String failure;

    @Test
    public void sendsTheDevicesPositionToTheChat() {
        // The callback is registered before any screen is built, so the send result reaches this
        // test.
        DemoContext.getInstance().setLastLocationCallback(new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                sent = message;
            }

            @Override
            public void onFailure(String msg) {
                failure = msg;
            }
        });
        Intent send = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("WEIZHI", "SENDLOCATION");
        LocationActivity nowhere = Robolectric.buildActivity(LocationActivity.class, send).setup().get();
        tap(nowhere.findViewById(R.id.fasong_location_text));
        // Without a position the callback gets the failure text and sent stays null.
        assertEquals("定位失败!", failure);

        at(23.137, 113.331, "广州市", "广州市天河区天河路 100 号");
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, send).setup().get();
        // The position may arrive after setup, so each poll taps send again until onSuccess has
        // run.
        waitFor(() -> {
            tap(a.findViewById(R.id.fasong_location_text));
            return sent != null;
        });
        // 经纬度按发送方的顺序对调存入，查看时对调回来
        assertEquals(113.331, sent.getLat(), 1e-9);
        assertEquals(23.137, sent.getLng(), 1e-9);
        assertEquals("广州市天河区天河路 100 号", sent.getExtra());
        // A successful send finishes the screen.
        assertTrue(a.isFinishing());

        Intent view = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("WEIZHI", "GETLOCATION")
                .putExtra("location", new Message(sent));
        LocationActivity shown = Robolectric.buildActivity(LocationActivity.class, view).setup().get();
        assertEquals("广州市天河区天河路 100 号", ((TextView) shown.findViewById(R.id.fasong_location_text)).getText().toString());
    }
}
