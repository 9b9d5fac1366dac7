/*
 * Runs one record sync for a lock: a heartbeat to the hub, then a Bluetooth fetch of the lock's
 * records, then their upload to the server. Each stage starts from the previous stage's callback.
 * The heartbeat result creates a fresh BleRecordFetcher, onRecords hands records to a reused
 * BleRecordUploader, and onResult ends the run. A failed heartbeat or fetch, or a fetch with no
 * records, goes to onFailure, and every upload outcome, success or failure, goes to onComplete.
 */
package com.zenlavex.homemate.ble.record;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

/**
 * 门锁记录同步控制器。
 */

public class RecordSyncController implements BleRecordFetcher.RecordListener, BleRecordUploader
        .UploadListener {
    private BleRecordFetcher fetcher;
    private BleRecordUploader uploader;
    private ResultListener listener;
    private Device device;
    private Context context;
    private HeartbeatRequest callback;

    public RecordSyncController(Context context, Device device) {
        this.context = context;
        this.device = device;
        this.callback = new HeartbeatRequest(context) {

            @Override
            public void onHeartbeatResult(int result) {
                super.onHeartbeatResult(result);
                AppLogger.getCommLogger().debug("result:" + result);
                stopProcessResult();
                if (result == 0) {
                    fetcher = new BleRecordFetcher();
                    // The listener is set before fetchRecords so that the fetcher's first result
                    // is not dropped.
                    fetcher.execute(RecordSyncController.this);
                    fetcher.fetchRecords(device);
                } else {
                    notifyFailed(result);
                }
            }
        };
    }

    /**
     * 启动同步记录逻辑。
     */
    public void start() {
        // Stops any fetcher left from an earlier run before a new heartbeat is sent; the uploader
        // is reused and is stopped only when new records arrive.
        stopFetching();
        RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
        requestConfig.state = 2;
        requestConfig.type = 2;
        requestConfig.target = 1;
        callback.sendToHub(requestConfig);
    }

    @Override
    public void onRecords(int result, List<BleLockRecord> bleLockRecords) {
        AppLogger.getCommLogger().debug("result:" + result + ",bleLockRecords:" + bleLockRecords);
        if (result == 0) {
            if (CollectionUtil.isNotEmpty(bleLockRecords)) {
                stopUploading();
                if (uploader == null) {
                    uploader = new BleRecordUploader();
                    uploader.setListener(this);
                }
                uploader.upload(device, bleLockRecords);
            } else {
                notifyFailed(0);
            }
        } else {
            notifyFailed(result);
        }
    }

    @Override
    public void onResult(int result) {
        stopFetching();
        stopUploading();
        notifyCompleted(result);
    }

    private void stopFetching() {
        if (fetcher != null) {
            fetcher.stopRequest();
        }
    }

    private void stopUploading() {
        if (uploader != null) {
            uploader.stopProcessResult();
        }
    }


    /**
     * 取消所有操作，主要包括获取记录和上传记录
     */
    public void cancel() {
        // Unlike start, which stops only the fetcher, this also stops the pending heartbeat
        // callback and the uploader.
        callback.stopProcessResult();
        stopFetching();
        stopUploading();
    }

    private void notifyFailed(int result) {
        if (listener != null) {
            listener.onFailure(result);
        }
    }

    private void notifyCompleted(int result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    public interface ResultListener {
        void onFailure(int result);

        void onComplete(int result);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
