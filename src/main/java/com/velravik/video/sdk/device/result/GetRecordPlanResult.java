/*
 * Holds the list of RecordPlan entries answered for a request, tagged with the request id and
 * getRecordPlan command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.RecordPlan;

import java.util.List;

public class GetRecordPlanResult extends DeviceResult {
    private List<RecordPlan> plans;

    public GetRecordPlanResult(int requestId) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getRecordPlan;
    }

    /**
     * Chains to the one-argument constructor for the tags, then stores the plans.
     */
    public GetRecordPlanResult(int requestId, List<RecordPlan> plans) {
        this(requestId);
        this.plans = plans;
    }

    /**
     * Returns the plans as passed in, or null when built without them.
     */
    public List<RecordPlan> getRecordPlan() {
        return plans;
    }
}
