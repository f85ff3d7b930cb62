/*
 * Runs the in-app update path against the test backend. The software record is raised to version
 * and minVersion 2.4.0, MainActivity offers the update, and DownloadApkActivity asks whether to
 * download directly; its answer starts DownloadNewVersionApkService. The service is then run by
 * hand, and the test expects three things: an install intent for Test.apk on external storage, a
 * real zip archive in that file, and a progress broadcast equal to its size.
 */
package com.mirora.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.mirora.R;
import com.mirora.activity.DownloadApkActivity;
import com.mirora.activity.MainActivity;
import com.mirora.view.CustomDialog;

import mhomeapp.Backend;
import mhomeapp.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DownloadNewVersionApkServiceTest {

    /**
     * Store.db is edited in place below, so the backend data is loaded again after the test for
     * later tests.
     */
    @After
    public void reloadTheBackendData() throws Exception {
        Store.load();
    }

    @Test
    public void updateWithoutAMarketDownloadsTheApkAndOffersTheInstall() throws Exception {
        Backend.start(Integer.getInteger("http.proxyPort"));
        Store.load();
        Store.db.getAsJsonObject("software").addProperty("version", "2.4.0");
        // 强制升级：没有应用市场时也留在应用里下载
        Store.db.getAsJsonObject("software").addProperty("minVersion", "2.4.0");
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 后台的版本比应用新：弹出升级对话框
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof CustomDialog); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        // 没有应用市场：先问是否直接下载
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadApkActivity.class.getName(), ask.getComponent().getClassName());
        DownloadApkActivity dialog = Robolectric.buildActivity(DownloadApkActivity.class, ask).setup().get();
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(main).receiveResult(ask, shadowOf(dialog).getResultCode(), null);

        Intent start = shadowOf(app).getNextStartedService();
        // Resolving through the package manager names the service whether the intent is explicit
        // or implicit.
        assertEquals(DownloadNewVersionApkService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // 下载时另开的主界面（如付款后回来的）也收到进度
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records the started service, so the service is created and given one
        // start command here (flags 0, start id 1).
        Robolectric.buildService(DownloadNewVersionApkService.class, start).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "Test.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Finding version.txt inside Test.apk shows that real archive bytes were written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
        boolean progress = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Progress counts bytes, so a getProgress broadcast equal to the file length marks the
            // finished download. The |= keeps the flag once any broadcast matches.
            progress |= "getProgress".equals(sent.getAction()) && sent.getIntExtra("progress", 0) == apk.length();
        }
        assertTrue(progress);
    }
}
