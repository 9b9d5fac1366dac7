/*
 * Queues firmware file downloads on a shared NoHttp download queue that runs at most three at
 * once, saving each file under UpdateManager.getDownloadDir(). Each request's what id is the
 * OtaFileInfo's hashCode, so the listener can find the item in tasks again. startDownload adds
 * each item to tasks and downloadedItems; the listener drops items from tasks on error, finish or
 * cancel, checks finished files against the expected MD5 and reports results to the callback. When
 * a finish leaves tasks empty, the surviving downloadedItems are handed to onDevicesFound and the
 * list is cleared. reset clears all three collections and cancels the queue.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.firmware.OtaFileInfo;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.Md5Utils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirmwareDownloader extends ToggleState {

    private BleScanListener callback;

    /**
     * Pending downloads keyed by the what id (the item's hashCode); an entry stays here until its
     * error, finish or cancel event arrives.
     */
    private HashMap<Integer, OtaFileInfo> tasks = new HashMap<>();

    private DownloadQueue downloadQueue;

    private String savePath;

    /**
     * Items queued in the current batch, minus those that errored or failed the MD5 check; emptied
     * after each all-done report and by reset.
     */
    private ArrayList<OtaFileInfo> downloadedItems = new ArrayList<>();

    /**
     * Every path reported by onFinish, including files later deleted for a bad MD5; kept until
     * reset so deleteDownloadedFiles can remove them.
     */
    private List<String> downloadedPaths = new ArrayList<>();

    private static FirmwareDownloader instance;

    private FirmwareDownloader() {

        // The queue is created here so the download listener always has one to work with.
        getDownloadQueue();

        savePath = UpdateManager.getDownloadDir();
    }

    public static synchronized FirmwareDownloader getInstance() {
        if (instance == null) {
            synchronized (FirmwareDownloader.class) {
                if (instance == null) {
                    instance = new FirmwareDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * The item's name holds the full URL; its last path segment becomes the local file name, e.g.
     * "a/b/lock.bin" gives lastIndexOf("/") = 3 and localName "lock.bin". A name ending in "/"
     * (beginIndex == length - 1) queues nothing and logs nothing. A hashCode of 0, or one already
     * in tasks, is rejected with a log line. A null item is ignored.
     */
    public synchronized void startDownload(OtaFileInfo fileInfo) {

        if (tasks == null) {
            tasks = new HashMap<>();
        }

        if (fileInfo != null) {

            String url = fileInfo.getName();

            if (url.contains("/")) {
                int hashCode = fileInfo.hashCode();
                if (!tasks.containsKey(hashCode) && hashCode != 0) {
                    int beginIndex = url.lastIndexOf("/");
                    if (beginIndex < url.length() - 1) {
                        setPending(true);

                        String localName = url.substring(beginIndex + 1);
                        DownloadRequest request = NoHttp.createDownloadRequest(url, savePath, localName, true, false);

                        // The hashCode is passed as the what id, which every listener callback
                        // receives and uses as its key into tasks.
                        downloadQueue.add(hashCode, request, downloadListener);

                        tasks.put(hashCode, fileInfo);

                        if (downloadedItems == null) {
                            downloadedItems = new ArrayList<>();
                        }

                        // Added at queue time; download errors and failed MD5 checks remove
                        // entries.
                        downloadedItems.add(fileInfo);
                    }
                } else {
                    // Logs that a hash of 0 was rejected; otherwise logs that the task already
                    // exists.
                    if (hashCode == 0) {
                        AppLogger.getDevLoggerL().info("hashCode is 0");
                    } else {
                        AppLogger.getDevLoggerL().error(url + " 任务已存在");
                    }
                }
            } else {
                // Logs that a name with no "/" is an invalid path.
                AppLogger.getDevLoggerL().error(url + " 路径非法");
            }
        }
    }


    private DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            // Allows up to three downloads at the same time.
            downloadQueue = NoHttp.newDownloadQueue(3);
        }
        return downloadQueue;
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(int what, Exception exception) {
            // An error removes the item from tasks but does not call checkAllLoaded, so the batch
            // report in onDevicesFound does not fire from this path.
            setActive(true);
            if (tasks != null) {
                OtaFileInfo info = tasks.get(what);
                if (info != null) {
                    if (downloadedItems != null) {
                        downloadedItems.remove(info);
                    }
                }
                tasks.remove(what);
            }

            if (callback != null) {
                callback.onScanStopped();
            }
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            if (callback != null) {
                callback.onScanStarted();
            }
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            AppLogger.getDevLoggerL().info("下载固件中" + progress);
            if (callback != null) {
                callback.onScanStarted();
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            // 在这里检查文件名字
            if (filePath.contains("/")) {
                int beginIndex = filePath.lastIndexOf("/");
                if (beginIndex < filePath.length() - 1) {
                    String localName = filePath.substring(beginIndex + 1);
                    if (downloadedPaths == null) {
                        downloadedPaths = new ArrayList<>();
                    }
                    if (downloadedPaths != null) {
                        downloadedPaths.add(filePath);
                    }

                    // The MD5 check runs only when a callback is set and the task is still
                    // pending; if the file is missing, neither onDeviceFound nor onDeviceLost
                    // fires.
                    if (callback != null && tasks != null && tasks.get(what) != null) {
                        OtaFileInfo info = tasks.get(what);
                        // A finish after reset finds no task and skips the MD5 check.
                        String originalMd5 = info.getMd5();
                        File fileTemp = new File(filePath);
                        if (fileTemp != null && fileTemp.exists()) {
                            String fileMd5 = Md5Utils.getFileMd5(fileTemp);
                            AppLogger.getDevLoggerL().info("fileMd5=" + fileMd5);
                            // A plain String comparison, so the expected MD5 and the computed
                            // value must use the same hex letter case.
                            if (originalMd5.equals(fileMd5)) {
                                // The download URL field receives the full local path, while the
                                // local path field receives only the file name.
                                info.setDownloadUrl(filePath);
                                info.setLocalPath(localName);
                                callback.onDeviceFound(info);
                                AppLogger.getDevLoggerL().info("下载固件完成，md5校验成功");
                            } else {
                                callback.onDeviceLost(info);
                                downloadedItems.remove(info);
                                fileTemp.delete();
                                AppLogger.getDevLoggerL().info("下载固件完成，但是md5校验失败");
                            }
                        }
                    }

                    // The entry is removed after the check so that checkAllLoaded counts only
                    // downloads still running.
                    if (tasks != null) {
                        tasks.remove(what);
                    }

                    checkAllLoaded();
                }
            }
        }

        @Override
        public void onCancel(int what) {
            if (tasks != null) {
                tasks.remove(what);
            }
        }
    };

    /**
     * A null tasks map counts as all loaded.
     */
    private void checkAllLoaded() {
        boolean isAllLoaded = true;
        if (tasks != null) {
            isAllLoaded = tasks.isEmpty();
        }

        AppLogger.getDevLoggerL().info("isAllLoaded=" + isAllLoaded);

        if (isAllLoaded) {
            AppLogger.getDevLoggerL().info("judgeAllLoaded 所有的都下载完成了");
            setActive(true);

            if (callback != null) {
                // The same list instance is passed and then cleared below, so a receiver that
                // keeps the reference sees it empty.
                callback.onDevicesFound(downloadedItems);
            }

            if (downloadedItems != null) {
                downloadedItems.clear();
            }
        } else {
            if (tasks != null) {
                Set<Map.Entry<Integer, OtaFileInfo>> map = tasks.entrySet();
                if (map != null) {
                    for (Map.Entry<Integer, OtaFileInfo> entry : map) {
                        AppLogger.getDevLoggerL().info("key=" + entry.getKey() + " value=" + entry.getValue());
                    }
                }
            }


        }

    }


    public void setCallback(BleScanListener callback) {
        this.callback = callback;
    }

    /**
     * Clears the collections before cancelling the queue, so late events find no task; after this,
     * deleteDownloadedFiles has no paths to delete.
     */
    public void reset() {

        if (tasks != null) {
            tasks.clear();
        }

        if (downloadedItems != null) {
            downloadedItems.clear();
        }

        if (downloadedPaths != null) {
            downloadedPaths.clear();
        }

        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }

    }

    /**
     * Deletes every recorded file that still exists but leaves downloadedPaths unchanged.
     */
    public void deleteDownloadedFiles() {
        if (!CollectionUtil.isEmpty(downloadedPaths)) {
            for (String filePath : downloadedPaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

}
