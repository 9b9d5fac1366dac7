/*
 * Runs a whole rom upgrade on the queue thread. It reuses a local file whose MD5 matches,
 * otherwise downloads the file, then uploads it to the device, then waits for the device to report
 * the new version. A one-permit semaphore shared with the uploader holds run back until the upload
 * has finished. This is needed because the upload's result can arrive from a library callback or a
 * simulator thread after uploader.run has returned.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.Semaphore;

/**
 * 固件更新下载类
 */
public class RomUpgradeTask extends RomUpgradeTaskBase {
    //任务线程锁
    private Semaphore lock = new Semaphore(1);
    public RomUpgradeTask(RomUpgradeRequest request, RomUpdateCallback callback) {
        super(request, callback);
    }
    private RomDownloadTask downloader;
    private RomUploadTask uploader;
    private RomUpdateWaitTask waiter;

    @Override
    public void run() {
        downloader = new RomDownloadTask(request,callback);
        uploader = new RomUploadTask(request,callback);
        waiter = new RomUpdateWaitTask(request,callback);
        // If the file is missing or its MD5 does not match, the file is downloaded, and the upload
        // runs only when the download ends in DOWNLOAD_COMPLETE.
        if (hasLocalFile()) {
            if (checkMd5()) {
                //直接获取本地文件，命令完美上传
                uploader.lock = lock;
                uploader.run();
            } else {
                //下载改进，重新下载文件
                downloader.run();
                if (RomUpdateState.DOWNLOAD_COMPLETE == downloader.state) {
                    //下载完成，命令上传成功
                    uploader.lock = lock;
                    uploader.run();
                }
            }
        } else {
            //本地没有文件，先下载
            downloader.run();
            if (RomUpdateState.DOWNLOAD_COMPLETE == downloader.state) {
                //下载完成，命令上传成功
                uploader.lock = lock;
                uploader.run();
            }
        }
        try {
            // The uploader took the permit and gives it back in finish, or RomUploader gives it
            // back, so this call blocks until the upload has ended. If no upload ran, the permit
            // is free and this returns at once, uploader.state is still null, and the wait step is
            // skipped.
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        if (RomUpdateState.UPLOAD_COMPLETE == uploader.state) {
            //命令上传成功，循环判断验证接口。
            waiter.timeoutMs = uploader.updateTimeMs;
            waiter.run();
        }
    }

    public void enqueue() {
        RomTaskExecutor.getUploadQueue().enqueue(this);
    }

    @Override
    public void cancel() {
        // A task that is still queued is removed and reported as NONE. Otherwise cancel is passed
        // on to each step object that has been created.
        if (RomTaskExecutor.getUploadQueue().cancel(this)) {
            notifyProgress(RomUpdateState.NONE, 0, 0);
        } else {
            if (downloader != null) {
                downloader.cancel();
            }
            if (uploader != null) {
                uploader.cancel();
            }
            if (waiter != null) {
                waiter.cancel();
            }
        }
    }
}
