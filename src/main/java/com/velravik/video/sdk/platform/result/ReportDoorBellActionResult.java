/*
 * Result keyed by request id and tagged with PlatformCmd.reportDoorBellAction; it holds no data
 * beyond these two fields.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class ReportDoorBellActionResult extends PlatformResult {

    public ReportDoorBellActionResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.reportDoorBellAction;
    }
}
