/*
 * Starts MainActivity with the QueryOrder extra that the payment pages send and expects it to open
 * on the orders tab. It then clicks the tab's hotel and shop entries and expects each to start its
 * own order list.
 */
package com.mirora.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirora.R;
import com.mirora.activity.MainActivity;
import com.mirora.activity.OrderJiuDianListActivity;
import com.mirora.activity.OrderShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    @Test
    public void ordersTabOpensTheHotelAndShopOrderLists() throws Exception {
        // 支付页等回到“订单”
        Intent queryOrder = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("QueryOrder", "queryOrder");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, queryOrder).setup().get();
        // Idling the main looper runs pending work, such as the fragment transaction, before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_linearlayout) instanceof OrderFragment);

        Thread.sleep(500); // 防连点：上一次点击已过 500 ms
        main.findViewById(R.id.order_fragment_jiudian).performClick();
        assertEquals(OrderJiuDianListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second click also has to come 500 ms after the first.
        Thread.sleep(500);
        main.findViewById(R.id.order_fragment_shop).performClick();
        assertEquals(OrderShopListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
