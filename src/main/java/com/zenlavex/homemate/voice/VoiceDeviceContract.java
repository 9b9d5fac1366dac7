/*
 * Groups the view and presenter interfaces for a voice device list. The presenter's initDevices
 * loads devices; the view receives the lists, their statuses keyed by string and whether they came
 * from cache.
 */
package com.zenlavex.homemate.voice;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;
import java.util.Map;

public interface VoiceDeviceContract {
    interface  IDeviceView{
         void onRefreshDeviceStatus(int areaId);
         void onControlDevice(Device device);
         void onToast(String msg);
         void onRefreshDeviceList();
         void onDeviceInit(List<Device> deviceList,List<Device> subDeviceList, Map<String, DeviceStatus> deviceStatuses, boolean isCache);
         void setProgressBarVisibility(int visibility);
    }
    interface Presenter{
        /**初始化设备列表
         * */
         void initDevices();
    }
}
