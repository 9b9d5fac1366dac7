/*
 * Response for the cloud-storage playback billing point call; it adds no fields, and its
 * constructors only call the PlatformResult constructor.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * 云存储播放计费点响应
 * <p/>
 * 该接口主要用于统计用户云存储服务播放行为数据,供分析量化云存储服务使用情况
 */

public class UserDeviceRecordInfoResult extends PlatformResult {
    public UserDeviceRecordInfoResult(int requestId) {
        super();
    }

    public UserDeviceRecordInfoResult(int requestId, int count) {
        super();
    }
}
