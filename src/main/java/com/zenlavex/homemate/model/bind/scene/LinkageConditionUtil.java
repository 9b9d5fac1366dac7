/*
 * Static helpers for linkage trigger conditions. They pack a week field and a seconds-of-day time
 * into one int, classify a LinkageCondition into a numeric condition code from its linkage type,
 * value and device type, list the codes a home's devices can offer, and build default condition
 * lists. On the reading side, getLinkageConditionTypes loads a linkage's conditions through
 * LinkageConditionDao, and getConditionTypeList wraps them in LinkageConditionProxy objects and
 * collects each proxy's code once. On the building side, createDefaultConditions takes a starting
 * value from getDefaultConditionValue and passes it through createConditions to
 * createDeviceCondition. No state is kept between calls, and device data is read from DeviceDao on
 * each call.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageConditionProxy;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.filter.FilterChain;
import com.zenlavex.homemate.filter.gateway.GatewayAccessFilter;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 联动条件工具类
 */

public class LinkageConditionUtil {


    /**
     * Time goes in a 24-bit field and week in an 8-bit field. extractTime reads bit range 0-24 and
     * extractWeek reads 24-32, matching these widths. A full day is at most 86399 seconds, well
     * inside 24 bits.
     */
    public static int packWeekAndTime(int week, int time) {
        return NumberUtil2.concatBitFields2(time, 24, week, 8);
    }

    public static int extractWeek(int timeAndWeek) {
        return NumberUtil2.extractBitRange(24, 32, timeAndWeek);
    }

    public static int extractTime(int timeAndWeek) {
        return NumberUtil2.extractBitRange(0, 24, timeAndWeek);
    }

    /**
     * Converts hour and minute to seconds of the day, with no seconds part. For example, 7:30
     * gives 7*3600+30*60 = 27000, packed with the timing's week. A null timing gives 0.
     */
    public static int encodeTiming(Timing timing) {
        if (timing == null) {
            return 0;
        }
        int time = timing.getHour() * 3600 + timing.getMinute() * 60;
        return packWeekAndTime(
                timing.getWeek(), time);
    }


    /**
     * Keeps conditions with linkage type 0, 3 or 4 (the same set getBaseConditionTypes returns) in
     * input order. Null or empty input yields a new empty list, never null.
     */
    public static List<LinkageCondition> filterSceneConditions(List<LinkageCondition> conditions) {
        List<LinkageCondition> sceneConditions = new ArrayList<>();
        if (!CollectionUtil.isEmpty(conditions)) {
            for (LinkageCondition condition : conditions) {
                if (4 == condition.getLinkageType()
                        || condition.getLinkageType() == 0
                        || 3 == condition.getLinkageType()) {
                    sceneConditions.add(condition);
                }
            }
        }
        return sceneConditions;
    }


    /**
     * Returns true at the first condition with linkage type 4, which getConditionCode maps to code
     * 35. Returns false for null or empty input.
     */
    public static boolean containsTimingCondition(List<LinkageCondition> conditions) {
        if (!CollectionUtil.isEmpty(conditions)) {
            for (LinkageCondition condition : conditions) {
                if (4 == condition.getLinkageType()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取基础的触发条件类型
     */
    public static List<Integer> getBaseConditionTypes() {
        // A new list is built on each call, so a caller may change it without affecting other
        // callers.
        List<Integer> result = new ArrayList<>();
        result.add(0);
        result.add(3);
        result.add(4);
        return result;
    }

    public static List<Integer> getDeviceConditionTypes() {
        // A fixed list of eight condition codes, returned as a fresh list that the caller may
        // modify.
        List<Integer> result = new ArrayList<>();
        result.add(35);
        result.add(9);
        result.add(32);
        result.add(1);
        result.add(5);
        result.add(18);
        result.add(28);
        result.add(23);
        return result;
    }

    /**
     * @param linkage 联动对象
     * @return 联动下的所有条件类型
     */
    public static List<Integer> getLinkageConditionTypes(Linkage linkage) {
        // Delegates with isScene false, so a linkage without conditions reports [6].
        return getLinkageConditionTypes(linkage, false);
    }

    /**
     * @param linkage 联动对象
     * @return 联动下的所有条件类型
     */
    public static List<Integer> getLinkageConditionTypes(Linkage linkage, boolean isScene) {

        // typeList stays null when linkage is null. getConditionTypeList also returns null when
        // the linkage has no conditions. Both cases reach the fallback below.
        List<Integer> typeList = null;
        if (linkage != null) {
            LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
            List<LinkageCondition> linkageConditions = linkageConditionDao.queryConditionsByLinkageId(linkage.getLinkageId());
            typeList = getConditionTypeList(linkageConditions, isScene);
        }
        if (typeList == null) {
            typeList = new ArrayList<>();
        }

        // An empty result is replaced by a single code: 6 for linkages, -1 for scenes. These are
        // the same defaults getConditionCode starts from, so the caller always gets at least one
        // entry.
        if (CollectionUtil.isEmpty(typeList)) {
            if (!isScene) {
                typeList.add(6);
            } else {
                typeList.add(-1);
            }
        }
        return typeList;
    }

    /**
     * @param conditions 条件列表
     * @return 条件代理列表，条件列表为空时返回null
     */
    public static List<LinkageConditionProxy> wrapConditions(List<LinkageCondition> conditions, boolean isScene) {
        // Returns null, not an empty list, for null or empty input. The one-element branch builds
        // the same single proxy the loop would, and every proxy gets the same isScene flag.
        List<LinkageConditionProxy> linkageConditionProxies = null;
        if (!CollectionUtil.isEmpty(conditions)) {
            linkageConditionProxies = new ArrayList<>();
            if (conditions.size() == 1) {
                LinkageCondition condition = conditions.get(0);
                LinkageConditionProxy linkageConditionProxy = new LinkageConditionProxy(condition, isScene);
                linkageConditionProxies.add(linkageConditionProxy);
            } else {
                for (int i = 0; i < conditions.size(); i++) {
                    LinkageCondition condition = conditions.get(i);
                    LinkageConditionProxy linkageConditionProxy = new LinkageConditionProxy(condition, isScene);
                    linkageConditionProxies.add(linkageConditionProxy);
                }
            }
        }

        return linkageConditionProxies;
    }

    /**
     * @param conditions 条件列表
     * @return 条件类型列表
     */
    public static List<Integer> getConditionTypeList(List<LinkageCondition> conditions, boolean isScene) {
        // Codes are collected in order of first appearance with repeats dropped. For example,
        // conditions with codes 35, 1, 35 give [35, 1]. Returns null when there are no conditions,
        // which getLinkageConditionTypes turns into its fallback.
        List<LinkageConditionProxy> proxyList = wrapConditions(conditions, isScene);
        List<Integer> typeList = null;
        if (!CollectionUtil.isEmpty(proxyList)) {
            typeList = new ArrayList<>();
            for (LinkageConditionProxy proxy : proxyList) {
                int type = proxy.getConditionType();
                if (!typeList.contains(type)) {
                    typeList.add(type);
                }
            }
        }
        return typeList;
    }


    /**
     * 获取条件对象的类型
     *
     * @param condition 条件对象
     * @return 条件类型
     */
    public static int getConditionCode(LinkageCondition condition) {
        // Non-scene form: looks up the device, and the default code is 6.
        return getConditionCode(condition, false);
    }

    /**
     * 获取条件对象的类型
     *
     * @param condition 条件对象
     * @return 条件类型
     */
    public static int getConditionCode(LinkageCondition condition, boolean isScene) {

        Device device = null;
        if (condition != null) {
            // The device is read from DeviceDao by the condition's device id. If none is found,
            // the full overload logs an error for linkage types 0 and 3 and keeps its default.
            device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
        }

        return getConditionCode(condition, device, isScene);
    }

    /**
     * 获取条件对象的类型
     *
     * @param condition 条件对象
     * @param device    条件对象对应的设备
     * @return 条件类型
     */
    public static int getConditionCode(LinkageCondition condition, Device device) {
        return getConditionCode(condition, device, false);
    }

    /**
     * 获取条件对象的类型
     *
     * @param condition 条件对象
     * @param device    条件对象对应的设备
     * @param isScene   是否是情景使用
     * @return 条件类型
     */
    public static int getConditionCode(LinkageCondition condition, Device device, boolean isScene) {
        // Defaults to 6, or -1 for scenes. The default is kept when the condition is null, when
        // its linkage type is not 0, 3 or 4, or when its device type has no branch below.
        int result = 6;
        if (isScene) {
            result = -1;
        }
        if (condition != null) {
            int linkageType = condition.getLinkageType();
            int value = condition.getValue();
            // Linkage type 4 gives 35 without consulting the device, so a null device does not
            // matter here.
            if (linkageType == 4) {
                result = 35;
            } else if (linkageType == 0 || linkageType == 3) {
                if (device != null) {
                    int deviceType = device.getDeviceType();

                    // deviceType为93时按子设备类型判断
                    if (deviceType == 93) {
                        // From here on, deviceType is the sub-device type for type-93 devices. The
                        // type-56 branch still checks device.getDeviceType() to tell whether the
                        // device was a 93 device.
                        deviceType = device.getSubDeviceType();
                    }

                    // Value 0 gives 1, and any other value keeps the default. For type 107, a
                    // status type other than 1 overrides both. For example, type 107 with value 0
                    // and status type 2 gives 36, while type 21 with value 5 gives 6 in the
                    // non-scene case.
                    if (deviceType == 21 || deviceType == 107) {
                        if (value == 0) {
                            result = 1;
                        }
                        if (condition.getStatusType() != 1 && deviceType == 107) {
                            result = 36;
                        }
                    } else if (deviceType == 46 || deviceType == 47
                            || deviceType == 48 || deviceType == 49) {
                        result = value == 0 ? 4 : 3;
                    } else if (deviceType == 26) {
                        result = 5;
                    } else if (deviceType == 22) {
                        result = 8;
                    } else if (deviceType == 23) {
                        result = 7;
                    } else if (deviceType == 18) {
                        result = 19;
                    } else if (deviceType == 55) {
                        result = value == 0 ? 11 : 10;
                    } else if (deviceType == 27) {
                        result = value == 0 ? 13 : 12;
                    } else if (deviceType == 25) {
                        result = value == 0 ? 15 : 14;
                    } else if (deviceType == 54) {
                        result = value == 0 ? 17 : 16;
                    } else if (deviceType == 56) {
                        // 仅93类设备的子设备区分两种状态
                        result = device.getDeviceType() == 93 ? (value == 0 ? 23 : 18) : 18;
                    } else if (deviceType == 95) {
                        result = value == 0 ? 22 : 21;
                    } else if (deviceType == 96) {
                        result = value == 0 ? 25 : 24;
                    } else if (deviceType == 65) {
                        result = 29;
                    } else if (deviceType == 66) {
                        result = value == 0 ? 31 : 30;
                    } else if (deviceType == 67) {
                        result = 28;
                    } else if (deviceType == 30) {
                        // Decided by key action, not value: key action 1 gives 32, anything else
                        // gives 9.
                        result = condition.getKeyAction() == 1 ? 32 : 9;
                    } else if (deviceType == 108) {
                        int statusType = condition.getStatusType();
                        // Status type 3 gives 33 and 4 gives 34. Any other status type leaves the
                        // default in place.
                        switch (statusType) {
                            case 3:
                                result = 33;
                                break;
                            case 4:
                                result = 34;
                                break;
                            default:
                        }
                    } else if (deviceType == -1) {
                        // Unlike the other two-state types, value 0 maps to the lower code here: 0
                        // gives 26, anything else gives 27.
                        result = value == 0 ? 26 : 27;
                    }
                } else {
                    AppLogger.getCommLogger().error("触发联动的设备不存在");
                }
            }
        }
        return result;
    }


    /**
     * Lists the condition codes the home's devices can produce, in the order checked. 35 always
     * comes first, and each code is added at most once. Sub-device types of type-93 devices count
     * for 46-49, 26, 27, 25, 54 and 56, and they are the only source of the codes for 95, 96 and
     * -1.
     */
    public static List<Integer> getConditionTypesForHome(String homeId, boolean isScene) {
        DeviceDao deviceDao = DeviceDao.getInstance();

        List<Integer> types = new ArrayList<>();

        types.add(35);

        // Only the sub-device types of the type-93 devices are kept; the checks below test this
        // list with contains.
        List<Device> multiControlDevices = deviceDao.queryDevicesByTypesFiltered(homeId, isScene, 93);
        List<Integer> subMultiControlList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(multiControlDevices)) {
            for (Device device : multiControlDevices) {
                subMultiControlList.add(device.getSubDeviceType());
            }
        }

        List<Device> cabinetLights = deviceDao.queryDevicesByTypesFiltered(homeId, isScene, 21, 107);
        if (!CollectionUtil.isEmpty(cabinetLights)) {
            // removeFiltered's return value is not used. The checks below read cabinetLights
            // afterwards, so only devices still in it count.
            new FilterChain<Device>().addFilter(new GatewayAccessFilter()).removeFiltered(cabinetLights);
        }

        // 过滤后是否仍有21/107类设备，以及其中是否有107类设备
        boolean hasCabinetLight = false;
        // Code 36 needs a type-107 device left in the list, while code 1 needs any remaining
        // device. The loop stops at the first 107.
        boolean hasQueryCabinetLight = false;
        if (!CollectionUtil.isEmpty(cabinetLights)) {
            hasCabinetLight = true;
            for (int j = 0; j < cabinetLights.size(); j++) {
                int deviceType = cabinetLights.get(j).getDeviceType();
                if (deviceType == 107) {
                    hasQueryCabinetLight = true;
                    break;
                }
            }
        }

        boolean hasBlind = deviceDao.existsDevice(homeId, isScene, 46, 47, 48, 49);
        boolean hasMultiBlind = subMultiControlList.contains(46) || subMultiControlList.contains(47)
                || subMultiControlList.contains(48) || subMultiControlList.contains(49);
        boolean hasSocket = deviceDao.existsDevice(homeId, isScene, 26);

        List<Device> keyDevices = deviceDao.queryDevicesByTypesFiltered(homeId, isScene, 30);
        if (!CollectionUtil.isEmpty(keyDevices)) {
            // 9 is added for any type-30 device. 32 is added only when
            // DeviceLinkUtil.hasUpgradableGateway returns true for that set.
            types.add(9);
            if (DeviceLinkUtil.hasUpgradableGateway(keyDevices)) {
                types.add(32);
            }
        }

        if (deviceDao.existsDevice(homeId, isScene, 67)) {
            types.add(28);
        }

        if (deviceDao.existsDevice(homeId, isScene, 65)) {
            types.add(29);
        }

        if (deviceDao.existsDevice(homeId, isScene, 66)) {
            types.add(30);
            types.add(31);
        }

        if (hasCabinetLight) {
            types.add(1);
        }
        if (hasQueryCabinetLight) {
            types.add(36);
        }
        if (hasBlind || hasMultiBlind) {
            types.add(3);
            types.add(4);
        }
        if (hasSocket || subMultiControlList.contains(26)) {
            types.add(5);
        }
        if (subMultiControlList.contains(95)) {
            types.add(21);
            types.add(22);
        }
        if (deviceDao.existsDevice(homeId, isScene, 18)) {
            types.add(19);
        }
        if (deviceDao.existsDevice(homeId, isScene, 22)) {
            types.add(8);
        }
        if (deviceDao.existsDevice(homeId, isScene, 23)) {
            types.add(7);
        }
        if (deviceDao.existsDevice(homeId, isScene, 55)) {
            types.add(10);
            types.add(11);
        }
        if (deviceDao.existsDevice(homeId, isScene, 27) || subMultiControlList.contains(27)) {
            types.add(12);
            types.add(13);
        }
        if (deviceDao.existsDevice(homeId, isScene, 25) || subMultiControlList.contains(25)) {
            types.add(14);
            types.add(15);
        }
        if (deviceDao.existsDevice(homeId, isScene, 54) || subMultiControlList.contains(54)) {
            types.add(16);
            types.add(17);
        }
        boolean hasVocSensor = deviceDao.existsDevice(homeId, isScene, 56);
        // A 56 sub-device adds both 18 and 23, while a standalone 56 device adds only 18. This
        // mirrors getConditionCode, where only the sub-device form separates value 0.
        if (subMultiControlList.contains(56)) {
            types.add(18);
            types.add(23);
        } else if (hasVocSensor) {
            types.add(18);
        }
        if (subMultiControlList.contains(96)) {
            types.add(24);
            types.add(25);
        }
        if (subMultiControlList.contains(-1)) {
            types.add(26);
            types.add(27);
        }
        if (deviceDao.existsDevice(homeId, isScene, 108)) {
            types.add(33);
            types.add(34);
        }

        return types;
    }

    public static List<LinkageCondition> createDefaultConditions(Device device, int conditionType, int... timing) {
        // If the type has no default, getDefaultConditionValue returns -1, and
        // createDeviceCondition then falls back to its per-device-type defaults.
        return createConditions(device, getDefaultConditionValue(conditionType), conditionType, timing);
    }

    public static List<LinkageCondition> createConditions(Device device, int statusValue, int type, int... timing) {
        // Always returns four entries in this order: the device condition, two linkage-type-1
        // conditions with condition 3 and 4, then a linkage-type-2 condition with value 255. The
        // last three have empty device and authorized ids.
        List<LinkageCondition> conditons = new ArrayList<>();

        // Passing condition -1 lets createDeviceCondition pick the comparison default for the
        // device type.
        LinkageCondition deviceCondition = createDeviceCondition(device, statusValue, -1, type, timing);
        conditons.add(deviceCondition);

        conditons.add(newCondition(1, 3, "", 0, 0, ""));

        conditons.add(newCondition(1, 4, "", 0, 0, ""));

        conditons.add(newCondition(2, 0, "", 0, 255, ""));
        return conditons;
    }

    public static LinkageCondition newCondition(int linkageType, int condition, String deviceId, int statusType,
                                                int value, String authorizedId) {
        // Sets only the six given fields; key number, key action and uid are left as a new
        // LinkageCondition has them.
        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setAuthorizedId(authorizedId);
        return linkageCondition;
    }


    public static LinkageCondition createDeviceCondition(Device device, int statusValue, int condition, int type, int... timing) {

        // With a device, builds linkage type 0 (3 for types 30 and 67) with status type, value and
        // comparison condition chosen by device type. With a null device and type 35, builds a
        // linkage-type-4 timing condition.
        LinkageCondition deviceCondition = new LinkageCondition();
        deviceCondition.setLinkageType(0);
        int deviceStatus = 1;
        String authorizedId = "";

        // Applies only to type 1 on a device DeviceTypeChecker.isSpecialDevice accepts.
        // authorizedId becomes "-1,-2", narrowed to "-1" for the listed model checks or a type-107
        // device; otherwise it stays empty.
        if (DeviceTypeChecker.isSpecialDevice(device) && type == 1) {
            authorizedId = "-1,-2";
            if (DeviceTypeChecker.isModelSetTwo(device) || DeviceTypeChecker.isModel2d56Device(device) || DeviceTypeChecker.isModel444dDevice(device) || (DeviceTypeChecker.isType107Device(device))) {
                authorizedId = "-1";
            }
        }
        int value = statusValue;
        // -1 asks for the type's default. A type without one yields -1 again, which the 22, 23, 18
        // and 108 branches replace with their own defaults.
        if (statusValue == -1) {
            value = getDefaultConditionValue(type);
        }

        if (device != null) {
            int deviceType = device.getDeviceType();

            AppLogger.getDevLoggerJ().info("联动设备类型 = " + deviceType);
            AppLogger.getDevLoggerJ().info("联动设备ID = " + device.getDeviceId());
            if (deviceType == 22) {
                // Type 22 gets value 30 and condition 3 unless given. For example, statusValue -1
                // with type 8 already resolves to 30 through getDefaultConditionValue.
                value = value == -1 ? 30 : value;
                condition = condition == -1 ? 3 : condition;
            } else if (deviceType == 23) {
                // Type 23 gets status type 2, value 90 and condition 3 unless given.
                deviceStatus = 2;
                value = value == -1 ? 90 : value;
                condition = condition == -1 ? 3 : condition;
            } else if (deviceType == 30 || deviceType == 67) {
                // Types 30 and 67 ignore the passed value and condition: key 1, key action 1 only
                // for type 32, status type 0, linkage type 3, and value and condition 0. For type
                // 67 the empty authorized id is later replaced by authorizedId, because only type
                // 30 skips that step.
                deviceCondition.setKeyNo(1);
                deviceCondition.setUid(device.getUid());
                if (type == 32) {
                    deviceCondition.setKeyAction(1);
                } else {
                    deviceCondition.setKeyAction(0);
                }
                deviceStatus = 0;
                deviceCondition.setLinkageType(3);
                deviceCondition.setAuthorizedId("");
                value = 0;
                condition = 0;
            } else if (deviceType == 18) {
                deviceStatus = 1;
                // Type 18 gets value 3 and condition 4 unless given.
                value = value == -1 ? 3 : value;
                condition = condition == -1 ? 4 : condition;
            } else if (deviceType == 108) {
                // Type 34 gives status type 4 with default value 1000, and type 33 gives status
                // type 3 with default 115. Any other type keeps status type 1 and the value
                // resolved above.
                if (type == 34) {
                    deviceStatus = 4;
                    if (value == -1) {
                        value = 1000;
                    }
                } else if (type == 33) {
                    deviceStatus = 3;
                    if (value == -1) {
                        value = 115;
                    }
                }
                condition = condition == -1 ? 4 : condition;
            } else if (deviceType == 107 && type == 36) {
                // The status type is three bit fields combined by NumberUtil2. The condition is
                // forced to 0, and the value stays as resolved above (1 when type 36 came with
                // -1).
                deviceStatus = NumberUtil2.concatBitFields3(1, 5, 3, 5, 2, 3);
                condition = 0;
            } else {
                // Other device types, and 107 without type 36, get condition 0. A caller's
                // condition is therefore used only for types 22, 23, 18 and 108.
                condition = 0;
            }
            deviceCondition.setCondition(condition);
            deviceCondition.setDeviceId(device.getDeviceId());
            deviceCondition.setStatusType(deviceStatus);
            deviceCondition.setValue(value);
            deviceCondition.setUid(device.getUid());
            // Type-30 devices keep the empty authorized id set in their own branch.
            if (deviceType != 30) {
                deviceCondition.setAuthorizedId(authorizedId);
            }

        } else {
            // Device is already null here, so only the type test matters. Any other type is
            // logged, and the returned condition has only linkage type 0 set.
            if (device == null && type == 35) {
                deviceCondition.setLinkageType(4);
                deviceCondition.setCondition(0);
                deviceCondition.setDeviceId("");
                deviceCondition.setUid("");
                deviceCondition.setAuthorizedId(authorizedId);

                // Exactly three timing values are read as week, hour and minute. For example, {w,
                // 8, 15} stores 8*3600+15*60 = 29700 with week w. Any other length uses the
                // current hour and minute with week 0.
                if (timing != null && timing.length == 3) {
                    deviceCondition.setValue(packWeekAndTime(timing[0], timing[1]*3600+timing[2]*60));
                } else {
                    deviceCondition.setValue(packWeekAndTime(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60));
                }

                deviceCondition.setStatusType(0);
                deviceCondition.setUid("");
            } else {
                AppLogger.getCommDebugLogger().error("getDefaultLinkageCondition1()-device is null.");
            }
        }
        return deviceCondition;
    }

    /**
     * 获取联动条件的默认值
     *
     * @param type 条件类型
     * @return 默认值，没有对应时返回-1
     */
    public static int getDefaultConditionValue(int type) {

        // Codes that getConditionCode gives for value 0 (4, 11, 13, 15, 17, 22, 23, 25, 26, 31,
        // and 1) default to 0. Their partners for non-zero values default to 1, so a condition
        // built with these defaults classifies back to the same code.
        int result;
        switch (type) {
            case 1:
            case 4:
            case 11:
            case 13:
            case 15:
            case 17:
            case 22:
            case 23:
            case 25:
            case 26:
            case 31:
                result = 0;
                break;
            case 3:
            case 5:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 21:
            case 24:
            case 27:
            case 29:
            case 30:
                result = 1;
                break;
            // The remaining values match createDeviceCondition's per-device defaults: 90 for 7 and
            // 30 for 8 (device types 23 and 22), 3 for 19 and 20 (type 18), and 115 and 1000 for
            // 33 and 34 (type 108). Unlisted codes such as 6, 9, 32 and 35 give -1.
            case 7:
                result = 90;
                break;
            case 8:
                result = 30;
                break;
            case 19:
            case 20:
                result = 3;
                break;
            case 33:
                result = 115;
                break;
            case 34:
                result = 1000;
                break;
            case 36:
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * 获得条件类型对应的设备类型
     *
     * @param type 条件类型
     * @return 设备类型列表，没有类型对应时返回空列表
     */
    public static List<Integer> getDeviceTypesForType(int type) {
        // Lists, for each code, the device types getConditionCode would map to it; 19 and 20 both
        // give 18, and 1 gives both 21 and 107. Codes 21 to 27, 6 and 35 give an empty list.
        List<Integer> deviceTypes = new ArrayList<>();
        switch (type) {
            case 1:
                deviceTypes.add(21);
                deviceTypes.add(107);
                break;
            case 3:
            case 4:
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
                break;
            case 5:
                deviceTypes.add(26);
                break;
            case 7:
                deviceTypes.add(23);
                break;
            case 8:
                deviceTypes.add(22);
                break;
            case 9:
            case 32:
                deviceTypes.add(30);
                break;
            case 10:
            case 11:
                deviceTypes.add(55);
                break;
            case 12:
            case 13:
                deviceTypes.add(27);
                break;
            case 14:
            case 15:
                deviceTypes.add(25);
                break;
            case 16:
            case 17:
                deviceTypes.add(54);
                break;
            case 18:
                deviceTypes.add(56);
                break;
            case 19:
                deviceTypes.add(18);
                break;
            case 20:
                deviceTypes.add(18);
                break;
            case 28:
                deviceTypes.add(67);
                break;
            case 29:
                deviceTypes.add(65);
                break;
            case 30:
            case 31:
                deviceTypes.add(66);
                break;
            case 33:
            case 34:
                deviceTypes.add(108);
                break;
            case 36:
                deviceTypes.add(107);
                break;
            default:
                break;
        }
        return deviceTypes;
    }

    public static List<Integer> getDeviceTypesForLinkageType(int linkageType) {
        // Covers exactly the codes getConditionTypesForHome can derive from type-93 sub-device
        // types: 3-5, 12-18 and 21-27. 18 and 23 map to 56, 21 and 22 to 95, 24 and 25 to 96, and
        // 26 and 27 to -1. Any other value gives an empty list.
        List<Integer> deviceTypes = new ArrayList<>();
        switch (linkageType) {
            case 3:
            case 4:
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
                break;
            case 5:
                deviceTypes.add(26);
                break;
            case 12:
            case 13:
                deviceTypes.add(27);
                break;
            case 14:
            case 15:
                deviceTypes.add(25);
                break;
            case 16:
            case 17:
                deviceTypes.add(54);
                break;
            case 18:
            case 23:
                deviceTypes.add(56);
                break;
            case 21:
            case 22:
                deviceTypes.add(95);
                break;
            case 24:
            case 25:
                deviceTypes.add(96);
                break;
            case 26:
            case 27:
                deviceTypes.add(-1);
                break;
            default:
                break;
        }

        return deviceTypes;
    }


}
