/*
 * Static helpers for the security screen, with no shared state. getCountDownInfo gathers a
 * family's devices through the DAOs, prunes unsupported cameras, and combines the armed Security
 * record with emergency device status. It returns whether the panel must show and how many
 * milliseconds of countdown remain. Other methods map device types and arm states to resource
 * strings, normalise sensor types, sort devices and messages in place, and decide whether a device
 * may appear in a zone. hasDisplayableDevice runs isDeviceDisplayable over the family's devices
 * and stops at the first one that passes.
 */
package com.zenlavex.homemate.security;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SecurityHelper {

    /**
         * Loads the security
         * count down info from database.
         *
         * @param familyId the family id
         */
    public static HashMap<String,Object> getCountDownInfo(String familyId) {
        boolean isMustShow = false;
        // Joins the family's online uids into one quoted string, which both queries below use as
        // their uid filter.
        String myAllUids = DeviceUtil2.joinQuotedStrings(FamilyManager.getOnlineUids(familyId));

        List<Device> cameraDevices = DeviceDao.getInstance().queryByTypesAndUid(myAllUids, DeviceUtil2.getTypeIdsString(10), null);
        List<Device> emergencyButton = DeviceDao.getInstance().queryByTypesAndUid(myAllUids, DeviceUtil2.getTypeIdsString(12), null);
        removeUnsupportedCameras(cameraDevices);
        // The same type 93 devices are appended to both lists, with markDevices called with false
        // and then true around the appends.
        List<Device> magnetometerDevices = DeviceDao.getInstance().getDevicesByTypes(familyId, new int[]{93});
        DeviceIconUtil.markDevices(magnetometerDevices, false);
        cameraDevices.addAll(magnetometerDevices);
        DeviceIconUtil.markDevices(magnetometerDevices, true);
        emergencyButton.addAll(magnetometerDevices);

        Security security = SecurityDao.getInstance().getByArmState(familyId, 0);
        if (!CollectionUtil.isEmpty(cameraDevices) && security != null && security.getIsOccurred() == 1) {
            // 两种情况需要显示
            // 1,有设备数据,且安防已触发

            isMustShow = true;
        }

        // 当isMustShow为false并且报警数据不为空时
        long countDownMax = 0;
        // Device status is only scanned when the first route did not already decide to show.
        if (!isMustShow && !CollectionUtil.isEmpty(emergencyButton)) {
            List<DeviceStatus> deviceStatusList = DeviceStatusDao.getInstance().findByDevices(emergencyButton);
            if (deviceStatusList != null) {
                for (DeviceStatus deviceStatus : deviceStatusList) {
                    // The type is looked up from the emergency list itself; a status whose device
                    // is not in the list gets 0 and takes the else branch.
                    int type = getDeviceTypeById(emergencyButton, deviceStatus.getDeviceId());
                    if (type == 56) {
                        long now = System.currentTimeMillis();
                        // 抛掉online为0,和value1为0的数据
                        if (deviceStatus.getOnline() == 1){
                            if (deviceStatus.getValue1() == 1) {
                                // 紧急按钮按下最长计时3分钟
                                countDownMax = deviceStatus.getUpdateTime() + 1000L * 60 * 3 - now;
                                if (countDownMax > 1000) {
                                    if (countDownMax > 0) {
                                        isMustShow = true;
                                        break;
                                    }else {
                                        isMustShow = true;
                                        countDownMax = 0;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // 抛掉online为0和value1为0的数据
                        if (deviceStatus.getOnline() == 1){
                            // For types other than 56, any online status with value1 == 1 forces
                            // the panel with no countdown.
                            if (deviceStatus.getValue1() == 1) {
                                isMustShow = true;
                                countDownMax = 0;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Clears any leftover countdown from statuses that did not break out of the loop, so a
        // hidden panel always reports 0.
        if (!isMustShow) {
            // 未触发时不计时
            countDownMax = 0;
        }

        // 保存到Map
        HashMap<String,Object> map = new HashMap<String,Object>();
        // Callers read back a Boolean under "isMustShow" and a Long under "countDownMax",
        // autoboxed from the primitives.
        map.put("isMustShow",isMustShow);
        map.put("countDownMax",countDownMax);
        return map;

    }

    /**
     * Mutates the list in place. Only type 14 entries are checked, and others are kept.
     * iterator.remove is used so removal during iteration does not fail.
     */
    private static void removeUnsupportedCameras(List<Device> cameraDevices) {
        if (cameraDevices == null || cameraDevices.size() <= 0) {
            // 为空，数据正常，不用后续处理
            return;
        }
        CameraInfoDao cameraInfoDao = new CameraInfoDao();
        for (Iterator<Device> iterator = cameraDevices.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            // 判断是否是摄像机，是则进行后续判断，否则保留设备
            if (device != null && device.getDeviceType() == 14) {
                // A camera with no CameraInfo for its uid is removed, as is one whose type is not
                // accepted by isSpecialDeviceType.
                CameraInfo cameraInfo = cameraInfoDao.findByUid(device.getUid());
                // 不存在时或者是不支持的摄像机类型，移除设备
                if (cameraInfo == null || !VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Gets the device type by id.
     *
     * @param sortList the device list
     * @param deviceId the device id
     * @return the device type by id
     */
    private static int getDeviceTypeById(List<Device> sortList, String deviceId) {
        if (sortList != null && !StringUtil2.isEmpty(deviceId)) {

            for (Device sort : sortList) {
                if (sort.getDeviceId().equals(deviceId)) {
                    return sort.getDeviceType();
                }
            }
        }
        return 0;
    }

    /**
     * Returns an empty string for any type not listed. Types 46 to 49 share one name.
     */
    public static String getAddDeviceName(Context context, int deviceType) {
        String name = "";
        if (deviceType == 26) {
            name = context.getResources().getString(R.string.device_add_human_body_sensor);
        } else if (deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49) {
            name = context.getResources().getString(R.string.device_add_magnetometer);
        } else if (deviceType == 27) {
            name = context.getResources().getString(R.string.device_add_smoke_sensor);
        } else if (deviceType == 25) {
            name = context.getResources().getString(R.string.device_add_flammable_gas_sensor);
        } else if (deviceType == 55) {
            name = context.getResources().getString(R.string.device_add_co_sensor);
        } else if (deviceType == 54) {
            name = context.getResources().getString(R.string.device_add_flooding_detector);
        } else if (deviceType == 56) {
            name = context.getResources().getString(R.string.device_add_emergency_button);
        }else if (deviceType == 21)  {
            name = context.getResources().getString(R.string.device_type_LOCK_21);
        }else if (deviceType == 14)  {
            name = context.getResources().getString(R.string.device_add_camera);
        }
        return name;
    }

    /**
     * 把传感器的type变成原始的type。
     *
     * @param type 传感器的type
     * @return 原始的type，不支持时为0
     */
    public static int normalizeSensorType(int type) {
        int sensorType = 0;
        switch (type) {
            case 26:
                // 人体红外
            case 95:
                sensorType = 26;
                break;
            case 46:
                // 门磁
            case 47:
            case 48:
            case 49:
                // 门磁
                sensorType = 46;
                break;
            case 27:
                // 烟感
                sensorType = 27;
                break;
            case 25:
                // 可燃气传感器
                sensorType = 25;
                break;
            case 54:
                sensorType = 54;
                break;
            case 56:
                sensorType = 56;
                break;
        }
        return sensorType;
    }

    /**
     * Gets the arm voice.
     *
     * @param context the context
     * @param state   the state
     * @return the arm voice
     */
    public static String getArmVoiceText(Context context, int state) {
        String voice = "";
        switch (state) {
            case 0:
            case 1:
            case 2:
                voice = context.getResources().getString(R.string.arm_voice1);
                break;
            case 3:
                voice = context.getResources().getString(R.string.arm_voice2);
                break;
            case 4:
                voice = context.getResources().getString(R.string.arm_voice3);
                break;
            case 5:
                voice = context.getResources().getString(R.string.arm_voice4);
                break;
            case 6:
                voice = context.getResources().getString(R.string.arm_voice5);
                break;
            case 7:
                voice = context.getResources().getString(R.string.arm_voice6);
                break;
            case 8:
                voice = context.getResources().getString(R.string.arm_voice7);
                break;
        }
        return voice;
    }

    /**
     * @param sortList 传感器集合
     * @param device   设备
     * @return 判断传感器集合是否包含改设备
     */
    public static boolean containsDevice(List<LocalSecuritySort> sortList, Device device) {
        if (sortList != null && device != null) {
            for (LocalSecuritySort sort : sortList) {
                if (sort.getDeviceId().equals(device.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按创建时间倒序排序
     *
     * @param scenes 设备集合
     */
    public static void sortByCreateTimeDesc(List<Device> scenes) {
        if (scenes != null) {
            Collections.sort(scenes, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDevices((Device) lhs, (Device) rhs);
                }

                public int compareDevices(Device lhs, Device rhs) {
                    if (lhs.getCreateTime() > rhs.getCreateTime()) {
                        return -1;
                    } else if (lhs.getCreateTime() < rhs.getCreateTime()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * 按序号倒序排序
     *
     * @param messages 安防消息集合
     */
    public static void sortBySequenceDesc(List<MessageSecurity> messages) {
        if (messages != null) {
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSequence((MessageSecurity) lhs, (MessageSecurity) rhs);
                }

                public int compareSequence(MessageSecurity lhs, MessageSecurity rhs) {
                    if (lhs.getSequence() > rhs.getSequence()) {
                        return -1;
                    } else if (lhs.getSequence() < rhs.getSequence()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * 判断防区内是否有可显示的传感器
     *
     * @return 有可显示的传感器时为true
     */
    public static boolean hasDisplayableDevice(String familyId) {
        boolean hasDeviceType = false;

        // Every device is logged before the check loop, even though the check may stop at the
        // first device.
        List<Device> smartDevices = DeviceIconUtil.getFamilyDevices(familyId);
        if (smartDevices != null){
            for (Device next : smartDevices) {
                AppLogger.getDevLoggerL().info("next=" + next.toString());
            }
        }
        if (smartDevices != null) {
            int size = smartDevices.size();
            // Stops at the first displayable device. A null or empty list returns false.
            for (int i = 0; i < size; i++) {
                Device next = smartDevices.get(i);
                if (!hasDeviceType) {
                    hasDeviceType = isDeviceDisplayable(next);
                }
                if (hasDeviceType) {
                    break;
                }
            }
        }
        return hasDeviceType;
    }

    /**
     * Type 14 needs a supported camera record, 21 needs isSpecialDevice, and 107 needs a gateway
     * bind plus a hub uid. 115 is never shown. Any other type of a non-null device is shown.
     */
    public static boolean isDeviceDisplayable(Device device) {
        boolean displayable = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType==14){
                CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
                if (cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())){
                    displayable = true;
                }
            } else if (deviceType == 21){
                if(DeviceTypeChecker.isSpecialDevice(device)) {
                    displayable = true;
                }
            }else if (deviceType == 107) {
                // Uses the current family, not the familyId passed to hasDisplayableDevice.
                String familyId = FamilyManager.getCurrentFamilyId();
                if (UserGatewayBindDao.getInstance().getBind(familyId,device.getBlueExtAddr()) != null
                        && DeviceTypeChecker.isHubUid(ViHomeApplication.getContext(), device.getUid())){
                    // 绑定过的网关才能显示在防区里
                    displayable = true;
                }
            } else if (115 != deviceType) {
                displayable = true;
            }
        }
        return displayable;
    }
}
