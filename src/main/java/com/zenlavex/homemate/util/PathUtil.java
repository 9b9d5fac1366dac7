package com.zenlavex.homemate.util;

/**
 * 应用在外部存储上的目录
 */
public class PathUtil {
    /**
     * 选取、拍摄的图片存放的目录
     */
    public static final String IMAGE_DIR = Md5Utils.getExternalStoragePath() + "image";
}
