/*
 * Shared base for the download, upload and wait steps. It holds the request and the callback,
 * derives the local file path from saveDir, the rom version and the md5, and forwards each state
 * change to the callback together with the request's objectKey. The static offlineMode switch
 * applies to every subclass: it sends the steps to their simulators and makes the local file
 * checks report false.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.Environment;
import android.util.Log;

import com.velravik.video.sdk.utils.MD5Util;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.util.AppLogger;

import java.io.File;
import java.io.IOException;

public abstract class RomUpgradeTaskBase implements Runnable {
    /**
     * Static, so changing it affects every task, including ones already created.
     */
    protected static boolean offlineMode = false;

    public RomUpgradeTaskBase(RomUpgradeRequest request, RomUpdateCallback callback) {
        this.request = request;
        this.callback = callback;
        // The rootDir field initializer runs before this body, so rootDir always ends up as
        // saveDir, even when saveDir is null. Example: saveDir "/sdcard/rom", version "1.2" and
        // md5 "abc" give "/sdcard/rom/1.2_abc.pk2".
        rootDir = this.request.saveDir;
        fileName = this.request.romVersion + "_" + this.request.md5 + ".pk2";
        filePath = rootDir + File.separator + fileName;
    }

    protected RomUpgradeRequest request;
    protected RomUpdateCallback callback;
    //固件保存的主目录
    protected String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    //下载文件的名称 = 版本号 + 下载文件的MD5串
    protected String fileName;
    //下载文件的路径 = rootDir + fileName
    protected String filePath;


    //检测文件是否存在
    protected boolean hasLocalFile() {
        // Reporting false in offline mode sends RomUpgradeTask down the download path.
        if (offlineMode) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    // 验证文件完整性
    protected boolean checkMd5() {
        if (offlineMode) {
            return false;
        }
        boolean checkMD5 = false;
        File file = new File(filePath);
        try {
            // If an IOException occurs, it is logged and the file is treated as not matching,
            // which leads to a new download.
            checkMD5 = MD5Util.checkMD5(request.md5, file);
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return checkMD5;
    }

    /**
     * 任务执行成功
     *
     * @param state 任务执行的状态
     */
    public void notifySuccess(RomUpdateState state) {
        Log.v("TaskHandler", "onSuccess " + callback);
        // With a null callback the notification is only logged.
        if (callback != null) {
            Log.v("TaskHandler", "onSuccess: STATE = " + state + " ; objectKey = " + request.objectKey);
            callback.onSuccess(request.objectKey, state);
        }
    }

    /**
     * 下载或上传执行中
     *
     * @param state 任务执行的状态
     * @param progress 当前的进度
     * @param totalSize 总进度
     */
    public void notifyProgress(RomUpdateState state, long progress, long totalSize) {
        Log.v("TaskHandler", "callOnProgress "+callback);
        if (callback != null) {
            Log.i("TaskHandler", "onProgress: STATE = " + state + " ; objectKey = " + request.objectKey
                    + " ; byteCount = " + progress
                    + " ; totalSize = " + totalSize);
            callback.onProgress(request.objectKey, state, progress, totalSize);
        }
    }

    /**
     * 任务执行过程中失败或者等待更新超时
     *
     * @param state 任务执行的状态
     * @param e 失败异常的信息
     */
    public void notifyFailure(RomUpdateState state, RomUpdateException e) {
        Log.v("TaskHandler", "callOnFail "+callback);
        if (callback != null) {
            Log.d("TaskHandler", "onFailure: STATE = " + state + " ; objectKey = " + request.objectKey);
            callback.onFailure(request.objectKey, state, e);
        }
    }

    /**
     * RomUpgradeTask.cancel calls this on each step that exists once the task is no longer queued.
     */
    public abstract void cancel();
}
