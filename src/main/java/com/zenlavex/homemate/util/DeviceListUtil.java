/*
 * Builds device lists for one or more families. Each family's devices are queried from DeviceDao,
 * filtered to remove special-type and unusable devices, and sorted by DeviceOrdering. The
 * per-family lists are then concatenated in the order of the given family ids.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceListUtil extends ResourceHelper {

    /**
     * 根据多个家庭获取设备列表
     *
     * @param familyIds
     * @param userId
     * @return
     */
    public static List<Device> getDevicesByUids(List<String> familyIds, String userId, String table) {
        List<Device> devices = new ArrayList<>();
        List<Device> familyDevices;
        // A null or empty id list, and any blank id, is skipped, so the result is an empty list
        // rather than null.
        if (familyIds != null && familyIds.size() > 0) {
            for (String id : familyIds) {
                if (StringUtil2.isEmpty(id)) {
                    continue;
                }
                familyDevices = getDevicesFromServer(userId, id, table);

                if (familyDevices != null && familyDevices.size() > 0) {

                    devices.addAll(familyDevices);
                }
            }
        }
        return devices;
    }

    public static List<Device> getDevicesFromServer(String userId, String familyId, String table) {
        List<Device> devices = DeviceDao.getInstance().queryDevicesByUid(userId, familyId, table, DeviceUtil2.getOrderByCreateTimeDesc(), true);

        // Filtering runs before sorting, so DeviceOrdering only sees devices that are kept.
        devices = removeUnsupportedDevices(table, devices);
        devices = DeviceOrdering.sortDevices(devices);
        return devices;
    }

    /**
     * 移除当前不支持的设备
     *
     * @param familyId
     * @param devList
     */
    public static List<Device> removeUnsupportedDevices(String familyId, List<Device> devList) {
        List<Integer> removeList = DeviceUtil2.getSpecialTypeIds();
        if (devList != null && devList.size() > 0) {
            Device device;
            for (int i = 0; i < devList.size(); i++) {
                device = devList.get(i);
                // A device is dropped when its type is in the special-type list or when
                // DeviceTypeChecker reports it unusable. A null entry skips the type check and is
                // judged by isDeviceUsable alone.
                if ((device != null && removeList != null && removeList.contains(device.getDeviceType()))
                        || !DeviceTypeChecker.isDeviceUsable(device, false)) {
                    devList.remove(device);
                    // Stepping i back after a removal stops the loop from skipping the element
                    // that shifted into slot i.
                    i--;
                }
            }
        }
        // The given list has already been changed in place by the removals above, and
        // filterOutDevices then receives it together with the first argument.
        devList = DeviceDao.getInstance().filterOutDevices(familyId, devList);

        return devList;
    }

}
