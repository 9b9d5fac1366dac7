/*
 * Same shape as the push message list result but tagged with the getPushMsgListV2 command, so
 * callers can tell the two replies apart by reqCmd.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetPushMsgListV2Result extends PlatformResult {

    private List<PushMsg> list;

    /**
     * Reported total, held apart from the list size, and zero unless set by the three-argument
     * constructor.
     */
    private int total;

    public GetPushMsgListV2Result(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getPushMsgListV2;
    }

    public GetPushMsgListV2Result(int requestId, List<PushMsg> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<PushMsg> getPushMsgList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
