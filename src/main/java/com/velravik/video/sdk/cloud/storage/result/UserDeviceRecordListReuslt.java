/*
 * Reply to the recording-list request, tagged with the userDeviceRecordList command. It holds the
 * returned records and a count that is supplied separately from the list, so count need not equal
 * the list size.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserDeviceRecord;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

/**
 * 获取客户录像记录列表应答
 * <p>
 * 该接口主要用于获取云存储机器客户的云存储录像记录列表:以便于供客户进行查看回放
 */
public class UserDeviceRecordListReuslt extends PlatformResult {
    private List<UserDeviceRecord> userDeviceRecordList;
    private int count;

    /**
     * Used when there is no data: the list stays null and count stays 0.
     */
    public UserDeviceRecordListReuslt(int requestId) {
        this.reqCmd = PlatformCmd.userDeviceRecordList;
        this.requestId = requestId;
    }

    public UserDeviceRecordListReuslt(int requestId, List<UserDeviceRecord> userDeviceRecordList, int count) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.userDeviceRecordList;
        this.count = count;
        this.userDeviceRecordList = userDeviceRecordList;
    }

    public List<UserDeviceRecord> getUserDeviceRecordList() {
        return userDeviceRecordList;
    }

    public int getCount() {
        return count;
    }
}
