/*
 * Turns an image Uri into a path with a single lookup and no side effects apart from a log entry
 * on failure. Every branch that finds no string ends in null.
 */
package com.zenlavex.homemate.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的图片Uri转成文件路径
 */
public class ImageUriUtil {

    /**
     * file:// 直接取路径，content:// 查询媒体库的_data列；查不到时为null
     */
    public static String getImagePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only one column is requested, so its value is at index 0. If several rows come
                // back, the first is used.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                // A failing query is logged and falls through to the final null rather than
                // throwing.
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
