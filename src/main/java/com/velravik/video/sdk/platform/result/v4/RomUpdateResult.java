/*
 * Holds the reply to a romUpdate request: the request id, the command tag and one RomUpdate object
 * instead of a list.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.RomUpdate;

public class RomUpdateResult extends PlatformResult {

    private RomUpdate romUpdate;

    public RomUpdateResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.romUpdate;
    }

    /**
     * Delegates to the request-id constructor for the tag, then stores the object; getRomUpdate
     * returns null if only the short form ran.
     */
    public RomUpdateResult(int requestId, RomUpdate romUpdate) {
        this(requestId);
        this.romUpdate = romUpdate;
    }

    public RomUpdate getRomUpdate() {
        return romUpdate;
    }
}
