/*
 * Carries the reply to a set-high-protect-temperature command: the request id, a CmdResult decoded
 * from an integer code, and the temperature reported with it as a nullable Double.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

public class SetHighProtectTemperatureResult extends PlatformResult {

    private Double mCureentHighProtectTemperature = null;
    private CmdResult mCmdResult;

    /**
     * Sets only the request id and the setHighProtectTemperature command; both the outcome and the
     * temperature stay null.
     */
    public SetHighProtectTemperatureResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.setHighProtectTemperature;
    }

    public SetHighProtectTemperatureResult(int requestId, int cmdResult, double highProtectTemperature) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(cmdResult);
        // The double is autoboxed and stored as given, whatever the command outcome.
        mCureentHighProtectTemperature = highProtectTemperature;
    }

    public CmdResult getCmdResult() {
        return mCmdResult;
    }

    public Double getCurrentHighProtectTemperature() {
        return mCureentHighProtectTemperature;
    }

}
