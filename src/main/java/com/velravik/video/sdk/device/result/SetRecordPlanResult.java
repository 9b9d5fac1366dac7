/*
 * Result for the setRecordPlan command, holding only the caller's request id and the command tag.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;

public class SetRecordPlanResult extends DeviceResult {

    public SetRecordPlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.setRecordPlan;
    }
}
