/*
 * Formats a byte count with two decimals: as megabytes below 1024^3 bytes and as gigabytes from
 * there up.
 */
package com.zenlavex.homemate.device.velravik;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Description:存储大小格式化，单位为MB或GB
 */

public class StorageSizeFormatter {

    /**
     * 格式化大小
     *
     * @param size 字节数
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        String sizeString;
        if (size == 0) {
            sizeString = "0.00MB";

        } else if (size < 1024 * 1024 * 1024) {
            sizeString = format.format((double) size / (1024 * 1024)) + "MB";
        } else {
            sizeString = format.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        // The "#.00" pattern drops a zero integer part. For example, 524288 bytes gives ".50MB",
        // so a leading "0" turns it into "0.50MB".
        if (!TextUtils.isEmpty(sizeString) && sizeString.startsWith(".")) {
            sizeString = "0" + sizeString;
        }
        return sizeString;
    }

}
