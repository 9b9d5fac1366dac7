/*
 * Models a hub-attached smart switch with several channels and talks to the platform through the
 * shared Session. initSwitches fetches the device's command info. Storing that info casts its
 * product config to SmartSwitchProductConfig and copies the channel count into mSwitchNum; until
 * then, obtainSwitchState refuses to run. Query and control replies are parsed into
 * ObtainSmartSwitchStateResult using mSwitchNum and cached in listItem before the caller's handler
 * is told.
 */
package com.velravik.video.sdk.platform.device.smartswitch;

import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.smartswitch.result.ObtainSmartSwitchStateResult;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceCmdResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartSwitch extends HubDevice {
    private static final long serialVersionUID = 2L;
    /**
     * Latest per-channel states, replaced by each successful query or control reply.
     */
    private List<SmartSwitchState> listItem;
    private SmartSwitchProductConfig productConfig;
    private DeviceCmdInfo deviceCmdInfo;
    /**
     * Channel count from the product config; -1 means no config has been loaded yet.
     */
    private int mSwitchNum = -1;

    /**
     * Returns false without calling the handler when checkState fails; otherwise it issues the
     * report-data request, returns true, and delivers the outcome later.
     */
    public boolean obtainSwitchState(final int requestId,
                                     final PlatformResultHandler handler) {
        if (!checkState()) {
            return false;
        }
        Session.getSession().getDeviceReportDataV4(requestId, getHubId(), SupportControlCmd.OBTAIN_SWITCH_STATE.getCmd(),
                new SmartSwitchHandler(handler) {
                    public void onSuccess(PlatformResult result) {
                        // The reply's integer list is parsed against mSwitchNum, which checkState
                        // required to be set at call time.
                        GetDeviceReportDataResult tResult = (GetDeviceReportDataResult) result;
                        List<Integer> intDatas = tResult.getIntDatas();
                        ObtainSmartSwitchStateResult result2 = new ObtainSmartSwitchStateResult(requestId, intDatas, mSwitchNum);
                        listItem = result2.getCurrentSwitchStateList();
                        if (handler != null) {
                            handler.onSuccess(result2);
                        }
                    }
                });
        return true;
    }

    /**
     * Stricter than checkState, because it also requires the product config that setDeviceCmdInfo
     * stores along with the count.
     */
    public boolean isInit(){
        return mSwitchNum != -1 && deviceCmdInfo != null && productConfig != null;
    }

    /**
     * Shared path for single-channel and all-channel control: it sends the argument list as the
     * CONTROL_SWITCH_STATE command for this sub-device, then parses the integer arguments in the
     * reply into states and caches them. Returns true in every case.
     */
    private boolean onSwitchesOnOff(final int requestId,
                                                    final PlatformResultHandler handler,
                                                    ArrayList<Integer> arrayList) {
        Session.getSession().iotRunCmdV4(requestId,
                getHubId(), SupportControlCmd.CONTROL_SWITCH_STATE.getCmd(), getSubId(), arrayList, null, null, null,
                new SmartSwitchHandler(handler) {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        List<Integer> iotDatas = ((IotRunCmdResult) result).getIntArgs();
                        ObtainSmartSwitchStateResult result2 = new ObtainSmartSwitchStateResult(requestId, iotDatas, mSwitchNum);
                        listItem = result2.getCurrentSwitchStateList();
                        if (handler != null) {
                            handler.onSuccess(result2);
                        }
                    }
                });
        return true;
    }

    /**
     * A null state is reported to the handler as a parameter error and returns false; otherwise
     * the arguments are [state value, channel number].
     */
    public boolean contrlSwitchItemOnOff(int requestId, SmartSwitchState itemState, PlatformResultHandler handler) {
        if (itemState == null) {
            if (handler != null) {
                handler.onOtherFailure(null, new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        ArrayList<Integer> arguments_list = new ArrayList<>();
        arguments_list.add(itemState.getState().getInt());
        arguments_list.add(itemState.getNum());
        return onSwitchesOnOff(requestId, handler, arguments_list);
    }

    /**
     * Uses the same two-argument layout with 1 for on or 0 for off, and 0 in the slot that
     * otherwise holds the channel number.
     */
    public boolean contrlAllSwitchOnOff(int requestId, boolean on, PlatformResultHandler handler) {
        ArrayList<Integer> arguments_list = new ArrayList<>();
        arguments_list.add(on ? 1 : 0);
        arguments_list.add(0);
        return onSwitchesOnOff(requestId, handler, arguments_list);
    }

    private boolean checkState() {
        return mSwitchNum != -1 && deviceCmdInfo != null;
    }

    /**
     * Stores only the first entry of the returned command list, which also loads the config and
     * count. The handler gets the raw result even when that list is empty, so check isInit
     * afterwards.
     */
    public boolean initSwitches(final int requestId, final PlatformResultHandler handler) {
        Session.getSession().getDeviceCmdV4(requestId, Arrays.asList(deviceId), new SmartSwitchHandler(handler) {
            @Override
            public void onSuccess(PlatformResult result) {
                GetDeviceCmdResult getDeviceCmdResult = (GetDeviceCmdResult) result;
                if (getDeviceCmdResult.getDeviceCmds() != null && getDeviceCmdResult.getDeviceCmds().size() != 0) {
                    DeviceCmdInfo deviceCmdInfo = getDeviceCmdResult.getDeviceCmds().get(0);
                    setDeviceCmdInfo(deviceCmdInfo);
                    DanaLog.i("initSwitchesCmd " + deviceCmdInfo.toString());
                }
                if (handler != null) {
                    handler.onSuccess(result);
                }
            }
        });
        return true;
    }

    /**
     * Forwards both failure kinds to the wrapped handler when it is non-null and leaves onSuccess
     * to each call site.
     */
    private abstract class SmartSwitchHandler implements PlatformResultHandler {
        private PlatformResultHandler mHandler;

        public SmartSwitchHandler(PlatformResultHandler handler) {
            mHandler = handler;
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int resultCode) {
            if (mHandler != null) {
                mHandler.onCommandExecFailure(result, resultCode);
            }
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            if (mHandler != null) {
                mHandler.onOtherFailure(result, e);
            }
        }
    }

    public List<SmartSwitchState> getListItem() {
        return listItem;
    }

    public void setListItem(List<SmartSwitchState> listItem) {
        this.listItem = listItem;
    }

    public int getSwitchNum() {
        return mSwitchNum;
    }

    public void setSwitchNum(int mSwitchNum) {
        this.mSwitchNum = mSwitchNum;
    }

    public DeviceCmdInfo getDeviceCmdInfo() {
        return deviceCmdInfo;
    }

    /**
     * The product config inside must be a SmartSwitchProductConfig for the cast in
     * handleDeviceCmdInfo to hold.
     */
    public void setDeviceCmdInfo(DeviceCmdInfo deviceCmdInfo) {
        this.deviceCmdInfo = deviceCmdInfo;
        handleDeviceCmdInfo(this.deviceCmdInfo);
    }

    private void handleDeviceCmdInfo(DeviceCmdInfo deviceCmdInfo) {
        setSmartSocketProductConfig((SmartSwitchProductConfig) deviceCmdInfo.getProductConfig());
    }

    /**
     * Overwrites mSwitchNum, so a config reporting 3 makes later replies be parsed with 3 as the
     * switch count.
     */
    private void setSmartSocketProductConfig(SmartSwitchProductConfig productConfig) {
        this.productConfig = productConfig;
        mSwitchNum = productConfig.getSwitchNumber();
    }
}
