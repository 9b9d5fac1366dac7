/*
 * Result for the ringGetMotionDetectTimePlan command. Built with only an id, it leaves plan null.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.MotionDetectPlan;

public class RingGetMotionDetectTimePlanResult extends DeviceResult {
    private MotionDetectPlan plan;

    public RingGetMotionDetectTimePlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.ringGetMotionDetectTimePlan;
    }

    public RingGetMotionDetectTimePlanResult(int requestId, MotionDetectPlan plan) {
        // Chains to the id-only constructor so that the command tag is set in one place, then
        // attaches the plan.
        this(requestId);
        this.plan = plan;
    }
}
