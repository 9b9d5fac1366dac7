/*
 * Carries a temperature-controller switch query reply: the request id plus a Switch, a type shared
 * with the superdevice package, decoded from the integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;

public class ObtainTemperatureControllerSwitchResult extends PlatformResult {

    private Switch mCureentSwitch;

    public ObtainTemperatureControllerSwitchResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainTemperatureControllerSwitch;
    }

    /**
     * The parameter is named switch_ because switch is a Java keyword; the code goes to
     * Switch.getSwitch.
     */
    public ObtainTemperatureControllerSwitchResult(int requestId, int switch_) {
        this(requestId);
        mCureentSwitch = Switch.getSwitch(switch_);
    }

    public Switch getCurrentSwitch() {
        return mCureentSwitch;
    }

}
