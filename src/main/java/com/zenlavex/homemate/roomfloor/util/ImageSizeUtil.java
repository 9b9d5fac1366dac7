/*
 * Reports a file's size in megabytes, rounded to two decimals. getFileSizeMb gets the byte count
 * from getFileSizeBytes and converts it with bytesToMb; any failure is logged and gives 0.0.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class ImageSizeUtil {
    /**
     * 得到文件大小，转换为MB
     * @param filePath
     * @return
     */
    public static double getFileSizeMb(String filePath) {

        File file = new File(filePath);
        long fileS = 0;
        try {
            fileS = getFileSizeBytes(file);

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
            //获取文件大小失败!
            AppLogger.getCommDebugLogger().error("获取文件大小失败!");
        }

        return bytesToMb(fileS);
    }

    /**
     * Mb转换
     * @param fileSize
     * @return
     */
    private static double bytesToMb(long fileSize) {

        // Divides by 1024 twice and keeps two decimals. For example, 1,500,000 bytes is 1.4305…
        // and becomes 1.43, and 5,242,880 bytes becomes 5.0.
        double mbs = ((double) fileSize / 1024 / 1024);
        DecimalFormat df = new DecimalFormat("#.00");
        //部分语言环境下格式化结果以","分隔，替换为"."
        return Double.parseDouble(df.format(mbs).replace(",","."));
    }

    /**
     * 获取文件大小
     * @param file
     * @return
     * @throws Exception
     */
    private static long getFileSizeBytes(File file) throws Exception {
        long size = 0;
        // A missing file returns 0 without an exception, so the caller gets 0.0 MB.
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }
}
