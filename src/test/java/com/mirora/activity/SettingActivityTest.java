/*
 * Robolectric test walking the settings screen after a login. It rebuilds the image loader so one
 * image lands in the disk cache, then checks the version text and that clearing turns the cache
 * size into "0.0". It also opens the about, terms, feedback and help screens through next();
 * feedback is posted to the backend and found again in Store's feedback table, and help's number
 * opens the dialer.
 */
package com.mirora.activity;

import static com.mirora.TestApp.login;
import static com.mirora.TestApp.next;
import static com.mirora.TestApp.tap;
import static com.mirora.TestApp.texts;
import static com.mirora.TestApp.type;
import static com.mirora.TestApp.waitForText;
import static com.mirora.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirora.R;
import com.mirora.TestApp;
import com.mirora.Utils.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mhomeapp.Store;

// 设置：版本号，缓存大小和清除，关于、协议、反馈、帮助
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void versionCacheAndTheLinks() {
        JsonObject u = login("13900074001");
        // 图片加载器是进程里的单例：按这次的应用重新配置，看一张图，磁盘上就有了缓存
        ImageLoader.getInstance().destroy();
        RuntimeEnvironment.getApplication().onCreate();
        // Loading one image synchronously fills the disk cache before the screen measures it.
        ImageLoader.getInstance().loadImageSync(TestApp.BASE + "img/cache1.png", ImageLoaderOption.options());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForText(a, "当前版本：V2.3.8");
        TextView size = a.findViewById(R.id.my_setting_cache);
        // The size is non-zero only because of the image loaded above.
        assertNotEquals("0.0", size.getText().toString());
        tap(a.findViewById(R.id.my_clear));
        assertEquals("0.0", size.getText().toString());

        tap(a.findViewById(R.id.my_about));
        assertTrue(texts(next(a)).contains("版本：V2.3.8"));
        tap(a.findViewById(R.id.my_treaty));
        assertTrue(texts(next(a)).contains("优惠券和金币只能在本应用内使用"));

        tap(a.findViewById(R.id.my_feedback));
        FeedBackActivity f = next(a);
        // An empty comment is refused with a toast before anything is sent.
        tap(f.findViewById(R.id.commit));
        waitForToast("请输入要反馈的内容");
        type(f, R.id.my_idea, "希望能开发票");
        tap(f.findViewById(R.id.commit));
        waitForToast("评论反馈成功");
        // After success the input is cleared, and the stored row carries the logged-in user's id.
        assertEquals("", ((TextView) f.findViewById(R.id.my_idea)).getText().toString());
        assertEquals(u.get("userId"), Store.find("feedback", "comment", "希望能开发票").get("userId"));

        tap(a.findViewById(R.id.my_help));
        UseHelpActivity h = next(a);
        waitForText(h, "Tel：400-820-8820");
        // The number opens the dialer with a tel: URI instead of placing the call.
        tap(h.findViewById(R.id.num06));
        Intent dial = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());
    }
}
