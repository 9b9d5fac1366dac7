/*
 * Runs asynchronous reads and commands for one device through the shared Session. Most obtain
 * methods ask getDeviceReportDataV4 for the data last reported under a command. The set, control,
 * custom and SN methods send iotRunCmdV4 with their values packed into argument lists. Every
 * request method wraps the caller's handler in a PlatformResultHandler adapter, which turns the
 * session's generic PlatformResult into the matching typed result. Read adapters fall back to a
 * result holding only the request id when data is missing, while set adapters substitute a default
 * value. getHubId and getSubId pick the target and sub id for the night-mode control commands.
 */
package com.velravik.video.sdk.platform.device.superdevice;

import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.device.superdevice.constant.NightMode;
import com.velravik.video.sdk.platform.device.superdevice.constant.PowerSituation;
import com.velravik.video.sdk.platform.device.superdevice.constant.TimeSeason;
import com.velravik.video.sdk.platform.device.superdevice.result.ControlNightModeFrequencyResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ControlNightModeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ControlNightModeTimeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.CustomCmdResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainConnectModeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainCurrentPowerResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainNightModeFrequencyResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainNightModeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainNightModeTimeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainPowerAvailableTimeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainPowerSituationResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainSNResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainTimeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainTimeSeasonResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainTimeZoneResult;
import com.velravik.video.sdk.platform.device.superdevice.result.ObtainTotalPowerResult;
import com.velravik.video.sdk.platform.device.superdevice.result.SetTimeResult;
import com.velravik.video.sdk.platform.device.superdevice.result.SetTimeSeasonResult;
import com.velravik.video.sdk.platform.device.superdevice.result.SetTimeZoneResult;
import com.velravik.video.sdk.platform.device.temperaturecontroller.result.ObtainWifiStrengthResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.v4.Device;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no instance fields of its own; every method reads ids through Device's members, so one
 * instance can run any number of independent requests, told apart only by the requestId each
 * caller passes in.
 */
public class SuperDevice extends Device {
    /**
     * When instances are serialized, Java compares this value on reading, so changing it makes
     * earlier serialized SuperDevice data unreadable.
     */
    private static final long serialVersionUID = 2552575765432083147L;

    /**
     * 获取电源供电情况
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainPowerSituation(final int requestId, final PlatformResultHandler handler) {
        // The adapter captures requestId and handler from the enclosing call and is the callback
        // the session reports through. Each of its methods checks handler for null, so a null
        // handler still sends the request but discards the outcome.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                // Transport and client failures take the request id from the failure result
                // supplied by the session rather than from the captured parameter, and the
                // exception is forwarded unchanged.
                if (handler != null) {
                    handler.onOtherFailure(new ObtainPowerSituationResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                // Command failures rebuild the result from the captured requestId; the session's
                // requestResult is not read, only resultCode is passed on.
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainPowerSituationResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                // The cast expects the session to deliver a GetDeviceReportDataResult for
                // report-data requests; a null result casts without error and is caught by the
                // null check below.
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // Only the first reported integer is used, and it is mapped through
                        // PowerSituation.getPowerSituation before wrapping; for a report of [2, 7]
                        // the mapping receives 2 and 7 is ignored.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainPowerSituationResult(reportDataResult.getRequestId(), PowerSituation.getPowerSituation(intDatas.get(0)))
                            );
                        } else {
                            // A report with no integers still arrives as onSuccess, but the result
                            // carries only the request id, so callers must inspect the result's
                            // contents rather than rely on which callback fired.
                            handler.onSuccess(new ObtainPowerSituationResult(requestId));
                        }
                    } else {
                        // A null result takes the same path as an empty report, using the captured
                        // requestId.
                        handler.onSuccess(new ObtainPowerSituationResult(requestId));
                    }
                }
            }
        };
        // The boolean is whatever getDeviceReportDataV4 returns for starting the request; the
        // actual data arrives later through phandler. The lookup uses this device's own id, not
        // the hub routing used by the night-mode controls.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_POWER_SITUATION.getCmd(), phandler);

    }

    /**
     * 获取当前功率
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainCurrentPower(final int requestId, final PlatformResultHandler handler) {
        // Same adapter shape as obtainPowerSituation, except the first integer is wrapped as-is
        // instead of being mapped to an enum.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainCurrentPowerResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainCurrentPowerResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        if (intDatas != null && !intDatas.isEmpty()) {
                            // For a report of [350] the result holds 350; any later integers are
                            // dropped.
                            handler.onSuccess(
                                    new ObtainCurrentPowerResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            // An empty or null integer list yields a result with only the request
                            // id, indistinguishable by callback from a real reading.
                            handler.onSuccess(new ObtainCurrentPowerResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainCurrentPowerResult(requestId));
                    }
                }
            }
        };
        // Reads the last report filed under the current-power command for this device id.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_CURRENT_POWER.getCmd(), phandler);

    }

    /**
     * 获取可用电量时间
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainPowerAvailableTime(final int requestId, final PlatformResultHandler handler) {
        // Mirrors the other integer readers; only the result type and command differ.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainPowerAvailableTimeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainPowerAvailableTimeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is passed through raw, in whatever unit the device
                        // reports; no conversion happens here.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainPowerAvailableTimeResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            // Missing data is reported as success with an id-only result, as in
                            // the other readers.
                            handler.onSuccess(new ObtainPowerAvailableTimeResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainPowerAvailableTimeResult(requestId));
                    }
                }
            }
        };
        // Command key is OBTAIN_POWER_AVAILABLE_TIME, addressed by this device's own id.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_POWER_AVAILABLE_TIME.getCmd(), phandler);

    }

    /**
     * 获取电池总量
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainTotalPower(final int requestId, final PlatformResultHandler handler) {
        // Mirrors the other integer readers; the result type is ObtainTotalPowerResult.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTotalPowerResult(failureResult.getRequestId()), exception);
                }
            }

            @Override

            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTotalPowerResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // Requires at least one integer; the first one becomes the total, e.g.
                        // [5000, 1] gives 5000.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainTotalPowerResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainTotalPowerResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainTotalPowerResult(requestId));
                    }
                }

            }
        };
        // Command key is OBTAIN_TOTAL_POWER, addressed by this device's own id.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_TOTAL_POWER.getCmd(), phandler);

    }

    /**
     * 获取wifi强度
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainWifiStrength(final int requestId, final PlatformResultHandler handler) {
        // The result type comes from the temperaturecontroller result package, so changes to
        // ObtainWifiStrengthResult affect this method as well as any other user of that class.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainWifiStrengthResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainWifiStrengthResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is wrapped raw as the strength value.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainWifiStrengthResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainWifiStrengthResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainWifiStrengthResult(requestId));
                    }
                }
            }
        };
        // Command key is OBTAIN_WIFI_STRENGTH, addressed by this device's own id.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_WIFI_STRENGTH.getCmd(), phandler);

    }

    /**
     * 获取时间
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainTime(final int requestId, final PlatformResultHandler handler) {
        // Same adapter shape, but this reader consumes the long list instead of the integer list.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTimeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTimeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        // Time is read from getLongDatas, so a report that fills only the integer
                        // list yields an ObtainTimeResult carrying just the request id.
                        List<Long> longDatas = reportDataResult.getLongDatas();
                        if (longDatas != null && !longDatas.isEmpty()) {
                            // Only the first long is used; for [12345, 9] the result holds 12345.
                            handler.onSuccess(
                                    new ObtainTimeResult(reportDataResult.getRequestId(), longDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainTimeResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainTimeResult(requestId));
                    }
                }
            }
        };
        // Reads the report stored under SET_DEVICE_TIME, the same command setTime sends, so
        // reading and writing share one command key.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.SET_DEVICE_TIME.getCmd(), phandler);

    }

    /**
     * 获取时区
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainTimeZone(final int requestId, final PlatformResultHandler handler) {
        // Same integer-reader adapter as the power methods, with ObtainTimeZoneResult as the
        // result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTimeZoneResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTimeZoneResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is passed unchanged as the time zone value.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainTimeZoneResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainTimeZoneResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainTimeZoneResult(requestId));
                    }
                }
            }
        };
        // Like obtainTime, this reads the report under the set command, here SET_DEVICE_TIME_ZONE,
        // which setTimeZone also sends.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.SET_DEVICE_TIME_ZONE.getCmd(), phandler);

    }

    /**
     * 获取连接方式
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainConnectMode(final int requestId, final PlatformResultHandler handler) {
        // Same integer-reader adapter, with ObtainConnectModeResult as the result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainConnectModeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainConnectModeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is handed to ObtainConnectModeResult raw; no enum
                        // mapping happens in this method.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainConnectModeResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainConnectModeResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainConnectModeResult(requestId));
                    }
                }
            }
        };
        // Command key is OBTAIN_CONNECT_MODE, addressed by this device's own id.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_CONNECT_MODE.getCmd(), phandler);

    }
    /**
     * 获取夏时令
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainTimeSeason(final int requestId, final PlatformResultHandler handler) {
        // Same integer-reader adapter, with ObtainTimeSeasonResult as the result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainTimeSeasonResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainTimeSeasonResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The raw first integer goes to ObtainTimeSeasonResult; unlike
                        // obtainPowerSituation, no mapping is applied here.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainTimeSeasonResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainTimeSeasonResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainTimeSeasonResult(requestId));
                    }
                }
            }
        };
        // Reads under SET_TIME_SEASON, the command setTimeSeason sends, so both share one key.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.SET_TIME_SEASON.getCmd(), phandler);

    }

    /**
     * 设置时间
     *
     * @param requestId 请求id
     * @param time      时间戳
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean setTime(final int requestId, int time, final PlatformResultHandler handler) {
        // Set commands answer with an IotRunCmdResult, so this adapter reads its command result
        // and first integer argument instead of report data.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new SetTimeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SetTimeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                // The cast expects the session to deliver an IotRunCmdResult for iotRunCmdV4
                // requests; null is handled by the else branch.
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // 0 is the fallback when the response carries no integer arguments, so a
                        // caller cannot tell a missing value from a reported 0.
                        int setResult = 0;
                        if (intArgs != null && intArgs.size() > 0) {
                            setResult = intArgs.get(0);
                        }
                        // getCmdResult comes straight from the response, while setResult is the
                        // first returned integer or the 0 fallback.
                        handler.onSuccess(new SetTimeResult(resultV4.getRequestId(), resultV4.getCmdResult(), setResult));
                    } else {
                        // A null response yields a SetTimeResult built from the captured requestId
                        // alone.
                        handler.onSuccess(new SetTimeResult(requestId));
                    }
                }
            }
        };
        // The time goes out as the single integer argument; as an int it must fit in 32 bits, at
        // most 2147483647.
        ArrayList<Integer> intArgs = new ArrayList<>();
        intArgs.add(time);
        // Targets this device's own id with a null sub id; the two slots after intArgs and the
        // final slot before the handler, which customCmd fills with byte arrays, stay null.
        return Session.getSession().iotRunCmdV4(requestId, getDeviceId(),
                SupportControlCmd.SET_DEVICE_TIME.getCmd(), null, intArgs, null, null, null, phandler);

    }

    /**
     * 设置时区
     *
     * @param requestId 请求id
     * @param timeZone  时区
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean setTimeZone(final int requestId, int timeZone, final PlatformResultHandler handler) {
        // Same set-adapter shape as setTime, with SetTimeZoneResult as the result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new SetTimeZoneResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SetTimeZoneResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // 0 again stands in when no integer comes back.
                        int setResult = 0;
                        if (intArgs != null && intArgs.size() > 0) {
                            setResult = intArgs.get(0);
                        }
                        handler.onSuccess(new SetTimeZoneResult(resultV4.getRequestId(), resultV4.getCmdResult(), setResult));
                    } else {
                        handler.onSuccess(new SetTimeZoneResult(requestId));
                    }
                }
            }
        };
        // The zone is sent as a raw integer with no range check.
        ArrayList<Integer> intArgs = new ArrayList<>();
        intArgs.add(timeZone);
        // Addressed to this device's own id, with SET_DEVICE_TIME_ZONE as the command
        // obtainTimeZone also reads.
        return Session.getSession().iotRunCmdV4(requestId, getDeviceId(),
                SupportControlCmd.SET_DEVICE_TIME_ZONE.getCmd(), null, intArgs, null, null, null, phandler);

    }

    /**
     * 设置夏时令
     *
     * @param requestId  请求id
     * @param timeSeason 时令
     * @param handler    异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean setTimeSeason(final int requestId, final TimeSeason timeSeason, final PlatformResultHandler handler) {
        // A null season is rejected before any request: a non-null handler gets onOtherFailure
        // with a ParameterException synchronously, and false is also returned, so a caller may see
        // both.
        if (timeSeason == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetTimeSeasonResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // Built only after the null check, so the adapter is never created for a rejected call.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new SetTimeSeasonResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new SetTimeSeasonResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // Defaults to the value of TimeSeason.NONE rather than 0 when the response
                        // has no integer argument.
                        int setResult = TimeSeason.NONE.getValue();
                        if (intArgs != null && intArgs.size() > 0) {
                            setResult = intArgs.get(0);
                        }
                        handler.onSuccess(new SetTimeSeasonResult(resultV4.getRequestId(), resultV4.getCmdResult(), setResult));
                    } else {
                        handler.onSuccess(new SetTimeSeasonResult(requestId));
                    }
                }
            }
        };
        ArrayList<Integer> intArgs = new ArrayList<>();
        // Only the enum's integer value is sent, not the enum itself.
        intArgs.add(timeSeason.getValue());
        // Addressed to this device's own id under SET_TIME_SEASON with a null sub id.
        return Session.getSession().iotRunCmdV4(requestId, getDeviceId(),
                SupportControlCmd.SET_TIME_SEASON.getCmd(), null, intArgs, null, null, null, phandler);

    }

    /**
     * 获取夜视模式
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainNightModeState(final int requestId, final PlatformResultHandler handler) {
        // Same integer-reader adapter, with ObtainNightModeResult as the result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainNightModeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainNightModeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is wrapped raw; it is not mapped to NightMode in this
                        // method.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainNightModeResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainNightModeResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainNightModeResult(requestId));
                    }
                }
            }
        };
        // Read by this device's own id, whereas the night-mode control methods address getHubId
        // together with getSubId.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_NIGHT_MODE.getCmd(), phandler);

    }

    /**
     * 控制夜视模式
     *
     * @param requestId 请求id
     * @param nightMode 对应模式
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean controlNightModeState(int requestId, final NightMode nightMode, final PlatformResultHandler handler) {
        // A null mode gets the same early rejection as setTimeSeason: a synchronous
        // ParameterException through onOtherFailure and a false return, with no request sent.
        if (nightMode == null) {
            if (handler != null) {
                handler.onOtherFailure(new ControlNightModeResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // requestId is not declared final here but is never reassigned, so Java treats it as
        // effectively final and lets the anonymous adapter capture it.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlNightModeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlNightModeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // Defaults to NightMode.CLOSE's mode value when the response has no
                        // integer argument.
                        int setResult = NightMode.CLOSE.getMode();
                        if (intArgs != null && intArgs.size() > 0) {
                            setResult = intArgs.get(0);
                        }
                        handler.onSuccess(new ControlNightModeResult(resultV4.getRequestId(), resultV4.getCmdResult(), setResult));
                    } else {
                        handler.onSuccess(new ControlNightModeResult(requestId));
                    }
                }
            }
        };
        ArrayList<Integer> intArgs = new ArrayList<>();
        // Only the enum's integer mode is sent.
        intArgs.add(nightMode.getMode());
        // For a sub device A behind hub H this goes to H with A as sub id; for a hub device, or
        // one without a distinct hub id, it goes to the device's own id with a null sub id.
        return Session.getSession().iotRunCmdV4(requestId, getHubId(),
                SupportControlCmd.CONTROL_NIGHT_MODE.getCmd(), getSubId(), intArgs, null, null, null, phandler);

    }

    /**
     * 获取夜视模式触发时间
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainNightModeTime(final int requestId, final PlatformResultHandler handler) {
        // Same report-reader adapter, but success needs two integers instead of one.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainNightModeTimeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainNightModeTimeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        if (intDatas != null && intDatas.size() > 1) {
                            // The start time and end time are taken from the first two reported
                            // integers, in that order. The size check above guarantees that both
                            // elements exist.
                            handler.onSuccess(
                                    new ObtainNightModeTimeResult(reportDataResult.getRequestId(), intDatas.get(0), intDatas.get(1))
                            );
                        } else {
                            // Reached with fewer than two integers: a report of [5] alone yields
                            // an id-only result rather than a start time without an end.
                            handler.onSuccess(new ObtainNightModeTimeResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainNightModeTimeResult(requestId));
                    }
                }
            }
        };
        // Read by this device's own id under OBTAIN_NIGHT_MODE_TIME.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_NIGHT_MODE_TIME.getCmd(), phandler);

    }

    /**
     * 设置夜视模式触发时间
     *
     * @param requestId 请求id
     * @param startTime 起始时间
     * @param endTime   终止时间
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean controlNightModeTime(int requestId, final int startTime, final int endTime, final PlatformResultHandler handler) {
        // startTime and endTime are not checked; any pair, including a start later than the end,
        // is sent as given.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlNightModeTimeResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlNightModeTimeResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // Both echoed values default to 0, so an empty response reports start 0
                        // and end 0.
                        int startResult = 0;
                        int endResult = 0;
                        if (intArgs != null && intArgs.size() > 0) {
                            // The echoed start and end times are read in the same order they were
                            // sent: index 0 is start, index 1 is end. The size check only
                            // guarantees index 0, so index 1 is read only when present.
                            startResult = intArgs.get(0);
                            if (intArgs.size() > 1) {
                                endResult = intArgs.get(1);
                            }
                        }
                        // cmdResult and both echoed times travel together in one
                        // ControlNightModeTimeResult.
                        handler.onSuccess(new ControlNightModeTimeResult(resultV4.getRequestId(), resultV4.getCmdResult(), startResult, endResult));
                    } else {
                        handler.onSuccess(new ControlNightModeTimeResult(requestId));
                    }
                }
            }
        };
        // Start is added before end; that order matches index 0 and 1 as read back here and in
        // obtainNightModeTime.
        ArrayList<Integer> intArgs = new ArrayList<>();
        intArgs.add(startTime);
        intArgs.add(endTime);
        // Routed like controlNightModeState, through getHubId with getSubId as the sub id.
        return Session.getSession().iotRunCmdV4(requestId, getHubId(),
                SupportControlCmd.CONTROL_NIGHT_MODE_TIME.getCmd(), getSubId(), intArgs, null, null, null, phandler);

    }

    /**
     * 获取夜视模式触发频率
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainNightModeFrequency(final int requestId, final PlatformResultHandler handler) {
        // Same integer-reader adapter, with ObtainNightModeFrequencyResult as the result type.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainNightModeFrequencyResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainNightModeFrequencyResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult reportDataResult = (GetDeviceReportDataResult) result;
                if (handler != null) {
                    if (reportDataResult != null) {
                        List<Integer> intDatas = reportDataResult.getIntDatas();
                        // The first integer is wrapped raw; for [1200] the result holds 1200.
                        if (intDatas != null && !intDatas.isEmpty()) {
                            handler.onSuccess(
                                    new ObtainNightModeFrequencyResult(reportDataResult.getRequestId(), intDatas.get(0))
                            );
                        } else {
                            handler.onSuccess(new ObtainNightModeFrequencyResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainNightModeFrequencyResult(requestId));
                    }
                }
            }
        };
        // Read by this device's own id under OBTAIN_NIGHT_MODE_FREQUENCY.
        return Session.getSession().getDeviceReportDataV4(requestId, this.getDeviceId(),
                SupportControlCmd.OBTAIN_NIGHT_MODE_FREQUENCY.getCmd(), phandler);

    }

    /**
     * 设置夜视模式触发频率
     *
     * @param requestId  请求id
     * @param frequency  触发频率（设置不能低于900）
     * @param handler    异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean controlNightModeFrequency(int requestId, final int frequency, final PlatformResultHandler handler) {
        // Values below 900 are rejected locally: 899 triggers onOtherFailure with a
        // ParameterException and returns false without contacting the session, while 900 is sent.
        // No upper bound is checked.
        if (frequency < 900) {
            if (handler != null) {
                handler.onOtherFailure(new ControlNightModeFrequencyResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // Created only for frequencies that passed the lower-bound check.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ControlNightModeFrequencyResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ControlNightModeFrequencyResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        List<Integer> intArgs = resultV4.getIntArgs();
                        // 0 is the fallback when no integer comes back, a value the lower bound
                        // would never allow on input.
                        int setResult = 0;
                        if (intArgs != null && intArgs.size() > 0) {
                            setResult = intArgs.get(0);
                        }
                        handler.onSuccess(new ControlNightModeFrequencyResult(resultV4.getRequestId(), resultV4.getCmdResult(), setResult));
                    } else {
                        handler.onSuccess(new ControlNightModeFrequencyResult(requestId));
                    }
                }
            }
        };
        ArrayList<Integer> intArgs = new ArrayList<>();
        // The validated frequency is the single integer argument.
        intArgs.add(frequency);
        // Routed through getHubId with getSubId like the other night-mode control calls.
        return Session.getSession().iotRunCmdV4(requestId, getHubId(),
                SupportControlCmd.CONTROL_NIGHT_MODE_FREQUENCY.getCmd(), getSubId(), intArgs, null, null, null, phandler);

    }

    /**
     * 自定义协议
     *
     * @param requestId 请求id
     * @param cmd       命令
     * @param params    参数
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean customCmd(final int requestId, String cmd, ArrayList<byte[]> params, final PlatformResultHandler handler) {
        // cmd and params are not checked here; they go straight to iotRunCmdV4, so any validation
        // happens in the session or on the device.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new CustomCmdResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new CustomCmdResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult resultV4 = (IotRunCmdResult) result;
                if (handler != null) {
                    if (resultV4 != null) {
                        // The byte arguments are passed on as returned, null or empty included;
                        // unlike the typed readers there is no id-only fallback for missing data.
                        List<byte[]> bytes = resultV4.getByteArgs();
                        handler.onSuccess(new CustomCmdResult(resultV4.getRequestId(), resultV4.getCmdResult(), bytes));
                    } else {
                        handler.onSuccess(new CustomCmdResult(requestId));
                    }
                }
            }
        };
        // params fill the final argument slot before the handler, which the fixed commands leave
        // null; the sub id, integer list and the two slots after it stay null, and the target is
        // this device's own id.
        return Session.getSession().iotRunCmdV4(requestId, getDeviceId(),
                cmd, null, null, null, null, params, phandler);

    }

    /**
     * 获取SN
     *
     * @param requestId 请求id
     * @param handler   异步回调接口
     * @return 是否成功发起异步调用
     */
    public boolean obtainSN(final int requestId, final PlatformResultHandler handler) {
        // Same failure handling as the others, but success reads string arguments from an
        // IotRunCmdResult.
        PlatformResultHandler phandler = new PlatformResultHandler() {
            @Override
            public void onOtherFailure(PlatformResult failureResult, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(new ObtainSNResult(failureResult.getRequestId()), exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult requestResult, int resultCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(new ObtainSNResult(requestId), resultCode);
                }
            }

            @Override
            public void onSuccess(PlatformResult result) {
                // The serial number comes through iotRunCmdV4 rather than a report lookup, hence
                // the IotRunCmdResult cast.
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                if (handler != null) {
                    if (iotRunCmdResult != null) {
                        List<String> strings = iotRunCmdResult.getStringArgs();
                        // Only the first string is used; a null or empty list gives an
                        // ObtainSNResult carrying just the request id.
                        if (strings != null && !strings.isEmpty()) {
                            handler.onSuccess(new ObtainSNResult(iotRunCmdResult.getRequestId(), strings.get(0)));
                        } else {
                            handler.onSuccess(new ObtainSNResult(requestId));
                        }
                    } else {
                        handler.onSuccess(new ObtainSNResult(requestId));
                    }
                }
            }
        };
        // Reads the inherited deviceId field directly instead of getDeviceId, and leaves every
        // argument slot null, so the command name alone makes the request.
        return Session.getSession().iotRunCmdV4(requestId, deviceId, SupportControlCmd.OBTAIN_SN.getCmd(), null, null, null, null, null, phandler);
    }

    /**
     * Chooses the target id for hub-routed commands. A hub device with id H returns H, a device A
     * with a null or empty hub id returns A, and a device A with hub id H returns H.
     */
    public String getHubId() {
        if (isHubDevice()) {
            return getDeviceId();
        } else if (TextUtils.isEmpty(getHubDeviceId())) {
            return getDeviceId();
        }
        return getHubDeviceId();
    }

    /**
     * Returns the device's own id only for a non-hub device whose hub id is non-empty and differs
     * from its own, and null otherwise. Paired with getHubId, a null result here always comes with
     * getHubId returning the device's own id, so the command then addresses the device directly.
     */
    public String getSubId() {
        if (!isHubDevice()) {
            // equals is called on getDeviceId, so a null hub id compares false and is then caught
            // by the isEmpty test, which returns null.
            if (!getDeviceId().equals(getHubDeviceId()) && !TextUtils.isEmpty(getHubDeviceId())) {
                return getDeviceId();
            }
        }
        return null;
    }
}
