/* Stand-in for com.yanzhenjie.nohttp (NoHttp, not served): one file to fetch by HTTP GET into a folder. */
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;
    final boolean deleteOld;
    volatile boolean started;
    volatile boolean finished;
    volatile boolean canceled;

    /**
     * isRange is dropped here; in NoHttp, true resumes a partial download.
     */
    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.deleteOld = isDeleteOld;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        canceled = true;
    }
}
