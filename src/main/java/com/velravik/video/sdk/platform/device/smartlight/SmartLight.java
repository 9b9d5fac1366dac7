/*
 * Controls and reads a light attached behind a hub. Switch, brightness and colour changes go out
 * through Session.iotRunCmdV4, addressed by hub id and sub id. Reads go through
 * getDeviceReportDataV4, addressed by device id and using the same command code as the matching
 * control. Every method wraps the caller's handler in an anonymous handler that turns the
 * session's reply into a light-specific result. A success reply that lacks the expected integers
 * falls back to a result built from the request id alone, failures are rewrapped in the same
 * result type, and a null caller handler drops all callbacks.
 */
package com.velravik.video.sdk.platform.device.smartlight;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.smartlight.result.ControlBrightnessResult;
import com.velravik.video.sdk.platform.device.smartlight.result.ControlColorsResult;
import com.velravik.video.sdk.platform.device.smartlight.result.ControlSmartLightSwitchResult;
import com.velravik.video.sdk.platform.device.smartlight.result.ObtainBrightnessResult;
import com.velravik.video.sdk.platform.device.smartlight.result.ObtainColorsResult;
import com.velravik.video.sdk.platform.device.smartlight.result.ObtainSmartLightSwitchResult;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;

import java.util.ArrayList;
import java.util.List;

public class SmartLight extends HubDevice {
    private static final long serialVersionUID = 5468433609603006387L;

    /**
     * Reads the brightness report. On success the handler gets an ObtainBrightnessResult built
     * from the first reported integer and the reply's own request id. If the reply or its data is
     * null or empty, it gets a bare result with the caller's requestId instead.
     */
    public boolean obtainBrightness(final int requestId, final PlatformResultHandler handler) {
        PlatformResultHandler sessionGetDeviceReportDataResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult getDeviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (getDeviceReportDataResult != null) {
                        List<Integer> intDatas = getDeviceReportDataResult.getIntDatas();
                        if (intDatas != null && !intDatas.isEmpty()) {
                            // Only the first integer is used, and any further values in the report
                            // are ignored.
                            ObtainBrightnessResult obtainBrightnessResult = new ObtainBrightnessResult(getDeviceReportDataResult.getRequestId(), intDatas.get(0));
                            handler.onSuccess(obtainBrightnessResult);
                            // The return keeps the fallback below from delivering a second
                            // onSuccess.
                            return;
                        }
                    }
                    handler.onSuccess(new ObtainBrightnessResult(requestId));
                }

            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // Here the request id comes from the failed result, whereas command failures
                    // below use the captured requestId.
                    handler.onOtherFailure(new ObtainBrightnessResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    // Command failures report a fresh bare result with the captured requestId and
                    // do not pass on the session's result object.
                    handler.onCommandExecFailure(new ObtainBrightnessResult(requestId), commandExecFailureCode);
                }
            }
        };
        // Brightness is read through the report entry of the brightness control command code, and
        // the boolean is whatever the session returns on submission.
        return Session.getSession().getDeviceReportDataV4(requestId, getDeviceId(), SupportControlCmd.CONTROL_SMART_LIGHT_BRIGHTNESS.getCmd(), sessionGetDeviceReportDataResultHandler);
    }

    /**
     * Reads the on/off report the same way obtainBrightness does: from the first integer of the
     * data, or as a bare result when there is none.
     */
    public boolean obtainSmartLightSwitch(final int requestId, final PlatformResultHandler handler) {
        PlatformResultHandler sessionGetDeviceReportDataResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult getDeviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (getDeviceReportDataResult != null) {
                        List<Integer> intDatas = getDeviceReportDataResult.getIntDatas();
                        if (intDatas != null && !intDatas.isEmpty()) {
                            ObtainSmartLightSwitchResult value = new ObtainSmartLightSwitchResult(getDeviceReportDataResult.getRequestId(), intDatas.get(0));
                            handler.onSuccess(value);
                            return;
                        }
                    }
                    // Reached when the reply or its data is null or empty. The handler still gets
                    // onSuccess, though no switch value is set here.
                    handler.onSuccess(new ObtainSmartLightSwitchResult(requestId));
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainSmartLightSwitchResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainSmartLightSwitchResult(requestId), commandExecFailureCode);
                }
            }
        };
        return Session.getSession().getDeviceReportDataV4(requestId, getDeviceId(), SupportControlCmd.CONTROL_SMART_LIGHT_SWITCH.getCmd(), sessionGetDeviceReportDataResultHandler);
    }

    /**
     * Switches the light. A null switchs fails at once through onOtherFailure with a
     * ParameterException and returns false; otherwise the switch's state code is sent as the only
     * argument.
     */
    public boolean controlSmartLightSwitch(final int requestId, Switch switchs, final PlatformResultHandler handler) {
        if (switchs == null) {
            if (handler != null) {
                handler.onOtherFailure(new ControlSmartLightSwitchResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        PlatformResultHandler sessionIotResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                // The handler check comes first, so nothing is built when no handler is present.
                if (handler != null) {
                    if (iotRunCmdResult != null) {
                        // When the reply holds no arguments, the reported switch value defaults to
                        // the CLOSE state code.
                        int switchValue = Switch.CLOSE.getState();
                        List<Integer> intArgs = iotRunCmdResult.getIntArgs();
                        if (intArgs != null && intArgs.size() > 0) {
                            switchValue = intArgs.get(0);
                        }
                        // The result carries the reply's request id, its command result code and
                        // the echoed or defaulted switch value.
                        ControlSmartLightSwitchResult controlSmartLightSwitchResult = new ControlSmartLightSwitchResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), switchValue);
                        handler.onSuccess(controlSmartLightSwitchResult);
                    } else {
                        // A null reply still produces onSuccess, with a bare result holding only
                        // the caller's requestId.
                        handler.onSuccess(new ControlSmartLightSwitchResult(requestId));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // Rewraps the failure as a ControlSmartLightSwitchResult with the failed
                    // result's request id, so callers see the same result type on every path.
                    handler.onOtherFailure(new ControlSmartLightSwitchResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlSmartLightSwitchResult(requestId), commandExecFailureCode);
                }
            }
        };
        List<Integer> argsList = new ArrayList<>();
        argsList.add(switchs.getState());
        // The boolean is whatever iotRunCmdV4 reports on submission, and the device outcome
        // arrives only through the handler.
        return Session.getSession().iotRunCmdV4(requestId, getHubId(), SupportControlCmd.CONTROL_SMART_LIGHT_SWITCH.getCmd(), getSubId(), argsList, null, null, null, sessionIotResultHandler);
    }

    /**
     * Sets brightness in the inclusive range 0 to 100. For example, 100 is sent as [100], while
     * 101 or -1 triggers onOtherFailure with a ParameterException and returns false without
     * sending a request.
     */
    public boolean controlBrightness(final int requestId, int brightness, final PlatformResultHandler handler) {
        if (brightness < 0 || brightness > 100) {
            if (handler != null) {
                handler.onOtherFailure(new ControlBrightnessResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        PlatformResultHandler sessionIotResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult != null) {
                        // Defaults to 1 when the reply echoes no argument, so a missing echo
                        // cannot be told apart from a real brightness of 1.
                        int brightnessValue = 1;
                        List<Integer> intArgs = iotRunCmdResult.getIntArgs();
                        if (intArgs != null && intArgs.size() > 0) {
                            brightnessValue = intArgs.get(0);
                        }
                        // As with the switch, the result uses the reply's request id rather than
                        // the captured one.
                        ControlBrightnessResult controlBrightnessResult = new ControlBrightnessResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), brightnessValue);
                        handler.onSuccess(controlBrightnessResult);
                    } else {
                        handler.onSuccess(new ControlBrightnessResult(requestId));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlBrightnessResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlBrightnessResult(requestId), commandExecFailureCode);
                }
            }
        };
        List<Integer> argsList = new ArrayList<>();
        argsList.add(brightness);
        return Session.getSession().iotRunCmdV4(requestId, getHubId(), SupportControlCmd.CONTROL_SMART_LIGHT_BRIGHTNESS.getCmd(), getSubId(), argsList, null, null, null, sessionIotResultHandler);
    }


    /**
     * Sets the colour and an optional brightness. Red, green and blue are sent without any range
     * check, and a null brightness is sent as 0.
     */
    public boolean controlColors(final int requestId, Integer brightness, int red, int green, int blue, final PlatformResultHandler handler) {
        PlatformResultHandler sessionIotResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult != null) {
                        // All four values stay 0 when the reply has fewer than four arguments, so
                        // a reply of three values is ignored entirely.
                        int redValue = 0;
                        int greenValue = 0;
                        int blueValue = 0;
                        int brightnessValue = 0;
                        List<Integer> intArgs = iotRunCmdResult.getIntArgs();
                        // The four values are read only when the reply holds all four.
                        if (intArgs != null && intArgs.size() > 3) {
                            // The reply is read in the same positional order it is sent:
                            // brightness, red, green, blue.
                            brightnessValue = intArgs.get(0);
                            redValue = intArgs.get(1);
                            greenValue = intArgs.get(2);
                            blueValue = intArgs.get(3);
                        }
                        ControlColorsResult controlColorsResult = new ControlColorsResult(
                                iotRunCmdResult.getRequestId(),
                                iotRunCmdResult.getCmdResult(),
                                brightnessValue,
                                redValue,
                                greenValue,
                                blueValue);
                        handler.onSuccess(controlColorsResult);
                    } else {
                        handler.onSuccess(new ControlColorsResult(requestId));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlColorsResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    // As elsewhere in this class, command failures drop the session result and
                    // report a bare ControlColorsResult.
                    handler.onCommandExecFailure(new ControlColorsResult(requestId), commandExecFailureCode);
                }
            }
        };
        // Arguments go out as [brightness, red, green, blue]. For example, a null brightness with
        // red 255, green 0 and blue 0 sends [0, 255, 0, 0].
        List<Integer> argsList = new ArrayList<>();
        if (brightness == null) {
            argsList.add(0);
        } else {
            argsList.add(brightness);
        }
        argsList.add(red);
        argsList.add(green);
        argsList.add(blue);
        return Session.getSession().iotRunCmdV4(requestId, getHubId(), SupportControlCmd.CONTROL_SMART_LIGHT_COLORS.getCmd(), getSubId(), argsList, null, null, null, sessionIotResultHandler);
    }

    /**
     * Reads the colour report. The first four integers are passed by position to
     * ObtainColorsResult, in the same order controlColors sends them.
     */
    public boolean obtainColors(final int requestId, final PlatformResultHandler handler) {
        PlatformResultHandler sessionGetDeviceReportDataResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult getDeviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (getDeviceReportDataResult != null) {
                        List<Integer> intDatas = getDeviceReportDataResult.getIntDatas();
                        // A report with fewer than four values falls back to the bare result.
                        if (intDatas != null && intDatas.size() > 3) {
                            // Any values beyond the fourth are ignored.
                            ObtainColorsResult obtainColorsResult = new ObtainColorsResult(getDeviceReportDataResult.getRequestId(), intDatas.get(0), intDatas.get(1), intDatas.get(2), intDatas.get(3));
                            handler.onSuccess(obtainColorsResult);
                            return;
                        }
                    }
                    // Fallback for a null reply or for a report with fewer than four integers,
                    // such as one with only three values.
                    handler.onSuccess(new ObtainColorsResult(requestId));
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainColorsResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainColorsResult(requestId), commandExecFailureCode);
                }
            }
        };
        // Colours are read through the report entry of the colour control command code.
        return Session.getSession().getDeviceReportDataV4(requestId, getDeviceId(), SupportControlCmd.CONTROL_SMART_LIGHT_COLORS.getCmd(), sessionGetDeviceReportDataResultHandler);
    }
}
