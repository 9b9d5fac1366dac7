/*
 * Blurs a bitmap by running a horizontal and then a vertical box blur three times over an int ARGB
 * pixel buffer, which approximates a Gaussian blur. blur copies the pixels out and alternates
 * boxBlur between the pixels and temp arrays, so each round ends back in pixels, then writes them
 * back. boxBlur walks each row or column with a running sum, and index and clamp map positions to
 * buffer slots, repeating edge pixels past the ends.
 */
package com.zenlavex.homemate.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：对像素做水平、竖直两遍盒式模糊，重复三次（近似高斯模糊）。
 */
public class BlurUtil {

    /**
     * @param source           原图
     * @param radius           模糊半径，小于1时原样返回
     * @param canReuseInBitmap true时直接在原图上修改，否则在副本上修改
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || radius < 1) {
            return source;
        }
        // setPixels needs a mutable bitmap, so an immutable source is copied even when reuse is
        // allowed, and the caller then gets a new bitmap.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一遍盒式模糊：每个像素取前后radius个像素（越界时取边缘像素）各通道的平均值
     */
    static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // This seeds the window for position 0. With radius 1 and the row 10,20,30,40, the sum
            // is 10+10+20=40 and the first output is 13; adding 30 and dropping 10 gives 60 and an
            // output of 20.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, len), w, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[index(line, clamp(i + radius + 1, len), w, horizontal)];
                int sub = in[index(line, clamp(i - radius, len), w, horizontal)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
