/*
 * Builds thumbnail paths from the files dir, then the kind's folder, then the account, then the
 * name plus .jpg, and writes bitmaps there as JPEG. Device thumbs and record thumbs share this
 * layout in separate folders.
 */
package com.sybenix.video.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 封面图/回看缩略图的本地缓存, 按帐号分目录保存在应用的files目录下
 */
public class FileUtils {
    private static final String DEVICE_THUMB_DIR = "device_thumb";
    private static final String RECORD_THUMB_DIR = "record_thumb";

    /**
     * 设备封面图的路径, 文件不一定存在
     */
    public static String getDeviceThumbAbsolutePath(Context context, String account, String deviceId) {
        if (context == null) {
            return null;
        }
        // Returns the path even when no file exists yet, unlike getRecordThumbPath, which checks.
        return thumbFile(context, DEVICE_THUMB_DIR, account, deviceId).getAbsolutePath();
    }

    public static void saveDeviceThumb(Context context, String account, String deviceId, Bitmap bitmap) {
        // Unlike the getters, the save methods do not check context for null.
        save(thumbFile(context, DEVICE_THUMB_DIR, account, deviceId), bitmap);
    }

    /**
     * 回看缩略图的路径, 缩略图还未保存时为null
     */
    public static String getRecordThumbPath(Context context, String account, String msgId) {
        if (context == null) {
            return null;
        }
        File file = thumbFile(context, RECORD_THUMB_DIR, account, msgId);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static void saveRecordThumb(Context context, String account, String msgId, Bitmap bitmap) {
        save(thumbFile(context, RECORD_THUMB_DIR, account, msgId), bitmap);
    }

    private static File thumbFile(Context context, String dir, String account, String name) {
        // String.valueOf turns a null account into a folder named "null" rather than failing.
        return new File(new File(new File(context.getFilesDir(), dir), String.valueOf(account)), name + ".jpg");
    }

    private static void save(File file, Bitmap bitmap) {
        // Creates the account folder on the first save, because FileOutputStream cannot create
        // missing folders.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 90 of 100. Any IOException is printed and swallowed, so callers get no
            // sign that a save failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
