/*
 * Static helpers that classify device type ids, join them into comma-separated strings for SQL IN
 * lists, and read or delete device-related rows through the DAO classes. getTypeIds(int) is the
 * central table: the *IdsString helpers join its arrays, and isInType10, isDeviceInType18Set and
 * isDeviceInType18 scan them. The online-status and energy-reminder queries choose a status lookup
 * per device kind using isControlDevice and DeviceTypeChecker, then filter the results.
 * deleteDeviceCascade first clears linkage, scene and remote bindings for the given id, then
 * gathers sibling devices that share its extAddr and deletes rows for each id. Category 0 depends
 * on whether the current user is the family admin, so its result can change with the logged-in
 * user.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceUtil2 {
    /**
     * Exact, case-sensitive match; a null model gives false because equals is called on the
     * literal.
     */
    public static boolean isAcControl(String model) {
        return "ac control".equals(model);
    }

    /**
     * The leading space lets the text be appended straight after a WHERE clause or table name
     * without extra padding.
     */
    public static String getOrderByCreateTimeDesc() {
        return " ORDER BY createTime DESC";
    }

    public static String getDefaultTypeIdsString() {
        // Category 0 reads FamilyManager.isCurrentUserFamilyAdmin, so for a family admin the
        // string gains 67,30,11 right after 29.
        int[] typeIds = getTypeIds(0);
        StringBuffer builder = new StringBuffer();
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            // Same join as joinIds: only the last element is written without a comma, so n ids
            // give n-1 commas and an empty array gives "".
            if (i == length - 1) {
                builder.append(typeIds[i]);
            } else {
                builder.append(typeIds[i] + ",");
            }
        }
        return builder.toString();
    }

    public static String getType4IdsString() {
        // Category 4 joined by joinIds gives "0,1,102,19,38".
        return joinIds(DeviceUtil2.getType4Ids());
    }

    /**
     * Joins ids with commas and no spaces, in array order, for use in SQL IN lists; a null array
     * throws NullPointerException at typeIds.length.
     */
    public static String joinIds(int[] typeIds) {
        StringBuffer builder = new StringBuffer();
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            // Example: {14, 21} appends "14," then "21", giving "14,21"; an empty array skips the
            // loop and returns "".
            if (i == length - 1) {
                builder.append(typeIds[i]);
            } else {
                builder.append(typeIds[i] + ",");
            }
        }
        return builder.toString();
    }

    /**
     * 获取指定分类的设备类型，以逗号分隔
     *
     * @param type 分类
     * @return 逗号分隔的设备类型
     */
    public static String getTypeIdsString(int type) {
        StringBuffer builder = new StringBuffer();
        // Unknown categories fall through to the default branch of getTypeIds, so they yield an
        // empty array and therefore an empty string.
        int[] typeIds = getTypeIds(type);
        int length = typeIds.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                builder.append(typeIds[i]);
            } else {
                builder.append(typeIds[i] + ",");
            }
        }
        return builder.toString();
    }

    /**
     * 将字符串加上单引号并以逗号分隔
     *
     * @param uids 字符串列表
     * @return 拼接结果，列表为空时返回空字符串
     */
    public static String joinQuotedStrings(List<String> uids) {
        StringBuffer builder = new StringBuffer();
        // Null and empty lists both return "" early.
        if (uids == null || uids.size() == 0) {
            return builder.toString();
        }
        int size = uids.size();
        // Each element is wrapped in single quotes and appended unchanged, so [a, b] becomes
        // 'a','b'; a null element is written as the text null between quotes, because StringBuffer
        // appends null that way.
        for (int i = 0; i < size; i++) {
            if (i == (size - 1)) {
                builder.append("'");
                builder.append(uids.get(i));
                builder.append("'");
            } else {
                builder.append("'");
                builder.append(uids.get(i));
                builder.append("'");
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 有联动的设备类型（isLinkableType），以逗号分隔，用于SQL的IN
     */
    public static String getLinkTypeString() {
        // Holds the same ids as isLinkableType in the same order, but as a separate literal, so
        // changing one does not change the other. It differs from category 10, which has 115 where
        // this list has 16, 93 and 114.
        return joinIds(new int[]{14, 21, 107, 26, 46, 47, 48, 49, 27, 25, 55, 54, 56, 16, 93, 114});
    }

    public static String getType16IdsString() {
        return getTypeIdsString(16);
    }

    public static int[] getType4Ids() {
        // Returns a new array on every call, because getTypeIds builds a fresh list each time, so
        // callers may modify it freely.
        return getTypeIds(4);
    }

    public static int[] getType10Ids() {
        // Category 10; isInType10 scans this array.
        return getTypeIds(10);
    }

    public static String getType17IdsString() {
        return getTypeIdsString(17);
    }

    public static String getType19IdsString() {
        return getTypeIdsString(19);
    }

    /**
     * 获取常用Type
     *
     * @return 常用Type集合
     */
    public static List<Integer> getCommonTypeIds() {
        // Returns a new mutable list on each call. The order is the admin-only ids of category 0
        // (67, 30, 11), then category 11 without 93, then all of category 14 (96, -1, -2).
        List<Integer> commonTypeIds = new ArrayList<Integer>();
        commonTypeIds.add(67);
        commonTypeIds.add(30);
        commonTypeIds.add(11);
        commonTypeIds.add(15);
        commonTypeIds.add(16);
        commonTypeIds.add(50);
        commonTypeIds.add(51);
        commonTypeIds.add(81);
        commonTypeIds.add(114);
        commonTypeIds.add(96);
        commonTypeIds.add(-1);
        commonTypeIds.add(-2);
        return commonTypeIds;
    }

    /**
     * 获取特殊设备的Type
     *
     * @return 特殊设备Type集合
     */
    public static List<Integer> getSpecialTypeIds() {
        // Returns a new mutable list on each call; 14 and 114 also pass isLinkableType, and 113
        // and 114 sit outside every category in getTypeIds except 6, which holds 113.
        List<Integer> specialTypeIds = new ArrayList<Integer>();
        specialTypeIds.add(113);
        specialTypeIds.add(115);
        specialTypeIds.add(14);
        specialTypeIds.add(114);
        return specialTypeIds;
    }

    /**
     * 按分类返回设备类型数组，未知分类返回空数组
     */
    public static int[] getTypeIds(int type) {
        // Ids are collected into a List and copied into an int[] at the end, so each category
        // keeps its insertion order and the array length equals the number of adds.
        List<Integer> typeIds = new ArrayList<Integer>();
        switch (type) {
            case 0:
                typeIds.add(22);
                typeIds.add(23);
                typeIds.add(65);
                typeIds.add(66);
                typeIds.add(18);
                typeIds.add(14);
                typeIds.add(1);
                typeIds.add(102);
                typeIds.add(0);
                typeIds.add(38);
                typeIds.add(19);
                typeIds.add(116);
                typeIds.add(43);
                typeIds.add(2);
                typeIds.add(29);
                // This is the only state-dependent branch: the current user's admin flag inserts
                // 67, 30 and 11 here, so the same call can return different arrays for different
                // users.
                if (FamilyManager.isCurrentUserFamilyAdmin()) {
                    typeIds.add(67);
                    typeIds.add(30);
                    typeIds.add(11);
                }
                typeIds.add(8);
                typeIds.add(52);
                typeIds.add(77);
                typeIds.add(78);
                typeIds.add(5);
                typeIds.add(58);
                typeIds.add(7);
                typeIds.add(32);
                typeIds.add(6);
                typeIds.add(59);
                typeIds.add(60);
                typeIds.add(33);
                typeIds.add(36);
                typeIds.add(34);
                typeIds.add(42);
                typeIds.add(35);
                typeIds.add(4);
                typeIds.add(37);
                typeIds.add(110);
                typeIds.add(3);
                typeIds.add(109);
                typeIds.add(39);
                typeIds.add(111);
                typeIds.add(57);
                typeIds.add(64);
                typeIds.add(104);
                typeIds.add(9);
                typeIds.add(10);
                typeIds.add(17);
                typeIds.add(20);
                typeIds.add(101);
                typeIds.add(108);
                typeIds.add(112);
                typeIds.add(106);
                typeIds.add(105);
                typeIds.add(107);
                break;
            case 1:
                typeIds.add(14);
                typeIds.add(25);
                typeIds.add(26);
                typeIds.add(27);
                break;
            case 2:
                typeIds.add(5);
                typeIds.add(6);
                typeIds.add(7);
                typeIds.add(32);
                typeIds.add(33);
                typeIds.add(43);
                typeIds.add(29);
                typeIds.add(30);
                typeIds.add(52);
                typeIds.add(57);
                break;
            case 3:
                typeIds.add(26);
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                break;
            case 4:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(102);
                typeIds.add(19);
                typeIds.add(38);
                break;
            case 5:
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                typeIds.add(26);
                typeIds.add(44);
                typeIds.add(45);
                typeIds.add(107);
                typeIds.add(21);
                typeIds.add(15);
                typeIds.add(50);
                typeIds.add(51);
                typeIds.add(16);
                typeIds.add(11);
                typeIds.add(25);
                typeIds.add(54);
                typeIds.add(22);
                typeIds.add(27);
                typeIds.add(23);
                typeIds.add(55);
                typeIds.add(56);
                typeIds.add(30);
                break;
            case 6:
                typeIds.add(44);
                typeIds.add(45);
                typeIds.add(113);
                break;
            case 7:
                typeIds.add(25);
                typeIds.add(54);
                typeIds.add(22);
                typeIds.add(27);
                typeIds.add(23);
                typeIds.add(55);
                typeIds.add(56);
                typeIds.add(26);
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                break;
            case 8:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(102);
                typeIds.add(19);
                typeIds.add(38);
                typeIds.add(2);
                typeIds.add(29);
                break;
            case 9:
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                break;
            case 10:
                typeIds.add(14);
                typeIds.add(21);
                typeIds.add(107);
                typeIds.add(26);
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                typeIds.add(27);
                typeIds.add(25);
                typeIds.add(55);
                typeIds.add(54);
                typeIds.add(56);
                typeIds.add(115);
                break;
            case 11:
                typeIds.add(15);
                typeIds.add(16);
                typeIds.add(50);
                typeIds.add(51);
                typeIds.add(81);
                typeIds.add(93);
                typeIds.add(114);
                break;
            case 12:
                typeIds.add(56);
                typeIds.add(55);
                typeIds.add(27);
                typeIds.add(25);
                typeIds.add(54);
                break;
            case 13:
                typeIds.add(26);
                typeIds.add(46);
                typeIds.add(47);
                typeIds.add(48);
                typeIds.add(49);
                typeIds.add(27);
                typeIds.add(25);
                typeIds.add(55);
                typeIds.add(54);
                typeIds.add(56);
                typeIds.add(93);
                break;
            case 14:
                typeIds.add(96);
                typeIds.add(-1);
                typeIds.add(-2);
                break;
            case 15:
                typeIds.add(30);
                typeIds.add(67);
                typeIds.add(65);
                typeIds.add(66);
                break;
            case 16:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(102);
                typeIds.add(2);
                typeIds.add(3);
                typeIds.add(109);
                typeIds.add(4);
                typeIds.add(5);
                typeIds.add(6);
                typeIds.add(7);
                typeIds.add(8);
                typeIds.add(9);
                typeIds.add(10);
                typeIds.add(17);
                typeIds.add(19);
                typeIds.add(29);
                typeIds.add(32);
                typeIds.add(33);
                typeIds.add(34);
                typeIds.add(35);
                typeIds.add(36);
                typeIds.add(37);
                typeIds.add(110);
                typeIds.add(38);
                typeIds.add(39);
                typeIds.add(111);
                typeIds.add(42);
                typeIds.add(43);
                typeIds.add(52);
                typeIds.add(57);
                typeIds.add(58);
                typeIds.add(59);
                typeIds.add(60);
                typeIds.add(64);
                typeIds.add(104);
                typeIds.add(77);
                typeIds.add(78);
                typeIds.add(108);
                typeIds.add(112);
                typeIds.add(105);
                typeIds.add(106);
                typeIds.add(115);
                break;
            case 17:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(2);
                typeIds.add(3);
                typeIds.add(109);
                typeIds.add(4);
                typeIds.add(5);
                typeIds.add(6);
                typeIds.add(7);
                typeIds.add(8);
                typeIds.add(9);
                typeIds.add(10);
                typeIds.add(17);
                typeIds.add(19);
                typeIds.add(29);
                typeIds.add(32);
                typeIds.add(33);
                typeIds.add(34);
                typeIds.add(35);
                typeIds.add(36);
                typeIds.add(37);
                typeIds.add(110);
                typeIds.add(38);
                typeIds.add(39);
                typeIds.add(42);
                typeIds.add(111);
                typeIds.add(43);
                typeIds.add(52);
                typeIds.add(58);
                typeIds.add(59);
                typeIds.add(60);
                typeIds.add(64);
                typeIds.add(104);
                typeIds.add(77);
                typeIds.add(78);
                typeIds.add(102);
                typeIds.add(108);
                typeIds.add(111);
                typeIds.add(112);
                break;
            case 18:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(38);
                typeIds.add(19);
                typeIds.add(2);
                typeIds.add(29);
                typeIds.add(43);
                typeIds.add(3);
                typeIds.add(4);
                typeIds.add(8);
                typeIds.add(34);
                typeIds.add(35);
                typeIds.add(37);
                typeIds.add(39);
                typeIds.add(42);
                typeIds.add(105);
                typeIds.add(108);
                typeIds.add(109);
                typeIds.add(110);
                typeIds.add(111);
                typeIds.add(5);
                typeIds.add(36);
                typeIds.add(112);
                typeIds.add(9);
                typeIds.add(10);
                break;
            case 19:
                typeIds.add(0);
                typeIds.add(1);
                typeIds.add(2);
                typeIds.add(19);
                typeIds.add(29);
                typeIds.add(38);
                typeIds.add(43);
                break;
            case 20:
                typeIds.add(1);
                typeIds.add(43);
                typeIds.add(29);
                typeIds.add(2);
                typeIds.add(9);
                typeIds.add(10);
                break;
            // Unknown categories, including negative values and anything above 20, add nothing and
            // produce a zero-length array.
            default:
                break;
        }
        // Unboxing copy; the list never holds null because every add uses an int literal.
        int size = typeIds.size();
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = typeIds.get(i);
        }
        return result;
    }

    /**
     * 判断是不是控制设备
     *
     * @param device 设备对象
     * @return true，是控制设备。false，不是控制设备。
     */
    public static boolean isControlDevice(Device device) {
        // Starts false, so a null device returns false. Devices flagged by
        // DeviceTypeChecker.isSpecialOrType67 are rejected first, then those with appDeviceId
        // 65533 or 768. Any other device is decided by isShadeType alone; for example, a type 6
        // device with appDeviceId 1 gives true.
        boolean flag = false;
        if (device != null) {
            int type = device.getDeviceType();
            if (DeviceTypeChecker.isSpecialOrType67(device)) {
                flag = false;
            } else if (device.getAppDeviceId() == 65533) {
                flag = false;
            } else if (device.getAppDeviceId() == 768) {
                flag = false;
            } else flag = isShadeType(type);
        }
        return flag;
    }

    public static boolean isVirtualDevice(Device device) {
        // A null device gives false. The appDeviceIds 65533 and 768 are the same ones
        // isControlDevice rejects, so a device with either id is never a control device.
        return device != null && (device.getAppDeviceId() == 65533 || device.getDeviceType() == 36 ||
                device.getAppDeviceId() == 768);
    }

    /**
     * 设备类型是否为64或104
     */
    public static boolean isSpecialSwitchDevice(Device device) {
        // A null device gives false before getDeviceType is read.
        return device != null && (device.getDeviceType() == 64
                || device.getDeviceType() == 104);
    }

    /**
     * 判断Type是否e控制设备
     *
     * @param type
     * @return true，e控制设备。false，不是e控制设备。
     */
    public static boolean isShadeType(int type) {
        // The same types as isMotorDevice except 36.
        return type == 6 || type == 5
                || type == 7 || type == 32 || type == 33;
    }

    /**
     * @param uid      用户id
     * @param familyId 家庭id
     */
    public static boolean checkFamilyFlag(String uid, String familyId) {
        DeviceDao deviceDao = DeviceDao.getInstance();
        return deviceDao.hasPairedExtDevice(familyId);
    }

    /**
     * 判断设备是否是电机类
     *
     * @param device 设备对象
     * @return true，是电机。false，不是电机。
     */
    public static boolean isMotorDevice(Device device) {
        // The device must be non-null, since getDeviceType is read without a check. Unlike
        // isShadeType, this also accepts 36.
        int t = device.getDeviceType();
        return t == 6 || t == 5
                || t == 36
                || t == 7 || t == 32 || t == 33;
    }

    /**
     * 判断Type是否能被控制的设备
     *
     * @param type 设备类型
     * @return
     */
    public static boolean isSensorType(int type) {
        // Thirteen types are accepted. All six isSubDeviceType ids (4, 34, 35, 109, 110, 111) are
        // included, so every sub-device type is also a sensor type, and both isDimmerType ids (3,
        // 109) are included as well.
        return type == 3 || type == 109 || type == 4
                || type == 8 || type == 34
                || type == 35 || type == 39 || type == 42
                || type == 111 || type == 37
                || type == 106 || type == 105 || type == 110;
    }

    /**
     * 判断类型是否选择特殊的Type
     *
     * @param type
     * @return
     */
    public static boolean isSubDeviceType(int type) {
        return type == 4 || type == 34 || type == 35 || type == 109 || type == 110 || type == 111;
    }

    /***
     * 判断是否为调色灯
     * @param type
     * @return
     */
    public static boolean isDimmerType(int type) {
        // Returns true only for 3 and 109, and both also pass isSensorType.
        return type == 3 || type == 109;
    }


    /**
     * 判断Type是否有联动
     *
     * @param type
     * @return
     */
    public static boolean isLinkableType(int type) {
        // The same ids as getLinkTypeString. The set covers all of category 3 (26 and 46 to 49)
        // and every isRelayType id.
        return type == 14 || type == 21
                || type == 107
                || type == 26
                || type == 46 || type == 47
                || type == 48
                || type == 49 || type == 27
                || type == 25 || type == 55 || type == 54 || type == 56
                || type == 16 || type == 93 || type == 114;
    }

    /**
     * 判断Type是否有联动
     *
     * @param type
     * @return
     */
    public static boolean isRelayType(int type) {
        // Returns true only for these five ids, which are exactly category 12 of getTypeIds, and
        // all of them also pass isLinkableType.
        return type == 25
                || type == 27 || type == 54
                || type == 55
                || type == 56;
    }

    /**
     * 判断Type是否是一键设备
     *
     * @param type
     * @return
     */
    public static boolean isKeyType(int type) {
        // Because this delegates to isRelayType, the full accepted set is 22, 23, 25, 27, 54, 55
        // and 56.
        return type == 23 || type == 22 || isRelayType(type);
    }

    /**
     * 判断Type是否是恒温器设备
     *
     * @param type
     * @return
     */
    public static boolean isThermostatType(int type) {
        // 22 and 23 are shared with isKeyType and 26 with isSmartPlugType, so one type can pass
        // several of these checks.
        return type == 23 || type == 22 || type == 18 || type == 26;
    }

    public static boolean isRgbType(int type) {
        // The same four ids as isColorLightType and as category 9.
        return type == 46 || type == 47 || type == 48
                || type == 49;
    }

    /**
     * 判断Type是否是调色灯
     *
     * @param type
     * @return
     */
    public static boolean isColorLightType(int type) {
        return type == 46 || type == 47 || type == 48
                || type == 49;
    }

    /**
     * Check if the device type in type10
     *
     * @param type
     * @return
     */
    public static boolean isInType10(int type) {
        // Rebuilds category 10 on every call and scans it linearly. For example, 115 gives true
        // while 16 gives false, even though 16 passes isLinkableType.
        boolean flag = false;
        int[] type10Ids = getType10Ids();
        for (int i = 0; i < type10Ids.length; i++) {
            if (type == type10Ids[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 检查DeviceSyncResult是否是设备状态码
     */
    public static boolean isStatusCode(int cmd) {
        // Only these four cmd values count; any other value, including 0, returns false.
        return cmd == 8
                || cmd == 373
                || cmd == 372
                || cmd == 142;
    }

    /**
     * 获取显示状态Map
     *
     * @return onlineStatus map对象[]
     */
    public static synchronized Map<String, Boolean> getOnlineStatusMap(List<Device> devices, List<DeviceStatus> deviceStatuses) {

        // Always returns a new map, empty when either list is null or the status list is empty.
        // Keys are deviceIds, and a value is true when the status online field is nonzero. Devices
        // without a found status get no entry, so a missing key is a different result from false.
        // The method is synchronized on the class, so concurrent callers run one at a time.
        Map<String, Boolean> onlineStatusMap = new HashMap<>();

        if (devices != null && deviceStatuses != null && !deviceStatuses.isEmpty()) {
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            //是否已经读取过online
            Set<String> isSyncedOnline = new HashSet<>();
            for (Device device : devices) {
                //找在线状态
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                // Devices with a null deviceId are skipped, and for a repeated deviceId only the
                // first device's result is kept, because the set records the ids already handled.
                if (deviceId == null || isSyncedOnline.contains(deviceId)) continue;
                isSyncedOnline.add(deviceId);

                // Control devices look up their status in the database by uid and extAddr instead
                // of in the passed list; the passed deviceStatuses are scanned only in the final
                // branch.
                if (isControlDevice(device)) {
                    //e控制设备
                    //单独处理
                    DeviceStatus deviceStatus = deviceStatusDao.findByUidAndExtAddr(uid, device.getExtAddr());
                    if (deviceStatus != null) {
                        onlineStatusMap.put(deviceId, deviceStatus.getOnline() != 0);
                    }
                } else if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                    DeviceStatus deviceStatus = deviceStatusDao.findStatusByUid(uid);
                    if (deviceStatus != null) {
                        onlineStatusMap.put(deviceId, deviceStatus.getOnline() != 0);
                    }
                } else {
                    // Linear search per device, so the cost is devices times statuses; the first
                    // non-null status with a matching deviceId wins.
                    for (DeviceStatus deviceStatus : deviceStatuses) {
                        if (deviceStatus != null && deviceId.equals(deviceStatus.getDeviceId())){
                            onlineStatusMap.put(deviceId, deviceStatus.getOnline() != 0);
                            break;
                        }
                    }
                }
            }
            isSyncedOnline.clear();
        }
        return onlineStatusMap;
    }

    /**
     * 获取节能提醒设备
     *
     * @param uid
     * @param familyId
     * @return
     */
    public static List<Device> getEnergyRemindDevices(String uid, String familyId) {
        // The result is empty outside TimeUtil.isEnergySavingTime, when reminders are switched off
        // for the family, or when familyId is empty.
        AppLogger.getCommLogger().debug("familyId:" + familyId);
        List<Device> energyRemindDevices = new ArrayList<>();
        if (TimeUtil.isEnergySavingTime()) {
            //没有关闭节能提醒
            MessagePushDao messagePushDao = new MessagePushDao();
            MessagePush messagePush = messagePushDao.getLatestByFamilyType(familyId, 11);
            // A missing type 11 record counts as reminders on; only isPush equal to 1 on the
            // latest record turns them off.
            if (messagePush == null || messagePush.getIsPush() != 1) {
                //判断familyId是否为空
                if (!StringUtil2.isEmpty(familyId)) {
                    DeviceDao deviceDao = DeviceDao.getInstance();
                    DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                    List<Device> devices = deviceDao.queryFamilyDevicesWithType(familyId);
                    MessagePushDao pushDao = new MessagePushDao();
                    for (Device device : devices) {
                        String deviceUid = device.getUid();
                        DeviceStatus deviceStatus = deviceStatusDao.findByDevice(device);
                        // Devices matched by isModelE1b7 are kept only when their type is 19, and
                        // their status is then re-read through findWithGateway, replacing the one
                        // from findByDevice.
                        if (DeviceTypeChecker.isModelE1b7(device)) {
                            if (device.getDeviceType() != 19) {
                                continue;
                            }
                            deviceStatus = deviceStatusDao.findWithGateway(device);
                        }
                        if (deviceStatus != null) {
                            MessagePush push = pushDao.getLatestByTask(familyId, device.getDeviceId());
                            // A device qualifies when value1 is 0, online is exactly 1, and its
                            // latest per-device push is absent or has isPush 0. For example,
                            // online equal to 2 does not qualify here, although getOnlineStatusMap
                            // would map it to true.
                            if (deviceStatus.getValue1() == 0 && deviceStatus.getOnline() == 1
                                    && (push == null || push.getIsPush() == 0)) {
                                energyRemindDevices.add(device);
                            }
                        }
                    }
                }

                AppLogger.getCommLogger().debug("energyRemindDevices:" + energyRemindDevices);
            }
        }
        return energyRemindDevices;
    }

    public static void clearFamilyData(String uid, String deviceId) {
        // A null or empty deviceId does nothing. Unlike deleteDeviceCascade, this leaves linkage,
        // scene and remote bindings in place.
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceDao.getInstance().deleteDeviceById(deviceId);
            // Messages are scoped by the current user id from the application context, and common
            // messages by the current family; the uid parameter scopes only the frequently-mode
            // delete.
            new MessageDao().markDeleted(UserPrefs.getCurrentUserId(ViHomeApplication.getContext()), deviceId);
            MessageCommonDao.getInstance().deleteByFamilyAndDevice(FamilyCache.getCurrentFamilyId(), deviceId);
            IrDao.getInstance().deleteByBindDeviceId(deviceId);
            new FrequentlyModeDao().deleteByUidAndDevice(uid, deviceId);
        }
    }

    public static String getType4Str() {
        // A fixed literal, not built from getTypeIds, so it differs from getType4IdsString, which
        // gives "0,1,102,19,38".
        return "5,7,33,34,42,52,58,77,78";
    }

    /**
     * 判断家人是否都离线
     *
     * @return true：有家人在线
     */
    public static boolean hasConnectedFamilyMember() {
        // Returns true as soon as one online uid passes DeviceTypeChecker.isValidDeviceName; a
        // null or empty list from FamilyManager gives false.
        List<String> familyMemberUids = FamilyManager.getCurrentOnlineUids();
        boolean flag = false;
        if (!CollectionUtil.isEmpty(familyMemberUids)) {
            for (String familyMemberUid : familyMemberUids) {
                flag = DeviceTypeChecker.isValidDeviceName(familyMemberUid);
                if (flag) {
                    break;
                }
            }
        }
        return flag;
    }


    /**
     * 类型是否在第18分类中（只看类型，不看型号）
     */
    public static boolean isDeviceInType18Set(int deviceType) {
        // Rebuilds category 18 on each call and returns on the first match. Type 5 is accepted
        // here without the model check that isDeviceInType18 applies.
        for (int type : getTypeIds(18)) {
            if (type == deviceType) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceInType18(Device device) {
        if (device != null) {
            int[] typeIds = DeviceUtil2.getTypeIds(18);
            for (int deviceType : typeIds) {
                if (device.getDeviceType() == deviceType) {
                    // Type 5 is in category 18 but counts only if isMixpadAirConditioner agrees;
                    // every other matching type returns true directly. A null device returns
                    // false.
                    if (deviceType == 5) {
                        return isMixpadAirConditioner(device);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMixpadAirConditioner(Device device) {
        // The device must be non-null. The result starts true only for type 5, so any other type
        // returns false. A type 5 device drops to false when its model matches neither
        // isModelFfd65dOrCT10 nor isType67OrModel32bede.
        boolean isAir50 = device.getDeviceType() == 5;
        if (device.getDeviceType() == 5 &&
                !DeviceTypeChecker.getInstance().isModelFfd65dOrCT10(device.getModel())
                && !DeviceTypeChecker.isType67OrModel32bede(device)) {
            // A warning with the device is logged every time a type 5 device is rejected.
            AppLogger.getCommLogger().warn("非小方和Allone Pro设备的空调，不放到mixpad设备中。" + device);
            isAir50 = false;
        }
        return isAir50;
    }

    public static boolean isSmartPlugType(int deviceType) {
        // 26 also passes isThermostatType and isLinkableType, while 30 also appears in categories
        // 2, 5 and 15.
        return deviceType == 26 || deviceType == 30;
    }

    /**
     * 级联删除设备
     * @param context
     * @param device
     */
    public static void deleteDeviceCascade(Context context, Device device) {
        // A null device returns before anything is deleted.
        if (device == null) {
            return;
        }

        // Holds the ids deleted in the loop below; the given device's id goes in first, and the
        // contains check keeps each id only once.
        ArrayList<String> deleteIds = new ArrayList<>();
        //删除联动
        deleteLinkage(context, device.getDeviceId());
        //删除Zigbee设备
        deleteZigbeeDevice(device.getDeviceId());
        deleteIds.add(device.getDeviceId());

        String uid = device.getUid();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Sibling devices sharing the same extAddr are gathered only when
        // DeviceTypeChecker.hasWifiOrHubFlag holds for the uid and extAddr is non-empty.
        if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid) && !TextUtils.isEmpty(device.getExtAddr())) {
            //查询同一extAddr下的设备,一起删除
            List<Device> deleteDevices = deviceDao.queryByUidAndExtAddr(uid, device.getExtAddr());
            // The stored row is re-read by id. If it is missing or has appDeviceId 65535, only the
            // original device is deleted. Example: three devices on one extAddr with a stored
            // appDeviceId of 1 give three ids to delete.
            Device delDevice = deviceDao.getDeviceById(device.getDeviceId());
            if (delDevice != null && delDevice.getAppDeviceId() != 65535) {
                for (Device d : deleteDevices) {
                    if (d != null && !deleteIds.contains(d.getDeviceId())) {
                        deleteIds.add(d.getDeviceId());
                    }
                }
            }
        }

        if (device.getDeviceType() == 107) {
            // Type 107 also has its lock data cleared through BleHelper, keyed by the current
            // family, the deviceId, and both extAddr and blueExtAddr.
            BleHelper.clearLockData(context, FamilyManager.getCurrentFamilyId(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr());
        }

        MessageDao messageDao = new MessageDao();
        //删除联动
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        SceneBindDao sceneBindDao = new SceneBindDao();

        AppLogger.getCommDebugLogger().error("Need to delete devices " + deleteIds);
        // The current user id scopes the message marking, and the device's uid scopes the
        // frequently-mode delete.
        String userId = UserPrefs.getCurrentUserId(context);
        // For each id, linkage outputs, linkage conditions and scene binds are deleted first, then
        // the device row, messages, IR bindings and frequently-used modes. Remote bindings were
        // removed only for the main id, by deleteZigbeeDevice.
        for (String id : deleteIds) {
            linkageOutputDao.deleteByField("deviceId", id);
            linkageConditionDao.deleteByField("deviceId", id);
            sceneBindDao.deleteByField("deviceId", id);

            // 从数据库中delete
            deviceDao.deleteDeviceById(id);
            messageDao.markDeleted(userId, id);
            // 删除添加的IR设备
            IrDao.getInstance().deleteByBindDeviceId(id);
            // 删除常用快捷方式
            new FrequentlyModeDao().deleteByUidAndDevice(uid, id);
        }
    }

    /**
     * 删除联动
     * @param context
     * @param mDeviceId
     */
    public static void deleteLinkage(Context context, String mDeviceId) {
        // Removes the linkage output, linkage condition and scene bind rows whose deviceId column
        // equals the given id.
        AppLogger.linkage().debug("deleteLinkageByDeviceId:::mDeviceId:" + mDeviceId);
        // 删除联动
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByField("deviceId", mDeviceId);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        linkageConditionDao.deleteByField("deviceId", mDeviceId);
        SceneBindDao sceneBindDao = new SceneBindDao();
        sceneBindDao.deleteByField("deviceId", mDeviceId);

    }

    /**
     * 删除Zigbee设备对应的遥控器绑定
     * @param deviceId
     */
    public static void deleteZigbeeDevice(String deviceId) {
        // Null or empty ids return early, so no remote bind rows are deleted for them.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        AppLogger.getDeviceLogger().info("删除Zigbee设备，同时删除对应的遥控器绑定；delete device deviceId = " + deviceId);

        RemoteBindDao remoteBindDao = new RemoteBindDao();
        remoteBindDao.deleteByDevice(deviceId);
    }



    /**
     * 是否水浸传感器
     */
    public static boolean isWaterSensor(int type) {
        // Only 54 counts, and that id also passes isRelayType, isKeyType and isLinkableType.
        return type == 54;
    }
}
