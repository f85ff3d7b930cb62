/*
 * Downloads images on a three-thread pool and delivers them through a Handler on the thread that
 * created the instance. getBitmap submits a POST for the URL; the worker puts the bytes and this
 * call's callback into the message and the round flag into arg1, so several requests on one
 * instance each reach their own callback. handleMessage passes on the raw bytes, decodes them,
 * optionally crops them round with BitmapYuan, and hands back the bitmap.
 */
package com.mirora.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 异步获取图片
 */
public class GetBitmapUtil {

    /**
     * These fields keep only the latest request's callback and flag; delivery uses the copies
     * carried in each message instead.
     */
    private GetBitmap getBitmap;
    private boolean isYuanBitmap;

    /**
     * At most three downloads run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService service = Executors.newFixedThreadPool(3);

    /**
     * A no-argument Handler binds to the creating thread's Looper, so the instance must be built
     * on a Looper thread such as the main thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // 每次请求的回调和是否取圆随图一起送回，同一实例先后取几张图也各得其图
                    Object[] result = (Object[]) msg.obj;
                    byte[] data = (byte[]) result[0];
                    GetBitmap getBitmap = (GetBitmap) result[1];
                    boolean isYuanBitmap = msg.arg1 == 1;
                    // Raw bytes are delivered even when they do not decode to an image.
                    getBitmap.getData(data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Undecodable data gives a null bitmap, in which case getBitmap is not called.
                    if (bitmap != null) {
                        if (isYuanBitmap) {
                            Bitmap bMap = BitmapYuan.toRoundBitmap(bitmap);
                            getBitmap.getBitmap(bMap);
                        } else {
                            getBitmap.getBitmap(bitmap);
                        }
                    }
                    break;
            }
        };
    };

    public void getBitmap(final String imageUrl,final GetBitmap getBitmap,final  boolean isYuanBitmap)
    {
        this.getBitmap = getBitmap;
        this.isYuanBitmap = isYuanBitmap;
        service.submit(new Runnable()
        {
            public void run()
            {
                HttpClient client = new DefaultHttpClient();
                // 设备设了代理时走代理
                if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
                HttpPost post = new HttpPost(imageUrl);
                try
                {
                    // Any HTTP status is accepted; the response body's bytes are delivered as they
                    // are.
                    HttpResponse response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    byte[] data = EntityUtils.toByteArray(entity);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = new Object[]{data, getBitmap};
                    msg.arg1 = isYuanBitmap ? 1 : 0;
                    handler.sendMessage(msg);
                } catch (IOException e)
                {
                    // On an I/O error no message is sent, so neither callback fires for this
                    // request.
                    e.printStackTrace();
                }
            }
        });
    }
}
