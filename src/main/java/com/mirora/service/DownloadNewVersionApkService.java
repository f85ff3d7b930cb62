/*
 * Started service that downloads an install package to a fixed file on external storage, one
 * request per start command. Progress is sent as getProgress broadcasts. A successful download
 * opens the system package installer, and a failure shows a toast. In both cases onFinish clears
 * the MyApp download flag and stops the service.
 */
package com.mirora.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.mirora.Utils.AsyncHttpCilentUtil;
import com.mirora.bean.MyApp;

import java.io.File;

import org.apache.http.Header;

/**
 * 后台下载新版本安装包：进度和总长以广播getProgress通知，下载完成后打开安装界面
 */
public class DownloadNewVersionApkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same file name is reused, so each download overwrites the previous package.
        File file = new File(Environment.getExternalStorageDirectory(), "Test.apk");
        AsyncHttpClient mAsyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
        mAsyncHttpClient.get("http://203.0.113.10:8082/mHomeApp/downloadApk", new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // 通知下载进度
                Intent intent = new Intent();
                intent.setAction("getProgress");
                // Both values are raw byte counts, and a receiver derives the percentage: 512000
                // of 2048000 bytes is 25 percent.
                intent.putExtra("progress", bytesWritten);
                intent.putExtra("totalLength", totalSize);
                sendBroadcast(intent);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                // 安装新版本
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // Required because a Service is not an activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                Toast.makeText(DownloadNewVersionApkService.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // 下载结束
                ((MyApp) getApplication()).setIsDownload(false);
                // stopSelf() without a start id stops the service even if another start command's
                // download is still running.
                stopSelf();
            }
        });
        // A service killed by the system is not restarted, so an interrupted download is dropped.
        return START_NOT_STICKY;
    }
}
