/*
 * Box-blurs a bitmap with two passes of one horizontal averaging routine. Each pass writes its
 * output transposed, so the second pass over the transposed buffer blurs the original columns and
 * also turns the pixels back. Every output pixel averages a window of 2*RADIUS+1 samples.
 */
package com.mirora.Utils;

import android.graphics.Bitmap;

/**
 * 图片模糊（电影海报背景）
 */
public class BlurImageAmeliorate {

    /**
     * Half-width of the window in pixels; 8 averages 17 pixels per pass.
     */
    private static final int RADIUS = 8;// 模糊半径

    // 横向、纵向各做一次均值模糊
    public static Bitmap blurImageAmeliorate(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, temp, width, height);
        // Width and height are swapped because temp holds the transposed image, which has height
        // pixels per row.
        blur(temp, pixels, height, width);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // 对每一行求周围RADIUS个像素的平均值，结果转置写入out（第二次调用即为纵向）
    private static void blur(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = -RADIUS; i <= RADIUS; i++) {
                    // Indices past either edge are clamped, so edge pixels repeat; at x=0 the
                    // first 8 samples all read pixel 0 of the row.
                    int c = in[row + Math.min(Math.max(x + i, 0), width - 1)];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = 2 * RADIUS + 1;
                // Each channel sum is divided with integer division, which truncates, and storing
                // at x*height+y transposes the result.
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
