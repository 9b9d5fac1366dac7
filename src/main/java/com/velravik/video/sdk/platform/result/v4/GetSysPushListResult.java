/*
 * Holds the reply to a getSysPushList request: the request id, the command tag and a list of
 * SysMsgInfo entries.
 */
package com.velravik.video.sdk.platform.result.v4;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.v4.SysMsgInfo;

import java.util.List;

public class GetSysPushListResult extends PlatformResult{
    private List<SysMsgInfo> sysMsgInfoList;

    public GetSysPushListResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.getSysPushList;
    }

    /**
     * Runs the request-id constructor first so the tag is set, then keeps the list by reference;
     * the short form alone leaves it null.
     */
    public GetSysPushListResult(int requestId, List<SysMsgInfo> sysMsgInfoList) {
        this(requestId);
        this.sysMsgInfoList = sysMsgInfoList;
    }

    public List<SysMsgInfo> getSysMsgInfoList() {
        return sysMsgInfoList;
    }
}
