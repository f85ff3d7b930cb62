/*
 * Runs the app from launch under Robolectric as a JUnit test. It starts the local backend, sets
 * the device location, opens the entry screen and then follows each activity the app starts. On
 * each screen it pumps the main looper until the screen starts another activity or six seconds
 * pass, swiping left on the guide pager while it waits, and then prints the screen and saves a
 * screenshot. The walk ends when a screen starts nothing or after ten screens.
 */
package com.mirora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

// 启动本应用：Robolectric 是宿主，照 Android 的样子由清单建起 Application、打开启动界面，应用自己一路走下去；
// 后台替身在本机，设备代理指向它。每到一个界面，打印它的名字和看得见的字，截图存到 target/screens/。
// 运行：mvn -B -q test -Dtest=StartApp（从电影入口：再加 -Dentry=电影）
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File screens = new File("target/screens");
    /**
     * The number of screens shown so far; it numbers the output lines and files and caps the walk
     * at ten.
     */
    private int count;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        TestApp.backend();
        // 设备此刻的位置
        TestApp.at(39.9087, 116.3975, "北京市", "北京市东城区东长安街1号");
        // -Dentry=电影：从宿主列出的那个启动入口进（名字或界面类名），不给就是应用的启动界面
        Intent intent = TestApp.entry(System.getProperty("entry"));
        Activity screen = null;
        while (intent != null && count < 10) {
            screen = open(intent);
            // Cleared so the wait below accepts only an activity started by this screen.
            intent = null;
            // 应用自己走：等它启动下一个界面，首次运行的引导页由用户向左滑过
            long end = System.currentTimeMillis() + 6000;
            // Each round takes at least 500 ms, so the six-second window allows about twelve
            // rounds.
            while (intent == null && System.currentTimeMillis() < end) {
                settle(500);
                intent = shadowOf(screen).getNextStartedActivity();
                // Only a screen containing a ViewPager with id post_pager is swiped, once per
                // round, until it starts the next screen.
                if (intent == null && screen.findViewById(R.id.post_pager) instanceof ViewPager) {
                    swipeLeft((ViewPager) screen.findViewById(R.id.post_pager));
                }
            }
            // Shown after the wait, so the printout and the screenshot include content that loaded
            // in the meantime.
            show(screen);
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, because the activity class is loaded from
        // that name.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through creation, start and resume, so it is visible before
        // the walk waits on it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    // 让主线程和网络回答走一会儿
    private void settle(long millis) throws InterruptedException {
        // Idling the main looper alternates with real 50 ms sleeps, so work on other threads can
        // post back. A 500 ms call makes ten rounds and then idles once more.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    // 用户的手指在引导页上从右向左划
    private void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The swipe starts at 90% of the width and moves 8% per step for ten steps: a 1080 px
        // pager goes from 972 px to 108 px.
        float x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.08f, y, 0));
        }
        // The finger lifts where the last move ended, 80% of the width to the left of the start.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
        ShadowLooper.idleMainLooper();
    }

    // 打印界面名和看得见的字，并截图
    private void show(Activity screen) throws Exception {
        count++;
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + count + ". " + name);
        System.out.println(TestApp.texts(screen).trim());
        View root = screen.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap size above zero when the decor view has not been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in visit order, so the second screen, of class X, is saved as
        // 2-X.png.
        File file = new File(screens, count + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + file + ")");
    }
}
