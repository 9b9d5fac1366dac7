/*
 * Fetches pages of device status records, saves them, and keeps asking for newer pages while each
 * page comes back full. sendStatusRecordRequest stores the request parameters. For forward
 * requests (maxSequence above 0 with minSequence -1) it also remembers the serial, page size and
 * maxSequence under the object lock. onEventMainThread saves each page. If the page answers that
 * remembered serial, is full and raises the highest sequence, the handler sends the next request
 * itself and holds back the callback; otherwise it clears the paging state and reports the last
 * page to eventDataListener and onStatusRecordResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 状态记录请求
 * 
 * minSequence是最后一条已存在本地的数据，如果本地状态数据为空，minSequence为-1。<br>
 */
public abstract class StatusRecordRequest extends BaseRequest {
    private Context context;
    private String userName;
    private String uid;
    private String deviceId;
    /**
     * These three volatile fields are -1 whenever no forward paging is in progress. They are
     * written under the object lock in the send path and the page check.
     */
    private volatile long requestSerial = -1;
    private volatile int pageSize = -1;
    private volatile int maxSequence = -1;
    /**
     * Passed on to onStatusRecordResult. It is set on every send, so after follow-up pages it is
     * -1.
     */
    private int minSequence;
    private int flag;

    public StatusRecordRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 加载最新状态数据<br>
     * 在onDestroy时调用{@link #stop()}清除所有事件
     * 
     * @param familyId 家庭ID
     * @param userName 登录用户所使用的手机唯一号
     * @param device 设备对象
     * @see #requestStatusRecords(String, String, String, String, int, int, int)
     */
    public void loadLatestRecords(String familyId, String userName, Device device) {
        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
        // The newest stored record of type 0 for this user and device gives the lower bound; with
        // none stored, -1 is sent.
        StatusRecord latestStatusRecord = statusRecordDao.getLatestRecordOfType(userName, device, 0);
        AppLogger.getCommLogger().debug("Load latest data." + latestStatusRecord);
        int minSequence = -1;
        if (latestStatusRecord != null) {
            minSequence = latestStatusRecord.getSequence();
        }
        int maxSequence = -1;
        int pageSize = 20;
        String deviceId = device.getDeviceId();
        // Passing maxSequence -1 means this request is never tracked for forward paging, so a
        // single reply ends it.
        requestStatusRecords(device.getUid(), userName, familyId, deviceId, maxSequence, minSequence, pageSize);
    }

    /**
     * 请求获取状态记录
     *
     * @param uid          设备UID
     * @param userName     登录用户所使用的手机唯一号
     * @param familyId     家庭ID
     * @param deviceId     设备ID
     * @param maxSequence  期望获取的最大序号
     * @param minSequence  期望获取的最小序号
     * @param pageSize     每页获取多少条数据
     */
    public void requestStatusRecords(String uid,String userName, String familyId, String deviceId, int maxSequence, int minSequence, int pageSize) {
        sendStatusRecordRequest(uid,userName, familyId, deviceId, maxSequence, minSequence, pageSize, 0);
    }

    public void sendStatusRecordRequest(String uid,String userName, String familyId, String deviceId, int maxSequence, int minSequence, int pageSize, int flag) {
        AppLogger.getCommDebugLogger().info("startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        this.deviceId = deviceId;
        this.userName = userName;
        this.uid = uid;
        this.minSequence = minSequence;
        this.flag = flag;
        Command command = RequestFactory.sendRemoteRecordPage(context, uid, userName, familyId, deviceId, maxSequence, minSequence, pageSize, flag);
        synchronized (StatusRecordRequest.this) {
            // Example: maxSequence 100, minSequence -1 and pageSize 20 are remembered, while
            // minSequence 50 or maxSequence -1 clear the state.
            if (maxSequence > 0 && minSequence == -1) {
                requestSerial = command.getSerial();
                this.pageSize = pageSize;
                this.maxSequence = maxSequence;
            } else {
                requestSerial = -1;
                this.pageSize = -1;
                this.maxSequence = -1;
            }
        }
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(StatusRecordEvent event) {
        if (needProcess(event.getSerial()) && event.getCmd() == 130) {
            stopRequest(event.getSerial());
            boolean canGetMoreData = false;
            int result = event.getResult();
            if (result == 0) {
                List<StatusRecord> statusRecordList = event.statusRecordList;
                if (statusRecordList != null) {
                    StatusRecordDao.getInstance().saveAll(statusRecordList);
                    synchronized (StatusRecordRequest.this) {
                        // Replies to other serials are saved but never continue paging.
                        if (event.getSerial() == requestSerial) {
                            // A short page, with fewer than pageSize records, ends paging.
                            if (statusRecordList.size() >= pageSize) {
                                int latestNumber = maxSequence;
                                for (StatusRecord statusRecord : statusRecordList) {
                                    // Example: with maxSequence 100, a full page with sequences
                                    // 101 to 120 gives 120, so the next request asks from 120 with
                                    // minSequence -1.
                                    latestNumber = Math.max(statusRecord.getSequence(), latestNumber);
                                }
                                if (latestNumber > maxSequence) {
                                    maxSequence = latestNumber;
                                    //接着获取最新的状态数据
                                    sendStatusRecordRequest(uid, userName, UserPrefs.getLastLoginUserName(context), deviceId, maxSequence, -1, pageSize,flag);
                                    canGetMoreData = true;
                                }
                            }
                        }
                    }
                }
            }

            // Only the final reply reaches listeners; earlier pages are saved but not passed on.
            if (!canGetMoreData) {
                //如果没有更多数据了，则不请求更多数据，重置记录的参数
                requestSerial = -1;
                pageSize = -1;
                maxSequence = -1;

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }

                onStatusRecordResult(result, event.statusRecordList, minSequence);
            }
        }
    }

    /**
     * 状态记录请求结果
     *
     * @param result       Result
     * @param statusRecord 操作记录
     * @param minSequence  本地最小状态纪录序号
     */
    public abstract void onStatusRecordResult(int result, List<StatusRecord> statusRecord, int minSequence);

    /**
     * 终止状态纪录请求
     */
    public void stop() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // The failure event has a null record list, which the handler skips before reporting.
        EventBus.getDefault().post(new StatusRecordEvent(new BaseEvent(130, serial, result),null));
    }
}
