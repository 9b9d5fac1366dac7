/*
 * Sends the rom file to the device through DanaRomUpdate and records how long the device needs to
 * apply it. run takes the shared semaphore, connects and starts the update. When prepareToUpdate
 * returns 0, run returns while still holding the permit, and later onProgress or onFailed reports
 * the result and calls finish, which disconnects and releases the permit. On every other path run
 * calls finish itself. RomUpgradeTask reads state and updateTimeMs after it has taken the permit.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.velravik.video.jni.DanaRomUpdate;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.Semaphore;

/**
 * 上传固件包类
 */
public class RomUploadTask extends RomUpgradeTaskBase implements DanaRomUpdate.OnDanaRomUpdateCallback {
    public RomUpdateState state;
    public long updateTimeMs;
    private DanaRomUpdate romUpdater;
    public Semaphore lock;

    public RomUploadTask(RomUpgradeRequest request, RomUpdateCallback callback) {
        super(request, callback);
    }

    private void acquireLock() {
        if (lock != null) {
            try {
                lock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    private void releaseLock() {
        if (lock != null) {
            lock.release();
        }
    }

    @Override
    public void run() {
        if (offlineMode) {
            // The simulator takes and releases the same lock, so RomUpgradeTask's wait works the
            // same way in offline mode.
            new RomUploader().start(this);
            return;
        }
        acquireLock();
        notifyProgress(state = RomUpdateState.WAITING_FOR_UPLOAD, 0, 0);
        romUpdater = new DanaRomUpdate(RomUpdateService.context, request.objectKey/*devID*/);
        romUpdater.setRomVersion(request.romVersion);
        romUpdater.setRomPath(filePath);
        romUpdater.setUpdateType(DanaRomUpdate.UpdateType.TYPE_FILE);
        romUpdater.setUrl("");
        romUpdater.setOnDanaRomUpdateCallback(this);
        int ret = romUpdater.connect();
        if (ret != 0) {
            notifyFailure(state = RomUpdateState.UPLOAD_ERROR, new RomUpdateException(ret));
            finish();
            return;
        }
        ret = romUpdater.prepareToUpdate();
        if (ret == 0) {
            // The update has started, so the permit stays held until a library callback calls
            // finish.
            return;
        }
        // On this path success is reported without any UPLOAD_ING progress.
        if (ret == 9502) {
            //返回9502时直接获取更新时间
            onUpdateTime(romUpdater.requestUpdateTime());
            finish();
        } else {
            notifyFailure(state = RomUpdateState.UPLOAD_ERROR, new RomUpdateException(ret));
            finish();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        notifyProgress(state = RomUpdateState.UPLOAD_ING, currentSize, totalSize);
        // The upload counts as complete only when currentSize equals totalSize exactly.
        if (currentSize == totalSize) {
            // 上传完成后获取更新时间
            onUpdateTime(romUpdater.requestUpdateTime());
            finish();
        }
    }

    @Override
    public void onFailed() {
        notifyFailure(state = RomUpdateState.UPLOAD_FAIL, new RomUpdateException(-1));
        finish();
    }

    private void onUpdateTime(long updateTime) {
        updateTimeMs = updateTime;
        // -1 means the device gave no update time; it is then replaced with 180000 ms, which
        // becomes the wait step's timeout.
        if (updateTimeMs != -1) {
            notifySuccess(state = RomUpdateState.UPLOAD_COMPLETE);
        } else {
            // 未返回具体更新时间时按三分钟计算
            updateTimeMs = 180 * 1000;
            notifySuccess(state = RomUpdateState.UPLOAD_COMPLETE);
        }
    }

    private void finish() {
        if(romUpdater != null){
            romUpdater.setUpdateState(DanaRomUpdate.UpdateState.STATE_IDEL);
            romUpdater.disConnect();
        }
        // Releasing here is what lets RomUpgradeTask.run get past its acquire.
        releaseLock();
    }
}
