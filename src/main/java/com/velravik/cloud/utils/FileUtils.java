/*
 * Lays out the module's local folders under one main directory: the one given to setMainDir, or
 * VelravikCloud on external storage. Beneath it sit per-user download, snapshot, record and
 * portrait folders and shared snapshot, video and thumb folders. Every folder getter creates its
 * folder when missing. Name helpers reduce a file name to its lower-case suffix to classify it and
 * look up its MIME type. computeSampleSize picks a power-of-two decode scale.
 */
package com.velravik.cloud.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 云存储模块的本地目录和文件类型判断
 */
public class FileUtils {

    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "bmp", "gif"};
    private static final String[] VIDEO_SUFFIXES = {"mp4", "avi", "rmvb", "3gp", "mkv", "dnav"};

    /**
     * Null or empty selects the external-storage default. It is read again on every call, so a
     * later setMainDir moves all later paths.
     */
    private static String mMainDir;

    public static void setMainDir(String dir) {
        mMainDir = dir;
    }

    /**
     * 主目录: 初始化时设置的目录, 未设置时为外部存储下的 VelravikCloud
     */
    private static File getMainDir() {
        if (TextUtils.isEmpty(mMainDir)) {
            return new File(Environment.getExternalStorageDirectory(), "VelravikCloud");
        }
        return new File(mMainDir);
    }

    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is ignored, so the File is returned
            // even if creation fails.
            dir.mkdirs();
        }
        return dir;
    }

    private static File getUserDir(String userName, String name) {
        // A null user name becomes an empty child, which places that user's folders directly under
        // the main directory.
        return getDir(new File(getMainDir(), userName == null ? "" : userName), name);
    }

    public static File getDownLoadDir(String userName) {
        return getUserDir(userName, "download");
    }

    public static String getDownloadFilePath(String userName, String fileName) {
        return getDownLoadDir(userName).getAbsolutePath() + File.separator + fileName;
    }

    public static File getSnapshotDir(String userName) {
        return getUserDir(userName, "snapshot");
    }

    public static File getRecordDir(String userName) {
        return getUserDir(userName, "record");
    }

    public static File getPersonPortrait(String userName) {
        return getUserDir(userName, "portrait");
    }

    public static File getLocalDirSnapshot() {
        return getDir(getMainDir(), "snapshot");
    }

    public static File getLocalDirVideo() {
        return getDir(getMainDir(), "video");
    }

    /**
     * 设备缩略图的路径
     */
    public static String getDeviceThumbPath(String deviceId) {
        return getDir(getMainDir(), "thumb").getAbsolutePath() + File.separator + deviceId + ".jpg";
    }

    /**
     * @return 不带点的小写后缀名, 没有后缀时为空串
     */
    public static String getFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // No dot, or a trailing dot as in "file.", gives "". "Photo.JPG" gives "jpg" and
        // "a.tar.gz" gives "gz".
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        // Locale.US keeps lower-casing independent of the device language.
        return fileName.substring(index + 1).toLowerCase(Locale.US);
    }

    public static boolean judgeFileType(String fileName, String[] suffixes) {
        String suffix = getFileSuffix(fileName);
        for (String s : suffixes) {
            if (s.equalsIgnoreCase(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean fileIsImageByName(String fileName) {
        return judgeFileType(fileName, IMAGE_SUFFIXES);
    }

    public static boolean fileIsVideoByName(String fileName) {
        return judgeFileType(fileName, VIDEO_SUFFIXES);
    }

    public static int getFileSize(File file) {
        return (int) file.length();
    }

    /**
     * 根据后缀名得到打开文件的MIME类型, 未知类型为 * / *
     */
    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * 计算图片的缩放比例(2的幂), 使像素数不超过maxNumOfPixels, 边长不超过minSideLength(-1为不限)
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest whole factor that meets both limits. A 4000×3000 image with
        // maxNumOfPixels 1,000,000 needs ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        if (minSideLength != -1) {
            // The side limit applies to the shorter side: minSideLength 500 against 3000 needs 6,
            // which raises the bound to 6.
            lowerBound = Math.max(lowerBound, (int) Math.ceil(Math.min(w, h) / minSideLength));
        }
        int sampleSize = 1;
        // Rounds up to a power of two: a bound of 6 gives 8, and a bound of 1 keeps 1.
        while (sampleSize < lowerBound) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }
}
