/*
 * Carries the reply to a mode-selection command: a CmdResult outcome and the Mode reported with
 * it, both decoded from integer codes alongside the request id.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.Mode;

public class SelectModeResult extends PlatformResult {

    private CmdResult mCmdResult;
    private Mode mCureentMode;

    /**
     * Both the outcome and the mode stay null for results built here.
     */
    public SelectModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.selectMode;
    }

    public SelectModeResult(int requestId, int cmdResult, int mode) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(cmdResult);
        mCureentMode = Mode.getMode(mode);
    }

    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    /**
     * The mode is stored whatever code cmdResult held; nothing here checks the two together.
     */
    public Mode getCurrentMode() {
        return mCureentMode;
    }
}
