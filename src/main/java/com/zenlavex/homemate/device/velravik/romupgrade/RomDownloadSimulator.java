/*
 * Simulates a rom download on the calling thread: it reports WAITING_FOR_DOWNLOAD, pauses one
 * second, then raises a fake counter toward 20000 and reports each step. Every notify call first
 * writes task.state, so a caller that reads downloader.state after run returns sees the final
 * state.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

/**
 * Simulator class for downloading rom file.
 *
 */
public class RomDownloadSimulator {

    public void simulateDownload(RomDownloadTask task) {
        task.notifyProgress(task.state = RomUpdateState.WAITING_FOR_DOWNLOAD, 0, 0);
        SystemClock.sleep(1 * 1000);

        int totalSize = 20 * 1000;
        task.notifyProgress(task.state = RomUpdateState.DOWNLOAD_ING, 0, totalSize);
        int progress = 0;
        // Twenty steps of 1000 every 500 ms reach exactly 20000 after about ten seconds, so the
        // loop ends with progress equal to totalSize and success is reported.
        while (progress < totalSize) {
            progress += 1000;
            task.notifyProgress(task.state = RomUpdateState.DOWNLOAD_ING, progress, totalSize);
            SystemClock.sleep(500);
        }
        if (progress == totalSize) {
            task.notifySuccess(task.state = RomUpdateState.DOWNLOAD_COMPLETE);
        } else {
            task.notifyFailure(task.state = RomUpdateState.DOWNLOAD_FAIL, null);
        }
    }

}
