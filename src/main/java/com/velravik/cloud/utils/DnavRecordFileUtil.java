/*
 * Builds a record file's thumbnail path. It takes the file name, swaps the last extension for .jpg
 * and places it in the user's record directory, which FileUtils creates if missing.
 */
package com.velravik.cloud.utils;

import java.io.File;

/**
 * .dnav 录像文件的缩略图: 与录像同名的jpg, 放在用户的录像目录里
 */
public class DnavRecordFileUtil {

    public static String getRecordFileThumbPath(String userName, String recordPath) {
        String name = new File(recordPath).getName();
        int index = name.lastIndexOf('.');
        // index > 0 keeps a leading-dot name such as ".hidden" whole, so it becomes ".hidden.jpg".
        if (index > 0) {
            name = name.substring(0, index);
        }
        return FileUtils.getRecordDir(userName).getAbsolutePath() + File.separator + name + ".jpg";
    }
}
