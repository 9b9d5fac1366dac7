/*
 * Uploads a device's record list to the server in pages of at most 20, sending each page only
 * after the previous one succeeds. upload splits the list into subList views keyed by page index
 * and sends page 0. The success hook advances pageIndex and sends the next page, or notifies the
 * listener when none remains. The fail hook stops and notifies at once. pageIndex, pageCount and
 * pages are shared by these calls, and the instance lock guards them where they change.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传设备数据到服务器
 * <p>
 * 每次上传20条数据。循环上传，直到完成数据上传
 *
 */
public class UploadDeviceDataRequest<T> extends BaseRequest {
    private Device device;
    private volatile int pageIndex = 0;
    private volatile int pageCount = 0;
    /**
     * The values are subList views of the caller's list, so that list must not be structurally
     * modified until the upload ends.
     */
    private Map<Integer, List<T>> pages = new HashMap<Integer, List<T>>();
    private UploadListener listener;

    public UploadDeviceDataRequest() {
        super();
        // Sets the inherited cmd field to 251 for this request type.
        cmd = 251;
    }

    /**
     * On result 0 the listener looks up the latest device with the given blueExtAddr and syncs
     * updateTime for its extAddr. A missing device or a failed upload only produces a log entry.
     */
    public static <T> UploadDeviceDataRequest<T> create(final String blueExtAddr,
                                                        final long updateTime) {
        UploadDeviceDataRequest<T> request = new UploadDeviceDataRequest<T>();
        request.setListener(new UploadListener() {
            @Override
            public void onUploadResult(int result) {
                AppLogger.getDevLoggerK().debug("UploadDeviceDataRequest onUploadStatusRecordResult:" + result);
                if (result == 0) {
                    Device temp = DeviceDao.getInstance().getLatestDevice("blueExtAddr", blueExtAddr);
                    if (temp != null) {
                        DeviceSettingRequest.syncUserUpdateTime(temp.getExtAddr(), updateTime);
                    }
                }
            }
        });
        return request;
    }

    public synchronized void upload(Device device, List<T> records) {
        this.device = device;
        int pageSize = 20;
        int count = records.size();
        // Ceiling division: 45 records give 45/20 = 2 with remainder 5, so pageCount is 3; 40
        // records give exactly 2.
        pageCount = count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
        pageIndex = 0;
        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            // Page i spans [i*20, min(20*(i+1), count)), so 45 records give [0,20), [20,40) and
            // [40,45).
            int pageSize2 = pageSize * (i + 1);
            if (count < pageSize2) {
                pageSize2 = count;
            }
            List<T> list = records.subList(i * pageSize, pageSize2);
            pages.put(i, list);
        }
        // With an empty list pageCount is 0, currentPage returns an empty list, and that empty
        // page is still sent.
        List<T> page = currentPage();
        sendPage(page);
    }

    private void sendPage(List<T> page) {
        // 本页条数，最多20条
        int size = page.size() < 20 ? page.size() : 20;
        Command command = RequestFactory.sendRecordList(mContext, device.getDeviceId(),
                device.getDeviceType(), pageCount, pageIndex, size, page);
        doRequestAsync(mContext, this, command);
    }

    private synchronized List<T> currentPage() {
        List<T> records = new ArrayList<T>();
        if (pages.size() > pageIndex) {
            records = pages.get(pageIndex);
        }
        return records;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (this) {
            pageIndex++;
        }
        // Past the last index currentPage returns an empty list, which ends the loop and reports
        // the last page's result.
        List<T> page = currentPage();
        AppLogger.getCommLogger().info("上传给服务器的数据：" + page);
        if (CollectionUtil.isEmpty(page)) {
            unregisterEvent(this);
            notifyResult(event.getResult());
        } else {
            sendPage(page);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // One failed page ends the whole upload: the remaining pages are not sent and pageIndex
        // stays on the failed page.
        unregisterEvent(this);
        notifyResult(event.getResult());
    }

    private void notifyResult(int result) {
        if (listener != null) {
            listener.onUploadResult(result);
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        void onUploadResult(int result);
    }
}
