/*
 * Writes a bitmap as a JPEG at quality 100 into a "mirora" folder on external storage and returns
 * the new file's path.
 */
package com.mirora.Utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存拍照或裁剪后的图片
 */
public class CameraUtils {

    // 保存到SD卡，返回文件路径
    public static String saveFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "mirora");
        dir.mkdirs();
        // Naming files by the current millisecond keeps saves apart unless two happen in the same
        // millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // An IOException is only printed; the path is still returned, and the file may then be
            // missing or partial.
            e.printStackTrace();
        }
        return file.getPath();
    }
}
