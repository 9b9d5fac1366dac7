/*
 * Hashes and reads local files, and builds paths and content Uris for them. getMd5 and read both
 * stream the file through an 8 KB buffer and close it in finally through close, which only logs a
 * failed close. On an error both log it and return null. The readFile overloads wrap read and call
 * back synchronously on the calling thread, and every Uri helper goes through getUriForFile.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的MD5、读取和Uri。
 */
public class Md5Utils {

    public interface FileReadCallback {
        void onRead(byte[] bytes);
    }

    public interface FileReadListener {
        void onFileRead(byte[] bytes);
    }

    public static String md5(String value) {
        // Hashes a string through Md5Util; getMd5 and its aliases hash file contents instead.
        return Md5Util.md5Hex(value);
    }

    /**
     * 文件内容的MD5（32位小写十六进制），读取失败时返回null
     */
    public static String getMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Digesting chunk by chunk keeps memory flat however large the file is. len limits
                // each update to the bytes actually read.
                digest.update(buffer, 0, len);
            }
            return StringUtil2.toHexString(digest.digest());
        } catch (IOException e) {
            AppLogger.getCommLogger().logException(e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.getCommLogger().logException(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String fileMd5(File file) {
        return getMd5(file);
    }

    public static String getFileMd5(File file) {
        return getMd5(file);
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.getCommLogger().logException(e);
            }
        }
    }

    private static byte[] read(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole file is held in memory. An empty file yields a zero-length array, which
            // still reaches the callback.
            return out.toByteArray();
        } catch (IOException e) {
            AppLogger.getCommLogger().logException(e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 读出整个文件；读取失败时不回调
     */
    public static void readFile(String filePath, FileReadCallback callback) {
        byte[] bytes = read(filePath);
        // A null result means reading failed, so the callback is skipped and the caller gets no
        // signal.
        if (bytes != null && callback != null) {
            callback.onRead(bytes);
        }
    }

    public static void readFile(String filePath, FileReadListener listener) {
        byte[] bytes = read(filePath);
        if (bytes != null && listener != null) {
            listener.onFileRead(bytes);
        }
    }

    /**
     * 外部存储的根目录，以"/"结尾
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 给其它应用（相机、裁剪）用的文件Uri，由应用的FileProvider提供
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider the
        // app declares. FileProvider throws IllegalArgumentException for files outside its
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getImageUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
