/*
 * Carries the reply to a custom command: the decoded outcome and a list of raw byte arrays
 * returned by the device.
 */
package com.velravik.video.sdk.platform.device.superdevice.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

import java.util.List;

public class CustomCmdResult extends PlatformResult {
    private CmdResult mCmdResult = null;
    private List<byte[]> mByteArrayList = null;

    public CustomCmdResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.customCmd;
    }

    public CustomCmdResult(int requestId, int resultValue, List<byte[]> byteList) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(resultValue);
        // The list reference is stored directly and handed back by getCurrentByteList, so a change
        // made by either side is seen by the other.
        mByteArrayList = byteList;
    }

    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    /**
     * 返回数据列表
     */
    public List<byte[]> getCurrentByteList() {
        return mByteArrayList;
    }
}
