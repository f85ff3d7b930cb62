/*
 * Helpers shared by tests and the launcher run. They start the local backend, log a user in
 * through preferences, add backend rows, fake the device location and geocoding, shadow Alipay's
 * PayTask, wait on conditions, imitate user input and build the activities the app starts. Backend
 * tables are read and written under the Store class lock, which waitFor also holds while checking,
 * so these steps do not interleave with request handling. The waits pump the main looper and sleep
 * between checks, because network answers arrive on other threads and are then posted to the main
 * thread.
 */
package com.mirora;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.mirora.Utils.IsFastClickUtil;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import mhomeapp.Account;
import mhomeapp.Backend;
import mhomeapp.Store;

// 测试和启动共用：后台替身、登录的用户、设备的位置、等回答、像用户那样点
public final class TestApp {
    /**
     * The base URL passed to Account.newUser when login has to create a user.
     */
    public static final String BASE = "http://203.0.113.10:8082/mHomeApp/";

    // 后台替身：同一 JVM 里只起一次，端口即代理端口
    public static void backend() {
        // The port comes from the http.proxyPort system property; Integer.getInteger gives null
        // when it is unset.
        Backend.start(Integer.getInteger("http.proxyPort"));
    }

    // 登录一个用户（没有就建）：后台发给它新 token，偏好里存下登录信息，如同在登录页登录过
    public static JsonObject login(String phone) {
        // The backend is started first because the Store lookups below depend on it.
        backend();
        JsonObject u;
        synchronized (Store.class) {
            u = Store.find("users", "phone", phone);
            if (u == null) {
                // A missing user is created with a fixed password, which is then copied into the
                // login preferences below.
                u = Account.newUser(phone, "123456", BASE);
            }
            // Each call gives the user a fresh token and token time, so logging in again replaces
            // the earlier token.
            u.addProperty("token", UUID.randomUUID().toString());
            u.addProperty("tokenTime", System.currentTimeMillis());
        }
        Context c = RuntimeEnvironment.getApplication();
        // Writes the keys the login screen would write, using the stored password and username;
        // commit makes the write land before the app reads it.
        c.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("phone", phone)
                .putString("password", u.get("password").getAsString()).putString("name", u.get("username").getAsString()).commit();
        c.getSharedPreferences("GETTOKEN", Context.MODE_PRIVATE).edit().putString("token", u.get("token").getAsString()).commit();
        return u;
    }

    // 后台表里加一行（别的业务本会加的，如用户的消息、优惠券），键、值成对
    public static JsonObject add(String table, Object... keyValues) {
        JsonObject o = new JsonObject();
        // Arguments come in key, value pairs with String keys: add(t, "a", 1, "b", "x") stores {a:
        // 1, b: "x"}, each value converted with Backend.GSON.
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], Backend.GSON.toJsonTree(keyValues[i + 1]));
        }
        synchronized (Store.class) {
            Store.table(table).add(o);
        }
        return o;
    }

    // 设备的位置：各定位源最后一次定位，及它的地址
    public static void at(double lat, double lng, String city, String address) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Gives the location manager a GPS fix at these coordinates, stamped with the current
        // time.
        shadowOf(manager).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setLocality(city);
        a.setAddressLine(0, address);
        // Kept in a static field, so every Geocoder lookup after this call returns this address.
        DeviceGeocoder.address = a;
    }

    // 设备的地理编码：答 at() 给的地址（robolectric.properties 里登记）
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults: before at() runs the list is empty, and
            // after it the list holds that one address.
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    // 支付宝：照替身答未支付；测试把 paid 设为 true 时答用户已付款（robolectric.properties 里登记）
    @Implements(PayTask.class)
    public static class Alipay {
        /**
         * Static and shared by every PayTask, so a test that sets it also affects later pay calls
         * until it is reset.
         */
        public static boolean paid;
        @RealObject
        private PayTask real;

        @Implementation
        protected String pay(String orderInfo) {
            // When paid is set, returns a result string built around orderInfo. Otherwise it calls
            // PayTask's own pay through the reflector, bypassing this shadow.
            return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}" : reflector(Stand.class, real).pay(orderInfo);
        }

        // 替身自己的 pay
        @ForType(PayTask.class)
        interface Stand {
            @Direct
            String pay(String orderInfo);
        }
    }

    // 等到 cond 成立：loopj 在自己的线程上回答，再交给主线程
    public static void waitFor(BooleanSupplier cond) {
        // Gives up after ten seconds of wall-clock time with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so callbacks posted from network threads have
            // run when cond is tested.
            ShadowLooper.idleMainLooper();
            // 后台替身的处理都锁在 Store 上：读它的表时不与请求同时进行
            synchronized (Store.class) {
                if (cond.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 30 ms sleep gives other threads time to finish and post their results.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // 等到屏幕上出现这段字
    public static void waitForText(Activity a, String text) {
        try {
            waitFor(() -> texts(a).contains(text));
        } catch (AssertionError e) {
            // The failure message lists the screen's current texts, so a missing string can be
            // compared with what is actually shown.
            throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + texts(a));
        }
    }

    // 等到弹出这句提示
    public static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // The failure message names the latest toast, or null if none was shown.
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    // 像用户那样点：两次点之间已过了 IsFastClickUtil 的 500 ms
    public static void tap(View v) {
        // Resets the fast-click timestamp, so taps made in quick succession by a test are not
        // ignored as double clicks.
        clearGuard();
        v.performClick();
        // Idling runs work the click posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    // 在输入框里填字
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // 等对话框出来，点它的一个按钮（R.id.custom_dialog_positive、custom_dialog_negative）
    public static void answer(int button) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null); // 不是同时弹出的加载框
        // Clicks the button on the same latest dialog that the wait found showing it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    // 像用户那样点列表的一行
    public static void tapItem(AdapterView<?> list, int position) {
        clearGuard();
        // Goes through the list's item-click path, as a real touch on the row would, after
        // resetting the click guard.
        shadowOf(list).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    // 手指在列表底端上拉（上一次拉的 1 秒已过）
    public static void pullUp(View list) {
        // Moves the main looper's clock forward one second first, so a time limit between pulls
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolls far beyond any normal content height to reach the bottom before the gesture.
        list.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // Down at y 600 and up at y 100, 100 ms later with no move events, makes a 500 px upward
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    // 融云替身里的字段：用户信息提供者 userInfoProvider、用户信息缓存 userInfoCache
    public static Object rong(String field) {
        try {
            // Reads a private field of the RongIM instance by reflection; a missing field or
            // failed access becomes an AssertionError.
            Field f = RongIM.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(RongIM.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearGuard() {
        try {
            // lastClickTime is static, so set is called with a null target.
            Field last = IsFastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // 屏幕上看得见的字，一行一个控件
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and input fields are TextViews too, so their text is included, and empty texts
        // are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    // 宿主列出的启动入口：名字（如 电影）或界面类名为 name 的那个；null 是应用的启动界面
    public static Intent entry(String name) {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        if (name == null) {
            // With no name, the result is the package's launch intent, the same screen a
            // home-screen tap opens.
            return pm.getLaunchIntentForPackage(app.getPackageName());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo r : pm.queryIntentActivities(main, 0)) {
            // Matches on the entry's label or the end of its class name, and the first match wins:
            // "MainActivity" matches com.mirora.activity.MainActivity and any other class whose
            // name ends the same way.
            if (name.equals(r.loadLabel(pm).toString()) || r.activityInfo.name.endsWith(name)) {
                return new Intent(main).setClassName(app, r.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry " + name);
    }

    // 点 from 上的 v，等它启动下一个界面，照那个 Intent 建起来（先前启动过的不算）
    public static <T extends Activity> T opens(Activity from, View v) {
        // Earlier launches are cleared, so only an activity started by this tap satisfies the
        // wait.
        shadowOf(from).clearNextStartedActivities();
        tap(v);
        // peek leaves the intent queued, so next() can take and build it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    // 等 from 启动 c 的界面（跳过它启动的别的界面），返回那个 Intent
    public static Intent started(Activity from, Class<?> c) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents in order and drops each one that does not match, so earlier
            // launches of other screens are skipped and lost.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // An intent without a component never matches, so implicit launches are passed
                // over.
                found[0] = i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // from 启动的下一个界面，照它的 Intent 建起来
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            // The cast is unchecked: a caller expecting the wrong activity type gets a
            // ClassCastException where the result is used.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
