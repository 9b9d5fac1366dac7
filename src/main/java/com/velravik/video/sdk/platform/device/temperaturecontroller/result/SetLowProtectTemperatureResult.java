/*
 * Carries the reply to a set-low-protect-temperature command: the request id, a CmdResult decoded
 * from an integer code, and the reported temperature as a nullable Double.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class SetLowProtectTemperatureResult extends PlatformResult {

    private Double mCureentLowProtectTemperature = null;
    private CmdResult mCmdResult;

    /**
     * Only the request id and the setLowProtectTemperature command are set; getCmdResult and
     * getCurrentLowProtectTemperature both return null.
     */
    public SetLowProtectTemperatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setLowProtectTemperature;
    }

    public SetLowProtectTemperatureResult(int requestId, int cmdResult, double lowProtectTemperature) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(cmdResult);
        // Stored as given after autoboxing, with no check against the command outcome.
        mCureentLowProtectTemperature = lowProtectTemperature;
    }

    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    public Double getCurrentLowProtectTemperature() {
        return mCureentLowProtectTemperature;
    }
}
