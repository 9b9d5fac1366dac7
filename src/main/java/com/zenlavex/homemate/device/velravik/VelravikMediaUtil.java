/*
 * Saves screenshots and video recordings from a player into the media directory given by
 * DeviceSyncManager, after checking that the SD card is usable. takeScreenshot creates the PNG
 * file, has the player write to it, shows a success toast and requests a media scan.
 * takeScreenshotQuietly does the same without the toast or the scan. toggleRecording starts
 * recording to a time-stamped MP4 when passed true and stops when passed false. getScreenshotPath
 * builds the same PNG path the screenshot methods use.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velravik.video.sdk.player.VelravikPlayer;
import com.zenlavex.homemate.manager.DeviceSyncManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 大拿摄像头拍照和录像
 */

public class VelravikMediaUtil {

    /**
     * 截图
     * @param context
     * @param name 文件名（不含扩展名）
     * @param connection
     */
    public static void takeScreenshot(Context context, String name, VelravikPlayer connection) {
        // A null player does nothing and shows nothing.
        if (connection != null) {
            // 判断SDCard是否存在并且是可用的
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            } else {
                // 创建截图文件夹的路径
                String screenDirPath;
                screenDirPath = DeviceSyncManager.getInstance(context).getMediaDir(context) + File.separator + name + ".png";
                // 创建文件
                File screenFile = new File(screenDirPath);
                // If a file of that name already exists, the method returns silently with no
                // screenshot and no toast.
                if (!screenFile.exists()) {
                    try {
                        screenFile.createNewFile();
                        // The file is created before the player writes to it. The toast and scan
                        // follow as soon as this call returns, and only an IOException is caught.
                        connection.screenShot(screenDirPath, false, false);
                        ToastUtil2.showToast(R.string.save_success);
                        // 最后通知图库更新
                        notifyMediaScanner(context, screenDirPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }

                }
            }
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the gallery picks up the file.
     */
    private static void notifyMediaScanner(Context context, String screenDirPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(screenDirPath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void toggleRecording(Context context, boolean isRecording, VelravikPlayer connection) {
        if (connection != null) {
            // 判断SDCard是否存在并且是可用的
            if (!SDCardUtil.isSDCardUseable()) {
                Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
            } else {
                // 启动录像
                if (isRecording) {
                    // 按当前时间命名录像文件
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name has one-second resolution, so two recordings started in the same
                    // second get the same path.
                    String name = "HomeMate_" + format.format(System.currentTimeMillis()) + ".mp4";
                    String videoFilePath = DeviceSyncManager.getInstance(context).getMediaDir(context)
                            + File.separator + name;
                    // 执行开始录像动作
                    connection.startRecord(videoFilePath);
                    // The media scan is requested as soon as recording starts, while the file is
                    // still being written.
                    notifyMediaScanner(context, videoFilePath);
                } else {
                    // 录像停止
                    AppLogger.getCommLogger().log("保存录像成功");
                    // The log and the success toast come before stopRecord and do not depend on
                    // its outcome.
                    ToastUtil2.showToast(R.string.save_success);
                    connection.stopRecord();
                }
            }

        }
    }

    public static void takeScreenshotQuietly(Context context, String name, VelravikPlayer mConnection) {
        if (mConnection != null) {
            // 判断SDCard是否存在并且是可用的
            if (SDCardUtil.isSDCardUseable()) {
                // 创建截图文件夹的路径

                String mScreenDirPath;

                mScreenDirPath = DeviceSyncManager.getInstance(context).getMediaDir(context) + File.separator
                        + name + ".png";

                // 创建文件
                File file = new File(mScreenDirPath);

                // Unlike takeScreenshot, this does not check for an existing file, and any
                // Exception is caught and only logged.
                try {
                    file.createNewFile();
                    mConnection.screenShot(mScreenDirPath, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

        }
    }

    public static String getScreenshotPath(Context context, String name) {
        // Must stay in step with the path built in both screenshot methods so callers can find the
        // saved file.
        return DeviceSyncManager.getInstance(context).getMediaDir(context) + File.separator + name + ".png";
    }
}
