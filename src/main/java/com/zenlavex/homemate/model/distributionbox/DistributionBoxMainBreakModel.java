/*
 * Sets a distribution box's main switch (general_gate) to a text value and, once the device
 * accepts, records that value locally. setMainBreak keeps the device id and value in fields and
 * sends the command. onEventMainThread reads those fields when the
 * SetDistributionBoxMainBreakEvent arrives. The handler therefore saves the values of the most
 * recent setMainBreak call.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 类描述:设置总闸
 */
public class DistributionBoxMainBreakModel extends BaseRequest {

    private static DistributionBoxMainBreakModel instance = new DistributionBoxMainBreakModel();

    public static DistributionBoxMainBreakModel getInstance() {
        return instance;
    }

    /**
     * Hold the values of the latest setMainBreak call for the reply handler to save.
     */
    private String deviceId;
    private String value;

    private DistributionBoxMainBreakModel() {
    }

    public void setMainBreak(String uid, String familyId, String deviceId, String value) {
        this.deviceId = deviceId;
        this.value = value;
        Command command = RequestFactory.sendGeneralGate(mContext, uid, familyId, deviceId, value);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(SetDistributionBoxMainBreakEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (isUpdateData(serial, event.getResult())) return;

        stopRequest(serial);
        // The setting is built and saved only when isSuccess is true; on failure the listener
        // still gets the event, and the stored value is left as it was.
        if (event.isSuccess()) {
            DeviceSetting deviceSetting = new DeviceSetting();
            deviceSetting.setDeviceId(deviceId);
            deviceSetting.setParamId("general_gate");
            deviceSetting.setParamType(DeviceSetting.ParmType.TEXT.ordinal());
            deviceSetting.setParamValue(value);
            DeviceSettingDao.getInstance().saveSetting(deviceSetting);
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Turns a send failure into the same event type, so the listener is told through
        // onEventMainThread rather than through a separate path.
        EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(169
                , serial, uid, result));
    }

}
