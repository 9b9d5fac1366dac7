/*
 * Static helpers over Device records and their DeviceSetting entries. They classify endpoints for
 * device types 64 and 104, answer on/off questions, turn raw power, voltage, current and energy
 * integers into text, and start month energy table loads. They also order devices by the user's
 * sort_weight setting or by endpoint, and merge a power_alarm_mask setting into cached
 * DistributionBoxCacheData. Settings are read through DeviceSettingDao.findBySettingAndParam by
 * setting name, and devices through the DeviceDao singleton. Both sort helpers remove the entries
 * they place from the caller's list.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends ResourceHelper for its static appContext, which the energy table loaders use.
 */
public class DeviceUtil3 extends ResourceHelper {


    /**
     * 判断是默认设备
     */
    public static boolean isDefaultEndpoint(Device device) {
        // Type 64 treats endpoint 1 as the default and type 104 treats endpoint 0 as the default;
        // a null device or any other type gives false.
        boolean isDefault = false;
        if (device != null) {
            if (device.getDeviceType() == 64) {
                isDefault = device.getEndpoint() == 1
                        ? true : false;
            } else if (device.getDeviceType() == 104) {
                isDefault = device.getEndpoint() == 0
                        ? true : false;
            }
        }
        return isDefault;
    }

    public static boolean isOn(Device device) {
        if (device == null) {
            return false;
        }
        // A type 104 device counts as on when its hw_onoff_status setting is 1. Otherwise, and for
        // every other type, the answer comes from the enable_shutdown setting.
        if (device.getDeviceType() == 104 && isHwOn(device.getDeviceId())) {
            return true;
        }
        return isShutdownEnabled(device.getDeviceId());
    }

    public static boolean isShutdownEnabled(String deviceId) {
        boolean isEnabled = false;
        // A missing setting counts as disabled.
        DeviceSetting shutdownEnableDevSetting = DeviceSettingDao.getInstance().
                findBySettingAndParam(deviceId, "enable_shutdown");
        if (shutdownEnableDevSetting != null && shutdownEnableDevSetting.isEnable()) {
            isEnabled = true;
        }
        return isEnabled;
    }

    public static boolean isHwOn(String deviceId) {
        boolean isOn = false;
        DeviceSetting hwOnDevSetting = DeviceSettingDao.getInstance().
                findBySettingAndParam(deviceId, "hw_onoff_status");
        // A missing setting gives false; a value that is not an integer, or null, makes
        // Integer.parseInt throw NumberFormatException.
        if (hwOnDevSetting != null && Integer.parseInt(hwOnDevSetting.getParamValue()) == 1) {
            isOn = true;
        }
        return isOn;
    }

    public static boolean isMainEndpoint104(Device device) {
        // Same test as the type 104 branch of isDefaultEndpoint, with type 104 required.
        return device != null
                && device.getDeviceType() == 104
                && device.getEndpoint() == 0;
    }

    public static boolean isExtraEndpoint(Device device) {
        boolean isExtra = false;
        if (device != null) {
            final int deviceType = device.getDeviceType();
            final int endpoint = device.getEndpoint();
            // Endpoints above the type's default (2 and up for 64, 1 and up for 104) are extra, so
            // for these two types each endpoint is exactly one of default, extra or invalid.
            if ((deviceType == 64 &&
                    endpoint > 1)
                    || (deviceType == 104 &&
                    endpoint > 0)) {
                isExtra = true;
            }
        }
        return isExtra;
    }

    public static boolean isSecurityDevice(Security security) {
        // Uses the same two type codes as the device checks, read from the record's secType.
        return security != null && (security.getSecType() == 64 ||
                security.getSecType() == 104);
    }

    /**
     * 是非法endPoint，比如0kp没有第0路
     *
     * @param device 设备
     */
    public static boolean isInvalidEndpoint(Device device) {
        boolean isInvalid = false;
        if (device != null) {
            final int deviceType = device.getDeviceType();
            final int endpoint = device.getEndpoint();
            // Endpoints below the type's default (0 or less for 64, negative for 104) are invalid;
            // other types are never invalid.
            if ((deviceType == 64 &&
                    endpoint < 1)
                    || (deviceType == 104 &&
                    endpoint < 0)) {
                isInvalid = true;
            }
        }
        return isInvalid;
    }

    /**
     * 是否是非默认的endpoint
     *
     * @param device 设备
     */
    public static boolean isNonDefaultEndpoint(Device device) {
        boolean isNonDefault = false;
        if (device != null) {
            final int deviceType = device.getDeviceType();
            final int endpoint = device.getEndpoint();
            // True for any endpoint other than the default of type 64 or 104, which is the union
            // of isExtraEndpoint and isInvalidEndpoint; other types give false.
            if ((deviceType == 64 &&
                    endpoint != 1)
                    || (deviceType == 104 &&
                    endpoint != 0)) {
                isNonDefault = true;
            }
        }
        return isNonDefault;
    }

    /**
     * 格式化瓦数
     *
     * @return 功率，单位W
     */
    public static String formatPower(int power) {
        // Negative readings print as "0". Otherwise the raw value is divided by 100, e.g. 12345
        // becomes 123.45, before NumberUtil2.formatDecimal is called with 3.
        if (power < 0) {
            return "0";
        }
        float powerW;//功率，单位W
        powerW = power / 100f;
        //将数字格式化
        return NumberUtil2.formatDecimal(powerW, 3);
    }

    /**
     * 格式化电压
     *
     * @param voltage 电压
     * @return 电压，单位V
     */
    public static String formatVoltage(int voltage) {
        float voltageV;//电压，单位V
        // The raw value is divided by 10, so 2205 becomes 220.5 before formatting.
        voltageV = voltage / 10f;
        //将数字格式化
        return NumberUtil2.formatDecimal(voltageV, 1);
    }

    public static String formatCurrent(int current) {
        float currentA;//电流，单位A
        // The raw value is divided by 10, so 123 becomes 12.3.
        currentA = current / 10f;
        //将数字格式化
        return NumberUtil2.formatDecimal(currentA, 1);
    }

    /**
     * 格式化度
     */
    public static String formatKilowattHours(int energyKW) {
        float energyKWh;//度，千瓦时，
        // The raw value is divided by 1000, so 1500 becomes 1.5 before formatDecimal is called
        // with 2.
        energyKWh = energyKW / 1000f;
        return NumberUtil2.formatDecimal(energyKWh, 2);
    }

    public static void loadDeviceEnergyMonth(String deviceId, String month) {
        // Builds a single-table load request for the energyUploadMonth table for one device and
        // month and hands it to the LoadTableManager of the inherited appContext; loadEnergyMonth
        // does the same but also passes a uid.
        LoadTableManager.getInstance(ResourceHelper.appContext).loadTable(LoadParam.
                getLoadDeviceSingleTableParam(appContext, deviceId, month, "energyUploadMonth"));
    }


    public static void loadEnergyMonth(String uid, String deviceId, String month) {
        LoadTableManager.getInstance(ResourceHelper.appContext).loadTable(LoadParam.
                getLoadSingleTableParam(appContext, uid, deviceId, month, "energyUploadMonth"));
    }

    public static List<String> sortDeviceIds(List<String> deviceIds) {
        // Ids placed here are removed from the caller's deviceIds list, which is modified in
        // place; whatever is left is appended at the end in its original order.
        List<String> sortedDeviceIds = new ArrayList<>();
        List<DeviceSetting> deviceSettings = new ArrayList<>();
        List<Device> deviceList = new ArrayList<>();

        DeviceDao deviceDao = DeviceDao.getInstance();
        // Every id is looked up both as a Device and for a sort_weight setting, so ids with no
        // Device still take part in weight ordering.
        for (String deviceId : deviceIds) {
            Device device = deviceDao.getDeviceById(deviceId);
            if (device != null) {
                deviceList.add(deviceDao.getDeviceById(deviceId));
            }
            DeviceSetting sortSetting = DeviceSettingDao.getInstance().
                    findBySettingAndParam(deviceId, "sort_weight");
            if (sortSetting != null) {
                deviceSettings.add(sortSetting);
            }
        }
        // Endpoint order is used only when no id has a sort_weight. For example, ids a, b, c with
        // weights a=5 and c=2 and none for b give c, a, b.
        if (!deviceSettings.isEmpty()) {//优先按照用户设置排序，如果没有用户设置,则按enpoint排序
            //将devices按sort_weight从小到大排序
            Collections.sort(deviceSettings, new Comparator<DeviceSetting>() {
                @Override
                public int compare(DeviceSetting lhs, DeviceSetting rhs) {
                    // parseInt throws NumberFormatException on a non-numeric weight.
                    // Collections.sort is stable, so equal weights keep their lookup order.
                    int lhsWeight = Integer.parseInt(lhs.getParamValue());
                    int rhsWeight = Integer.parseInt(rhs.getParamValue());
                    return Integer.valueOf(lhsWeight).compareTo(rhsWeight);
                }
            });

            for (DeviceSetting deviceSetting : deviceSettings) {
                String deviceId = deviceSetting.getDeviceId();
                deviceIds.remove(deviceId);
                sortedDeviceIds.add(deviceId);
            }
        } else//按endpoint排序
            if (!deviceList.isEmpty()) {
                //将devices按endpoint从小到大排序
                Collections.sort(deviceList, new Comparator<Device>() {
                    @Override
                    public int compare(Device lhs, Device rhs) {
                        int lhsEndpoint = lhs.getEndpoint();
                        int rhsEndpoint = rhs.getEndpoint();
                        return Integer.valueOf(lhsEndpoint).compareTo(rhsEndpoint);
                    }
                });
                for (Device device : deviceList) {
                    String deviceId = device.getDeviceId();
                    deviceIds.remove(deviceId);
                    sortedDeviceIds.add(deviceId);
                }
            }

        // Appends the ids that had no setting (weight branch) or no Device (endpoint branch),
        // still in input order.
        sortedDeviceIds.addAll(deviceIds);

        return sortedDeviceIds;


    }

    /**
     * 排序
     */
    public static List<Device> sortDevices(List<Device> deviceList) {
        // Works like sortDeviceIds but on Device objects. Null entries are skipped when reading
        // sort_weight, and the caller's list is reordered in place.
        List<Device> sortedDeviceList = new ArrayList<>();
        List<DeviceSetting> deviceSettings = new ArrayList<>();

        DeviceDao deviceDao = DeviceDao.getInstance();
        for (Device device : deviceList) {
            if (device != null) {
                DeviceSetting sortSetting = DeviceSettingDao.getInstance().
                        findBySettingAndParam(device.getDeviceId(), "sort_weight");
                if (sortSetting != null) {
                    deviceSettings.add(sortSetting);
                }
            }
        }
        if (!deviceSettings.isEmpty()) {//优先按照用户设置排序，如果没有用户设置,则按enpoint排序
            //将devices按sort_weight从小到大排序
            Collections.sort(deviceSettings, new Comparator<DeviceSetting>() {
                @Override
                public int compare(DeviceSetting lhs, DeviceSetting rhs) {
                    int lhsWeight = Integer.parseInt(lhs.getParamValue());
                    int rhsWeight = Integer.parseInt(rhs.getParamValue());
                    return Integer.valueOf(lhsWeight).compareTo(rhsWeight);
                }
            });

            for (DeviceSetting deviceSetting : deviceSettings) {
                // Each device is fetched again from DeviceDao by the setting's id and removed from
                // the caller's list through List.remove, which matches by equals. Devices with no
                // setting stay in the list and are appended at the end.
                Device device = deviceDao.getDeviceById(deviceSetting.getDeviceId());
                deviceList.remove(device);
                sortedDeviceList.add(device);
            }
        } else//按endpoint排序
            if (!deviceList.isEmpty()) {
                //将devices按endpoint从小到大排序
                Collections.sort(deviceList, new Comparator<Device>() {
                    @Override
                    public int compare(Device lhs, Device rhs) {
                        // Null entries sort after all devices, and two nulls compare equal.
                        if (lhs == null || rhs == null) {
                            return lhs == rhs ? 0 : (lhs == null ? 1 : -1);
                        }
                        int lhsEndpoint = lhs.getEndpoint();
                        int rhsEndpoint = rhs.getEndpoint();
                        return Integer.valueOf(lhsEndpoint).compareTo(rhsEndpoint);
                    }
                });

                // Iterates over a copy because removing from deviceList while iterating over it
                // would throw ConcurrentModificationException.
                List<Device> tempDevices = new ArrayList<>();
                tempDevices.addAll(deviceList);
                for (Device device : tempDevices) {
                    deviceList.remove(device);
                    sortedDeviceList.add(device);
                }
            }

        sortedDeviceList.addAll(deviceList);

        return sortedDeviceList;


    }


    /**
     * 获取告警数据
     * 1、查询deviceSetting中是否有power_alarm_mask设置，无，从deviceCache中获取
     * 2、有，判断deviceSetting的更新时间是否晚于deviceCache，是，从deviceSetting中获取
     */
    public static DistributionBoxCacheData getPowerAlarmData(String deviceId) {
        // Both the power_alarm_mask setting and the cached data are read first. With no setting,
        // the cache record is returned as it is, or null when there is none.
        DeviceSetting alarmSetting = DeviceSettingDao.getInstance().findBySettingAndParam(deviceId,
                "power_alarm_mask");
        DistributionBoxCacheData cacheData = DistributionBoxCacheDao.getInstance().getByDeviceId(deviceId);
        if (alarmSetting != null) {
            if (cacheData != null) {
                // A setting newer than the cache overwrites both mask fields on the DAO's object
                // with the parsed setting value, and nothing is written back here. An equal or
                // older setting leaves the cache untouched.
                if (cacheData.getUpdateTime() < alarmSetting.getUpdateTime()) {
                    cacheData.setMainsAlarmMask(Integer.parseInt(alarmSetting.getParamValue()));
                    cacheData.setAlarmMask_16bit(Integer.parseInt(alarmSetting.getParamValue()));
                }
            } else {
                // With a setting but no cache, a new record is built with both masks taken from
                // the setting and both overload fields set to 0.
                cacheData = new DistributionBoxCacheData();
                cacheData.setMainsAlarmMask(Integer.parseInt(alarmSetting.getParamValue()));
                cacheData.setAlarmMask_16bit(Integer.parseInt(alarmSetting.getParamValue()));
                cacheData.setVoltageOverload(0);
                cacheData.setCurrentOverload(0);
            }
        }
        return cacheData;
    }


    public static boolean isDistributionBox(Device device) {
        // Same type test as isMainEndpoint104, without the endpoint check.
        return device != null && device.getDeviceType() == 104;
    }

}
