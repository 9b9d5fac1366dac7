/*
 * Starts an APK download through a NoHttp download queue and stops a second request from running
 * alongside an unfinished one. The caller should call setListener before startDownload, because
 * the listener is passed to the queue when the request is added. The params map must hold "url"
 * and "version" entries. The version string is parsed as an int, so a missing or non-numeric value
 * throws at that point.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.HashMap;

public class ApkDownloader {

    private Context context;
    private DownloadQueue queue;
    private DownloadRequest request;
    private HashMap<String, String> params;
    private ApkDownloadListener listener;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public synchronized void startDownload(HashMap<String, String> params) {
        this.params = params;

        // A request that has started and not finished makes the call report progress to the
        // listener and return. A request that exists but has not started falls through both
        // branches, so the call does nothing.
        if (request != null && request.isStarted() && !request.isFinished()) {
            if (listener != null) {
                listener.onDownloadInProgress();
            }
            AppLogger.getCommDebugLogger().debug("download()-已经在下载");
            return;
        } else if (request == null || request.isFinished()) {

            String url = params.get("url");
            String version = params.get("version");
            String savePath = UpdateManager.getSavePath();
            String apkFileName = UpdateManager.getApkFileName(url, Integer.parseInt(version));
            AppLogger.getCommLogger().debug("Start to download apk."
                    + "downloadUrl:" + url
                    + ",version:" + version
                    + ",savePath:" + savePath
                    + ",apkFileName:" + apkFileName
            );
            // The file goes to UpdateManager's save path under a name built from the url and
            // version. The true and false arguments ask NoHttp to resume a partial file and not to
            // delete an old one.
            request = NoHttp.createDownloadRequest(url, savePath, apkFileName, true, false);
            getDownloadQueue();
            // The 0 is NoHttp's "what" id, which is handed back to the listener's callbacks.
            queue.add(0, request, listener);
        }
    }

    /**
     * Creates the queue lazily on first use, with three download threads, and reuses it
     * afterwards.
     */
    public DownloadQueue getDownloadQueue() {
        if (queue == null) {
            queue = NoHttp.newDownloadQueue(3);
        }
        return queue;
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

}
