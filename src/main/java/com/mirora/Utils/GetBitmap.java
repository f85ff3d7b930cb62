/*
 * Receives a downloaded image, first as raw bytes, then decoded.
 */
package com.mirora.Utils;

import android.graphics.Bitmap;

/**
 * 获取图片
 */
public interface GetBitmap {
   void getBitmap(Bitmap bitmap);
   void getData(byte[] data);
}
