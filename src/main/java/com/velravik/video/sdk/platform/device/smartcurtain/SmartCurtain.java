/*
 * Sends curtain commands to a sub-device behind a hub through the shared Session and turns each
 * asynchronous reply into a curtain-specific result for the caller's handler. Motor initialisation
 * and state control go through iotRunCmdV4, addressed by hub id and sub id. Reading the state goes
 * through getDeviceReportDataV4, addressed by the device id. Each method wraps the caller's
 * handler in an anonymous handler that casts the session result, builds the result object on
 * success and forwards both kinds of failure unchanged. A null caller handler means every callback
 * is dropped.
 */
package com.velravik.video.sdk.platform.device.smartcurtain;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.smartcurtain.result.ControlCurtainStateResult;
import com.velravik.video.sdk.platform.device.smartcurtain.result.ControlMotorInitResult;
import com.velravik.video.sdk.platform.device.smartcurtain.result.ObtainCurtainStateResult;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;

import java.util.ArrayList;
import java.util.List;

public class SmartCurtain extends HubDevice {
    private static final long serialVersionUID = 1L;

    /**
     * Asks the motor to initialise, sending the command with no argument lists. The return value
     * is whatever iotRunCmdV4 reports when the request is submitted; the outcome arrives later
     * through handler as a ControlMotorInitResult holding the command's result code.
     */
    public boolean ControlMotorInit(final int requestId, final PlatformResultHandler handler) {
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The session result is cast to IotRunCmdResult, and its command result code is
                // wrapped in a ControlMotorInitResult along with the captured requestId.
                IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                ControlMotorInitResult controlMotorInitResult = new ControlMotorInitResult(requestId, iotRunCmdResult.getCmdResult());
                if (handler != null) {
                    handler.onSuccess(controlMotorInitResult);
                }
            }

            // Failures pass the session's own result object through without rewrapping it, so a
            // handler cannot rely on receiving a curtain result type here.
            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(result, e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(result, commandExecFailureCode);
                }
            }
        };
        return Session.getSession().iotRunCmdV4(requestId, getHubId(), SupportControlCmd.CONTROL_MOTOR_INIT.getCmd(), getSubId(), null, null, null, null, resultHandler);
    }

    /**
     * Reads the last reported curtain state. ObtainCurtainStateResult splits the reply's integer
     * data into tracks, three integers per track.
     */
    public boolean obtainCurtainState(final int requestId, final PlatformResultHandler handler) {
        PlatformResultHandler resultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceReportDataResult getDeviceReportDataResult = (GetDeviceReportDataResult) result;
                List<Integer> intDatas = getDeviceReportDataResult.getIntDatas();
                ObtainCurtainStateResult obtainCurtainStateResult = new ObtainCurtainStateResult(requestId, intDatas);
                if (handler != null) {
                    handler.onSuccess(obtainCurtainStateResult);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (handler != null) {
                    handler.onOtherFailure(result, e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(result, commandExecFailureCode);
                }
            }
        };
        // The boolean from getDeviceReportDataV4 is not used, so this method returns true whatever
        // it reports; only the handler tells whether the read worked.
        Session.getSession().getDeviceReportDataV4(requestId, deviceId, SupportControlCmd.OBTAIN_CURTAIN_STATE.getCmd(), resultHandler);
        return true;
    }

    /**
     * Sets one track's state. trackNo must be non-negative, trackState non-null and
     * trackStateValue from 0 to 100 inclusive. Otherwise handler gets onOtherFailure with a bare
     * ControlCurtainStateResult and a ParameterException, and false is returned without sending
     * any request.
     */
    public boolean controlCurtainState(final int requestId, int trackNo, CurtainTrack.TrackState trackState, int trackStateValue, final PlatformResultHandler handler) {
        if (trackNo >= 0 && trackState != null && trackStateValue >= 0 && trackStateValue <= 100) {
            //1.生成请求参数
            List<Integer> controlCurtainStateIntegers = new ArrayList<>();
            // Arguments are sent as [trackNo, state code, value]. For example, track 1 with CLOSE
            // and 50 becomes [1, 2, 50], the same triple layout the result classes decode.
            controlCurtainStateIntegers.add(trackNo);
            controlCurtainStateIntegers.add(trackState.getState());
            controlCurtainStateIntegers.add(trackStateValue);

            //2.模块请求回调
            PlatformResultHandler resultHandler = new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    IotRunCmdResult iotRunCmdResult = (IotRunCmdResult) result;
                    // The reply's integer arguments are handed over as they arrive, and
                    // ControlCurtainStateResult regroups them into tracks.
                    List<Integer> integers = iotRunCmdResult.getIntArgs();
                    ControlCurtainStateResult controlCurtainStateResult = new ControlCurtainStateResult(requestId, iotRunCmdResult.getCmdResult(), integers);
                    if (handler != null) {
                        handler.onSuccess(controlCurtainStateResult);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException e) {
                    if (handler != null) {
                        handler.onOtherFailure(result, e);
                    }
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int commandExecFailureCode) {
                    if (handler != null) {
                        handler.onCommandExecFailure(result, commandExecFailureCode);
                    }
                }
            };
            //3.操作
            Session.getSession().iotRunCmdV4(requestId, getHubId(), SupportControlCmd.CONTROL_CURTAIN_STATE.getCmd(), getSubId(), controlCurtainStateIntegers, null, null, null, resultHandler);
            // True means only that the request was passed to iotRunCmdV4, because that call's own
            // return value is not checked here.
            return true;
        } else {
            if (handler != null) {
                handler.onOtherFailure(new ControlCurtainStateResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        }
        return false;
    }
}
