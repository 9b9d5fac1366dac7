/*
 * Independent bitmap helpers that crop to a circle, scale by a matrix, write a PNG to a file, blur
 * a downsampled copy into a view's background, and decode a file at reduced size. Failures while
 * saving, blurring or closing streams are logged through AppLogger and swallowed.
 * decodeSampledBitmap instead lets FileNotFoundException reach the caller.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

    /**
     * 将bitmap裁剪成圆形的
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // A portrait or square source is cut to its top square, and a landscape source to its
        // horizontally centred square. Example: 300×200 gives r=100, src (50,0,250,200), dst
        // (0,0,200,200) and a 200×200 output.
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        Rect src, dst;
        float top = 0, left = 0, right = 0, bottom = 0;
        float dst_left = 0, dst_top = 0, dst_right = 0, dst_bottom = 0;
        float r;
        if (x <= y) {// 以宽为标准，首先将图片放到正方形区域内（可以被切割）
            // Integer division happens before widening to float, so a side of 101 gives r=50.
            r = x / 2;
            top = 0;
            bottom = x;
            left = 0;
            right = x;
            dst_left = 0;
            dst_top = 0;
            dst_right = x;
            dst_bottom = x;
            y = x;
        } else {// 以高为标准，首先将图片放到正方形区域内（可以被切割）
            r = y / 2;
            top = 0;
            bottom = y;
            left = (x - y) / 2;
            right = x - left;
            dst_left = 0;
            dst_top = 0;
            dst_right = y;
            dst_bottom = y;
            x = y;
        }
        // 接下来将正方形的图放到圆内
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // 原始图片绘制的区域
        src = new Rect((int) (left), (int) (top), (int) (right),
                (int) (bottom));
        // 现在给这些原始图片绘制在哪里
        dst = new Rect((int) (dst_left), (int) (dst_top), (int) (dst_right),
                (int) (dst_bottom));
        paint.setAntiAlias(true);
        // The circle must be painted before SRC_IN is set. That mode keeps the bitmap's pixels
        // only where the canvas already has alpha, so the corners stay transparent from this
        // clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0XFF424242);
        // 按照给定的参数画圆(x0,y0,r)
        canvas.drawCircle(r, r, r, paint);
        // 挖圆的过程
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 在已经画好的圆图上画上我们的图
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * 通过matrix进行图片的缩放
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        Bitmap newBm = null;
        if (src != null) {
            int width = src.getWidth();
            int height = src.getHeight();
            // The scale factor is target over source on each axis, so 200×100 scaled to 100×100
            // gives 0.5 and 1.0. The final true enables filtering, and a null src returns null.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newBm = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
        return newBm;
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        // If the file cannot be opened, the error is logged and nothing is written. Flush and
        // close each have their own try, so a flush failure still lets close run.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        if (fout != null) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        }
        if (fout != null) {
            try {
                fout.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        if (fout != null) {
            try {
                fout.close();
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 为指定view设置其背景图片为模糊的背景图片
     */
    public static void setBlurredBackground(Context context, Bitmap bitmapOg, View view) {
        try {
            // The view must already be measured; a zero size makes createBitmap throw, and the
            // catch only logs it. Example: a 1080×1920 view gives a 135×240 overlay.
            float radius = 10;
            float downsample = 8;
            float width = view.getMeasuredWidth();
            float height = view.getMeasuredHeight();
            Bitmap overlay2 = Bitmap.createBitmap((int) (width / downsample),
                    (int) (height / downsample), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(overlay2);
            // Translating and then scaling maps a source point p to (p − left)/8, so the part of
            // bitmapOg under the view lands at the overlay's origin.
            canvas2.translate(-view.getLeft() / downsample, -view.getTop()
                    / downsample);
            canvas2.scale(1 / downsample, 1 / downsample);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas2.drawBitmap(bitmapOg, 0, 0, paint);
            // The radius applies to the downsampled copy, so after the background is stretched
            // back to the view the blur spans roughly 80 original pixels.
            overlay2 = BlurUtil.blur(overlay2, (int) radius, true);
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), overlay2));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 根据文件路径从本地得到压缩过的 bitmap 对象，使用了 inSampleSize
     *
     * @param filePath 文件路径
     * @return bitmap
     * @throws FileNotFoundException
     */
    public static Bitmap decodeSampledBitmap(String filePath)
            throws FileNotFoundException {
        Bitmap resultBm;
        InputStream inputStream = new FileInputStream(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // This pass only fills options.outWidth and outHeight and returns no bitmap. RGB_565 uses
        // two bytes per pixel and has no alpha.
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        try {
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            closeQuietly(inputStream);
        }
        // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2: a 4000×3000
        // image decodes to 2000×1500. An undecodable file yields null.
        options.inSampleSize = 3;
        options.inJustDecodeBounds = false;
        // A second stream is opened because the first one has already been read by the bounds
        // pass. Each stream is closed once its pass is done.
        InputStream inputStream1 = new FileInputStream(filePath);
        try {
            resultBm = BitmapFactory.decodeStream(inputStream1, null, options);
        } finally {
            closeQuietly(inputStream1);
        }
        return resultBm;
    }

    /**
     * Logging instead of throwing means a close failure inside the finally blocks never replaces
     * the decode result or its exception.
     */
    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }
}
