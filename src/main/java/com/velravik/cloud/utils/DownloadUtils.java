/*
 * Starts a resumable cloud download through OssHttpClient into the folder and file name taken from
 * localPath. The SDK's progress, success and failure are relayed to a LoadCallback keyed by uniId.
 * The started task's handle goes to the callback right after download returns, so the caller can
 * cancel it. Each progress report also carries a rate in KB/s, worked out from this object's last
 * sample.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.cloud.domain.DownEntity;
import com.velravik.oss.OssHttpClient;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;

import java.io.File;

/**
 * 断点续传下载云存储文件, 回调与上传(UploadUtils)相同
 */
public class DownloadUtils {

    /**
     * Time and byte count of the last rate sample, where 0 means no sample yet. They belong to
     * this object, so all downloads started from the same instance share them.
     */
    private long lastTime = 0l;
    private long lastbyte = 0l;

    public void resumableDownloadFromVelravik(DownLoadObjectInfo downLoadObjectInfo, DownEntity entity, String bucket,
                                            String sitePath, String cloudFileName, String localPath, Context context,
                                            final long uniId, final UploadUtils.LoadCallback callback) {
        File localFile = new File(localPath);
        OssHttpClient.Handler handler = new OssHttpClient().download(OssHttpClient.TokenType.CLOUD_TOKEN,
                localFile.getParent(), localFile.getName(), downLoadObjectInfo, true, new OssHttpClient.RequestCallBack() {
                    @Override
                    public void onStart(String taskId) {
                    }

                    // The OSS runnables pass the total before the current size, as UploadUtils reads them.
                    @Override
                    public void onProgress(String taskId, long totalSize, long currentSize) {
                        if (null != callback) {
                            // KB per second since the last sample, -1 until a second has passed
                            int per = -1;
                            // The first progress callback only records a baseline and reports -1.
                            if (lastTime == 0) {
                                lastTime = System.currentTimeMillis();
                                lastbyte = currentSize;
                            } else {
                                long time = System.currentTimeMillis();
                                // The rate is recomputed only after more than a second. Example:
                                // 512 KB more after 2000 ms gives 512 / 2 = 256 KB/s, and reports
                                // in between send -1.
                                if (time - lastTime > 1000) {
                                    per = (int) (((float) (currentSize - lastbyte) / 1024) / ((float) (time - lastTime) / 1000));
                                    lastbyte = currentSize;
                                    lastTime = time;
                                }
                            }
                            callback.onProgress(uniId, per, (int) currentSize, (int) totalSize);
                        }
                    }

                    @Override
                    public void onSuccess(String taskId) {
                        if (null != callback) {
                            callback.onSuccess(uniId);
                        }
                    }

                    @Override
                    public void onFailure(String taskId, Exception e, String msg) {
                        LogUtil.e("download", "onFailure: uniId = " + uniId + "/ msg:" + msg);
                        if (null != callback) {
                            callback.onFailure(uniId, msg);
                        }
                    }
                });
        if (null != callback) {
            callback.onTaskHandler(handler);
        }
    }
}
