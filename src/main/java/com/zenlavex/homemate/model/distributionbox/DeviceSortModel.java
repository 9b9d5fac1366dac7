/*
 * Sends a new order for a list of devices and, on a successful reply, stores each device's
 * position locally as its sort_weight setting. setSortWeights builds the command, refills settings
 * with one weight per device id and sends the request. onEventMainThread takes the
 * ControllerSortEvent for cmd 154, unregisters, and saves the whole list through DeviceSettingDao
 * only when isSuccess is true, before notifying eventDataListener. Weights are kept in a field of
 * the single shared instance between the request and its reply.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:设备排序设置
 */
public class DeviceSortModel extends BaseRequest {
    private static DeviceSortModel instance = new DeviceSortModel();

    public static DeviceSortModel getInstance() {
        return instance;
    }

    /**
     * The list is created once and refilled on each call, so it holds only the weights of the
     * latest request.
     */
    private List<DeviceSetting> settings;

    private DeviceSortModel() {
        settings = new ArrayList<DeviceSetting>();
    }

    public void setSortWeights(String uid, String familyId, List<String> deviceIds) {

        Command command = RequestFactory.sendDeviceRelease(mContext, uid, familyId, deviceIds);

        this.settings.clear();
        // Weights follow list order starting at 1: for ids [a, b, c], a gets "1", b "2" and c "3".
        // An empty list still sends the request, leaving nothing to save.
        for (int i = 0; i < deviceIds.size(); i++) {
            DeviceSetting setting = new DeviceSetting();
            setting.setDeviceId(deviceIds.get(i));
            setting.setParamId("sort_weight");
            setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            setting.setParamValue(String.valueOf(i + 1));
            this.settings.add(setting);
        }


        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(ControllerSortEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        // Events for other commands are ignored here and leave the registration in place.
        if (event.getCmd() == 154) {
            // Comes before the isUpdateData check, so it happens even when that check ends
            // handling early.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) return;

            if (event.isSuccess()) {
                DeviceSettingDao.getInstance().saveAll(settings);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Reports a send failure as a ControllerSortEvent with cmd 154, so it passes the command
        // check in onEventMainThread.
        EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, result));
    }

}
