/*
 * Drives the hotel detail screen under Robolectric against the stub backend, seeding user and room
 * rows into Store and checking prices, dialogs and started intents. Every test builds the screen
 * through open, which supplies the extras the hotel list would pass. Results are awaited with
 * waitFor, because answers come back on another thread and are posted to the main looper. logIn
 * stores a user row and its token, so it runs before the screen loads or before a login result is
 * delivered. The tests cover member night-room booking, guest hour-room booking after a login, and
 * a stay longer than maxDay.
 */
package com.mirora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.bean.JiuDianDetailData;

import mhomeapp.Backend;
import mhomeapp.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class JiuDianDetailActivityTest {

    @Before
    public void startBackend() {
        // Starts the stub backend before each test, on the port read from the http.proxyPort
        // system property.
        Backend.start(Integer.getInteger("http.proxyPort"));
    }

    // 会员从列表页进来：过夜房按所选日期的会员均价列出，点预付进入填写订单
    @Test
    public void memberBooksANightRoom() throws Exception {
        // Each test uses its own token, so logIn adds a user row with its own userId, which is
        // taken from the token's hashCode.
        logIn("token6a1");
        // 周四入住周六离店：周五晚加价 30
        JiuDianDetailActivity a = open(false, "2030-01-10", "2030-01-12");
        final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.hotel_detail_expandlv);
        // The room groups appear only after the asynchronous answer sets an adapter, so the test
        // polls before counting them.
        waitFor(() -> lv.getExpandableListAdapter() != null);
        // Two room types exist for store 1001 before the SO copy is added further down.
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
        lv.expandGroup(0);
        // Passing null as the convertView inflates a fresh row, so its text and click listener
        // come from the current data.
        View rate = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
        assertEquals("¥233", text(rate, R.id.price_xiala));
        Thread.sleep(500);
        rate.findViewById(R.id.yufu_xiala).performClick();
        final ShadowActivity sa = shadowOf(a);
        // peek leaves the intent in the queue and getNextStartedActivity then takes it, so the
        // wait does not use up the intent being checked.
        waitFor(() -> sa.peekNextStartedActivity() != null);
        Intent order = sa.getNextStartedActivity();
        assertEquals(OrderWriteActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", order.getStringExtra("storeId"));
        assertEquals("DC", order.getStringExtra("typeCode"));
        assertEquals("2030-01-10", order.getStringExtra("beginDate"));
        assertEquals("2030-01-12", order.getStringExtra("endDate"));
        // Two nights lie between the check-in and check-out extras, which open passes as dtB and
        // dtE.
        assertEquals("2", order.getStringExtra("totalDay"));
        assertEquals("0", order.getStringExtra("payType"));
        assertEquals("233", order.getStringExtra("price"));
        assertEquals("283", order.getStringExtra("HotelMoney"));
        // The default is true, so the assertion also fails when the extra is missing.
        assertFalse(order.getBooleanExtra("isTeJia", true));

        // 还没下过单的会员看得到会员特价房（SO）：下单页按特价房打开
        JsonArray rooms = Store.find("hotels", "storeId", "1001").getAsJsonArray("rooms");
        // deepCopy of the first room keeps its prices, so only the type code and name set the SO
        // room apart.
        JsonObject so = rooms.get(0).getAsJsonObject().deepCopy();
        so.addProperty("typeCode", "SO");
        so.addProperty("typeName", "会员特价房");
        rooms.add(so);
        try {
            JiuDianDetailActivity b = open(false, "2030-01-10", "2030-01-12");
            final ExpandableListView slv = (ExpandableListView) b.findViewById(R.id.hotel_detail_expandlv);
            waitFor(() -> slv.getExpandableListAdapter() != null);
            // The added SO type is the third group, index 2, which is the one expanded and booked
            // below.
            assertEquals(3, slv.getExpandableListAdapter().getGroupCount());
            slv.expandGroup(2);
            Thread.sleep(500);
            slv.getExpandableListAdapter().getChildView(2, 0, true, null, slv).findViewById(R.id.yufu_xiala).performClick();
            final ShadowActivity sb = shadowOf(b);
            waitFor(() -> sb.peekNextStartedActivity() != null);
            Intent special = sb.getNextStartedActivity();
            assertEquals("SO", special.getStringExtra("typeCode"));
            // The default is false here, so a missing extra fails the check.
            assertTrue(special.getBooleanExtra("isTeJia", false));
        } finally {
            // JsonArray.remove matches by equality, and the copy differs from room 0 in typeCode,
            // so only the added element is removed.
            rooms.remove(so);
        }
    }

    // 钟点房：未登录按门市价，点预订先要登录，登录成功后按会员价重新列出
    @Test
    public void guestLogsInBeforeBookingAnHourRoom() throws Exception {
        // No logIn has run, so the hour-room grid (fromAction true) shows shop prices.
        JiuDianDetailActivity a = open(true, "2030-01-10", "2030-01-11");
        final GridView gv = (GridView) a.findViewById(R.id.hotel_detail_gv);
        waitFor(() -> gv.getAdapter() != null);
        // A single hour-room type is listed, and the later click books it.
        assertEquals(1, gv.getAdapter().getCount());
        View room = gv.getAdapter().getView(0, null, gv);
        assertEquals("98", text(room, R.id.hotel_detail_gv_item_houreachprice));
        Thread.sleep(500);
        room.findViewById(R.id.hotel_detail_gv_item_yuding).performClick();
        // Booking without a token shows a confirm dialog, and its positive button starts the login
        // screen for a result.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The result is later delivered against this request code.
        assertEquals(20014, login.requestCode);

        // The user row and token must exist before the result arrives, because the screen reloads
        // prices when it gets the result.
        logIn("token6a2");
        // Result code 20002 stands for a successful login, and the screen answers by listing rooms
        // again.
        shadowOf(a).receiveResult(login.intent, 20002, new Intent());
        // A fresh view is built on every poll, so the wait ends once the reloaded adapter shows
        // the member price of 88 instead of 98.
        waitFor(() -> "88".equals(text(gv.getAdapter().getView(0, null, gv), R.id.hotel_detail_gv_item_houreachprice)));

        // 再点预订进入钟点房下单页，房型整个作为 Serializable 交过去（要能写进 Parcel）
        final ShadowActivity sa = shadowOf(a);
        // The LoginActivity start is still queued, and clearing it makes the next peek return only
        // the order page.
        sa.clearNextStartedActivities();
        Thread.sleep(500);
        gv.getAdapter().getView(0, null, gv).findViewById(R.id.hotel_detail_gv_item_yuding).performClick();
        waitFor(() -> sa.peekNextStartedActivity() != null);
        Intent order = sa.getNextStartedActivity();
        assertEquals(OrderHourWriteActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("ZD", ((JiuDianDetailData.DataEntity) order.getSerializableExtra("HourList")).getTypeCode());
        // writeToParcel serializes the Serializable extra, so it throws if any field of DataEntity
        // cannot be serialized.
        order.writeToParcel(Parcel.obtain(), 0);
    }

    // 住得比 maxDay 久：提示，不加载房型；从日历改好日期回来后按新日期加载
    @Test
    public void tooLongStayIsSentToTheCalendar() throws Exception {
        // Three nights with a maxDay of 2 exceeds the limit, so the notice opens during setup and
        // no room request is made.
        JiuDianDetailActivity a = open(false, "2030-01-10", "2030-01-13", "2");
        // No waitFor is needed, because the notice is started synchronously while the screen is
        // created.
        Intent alert = shadowOf(a).getNextStartedActivity();
        assertEquals(MaxDayAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("2", alert.getStringExtra("maxDays"));
        final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.hotel_detail_expandlv);
        // A null adapter shows that no room list was loaded for the rejected dates.
        assertEquals(null, lv.getExpandableListAdapter());
        Thread.sleep(500);
        a.findViewById(R.id.hotel_detail_riqi).performClick();
        ShadowActivity.IntentForResult rili = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RiLiActivity.class.getName(), rili.intent.getComponent().getClassName());
        // The calendar is given the same limit as MaxDay.
        assertEquals("2", rili.intent.getStringExtra("MaxDay"));

        // The calendar reports dates through the date preferences and not through the result
        // intent, and commit writes them before the result is delivered.
        a.getSharedPreferences("date", Context.MODE_PRIVATE).edit().putString("dateIn", "2030-01-10").putString("dateOut", "2030-01-11").commit();
        // Result code 0 with no data is enough, since the screen reads the new dates from the
        // preferences.
        shadowOf(a).receiveResult(rili.intent, 0, null);
        waitFor(() -> lv.getExpandableListAdapter() != null);
        // Checkout now shows the one-night date written above, confirming the reload used the new
        // dates.
        assertEquals("2030-01-11", ((TextView) a.findViewById(R.id.hotel_detail_likairiqi)).getText().toString());
    }

    // 普通会员，token 存在 App 里
    private static void logIn(String token) {
        JsonObject u = new JsonObject();
        // hashCode gives each token its own numeric userId.
        u.addProperty("userId", token.hashCode());
        // Type 1 is an ordinary member.
        u.addProperty("type", 1);
        u.addProperty("token", token);
        // tokenTime is set to the current time.
        u.addProperty("tokenTime", System.currentTimeMillis());
        Store.table("users").add(u);
        // commit writes synchronously, so the token is stored before any request that reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("GETTOKEN", Context.MODE_PRIVATE).edit()
                .putString("token", token).commit();
    }

    // 列表页传的那些 extras
    private static JiuDianDetailActivity open(boolean fromAction, String dtB, String dtE) {
        // A maxDay of 30 is well above the stays these tests book, so the limit check passes.
        return open(fromAction, dtB, dtE, "30");
    }

    private static JiuDianDetailActivity open(boolean fromAction, String dtB, String dtE, String maxDay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiuDianDetailActivity.class);
        intent.putExtra("storeName", "M家酒店（广州天河店）");
        intent.putExtra("address", "广州市天河区天河路 100 号");
        intent.putExtra("imgUrl", "http://203.0.113.10:8082/mHomeApp/img/hotel1.png");
        intent.putExtra("pf", 4.6);
        intent.putExtra("pfNum", 0);
        intent.putExtra("tel", "020-38880001");
        intent.putExtra("maxDay", maxDay);
        intent.putExtra("mapX", "113.331");
        intent.putExtra("mapY", "23.137");
        intent.putExtra("dtB", dtB);
        intent.putExtra("dtE", dtE);
        intent.putExtra("fromAction", fromAction);
        intent.putExtra("brief", "近地铁体育西路站，步行 3 分钟。");
        intent.putExtra("storeId", "1001");
        // setup drives the activity through create, start and resume, so its first requests are
        // already sent on return.
        return Robolectric.buildActivity(JiuDianDetailActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // loopj 在自己的线程上作答，再投到主线程
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 200 times at 50 ms, about ten seconds, and each round idles the main
        // looper so posted callbacks run.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The last check turns a timeout into an assertion failure.
        assertTrue(done.call());
    }
}
