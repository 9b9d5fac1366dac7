/*
 * Wraps a thermostat that sits behind a hub in read and control calls, and turns raw Session
 * callbacks into command-specific result objects for the caller's handler. Each method builds an
 * anonymous PlatformResultHandler around the caller's handler, then makes a single Session call.
 * Read methods use Session.getDeviceReportDataV4 with the device id and a SupportControlCmd name,
 * and keep only the first reported int or double (the auto-mode pair keeps two doubles). Control
 * methods send one int or double argument list through Session.iotRunCmdV4, addressed by hub id
 * and sub id, and report the first argument found in the command result. Overloads taking a
 * DeviceCmdInfo.DeviceCmd null-check their inputs and run PlatfromArgUtil.isCtrCmdArgLegal before
 * delegating to the plain overload.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.device.superdevice.constant.Switch;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.AirQuality;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.LockMode;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.Mode;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.SceneMode;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.ScreenDisplay;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureMode;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.TemperatureUnit;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.WindSpeed;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlAutoModeTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlLockModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlSceneModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlScreenDisplayResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlTemperatureControllerSwitchResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlTemperatureModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlTemperatureUnitResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ControlWindSpeedResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainAirConditionPowerResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainAirQualiteResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainAutoModeTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainFanStateResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainHighProtectTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainHumidityResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainIndoorTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainLockModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainLowProtectTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainModeWorkStateResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainOutdoorTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainSceneModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainScreenDisplayResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainTemperatureControllerSwitchResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainTemperatureModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainTemperatureUnitResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainTimeFunctionResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainValveStateResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainWindSpeedResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.SelectModeResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.SetHighProtectTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.SetLowProtectTemperatureResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.TimeFunctionResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 温控器设备
 */
public class TemperatureController extends HubDevice {

    /**
     * Pins the serialization version of this class, so an instance serialized under this value can
     * still be read back as long as the number is left unchanged.
     */
    private static final long serialVersionUID = -5380456705569486333L;

    /**
     * 获取温控器室内温度数据
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainIndoorTemperature(final int requestId, final PlatformResultHandler handler) {
        // The caller's requestId doubles as the message id given to the Session, so one number
        // identifies the request end to end. The empty-data and command-failure paths below echo
        // this captured value rather than reading it from the result.
        int uniMsgId = requestId;
        // The command name is the key the Session uses to pick which reported value to return for
        // this device; changing the enum constant changes which reading arrives.
        String commandName = SupportControlCmd.OBTAIN_INDOOR_TEMPERATURE.getCmd();
        // This adapter sits between the Session and the caller: it receives the generic
        // PlatformResult callbacks and re-emits them as ObtainIndoorTemperatureResult objects. It
        // is built even when handler is null, in which case every callback simply does nothing
        // while the request is still sent.
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The cast assumes the Session delivers a GetDeviceReportDataResult for a
                // report-data request. A null result is still reported as success, but carries
                // only the captured requestId and no reading.
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainIndoorTemperatureResult(requestId));
                    else {
                        // Only the first reported double is used; for example, doubleDatas of
                        // [23.5, 24.0] yields a reading of 23.5. A null or empty list is treated
                        // like a null result and reports success with no reading.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainIndoorTemperatureResult(requestId));
                        } else {
                            // On this path the request id comes from the Session result, not from
                            // the captured parameter, so the two ids only agree if the Session
                            // echoes the id it was given.
                            handler.onSuccess(new ObtainIndoorTemperatureResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // The exception is forwarded unchanged; only the result wrapper is rebuilt,
                    // using the id read from the failed result.
                    handler.onOtherFailure(new ObtainIndoorTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    // A command execution failure passes the device error code through untouched
                    // and tags it with the captured requestId.
                    handler.onCommandExecFailure(new ObtainIndoorTemperatureResult(requestId), errorCode);
                }
            }
        };
        // The reading is addressed by getDeviceId(), whereas the control methods address the
        // thermostat by hub id plus sub id. The boolean is whatever the Session returns; the
        // reading itself only reaches the caller through resultHandler.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器室外温度数据
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainOutdoorTemperature(final int requestId, final PlatformResultHandler handler) {
        // Same flow as obtainIndoorTemperature: the requestId is used both as message id and as
        // the id reported on empty data and command failure.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_OUTDOOR_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // A null report is delivered as success with only the captured requestId, so
                // callers must treat a result without a value as "no data" rather than as a
                // failure.
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainOutdoorTemperatureResult(requestId));
                    else {
                        // The outdoor temperature is read from the double list and only element 0
                        // is kept; [-3.0] yields -3.0, while an empty list yields a result with no
                        // value.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainOutdoorTemperatureResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainOutdoorTemperatureResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // The failure wrapper takes its id from the Session result, unlike the
                    // command-failure path below, which uses the captured requestId.
                    handler.onOtherFailure(new ObtainOutdoorTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainOutdoorTemperatureResult(requestId), errorCode);
                }
            }
        };
        // The request goes to the Session singleton keyed by device id and the outdoor-temperature
        // command name; the return value is passed straight back.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器湿度数据
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainHumidity(final int requestId, final PlatformResultHandler handler) {
        // Humidity follows the same read pattern as the temperature methods and is taken from the
        // double list, not the int list.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_HUMIDITY.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainHumidityResult(requestId));
                    else {
                        // Only the first double is kept; for example [55.0, 56.0] reports 55.0. An
                        // empty or null list reports success without a value.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainHumidityResult(requestId));
                        } else {
                            // The request id in a populated result is the one carried by the
                            // Session result.
                            handler.onSuccess(new ObtainHumidityResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainHumidityResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainHumidityResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean unchanged; nothing here checks the device id before
        // sending.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器空气质量数据
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainAirQuality(final int requestId, final PlatformResultHandler handler) {
        // Air quality is the one read in this class whose raw value is converted to an enum before
        // being handed to the result.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_AIR_QUALITY.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainAirQualiteResult(requestId));
                    else {
                        // Air quality arrives in the int list, so a value reported only as a
                        // double would be seen here as missing.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainAirQualiteResult(requestId));
                        } else {
                            // The first int is translated through AirQuality.getAirQuality, so the
                            // caller receives an AirQuality value rather than the raw code; what
                            // an unknown code maps to is decided by that method.
                            handler.onSuccess(new ObtainAirQualiteResult(deviceReportDataResult.getRequestId(), AirQuality.getAirQuality(value.get(0))));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // As in the other reads, the exception is forwarded unchanged inside a fresh
                    // ObtainAirQualiteResult carrying the failed result's id.
                    handler.onOtherFailure(new ObtainAirQualiteResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainAirQualiteResult(requestId), errorCode);
                }
            }
        };
        // The air-quality read is addressed by device id, like every other read in this class.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器功率
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainAirConditionPower(final int requestId, final PlatformResultHandler handler) {
        // Power is read from the int list, so fractional values cannot arrive through this path.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_AIR_CONDITION_POWER.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainAirConditionPowerResult(requestId));
                    else {
                        // Only element 0 of the int list is used; [120, 130] reports 120.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainAirConditionPowerResult(requestId));
                        } else {
                            // The raw int goes straight into the result with no unit conversion or
                            // enum mapping.
                            handler.onSuccess(new ObtainAirConditionPowerResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainAirConditionPowerResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainAirConditionPowerResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean; the power figure arrives only through the callback.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器屏幕显示状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainScreenDisplay(final int requestId, final PlatformResultHandler handler) {
        // The screen state is read under the same SCREEN_DISPLAY command name that
        // controlScreenDisplay sends, so the read returns whatever data is reported under that
        // name.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.SCREEN_DISPLAY.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainScreenDisplayResult(requestId));
                    else {
                        // The screen state is expected in the int list; a missing or empty list
                        // reports success with no value.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainScreenDisplayResult(requestId));
                        } else {
                            // The first int is passed through raw, not converted to a
                            // ScreenDisplay constant, so callers compare it against ScreenDisplay
                            // values themselves.
                            handler.onSuccess(new ObtainScreenDisplayResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainScreenDisplayResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainScreenDisplayResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the screen-state read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器开关状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainSwitch(final int requestId, final PlatformResultHandler handler) {
        // Reads the power state; the result carries the raw int rather than a Switch constant.
        int uniMsgId = requestId;
        // Uses the OBTAIN_ variant of the switch command, while controlSwitch sends
        // CONTROL_TEMPERATURE_CONTROLLER_SWITCH.
        String commandName = SupportControlCmd.OBTAIN_TEMPERATURE_CONTROLLER_SWITCH.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainTemperatureControllerSwitchResult(requestId));
                    else {
                        // The switch state is taken from the int list; an empty list yields a
                        // result with no state.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainTemperatureControllerSwitchResult(requestId));
                        } else {
                            // The first int is passed through raw; the caller compares it with
                            // Switch.getState() values.
                            handler.onSuccess(new ObtainTemperatureControllerSwitchResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTemperatureControllerSwitchResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTemperatureControllerSwitchResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the switch read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器当前温度设置
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainTemperature(final int requestId, final PlatformResultHandler handler) {
        // Reads the target temperature setting, which is distinct from the indoor and outdoor
        // readings above.
        int uniMsgId = requestId;
        // Uses OBTAIN_TEMPERATURE, while controlTemperature sends CONTROL_TEMPERATURE.
        String commandName = SupportControlCmd.OBTAIN_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainTemperatureResult(requestId));
                    else {
                        // The setting comes from the double list, matching controlTemperature,
                        // which also sends a double; [26.5] reports 26.5.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainTemperatureResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainTemperatureResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTemperatureResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the set-point read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器风速
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainWindSpeed(final int requestId, final PlatformResultHandler handler) {
        // Reads the fan speed as a raw int rather than a WindSpeed constant.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_WIND_SPEED.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainWindSpeedResult(requestId));
                    else {
                        // Only element 0 of the int list is used; an empty list reports success
                        // with no speed.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainWindSpeedResult(requestId));
                        } else {
                            // The int is passed through as is, so it must be compared with
                            // WindSpeed.getValue() values by the caller.
                            handler.onSuccess(new ObtainWindSpeedResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainWindSpeedResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainWindSpeedResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the wind-speed read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器当前模式
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainMode(final int requestId, final PlatformResultHandler handler) {
        // Reads the current operating mode under OBTAIN_MODE_SELECTION, while selectMode sends
        // CONTROL_MODE_SELECTION.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_MODE_SELECTION.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainModeResult(requestId));
                    else {
                        // The mode is taken from the int list; a null or empty list reports
                        // success with no mode.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainModeResult(requestId));
                        } else {
                            // The raw int is reported, not a Mode constant; it lines up with
                            // Mode.getValue(), which selectMode sends.
                            handler.onSuccess(new ObtainModeResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainModeResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the mode read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器的温度模式
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainTemperatureMode(final int requestId, final PlatformResultHandler handler) {
        // Reads the temperature mode under CONTROL_TEMPERATURE_MODE, the same command name
        // controlTemperatureMode sends, so the read returns data reported under that name.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_TEMPERATURE_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainTemperatureModeResult(requestId));
                    else {
                        // The temperature mode is expected in the int list; [x, y] reports only x.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainTemperatureModeResult(requestId));
                        } else {
                            // The raw int lines up with TemperatureMode.getMode(), the value that
                            // controlTemperatureMode sends.
                            handler.onSuccess(new ObtainTemperatureModeResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTemperatureModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTemperatureModeResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the temperature-mode read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器的定时功能状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainTimeFunction(final int requestId, final PlatformResultHandler handler) {
        // Reads the timer function state under TIME_FUNCTION, the same command name that
        // timeFunction sends.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.TIME_FUNCTION.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainTimeFunctionResult(requestId));
                    else {
                        // The timer state is taken from the first int; an empty list reports
                        // success without a state.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainTimeFunctionResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainTimeFunctionResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTimeFunctionResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTimeFunctionResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the timer read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器阀门状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainValveState(final int requestId, final PlatformResultHandler handler) {
        // Reads the valve state, reported as a raw int.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_VALVE_STATE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainValveStateResult(requestId));
                    else {
                        // Only the first int is used; an empty or null list reports success with
                        // no state.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainValveStateResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainValveStateResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainValveStateResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainValveStateResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the valve read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器模式工作状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainModeWorkState(final int requestId, final PlatformResultHandler handler) {
        // Reads the mode working state, reported as a raw int with no enum mapping.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_MODE_WORK_STATE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainModeWorkStateResult(requestId));
                    else {
                        // Only element 0 of the int list is kept; a null or empty list reports
                        // success with no state.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainModeWorkStateResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainModeWorkStateResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainModeWorkStateResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainModeWorkStateResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the working-state read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器风机状态
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainFanState(final int requestId, final PlatformResultHandler handler) {
        // Reads the fan state, reported as a raw int.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_FAN_STATE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainFanStateResult(requestId));
                    else {
                        // Only the first int is kept; an empty list reports success with no fan
                        // state.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainFanStateResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainFanStateResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainFanStateResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainFanStateResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the fan-state read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器的锁定模式
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainLockMode(final int requestId, final PlatformResultHandler handler) {
        // Reads the lock mode under CONTROL_LOCK_MODE, the same command name that controlLockMode
        // sends.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_LOCK_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainLockModeResult(requestId));
                    else {
                        // The lock mode is taken from the int list, and its raw value lines up
                        // with LockMode.getMode().
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainLockModeResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainLockModeResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainLockModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainLockModeResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the lock-mode read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器的低温保护温度
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainLowProtectTemperature(final int requestId, final PlatformResultHandler handler) {
        // Reads the low protection temperature under SET_LOW_PROTECT_TEMPERATURE, the same command
        // name that setLowProtectTemperature sends.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.SET_LOW_PROTECT_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainLowProtectTemperatureResult(requestId));
                    else {
                        // The threshold is read from the double list, matching the double that
                        // setLowProtectTemperature sends; [5.0] reports 5.0.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainLowProtectTemperatureResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainLowProtectTemperatureResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainLowProtectTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainLowProtectTemperatureResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the low-threshold read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 获取温控器的高温保护温度
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainHighProtectTemperature(final int requestId, final PlatformResultHandler handler) {
        // Reads the high protection temperature under SET_HIGH_PROTECT_TEMPERATURE, the same
        // command name that setHighProtectTemperature sends.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.SET_HIGH_PROTECT_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainHighProtectTemperatureResult(requestId));
                    else {
                        // Only the first double is kept; an empty or null list reports success
                        // with no threshold.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainHighProtectTemperatureResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainHighProtectTemperatureResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainHighProtectTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainHighProtectTemperatureResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the high-threshold read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 控制温控器电源，并使用设备命令信息先做参数合法检查
     *
     * @param requestId 请求ID
     * @param cmd       设备命令信息 {@link DeviceCmdInfo.DeviceCmd}
     * @param sw        电源状态 {@link Switch}
     * @param handler   命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlSwitch(int requestId, Switch sw, DeviceCmdInfo.DeviceCmd cmd, final PlatformResultHandler handler) {
        // Starts as false, so it only becomes true when validation passes and the delegated call
        // itself returns true.
        boolean res = false;
        // Built up front so that both rejection paths below report against the same result object
        // carrying the caller's requestId.
        final ControlTemperatureControllerSwitchResult ctrResult =
                new ControlTemperatureControllerSwitchResult(requestId);

        // A null switch state or null command description is reported as a ParameterException
        // through PlatfromArgUtil.handleOtherFailure, and nothing is sent.
        if (sw == null || cmd == null) {
            PlatfromArgUtil.handleOtherFailure(handler, ctrResult,
                    new HttpClientException(HttpClientException.ClientException.ParameterException));
        } else if (PlatfromArgUtil.isCtrCmdArgLegal(SupportControlCmd.CONTROL_TEMPERATURE_CONTROLLER_SWITCH,
                cmd, sw.getState(), ctrResult, handler)) {
            // Delegates to the plain overload only after PlatfromArgUtil.isCtrCmdArgLegal accepts
            // sw.getState() for CONTROL_TEMPERATURE_CONTROLLER_SWITCH against cmd. When the check
            // returns false, res stays false and no request is made.
            res = controlSwitch(requestId, sw, handler);
        }
        return res;
    }

    /**
     * 控制温控器电源，不使用设备命令信息进行参数合法检查
     *
     * @param requestId 请求ID
     * @param sw        电源状态 {@link Switch}
     * @param handler   命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlSwitch(final int requestId, Switch sw, final PlatformResultHandler handler) {
        // A null switch state stops the call before any request is built: the caller's handler, if
        // present, gets a ParameterException failure, and the method returns false.
        if (sw == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlTemperatureControllerSwitchResult(requestId), ex);
            }
            return false;
        }

        // This adapter turns the IotRunCmdResult of the command into a
        // ControlTemperatureControllerSwitchResult, including the command result code and the
        // state the device echoes back.
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult opResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (opResult == null) {
                        handler.onSuccess(new ControlTemperatureControllerSwitchResult(requestId));
                    } else {
                        // If the command result carries no int arguments, the reported state falls
                        // back to Switch.CLOSE's state, so an empty echo reads as "closed" rather
                        // than as missing.
                        int defaultValue = Switch.CLOSE.getState();
                        List<Integer> list = opResult.getIntArgs();
                        if (list != null && list.size() > 0) {
                            defaultValue = list.get(0);
                        }
                        // The reported state is the first echoed int when present; for example
                        // intArgs of [s] reports s. Otherwise it is the CLOSE fallback.
                        handler.onSuccess(new ControlTemperatureControllerSwitchResult(opResult.getRequestId(), opResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    // Transport or other failures are forwarded unchanged, wrapped with the failed
                    // result's id.
                    handler.onOtherFailure(new ControlTemperatureControllerSwitchResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlTemperatureControllerSwitchResult(requestId), errorCode);
                }
            }
        };
        // As in the reads, the requestId doubles as the Session message id.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_TEMPERATURE_CONTROLLER_SWITCH.getCmd();

        // The switch state is sent as the single element of the int argument list.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(sw.getState());

        // The command is addressed by hub id and sub id rather than by device id. The int list
        // fills the first argument slot and the other three slots are null.
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 选择温控器的工作模式
     *
     * @param requestId 请求ID
     * @param mode      温控器工作模式
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean selectMode(final int requestId, Mode mode, final PlatformResultHandler handler) {
        // A null mode is rejected before any request is built: a ParameterException is reported if
        // a handler exists, and false is returned.
        if (mode == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new SelectModeResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_MODE_SELECTION.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The cast assumes the Session delivers an IotRunCmdResult for a run-command
                // request; a null result reports success with only the captured requestId.
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new SelectModeResult(requestId));
                    else {
                        // With no echoed int, the reported mode falls back to Mode.AUTO's value,
                        // so callers cannot tell an AUTO echo from a missing one.
                        int defaultValue = Mode.AUTO.getValue();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The result carries the Session result's request id, its command result
                        // code and the echoed or fallback mode value.
                        handler.onSuccess(new SelectModeResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new SelectModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SelectModeResult(requestId), errorCode);
                }
            }
        };
        // The mode's value is sent as the single int argument, the same numbering that obtainMode
        // reports back.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(mode.getValue());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 控制温控器的定时功能
     *
     * @param requestId 请求ID
     * @param state     定时功能状态
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean timeFunction(final int requestId, final int state, final PlatformResultHandler handler) {
        // Unlike the other control methods, the state is a plain int with no null or range check
        // here, so any int given is sent as is.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.TIME_FUNCTION.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new TimeFunctionResult(requestId));
                    else {
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        // The timer state falls back to 0 when the command result has no int
                        // arguments; [1] reports 1, while [] reports 0.
                        int value = 0;
                        if (values != null && values.size() > 0) {
                            value = values.get(0);
                        }
                        // The result bundles the Session result's id, its command result code and
                        // the echoed state.
                        handler.onSuccess(new TimeFunctionResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), value));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new TimeFunctionResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new TimeFunctionResult(requestId), errorCode);
                }
            }
        };
        // The state is wrapped as the single int argument under the TIME_FUNCTION command, the
        // same name obtainTimeFunction reads.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(state);
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 控制温控器的风速，并使用设备命令信息先做参数合法检查
     *
     * @param requestId 请求ID
     * @param cmd       设备命令信息 {@link DeviceCmdInfo.DeviceCmd}
     * @param speed     风速 {@link WindSpeed}
     * @param handler   命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlWindSpeed(int requestId, WindSpeed speed, DeviceCmdInfo.DeviceCmd cmd, final PlatformResultHandler handler) {
        // Stays false unless validation succeeds and the plain overload returns true.
        boolean res = false;
        final ControlWindSpeedResult ctrResult = new ControlWindSpeedResult(requestId);

        // A null speed or null command description is reported as a ParameterException through
        // PlatfromArgUtil.handleOtherFailure; no request is sent.
        if (speed == null || cmd == null) {
            PlatfromArgUtil.handleOtherFailure(handler, ctrResult,
                    new HttpClientException(HttpClientException.ClientException.ParameterException));
        } else if (PlatfromArgUtil.isCtrCmdArgLegal(SupportControlCmd.CONTROL_WIND_SPEED, cmd,
                speed.getValue(), ctrResult, handler)) {
            // Validation runs against speed.getValue() for CONTROL_WIND_SPEED, and the plain
            // overload is only called when the check returns true.
            res = controlWindSpeed(requestId, speed, handler);
        }
        return res;
    }

    /**
     * 控制温控器的风速
     *
     * @param requestId 请求ID
     * @param speed     风速
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlWindSpeed(final int requestId, WindSpeed speed, final PlatformResultHandler handler) {
        // A null speed yields a ParameterException failure to a non-null handler and returns false
        // without contacting the Session.
        if (speed == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlWindSpeedResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_WIND_SPEED.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlWindSpeedResult(requestId));
                    else {
                        // The echoed speed falls back to WindSpeed.AUTO's value when the result
                        // has no int arguments.
                        int defaultValue = WindSpeed.AUTO.getValue();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The reported speed is the first echoed int when present, otherwise the
                        // AUTO fallback.
                        handler.onSuccess(new ControlWindSpeedResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlWindSpeedResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlWindSpeedResult(requestId), errorCode);
                }
            }
        };
        // The speed's value is sent as the only int argument.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(speed.getValue());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 控制温控器的温度，并使用设备命令信息先做参数合法检查
     *
     * @param requestId   请求ID
     * @param cmd         设备命令信息 {@link DeviceCmdInfo.DeviceCmd}
     * @param temperature 目标温度
     * @param handler     命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlTemperature(int requestId, double temperature, DeviceCmdInfo.DeviceCmd cmd, final PlatformResultHandler handler) {
        // Stays false unless the command check passes and the plain overload returns true.
        boolean res = false;
        final ControlTemperatureResult ctrResult = new ControlTemperatureResult(requestId);

        // Only cmd can be null here, because the temperature is a primitive double; a null cmd is
        // reported as a ParameterException and nothing is sent.
        if (cmd == null) {
            PlatfromArgUtil.handleOtherFailure(handler, ctrResult,
                    new HttpClientException(HttpClientException.ClientException.ParameterException));
        } else if (PlatfromArgUtil.isCtrCmdArgLegal(SupportControlCmd.CONTROL_TEMPERATURE, cmd, temperature,
                ctrResult, handler)) {
            // The temperature itself is checked by PlatfromArgUtil.isCtrCmdArgLegal against cmd
            // for CONTROL_TEMPERATURE before delegating.
            res = controlTemperature(requestId, temperature, handler);
        }
        return res;
    }

    /**
     * 控制温控器的温度
     *
     * @param requestId   请求ID
     * @param temperature 目标温度
     * @param handler     回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlTemperature(final int requestId, double temperature, final PlatformResultHandler handler) {

        // No argument check happens in this overload: any double, including NaN or out-of-range
        // values, is passed on to the Session.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The cast assumes an IotRunCmdResult; a null result reports success with only the
                // captured requestId.
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlTemperatureResult(requestId));
                    else {
                        // The echoed temperature defaults to 0 when the result has no double
                        // arguments; [22.0] reports 22.0.
                        double value = 0;
                        List<Double> values = iotRunCmdResult.getDoubleArgs();
                        if (values != null && values.size() > 0) {
                            value = values.get(0);
                        }
                        // The result carries the Session result's id, its command result code and
                        // the echoed or default temperature.
                        handler.onSuccess(new ControlTemperatureResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), value));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlTemperatureResult(requestId), errorCode);
                }
            }
        };
        // The temperature travels in the double argument list, not the int list, which is why this
        // call fills the second slot.
        List<Double> iotDoubleArgs = new ArrayList<>();
        iotDoubleArgs.add(temperature);
        // The int slot is null and the double list is in the second slot; swapping them would send
        // the temperature in the wrong argument list.
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(),
                null, iotDoubleArgs, null, null, resultHandler);
    }

    /**
     * 控制温控器屏幕显示状态
     *
     * @param requestId     请求ID
     * @param screenDisplay 屏幕状态
     * @param handler       回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlScreenDisplay(final int requestId, ScreenDisplay screenDisplay, final PlatformResultHandler handler) {
        // A null display state is rejected with a ParameterException to a non-null handler, and
        // false is returned without a request.
        if (screenDisplay == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlScreenDisplayResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        // The same SCREEN_DISPLAY command name is used by obtainScreenDisplay to read the state
        // back.
        String commandName = SupportControlCmd.SCREEN_DISPLAY.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlScreenDisplayResult(requestId));
                    else {
                        // The echoed state falls back to ScreenDisplay.DISPLAY's value when the
                        // result has no int arguments.
                        int defaultValue = ScreenDisplay.DISPLAY.getValue();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The reported state is the first echoed int if present, otherwise the
                        // DISPLAY fallback.
                        handler.onSuccess(new ControlScreenDisplayResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlScreenDisplayResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlScreenDisplayResult(requestId), errorCode);
                }
            }
        };
        // The display state's value is sent as the only int argument.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(screenDisplay.getValue());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 控制温控器的温度模式，并使用设备命令信息先做参数合法检查
     *
     * @param requestId         请求ID
     * @param cmd               设备命令信息 {@link DeviceCmdInfo.DeviceCmd}
     * @param temperatureMode   温度模式 {@link TemperatureMode}
     * @param handler           命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlTemperatureMode(int requestId, TemperatureMode temperatureMode, DeviceCmdInfo.DeviceCmd cmd, final PlatformResultHandler handler) {
        // Stays false unless the command check passes and the plain overload returns true.
        boolean res = false;
        final ControlTemperatureModeResult ctrResult =
                new ControlTemperatureModeResult(requestId);

        // A null temperature mode or null command description is reported as a ParameterException,
        // and nothing is sent.
        if (temperatureMode == null || cmd == null) {
            PlatfromArgUtil.handleOtherFailure(handler, ctrResult,
                    new HttpClientException(HttpClientException.ClientException.ParameterException));
        } else if (PlatfromArgUtil.isCtrCmdArgLegal(SupportControlCmd.CONTROL_TEMPERATURE_MODE,
                cmd, temperatureMode.getMode(), ctrResult, handler)) {
            // Validation uses temperatureMode.getMode() against cmd for CONTROL_TEMPERATURE_MODE,
            // and delegation happens only when it passes.
            res = controlTemperatureMode(requestId, temperatureMode, handler);
        }
        return res;
    }

    /**
     * 控制温控器的温度模式
     * @param requestId         请求ID
     * @param temperatureMode   温度模式 {@link TemperatureMode}
     * @param handler           命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlTemperatureMode(final int requestId, TemperatureMode temperatureMode, final PlatformResultHandler handler) {
        // A null temperature mode reports a ParameterException to a non-null handler and returns
        // false before any request is made.
        if (temperatureMode == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlTemperatureModeResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_TEMPERATURE_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlTemperatureModeResult(requestId));
                    else {
                        // Without an echoed int, the reported mode falls back to
                        // TemperatureMode.COMFORTABLE's mode.
                        int defaultValue = TemperatureMode.COMFORTABLE.getMode();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The result carries the Session result's id, its command result code and
                        // the echoed or fallback mode.
                        handler.onSuccess(new ControlTemperatureModeResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlTemperatureModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlTemperatureModeResult(requestId), errorCode);
                }
            }
        };
        // The mode number is sent as the single int argument; obtainTemperatureMode reads it back
        // under the same command name.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(temperatureMode.getMode());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 设置温控器的低温保护温度
     *
     * @param requestId   请求ID
     * @param temperature 目标温度
     * @param handler     回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean setLowProtectTemperature(final int requestId, double temperature, final PlatformResultHandler handler) {

        // There is no range check in this method and no check against the high threshold; the
        // double is sent as given.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.SET_LOW_PROTECT_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // A null run-command result reports success carrying only the captured requestId.
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new SetLowProtectTemperatureResult(requestId));
                    else {
                        // The echoed threshold defaults to 0 when the result has no double
                        // arguments; [5.0] reports 5.0.
                        double value = 0;
                        List<Double> values = iotRunCmdResult.getDoubleArgs();
                        if (values != null && values.size() > 0) {
                            value = values.get(0);
                        }
                        // The result carries the Session result's id, its command result code and
                        // the echoed or default threshold.
                        handler.onSuccess(new SetLowProtectTemperatureResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), value));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new SetLowProtectTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SetLowProtectTemperatureResult(requestId), errorCode);
                }
            }
        };

        // The threshold travels in the double argument list, the same list
        // obtainLowProtectTemperature reads from.
        List<Double> iotDoubleArgs = new ArrayList<>();
        iotDoubleArgs.add(temperature);
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(),
                null, iotDoubleArgs, null, null, resultHandler);
    }

    /**
     * 设置温控器的高温保护温度
     *
     * @param requestId   请求ID
     * @param temperature 目标温度
     * @param handler     回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean setHighProtectTemperature(final int requestId, double temperature, final PlatformResultHandler handler) {

        // There is no range check in this method and no check against the low threshold; the
        // double is sent as given.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.SET_HIGH_PROTECT_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new SetHighProtectTemperatureResult(requestId));
                    else {
                        // The echoed threshold defaults to 0 when the result has no double
                        // arguments; [35.0] reports 35.0.
                        double value = 0;
                        List<Double> values = iotRunCmdResult.getDoubleArgs();
                        if (values != null && values.size() > 0) {
                            value = values.get(0);
                        }
                        // The result carries the Session result's id, its command result code and
                        // the echoed or default threshold.
                        handler.onSuccess(new SetHighProtectTemperatureResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), value));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new SetHighProtectTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SetHighProtectTemperatureResult(requestId), errorCode);
                }
            }
        };


        // The threshold is sent as the only element of the double argument list, with the int slot
        // left null.
        List<Double> iotDoubleArgs = new ArrayList<>();
        iotDoubleArgs.add(temperature);
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(),
                null, iotDoubleArgs, null, null, resultHandler);
    }

    /**
     * 控制温控器的锁定模式
     * @param requestId     请求ID
     * @param modeLock      锁定模式 {@link LockMode}
     * @param handler       命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlLockMode(final int requestId, LockMode modeLock, final PlatformResultHandler handler) {
        // A null lock mode is rejected with a ParameterException to a non-null handler and returns
        // false without a request.
        if (modeLock == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlLockModeResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_LOCK_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlLockModeResult(requestId));
                    else {
                        // Without an echoed int, the reported lock mode falls back to
                        // LockMode.UNLOCK's mode.
                        int defaultValue = LockMode.UNLOCK.getMode();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The reported lock mode is the first echoed int when present, otherwise
                        // the UNLOCK fallback.
                        handler.onSuccess(new ControlLockModeResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlLockModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlLockModeResult(requestId), errorCode);
                }
            }
        };
        // The lock mode number is sent as the single int argument under CONTROL_LOCK_MODE.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(modeLock.getMode());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 设置温控器的温度单位
     *
     * @param requestId    请求ID
     * @param temperatureUnit 温度单位
     * @param handler      回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlTemperatureUnit(final int requestId, TemperatureUnit temperatureUnit, final PlatformResultHandler handler) {
        // A null unit is rejected with a ParameterException to a non-null handler and returns
        // false before any request.
        if (temperatureUnit == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlTemperatureUnitResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_TEMPERATURE_UNIT.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlTemperatureUnitResult(requestId));
                    else {
                        // Without an echoed int, the reported unit falls back to
                        // TemperatureUnit.CENTIGRADE's type.
                        int defaultValue = TemperatureUnit.CENTIGRADE.getType();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The reported unit is the first echoed int if present, otherwise the
                        // CENTIGRADE fallback.
                        handler.onSuccess(new ControlTemperatureUnitResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlTemperatureUnitResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlTemperatureUnitResult(requestId), errorCode);
                }
            }
        };
        // The unit's type code, from getType(), is sent as the single int argument.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(temperatureUnit.getType());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 获取温控器的温度单位
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainTemperatureUnit(final int requestId, final PlatformResultHandler handler) {
        // Reads the temperature unit under OBTAIN_TEMPERATURE_UNIT, while controlTemperatureUnit
        // sends CONTROL_TEMPERATURE_UNIT.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_TEMPERATURE_UNIT.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainTemperatureUnitResult(requestId));
                    else {
                        // The unit is taken from the int list and its raw value lines up with
                        // TemperatureUnit.getType(); an empty list reports success with no unit.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainTemperatureUnitResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainTemperatureUnitResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTemperatureUnitResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTemperatureUnitResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the unit read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 设置温控器的制冷温度和制热温度
     * @param requestId         请求ID
     * @param temperatureHot    制热温度
     * @param temperatureCold   制冷温度
     * @param handler           命令执行回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlAutoModeTemperature(final int requestId, final double temperatureHot, final double temperatureCold, final PlatformResultHandler handler) {

        // Neither temperature is checked here, and nothing requires cold to be below hot; both
        // doubles are sent as given.
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_AUTOMODE_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlAutoModeTemperatureResult(requestId));
                    else {
                        // Both echoed values start at 0 and are only replaced together, so a
                        // result with fewer than two doubles reports 0 for both.
                        double valueHot = 0;
                        double valueCold = 0;
                        List<Double> values = iotRunCmdResult.getDoubleArgs();
                        // The echo is read in the same order as it is sent, cold first and hot
                        // second: [16.0, 28.0] reports cold 16.0 and hot 28.0, while [16.0]
                        // reports 0 and 0.
                        if (values != null && values.size() >= 2) {
                            valueCold = values.get(0);
                            valueHot = values.get(1);
                        }
                        // The constructor takes hot before cold, the reverse of the list order, so
                        // the two values are named explicitly here to avoid swapping them.
                        handler.onSuccess(new ControlAutoModeTemperatureResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), valueHot, valueCold));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlAutoModeTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlAutoModeTemperatureResult(requestId), errorCode);
                }
            }
        };
        // The order matters: cold goes at index 0 and hot at index 1, the same layout
        // obtainAutoModeTemperature expects when it reads the pair back. For hot 28.0 and cold
        // 16.0 the list is [16.0, 28.0].
        List<Double> iotDoubleArgs = new ArrayList<>();
        iotDoubleArgs.add(temperatureCold);
        iotDoubleArgs.add(temperatureHot);
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(),
                null, iotDoubleArgs, null, null, resultHandler);
    }

    /**
     * 获取温控器的制冷温度和制热温度<br></br>
     * 返回的数据：[0]制冷温度，[1]制热温度
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainAutoModeTemperature(final int requestId, final PlatformResultHandler handler) {
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.OBTAIN_AUTOMODE_TEMPERATURE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainAutoModeTemperatureResult(requestId));
                    else {
                        // The reported pair uses the same layout the control call sends: index 0
                        // holds the cooling temperature and index 1 the heating temperature.
                        List<Double> value = deviceReportDataResult.getDoubleDatas();
                        // both values are needed
                        if (value == null || value.size() < 2) {
                            handler.onSuccess(new ObtainAutoModeTemperatureResult(requestId));
                        } else {
                            // The arguments are passed hot first, value.get(1), then cold,
                            // value.get(0); for [16.0, 28.0] the result gets hot 28.0 and cold
                            // 16.0. Extra elements beyond the first two are ignored.
                            handler.onSuccess(new ObtainAutoModeTemperatureResult(deviceReportDataResult.getRequestId(),value.get(1),value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainAutoModeTemperatureResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainAutoModeTemperatureResult(requestId), errorCode);
                }
            }
        };
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }

    /**
     * 控制温控器场景模式
     * @param requestId 请求ID
     * @param sceneMode 场景模式 {@link SceneMode}
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean controlSceneMode(final int requestId, SceneMode sceneMode, final PlatformResultHandler handler){
        // A null scene mode is rejected with a ParameterException to a non-null handler and
        // returns false before any request.
        if (sceneMode == null) {
            if (handler != null) {
                HttpClientException ex = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new ControlSceneModeResult(requestId), ex);
            }
            return false;
        }
        int uniMsgId = requestId;
        String commandName = SupportControlCmd.CONTROL_SCENE_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult == null)
                        handler.onSuccess(new ControlSceneModeResult(requestId));
                    else {
                        // Without an echoed int, the reported scene falls back to
                        // SceneMode.EXIT_SCENE's mode.
                        int defaultValue = SceneMode.EXIT_SCENE.getMode();
                        List<Integer> values = iotRunCmdResult.getIntArgs();
                        if (values != null && values.size() > 0) {
                            defaultValue = values.get(0);
                        }
                        // The reported scene is the first echoed int when present, otherwise the
                        // EXIT_SCENE fallback.
                        handler.onSuccess(new ControlSceneModeResult(iotRunCmdResult.getRequestId(), iotRunCmdResult.getCmdResult(), defaultValue));
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlSceneModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlSceneModeResult(requestId), errorCode);
                }
            }
        };
        // The scene mode number is sent as the single int argument under CONTROL_SCENE_MODE.
        List<Integer> iotIntArgs = new ArrayList<>();
        iotIntArgs.add(sceneMode.getMode());
        return Session.getSession().iotRunCmdV4(uniMsgId, getHubId(), commandName, getSubId(), iotIntArgs,
                null, null, null, resultHandler);
    }

    /**
     * 获取温控器的场景模式
     *
     * @param requestId 请求ID
     * @param handler   回调处理
     * @return true表示请求发送成功，否则失败
     */
    public boolean obtainSceneMode(final int requestId, final PlatformResultHandler handler) {
        int uniMsgId = requestId;
        // Reads the scene mode under CONTROL_SCENE_MODE, the same command name controlSceneMode
        // sends, so the read returns whatever is reported under that name.
        String commandName = SupportControlCmd.CONTROL_SCENE_MODE.getCmd();
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult deviceReportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (deviceReportDataResult == null)
                        handler.onSuccess(new ObtainSceneModeResult(requestId));
                    else {
                        // The scene is taken from the first int and lines up with
                        // SceneMode.getMode(); a null or empty list reports success with no scene.
                        List<Integer> value = deviceReportDataResult.getIntDatas();
                        if (value == null || value.isEmpty()) {
                            handler.onSuccess(new ObtainSceneModeResult(requestId));
                        } else {
                            handler.onSuccess(new ObtainSceneModeResult(deviceReportDataResult.getRequestId(), value.get(0)));
                        }
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainSceneModeResult(result.getRequestId()), e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainSceneModeResult(requestId), errorCode);
                }
            }
        };
        // Returns the Session's boolean for the scene read.
        return Session.getSession().getDeviceReportDataV4(uniMsgId,
                getDeviceId(), commandName, resultHandler);
    }
}
