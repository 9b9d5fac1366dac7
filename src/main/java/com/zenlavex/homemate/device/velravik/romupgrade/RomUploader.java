package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Simulator class for uploading rom command.
 */
public class RomUploader implements Runnable{
    RomUploadTask task;

    public RomUploader() {
    }

    public void start(RomUploadTask task) {
        this.task = task;
        try {
            // task.lock must be set before start; RomUpgradeTask sets it before it runs the
            // uploader.
            task.lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        task.notifyProgress(task.state = RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);
        new Thread(this).start();
    }

    @Override
    public void run() {
        int progress = 0;

        // for test
        int totalSize = 30* 1000;
        while (progress < totalSize) {
            progress += 1000;
            task.notifyProgress(task.state = RomUpdateState.UPLOAD_ING, progress, totalSize);
            SystemClock.sleep(500);
        }
        // Gives the wait step a 6000 ms timeout, which is six ticks of its one-second ticker.
        task.updateTimeMs = 6000;
        task.notifySuccess(task.state = RomUpdateState.UPLOAD_COMPLETE);
        task.lock.release();
    }
}
