/*
 * Uploads lock records to the server in pages of at most 20, one request at a time. upload splits
 * the list and sends page 0, and each success advances currentPage and sends the next page. Once
 * no page is left, or when any page fails, the request unregisters and passes the last result to
 * the listener.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙门锁记录层，完成记录的上传。<br>
 * 每次最多只会插入20条，超过20条时分页发送。
 */


public class BleRecordUploader extends BaseRequest {
    private static final int PAGE_COUNT = 20;

    private Device device;
    private UploadListener listener;

    private volatile int currentPage = 0;

    private volatile int pageCount = 0;

    /**
     * 页码 -> 该页的记录
     */
    private Map<Integer, List<BleLockRecord>> pages = new HashMap<>();

    public BleRecordUploader(){
        this.cmd = 251;
    }

    /**
     * Example: 45 records give pageCount 3, with pages 0–19, 20–39 and 40–44. Pages are subList
     * views of the caller's list, so that list must not be changed structurally until the upload
     * ends. An empty list gives pageCount 0, yet one request with no records is still sent.
     */
    public synchronized void upload(Device device, List<BleLockRecord> bleLockRecords) {
        this.device = device;
        int size = bleLockRecords.size();
        pageCount = size % PAGE_COUNT == 0 ? size / PAGE_COUNT : size / PAGE_COUNT + 1;
        currentPage = 0;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            int endIndex = (i + 1) * PAGE_COUNT;
            if (size < endIndex) {
                endIndex = size;
            }
            List<BleLockRecord> subRecords = bleLockRecords.subList(i * PAGE_COUNT, endIndex);
            pages.put(i, subRecords);
        }
        sendPage(currentPageRecords());
    }

    private void sendPage(List<BleLockRecord> subRecords) {
        // Record count of this page, at most 20. It is sent with the total page count and the
        // zero-based page index.
        int pageNumber = subRecords.size() < PAGE_COUNT ? subRecords.size() : PAGE_COUNT;
        Command command = RequestFactory.sendRecordList(mContext, device.getDeviceId(), device.getDeviceType(), pageCount, currentPage, pageNumber, subRecords);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Returns an empty list once currentPage passes the last page, which is how the success
     * handler knows the upload has finished.
     */
    private synchronized List<BleLockRecord> currentPageRecords() {
        List<BleLockRecord> records = new ArrayList<>();
        if (pages.size() > currentPage) {
            records = pages.get(currentPage);
        }
        return records;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (BleRecordUploader.this) {
            currentPage++;
        }
        List<BleLockRecord> currentRecords = currentPageRecords();
        AppLogger.getCommLogger().info("上传给服务器的数据：" + currentRecords);
        if (CollectionUtil.isEmpty(currentRecords)) {
            unregisterEvent(this);
            notifyListener(event.getResult());
        } else {
            sendPage(currentRecords);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        notifyListener(event.getResult());
    }

    private void notifyListener(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface UploadListener {
        void onResult(int result);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
