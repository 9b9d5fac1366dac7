/*
 * Wraps one AlarmInfo answer for a request, with the request id and getAlarmInfo command set in
 * the inherited fields.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AlarmInfo;

public class GetAlarmInfoResult extends DeviceResult {
    private AlarmInfo alarmInfo;

    public GetAlarmInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getAlarmInfo;
    }

    /**
     * Delegates to the one-argument constructor for the request id and command, then keeps the
     * alarm info.
     */
    public GetAlarmInfoResult(int requestId, AlarmInfo alarmInfo) {
        this(requestId);
        this.alarmInfo = alarmInfo;
    }

    /**
     * Null when built without alarm info.
     */
    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }
}
