/*
 * Turns a RomUpdateInfo into a RomUpgradeRequest, wraps it in a RomUpgradeTask and a
 * RomTaskHandle, and queues the task on the shared upload queue. The task then runs later on that
 * queue's single worker thread, and the caller gets the handle back right away.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 固件更新执行类
 */
public class RomUpgradeLauncher {
    public static RomTaskHandle<RomUpdateCallback> createTask(String rootPath, RomUpdateInfo updateInfo, RomUpdateCallback callback) {
        RomUpgradeRequest request = new RomUpgradeRequest();
        request.objectKey = updateInfo.deviceId;
        request.deviceModel = updateInfo.downUrl;
        request.md5 = updateInfo.fileMd5;
        request.romVersion = updateInfo.newestRomVersion;
        request.saveDir = rootPath;

        // create task
        RomUpgradeTask task = new RomUpgradeTask(request, callback);
        RomTaskHandle<RomUpdateCallback> handle = new RomTaskHandle<>(task, callback);
        task.enqueue();

        return handle;
    }

    /**
     * Returns true only when updateInfo.handler holds a task that is still waiting in the upload
     * queue; the queue itself is left unchanged.
     */
    public static boolean cancelTask(RomUpdateInfo updateInfo) {
        if (updateInfo.handler != null) {
            RomUpgradeTaskBase task = updateInfo.handler.getTask();
            if (task != null) {
                return RomTaskExecutor.getUploadQueue().contains(task);
            }
        }
        return false;
    }
}
