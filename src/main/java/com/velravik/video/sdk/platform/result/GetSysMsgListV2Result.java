/*
 * Carries a list of SystemMsgNew entries for the getSysMsgListV2 command; the list is null when
 * only the request id is given.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.SystemMsgNew;

import java.util.List;

public class GetSysMsgListV2Result extends PlatformResult {
    private List<SystemMsgNew> sysMsgs;

    public GetSysMsgListV2Result(int requestId) {
        this.reqCmd = PlatformCmd.getSysMsgListV2;
        this.requestId = requestId;
    }

    /**
     * Repeats the first constructor's command assignment rather than chaining, so both must stay
     * in step.
     */
    public GetSysMsgListV2Result(int requestId, List<SystemMsgNew> sysMsgs) {
        this.reqCmd = PlatformCmd.getSysMsgListV2;
        this.requestId = requestId;
        this.sysMsgs = sysMsgs;
    }

    public List<SystemMsgNew> getSysMsgs() {
        return sysMsgs;
    }


}
