/*
 * Simulates the wait for a device to apply an update. A scheduled ticker counts elapsed seconds up
 * to the task's timeout and reports progress, or reports UPDATE_TIMEOUT. Meanwhile the calling
 * thread sleeps in one-second steps and reports success unless the ticker has already set the
 * timeout state. Both threads write task.state, and that is how the loop learns of a timeout.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RomTimeoutWaiter {

    private long elapsedMs;
    public long timeoutMs;

    private RomUpdateWaitTask task;

    private ScheduledExecutorService scheduler;
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            elapsedMs += 1 * 1000;
            // The check is an exact match in whole seconds. With timeoutMs of 6000, the sixth tick
            // reports the timeout and stops the scheduler.
            if (elapsedMs == timeoutMs) {
                task.notifyFailure(task.state = RomUpdateState.UPDATE_TIMEOUT, null);
                scheduler.shutdown();
            } else {
                task.notifyProgress(task.state = RomUpdateState.WAITING_FOR_UPDATE, elapsedMs, timeoutMs);
            }
        }
    };

    public void waitForUpdate(RomUpdateWaitTask task) {
        this.task = task;
        timeoutMs = task.timeoutMs;
        task.notifyProgress(task.state = RomUpdateState.WAITING_FOR_UPDATE, elapsedMs, timeoutMs);

        // for test
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(ticker, 1 * 1000, 1 * 1000, TimeUnit.MILLISECONDS);
        long updateTime = 4 * 1000;
        // Trace: updateTime goes 4000, 3000, 2000, 1000, 0 across four sleeps, and on the fifth
        // pass it is 0, so success comes after about five seconds unless the ticker has set
        // UPDATE_TIMEOUT first.
        while (RomUpdateState.UPDATE_TIMEOUT != task.state) {
            SystemClock.sleep(1 * 1000);
            if (updateTime == 0) {
                task.notifySuccess(task.state = RomUpdateState.UPDATE_SUCCESS);
                break;
            }
            updateTime -= 1 * 1000;
        }
        // Also stops the ticker after success; on the timeout path the ticker has already called
        // shutdown, and a second shutdown has no further effect.
        scheduler.shutdown();
    }
}
