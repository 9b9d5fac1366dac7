/*
 * Summarises system messages as an unread count and the latest SystemMsgNew, for the
 * getSysMsgAbstractV2 command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SystemMsgNew;

public class GetSysMsgAbstractV2Result extends PlatformResult {

    private int unread_count;
    private SystemMsgNew lastMsg;

    public GetSysMsgAbstractV2Result(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSysMsgAbstractV2;
    }

    /**
     * Sets the request id and command directly instead of chaining, so any change to the command
     * must be made in both constructors.
     */
    public GetSysMsgAbstractV2Result(int requestId, int unread_count, SystemMsgNew lastMsg) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getSysMsgAbstractV2;
        this.unread_count = unread_count;
        this.lastMsg = lastMsg;
    }

    /**
     * Zero when the object was built with the request id alone.
     */
    public int getUnread_count() {
        return unread_count;
    }

    public SystemMsgNew getLastMsg() {
        return lastMsg;
    }
}
