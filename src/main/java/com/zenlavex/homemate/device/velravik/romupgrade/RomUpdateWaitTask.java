/*
 * Polls the platform once a second for the device's current rom version until it equals the
 * requested version or a timeout runs out. A scheduled ticker on its own thread adds a second to
 * elapsedMs each time and reports waiting progress; when elapsedMs reaches timeoutMs it sets state
 * to UPDATE_TIMEOUT and reports failure. The polling loop checks state before it reports success
 * and after each query, so it stops once the ticker has timed out. timeoutMs must be set before
 * run; RomUpgradeTask copies it from the upload step. In offline mode the whole wait is handed to
 * RomTimeoutWaiter.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RomUpdateWaitTask extends RomUpgradeTaskBase {
    public RomUpdateState state;
    public long timeoutMs;

    private long elapsedMs;
    private ScheduledExecutorService scheduler;
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            elapsedMs += 1 * 1000;
            // With timeoutMs at its 180000 default from the upload step, the 180th tick reports
            // the timeout.
            if (elapsedMs == timeoutMs) {
                notifyFailure(state = RomUpdateState.UPDATE_TIMEOUT, new RomUpdateException(-1));
                scheduler.shutdown();
            } else {
                notifyProgress(state = RomUpdateState.WAITING_FOR_UPDATE, elapsedMs, timeoutMs);
            }
        }
    };

    public RomUpdateWaitTask(RomUpgradeRequest request, RomUpdateCallback callback) {
        super(request, callback);
    }

    @Override
    public void run() {
        // RomTimeoutWaiter reads timeoutMs and writes this task's state field directly.
        if (offlineMode) {
            new RomTimeoutWaiter().waitForUpdate(this);
            return;
        }
        notifyProgress(state = RomUpdateState.WAITING_FOR_UPDATE, elapsedMs, timeoutMs);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        //参数1为第一次延迟执行的时间
        //参数2为开始第一次执行后  每间隔多少时间 再次执行
        scheduler.scheduleAtFixedRate(ticker, 1 * 1000, 1 * 1000, TimeUnit.MILLISECONDS);

        while (RomUpdateState.UPDATE_TIMEOUT != state) {

            // Queries the platform with a one-element list holding the device id and uses only the
            // first returned entry.
            List<RomCheckInfo> infos = Session.getSession()
                    .checkDeviceRomVersion(100, Arrays.asList(request.objectKey/*devID*/), 1, 1).getRomCheckInfoList();
            RomCheckInfo romCheckInfo = null;
            if (infos != null && !infos.isEmpty()) {
                //Here you need to compare whether the version returned by the interface is the same as the upgraded version.
                romCheckInfo = infos.get(0);
                if (romCheckInfo != null && RomUpdateState.UPDATE_TIMEOUT != state) {
                    Log.i("TaskHandler",
                            "WaitingUpdateRunnable option_devID :" + request.objectKey /*devID*/
                                    + " / romCheckInfo_devID : " + romCheckInfo.getDeviceId());
                    Log.i("TaskHandler",
                            "WaitingUpdateRunnable option_newestRomVersion : " + request.romVersion /*newestRomVersion*/
                                    + " / romCheckInfo_getCurrentRomVersion : " + romCheckInfo.getCurrentRomVersion());
                    // TextUtils.equals also counts two nulls as equal. Success needs both the
                    // device id and the current rom version to match the request.
                    if (TextUtils.equals(request.objectKey/*devID*/, romCheckInfo.getDeviceId())
                            && TextUtils.equals(request.romVersion /*newestRomVersion*/, romCheckInfo.getCurrentRomVersion())) {
                        if (RomUpdateState.UPDATE_TIMEOUT != state) {
                            // Stops the ticker before reporting success, so no more
                            // waiting-progress or timeout notifications are scheduled.
                            scheduler.shutdown();
                            notifySuccess(state = RomUpdateState.UPDATE_SUCCESS);
                            break;
                        }
                    }
                }
            }

            // Leaves at once after a timeout instead of sleeping another second.
            if (RomUpdateState.UPDATE_TIMEOUT == state) {
                break;
            }
            SystemClock.sleep(1 * 1000);
        }
        // Runs on every loop exit, so the ticker thread is always stopped when run returns.
        scheduler.shutdown();
    }

    @Override
    public void cancel() {
    }
}
