/*
 * Maps numeric condition codes and device types to drawable and string resource ids for showing
 * linkage conditions, and reads and edits lists of LinkageCondition objects. The list methods
 * share field conventions. Linkage type 1 with condition 3 or 4 holds a start or end time in
 * seconds, written by applyTimeRange and read by getTimeRangeText. Linkage type 2 with condition 0
 * holds a week value, written by applyTimeRange and read by getTriggerValue. Linkage type 0 with
 * status type 1 carries a comma-separated authorized-id string for one device; setAuthorizedIds
 * writes it, getAuthorizedIds reads it, and getAuthorizedUsersText turns it into user names
 * through the DAO singletons. Every method is static, and several change the passed list in place.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联动相关
 */

public class LinkageUtils {

    /**
     * Only codes 0 and 6 use isHave, to pick between two variants of their icon. Codes 10/30,
     * 11/31 and 9/32 share icons. Code -1 returns -1, and any code not listed (for example 2, or
     * anything above 36) returns the initial 0.
     */
    public static int getConditionIconRes(int conditionCode, boolean isHave) {
        int iconRes = 0;
        switch (conditionCode) {
            case -1:
                iconRes = -1;
                break;
            case 0:
                iconRes = isHave ? R.drawable.icon_manual_click : R.drawable.icon_manual_click_disabled;
                break;
            case 1:
                iconRes = R.drawable.security_starting_condition_icon_door;
                break;
            case 3:
                iconRes = R.drawable.security_starting_condition_icon_door_on;
                break;
            case 4:
                iconRes = R.drawable.security_starting_condition_icon_door_off;
                break;
            case 5:
                iconRes = R.drawable.security_starting_condition_icon_motion;
                break;
            case 6:
                iconRes = isHave ? R.drawable.linkage_icon_add_n : R.drawable.linkage_icon_add_d;
                break;
            case 7:
                iconRes = R.drawable.security_starting_condition_icon_humidity;
                break;
            case 8:
                iconRes = R.drawable.security_starting_condition_icon_temperature;
                break;
            case 10:
            case 30:
                iconRes = R.drawable.security_starting_condition_icon_carbon_monoxide_alarm;
                break;
            case 11:
            case 31:
                iconRes = R.drawable.security_starting_condition_icon_carbon_monoxide;
                break;
            case 12:
                iconRes = R.drawable.security_starting_condition_icon_smoke_alarm;
                break;
            case 13:
                iconRes = R.drawable.security_starting_condition_icon_smoke;
                break;
            case 14:
                iconRes = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                break;
            case 15:
                iconRes = R.drawable.security_starting_condition_icon_combustible_gas;
                break;
            case 16:
                iconRes = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                break;
            case 17:
                iconRes = R.drawable.security_starting_condition_icon_flooding_detect;
                break;
            case 18:
                iconRes = R.drawable.security_starting_condition_icon_danger_alarm;
                break;
            case 19:
                iconRes = R.drawable.security_starting_condition_icon_optical;
                break;
            case 20:
                iconRes = R.drawable.security_starting_condition_icon_human_optical_sensor;
                break;
            case 21:
                iconRes = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors_alarm;
                break;
            case 22:
                iconRes = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors;
                break;
            case 23:
                iconRes = R.drawable.security_starting_condition_icon_danger;
                break;
            case 24:
                iconRes = R.drawable.security_starting_condition_icon_insert_card;
                break;
            case 25:
                iconRes = R.drawable.security_starting_condition_icon_pull_out_card;
                break;
            case 26:
                iconRes = R.drawable.security_starting_condition_icon_else_on;
                break;
            case 27:
                iconRes = R.drawable.security_starting_condition_icon_else_off;
                break;
            case 28:
                iconRes = R.drawable.icon_infrared;
                break;
            case 29:
                iconRes = R.drawable.icon_oxymethylene_alarm;
                break;
            case 33:
                iconRes = R.drawable.security_starting_condition_icon_pm25;
                break;
            case 34:
                iconRes = R.drawable.security_starting_condition_icon_co2;
                break;
            case 35:
                iconRes = R.drawable.security_starting_condition_icon_clock;
                break;
            case 36:
                iconRes = R.drawable.icon_mensuofanhu;
                break;
            case 9:
            case 32:
                iconRes = R.drawable.security_starting_condition_icon_allone;
                break;
        }
        return iconRes;
    }

    /**
     * A null device or an unlisted device type returns 0. Types 46 to 49 share one icon. For type
     * 93 the icon comes from the device's sub-device type through getSubDeviceIconRes, not from
     * the device type itself.
     */
    public static int getDeviceIconRes(Device device) {
        int iconRes = 0;
        if (device != null) {
            switch (device.getDeviceType()) {
                case 14:
                    iconRes = R.drawable.security_icon_camera;
                    break;
                case 21:
                case 107:
                    iconRes = R.drawable.list_icon_lock;
                    break;
                case 25:
                    iconRes = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                    break;
                case 26:
                    iconRes = R.drawable.security_starting_condition_icon_motion;
                    break;
                case 27:
                    iconRes = R.drawable.security_starting_condition_icon_smoke_alarm;
                    break;
                case 46:
                case 47:
                case 48:
                case 49:
                    iconRes = R.drawable.linkage_icon_door_on;
                    break;
                case 54:
                    iconRes = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                    break;
                case 55:
                    iconRes = R.drawable.security_starting_condition_icon_carbon_monoxide_alarm;
                    break;
                case 56:
                    iconRes = R.drawable.security_starting_condition_icon_danger_alarm;
                    break;
                case 93:
                    // A type-93 device whose sub-device type is not handled there also yields 0.
                    iconRes = getSubDeviceIconRes(device.getSubDeviceType());
                    break;
            }
        }
        return iconRes;
    }

    /**
     * Uses the same device-type numbering as getDeviceIconRes, plus 95, which only this method
     * maps (to the active infrared icon). Unlisted types return 0.
     */
    public static int getSubDeviceIconRes(int deviceType) {
        int iconRes = 0;
        switch (deviceType) {
            case 56:
                iconRes = R.drawable.security_starting_condition_icon_danger_alarm;
                break;
            case 54:
                iconRes = R.drawable.security_starting_condition_icon_flooding_detect_alarm;
                break;
            case 25:
                iconRes = R.drawable.security_starting_condition_icon_combustible_gas_alarm;
                break;
            case 46:
            case 47:
            case 48:
            case 49:
                iconRes = R.drawable.linkage_icon_door_on;
                break;
            case 26:
                iconRes = R.drawable.security_starting_condition_icon_motion;
                break;
            case 27:
                iconRes = R.drawable.security_starting_condition_icon_smoke_alarm;
                break;
            case 95:
                iconRes = R.drawable.security_starting_condition_icon__active_infrared_intrusion_detectors_alarm;
                break;
        }
        return iconRes;
    }

    public static int getConditionTextRes(int conditionCode) {
        // The fallback is the app_name string from the other R class, so an unknown code still
        // returns a usable string id, never 0.
        int textRes = com.velravik.cloud.R.string.app_name;
        switch (conditionCode) {
            case 0:
                textRes = R.string.intelligent_scene_clicked;
                break;
            case 1:
                textRes = R.string.intelligent_scene_lock_opened;
                break;
            case 3:
                textRes = R.string.intelligent_scene_door_sensor_opened;
                break;
            case 4:
                textRes = R.string.intelligent_scene_door_sensor_closed;
                break;
            case 5:
                textRes = R.string.intelligent_scene_human_body_sensor_triggered;
                break;
            case 6:
                textRes = R.string.intelligent_scene_add_condition;
                break;
            case 7:
                textRes = R.string.intelligent_scene_humidity_condition;
                break;
            case 8:
                textRes = R.string.intelligent_scene_temp_condition;
                break;
            case 10:
                textRes = R.string.smart_scene_condition_co_arm;
                break;
            case 11:
                textRes = R.string.smart_scene_condition_co_normal;
                break;
            case 12:
                textRes = R.string.smart_scene_condition_smoke_sensor_arm;
                break;
            case 13:
                textRes = R.string.smart_scene_condition_smoke_sensor_normal;
                break;
            case 14:
                textRes = R.string.smart_scene_condition_flammable_gas_sensor_arm;
                break;
            case 15:
                textRes = R.string.smart_scene_condition_flammable_gas_sensor_normal;
                break;
            case 16:
                textRes = R.string.smart_scene_condition_water_sensor_arm;
                break;
            case 17:
                textRes = R.string.smart_scene_condition_water_sensor_normal;
                break;
            case 18:
                textRes = R.string.smart_scene_condition_sos;
                break;
            case 19:
                textRes = R.string.intelligent_scene_luminance_condition;
                break;
            case 20:
                textRes = R.string.intelligent_scene_someone_pass_and_luminance_condition;
                break;
            case 21:
                textRes = R.string.intelligent_scene_infrared_arm;
                break;
            case 22:
                textRes = R.string.intelligent_scene_infrared_disarm;
                break;
            case 23:
                textRes = R.string.intelligent_scene_sos_disarm;
                break;
            case 24:
                textRes = R.string.intelligent_scene_electric_card_in;
                break;
            case 25:
                textRes = R.string.intelligent_scene_electric_card_out;
                break;
            case 26:
                textRes = R.string.intelligent_scene_other_cut;
                break;
            case 27:
                textRes = R.string.intelligent_scene_other_close;
                break;
            case 28:
                textRes = R.string.intelligent_scene_click_allone_pro;
                // Both checks must pass for the alternate label: the language check and an exact
                // match of AppConfig.appName with the literal. Otherwise the generic label set
                // just above is kept.
                if (LanguageUtil.isChinese() && "OEM_ChuangMing".equals(AppConfig.appName)) {
                    textRes = R.string.intelligent_scene_click_chuangming_allone_pro;
                }
                break;
            case 9:
                textRes = R.string.intelligent_scene_click_allone;
                break;
            case 29:
                textRes = R.string.intelligent_scene_formalin_detector_arm;
                break;
            case 30:
                textRes = R.string.intelligent_scene_co_detector_arm;
                break;
            case 31:
                textRes = R.string.intelligent_scene_co_detector_disarm;
                break;
            case 32:
                textRes = R.string.intelligent_scene_double_click_allone;
                break;
            case 33:
                textRes = R.string.intelligent_scene_xinfeng_panel_pm_arm;
                break;
            case 34:
                textRes = R.string.intelligent_scene_xinfeng_panel_co2_arm;
                break;
            case 35:
                textRes = R.string.timing;
                break;
            case 36:
                textRes = R.string.ble_lock_open_safe_mode;
                break;
        }
        return textRes;
    }

    /**
     * The switch cases are device-type values: the same 25, 26, 27, 46 to 49, 54 and 56 that
     * getDeviceTextRes handles, plus 95. getDeviceTextRes calls this with a sub-device type. Any
     * unlisted value returns the app_name fallback.
     */
    public static int getConditionShortTextRes(int conditionCode) {
        int textRes = com.velravik.cloud.R.string.app_name;
        switch (conditionCode) {
            case 25:
                textRes = R.string.intelligent_scene_flammable;
                break;
            case 26:
                textRes = R.string.security_scene_human_body_sensor_triggered;
                break;
            case 27:
                textRes = R.string.intelligent_scene_smoke;
                break;
            case 46:
                textRes = R.string.intelligent_scene_door_sensor_opened2;
                break;
            case 54:
                textRes = R.string.intelligent_scene_water;
                break;
            case 56:
                textRes = R.string.intelligent_scene_sos;
                break;
            case 47:
                textRes = R.string.intelligent_scene_door_sensor_opened2;
                break;
            case 48:
                textRes = R.string.intelligent_scene_door_sensor_opened2;
                break;
            case 95:
                textRes = R.string.intelligent_scene_infrared_device_arm;
                break;
            case 49:
                textRes = R.string.intelligent_scene_door_sensor_opened2;
                break;
        }
        return textRes;
    }

    /**
     * Type 14 shares the smoke label with 27, and 107 shares the lock label with 21. Type 93
     * defers to getConditionShortTextRes with the sub-device type. A null device or an unlisted
     * type yields the app_name fallback.
     */
    public static int getDeviceTextRes(Device device) {
        int textRes = com.velravik.cloud.R.string.app_name;
        if (device != null) {
            switch (device.getDeviceType()) {
                case 14:
                case 27:
                    textRes = R.string.intelligent_scene_smoke;
                    break;
                case 107:
                case 21:
                    textRes = R.string.intelligent_scene_lock;
                    break;
                case 25:
                    textRes = R.string.intelligent_scene_flammable;
                    break;
                case 26:
                    textRes = R.string.security_scene_human_body_sensor_triggered;
                    break;
                case 46:
                    textRes = R.string.intelligent_scene_door_sensor_opened2;
                    break;
                case 54:
                    textRes = R.string.intelligent_scene_water;
                    break;
                case 55:
                    textRes = R.string.intelligent_scene_co;
                    break;
                case 56:
                    textRes = R.string.intelligent_scene_sos;
                    break;
                case 47:
                    textRes = R.string.intelligent_scene_door_sensor_opened2;
                    break;
                case 48:
                    textRes = R.string.intelligent_scene_door_sensor_opened2;
                    break;
                case 93:
                    textRes = getConditionShortTextRes(device.getSubDeviceType());
                    break;
                case 49:
                    textRes = R.string.intelligent_scene_door_sensor_opened2;
                    break;
            }
        }
        return textRes;
    }

    /**
     * There are two fallbacks. The initial value is kept only by codes 11, 13, 15, 22, 23 and 31,
     * which reach the empty case. Any other unlisted code, such as 2 or 35, hits default and gets
     * app_name. For example, 13 returns smart_scene_condition_arm_to_noraml, while 35 returns
     * app_name.
     */
    public static int getConditionMiniTextRes(int conditionCode) {
        int textRes = R.string.smart_scene_condition_arm_to_noraml;
        switch (conditionCode) {
            case 0:
                textRes = R.string.intelligent_scene_condition_mini_clicked;
                break;
            case 1:
                textRes = R.string.intelligent_scene_condition_mini_lock_opened;
                break;
            case 3:
                textRes = R.string.intelligent_scene_condition_mini_door_sensor_opened;
                break;
            case 4:
                textRes = R.string.intelligent_scene_condition_mini_door_sensor_closed;
                break;
            case 5:
                textRes = R.string.intelligent_scene_condition_mini_human_body_sensor_triggered;
                break;
            case 6:
                textRes = R.string.intelligent_scene_condition_mini_add_condition;
                break;
            case 7:
                textRes = R.string.intelligent_scene_condition_humi;
                break;
            case 8:
                textRes = R.string.intelligent_scene_condition_temp;
                break;
            case 16:
                textRes = R.string.smart_scene_condition_water_arm;
                break;
            case 17:
                textRes = R.string.smart_scene_condition_water_arm_to_noraml;
                break;
            // Codes 29, 14, 12 and 10 (and 30 below) share one generic label.
            case 29:
            case 14:
            case 12:
            case 10:
                textRes = R.string.smart_scene_condition_arm;
                break;
            case 18:
                textRes = R.string.smart_scene_condition_sos_arm;
                break;
            case 19:
                textRes = R.string.intelligent_scene_condition_luminance;
                break;
            case 20:
                textRes = R.string.intelligent_scene_condition_human_pass_and_luminance;
                break;
            case 21:
                textRes = R.string.intelligent_scene_infrared_device_arm;
                break;
            case 24:
                textRes = R.string.intelligent_scene_electric_device_card_in;
                break;
            case 25:
                textRes = R.string.intelligent_scene_electric_device_card_out;
                break;
            case 26:
                textRes = R.string.intelligent_scene_other_device_cut;
                break;
            case 27:
                textRes = R.string.intelligent_scene_other_device_close;
                break;
            case 28:
                textRes = R.string.intelligent_scene_preess;
                break;
            case 30:
                textRes = R.string.smart_scene_condition_arm;
                break;
            case 9:
                textRes = R.string.intelligent_scene_single_click;
                break;
            case 32:
                textRes = R.string.intelligent_scene_double_click;
                break;
            case 33:
                textRes = R.string.intelligent_scene_xinfeng_pm;
                break;
            case 34:
                textRes = R.string.intelligent_scene_xinfeng_co2;
                break;
            case 36:
                textRes = R.string.intelligent_scene_ble_lock_safe_mode;
                break;
            case 11:
            case 13:
            case 15:
            case 22:
            case 23:
            case 31:
                break;
            default:
                textRes = com.velravik.cloud.R.string.app_name;
                break;
        }
        return textRes;
    }

    /**
     * Returns "" for a null condition or any linkage type other than 4. For type 4 the time part
     * of the packed value is treated as seconds since midnight. For example, 30600 gives hour 8
     * and minute (30600 % 3600) / 60 = 30, which is then formatted; any leftover seconds are
     * dropped.
     */
    public static String getLinkageTimeText(Context context, LinkageCondition linkageCondition) {
        String time = "";
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int value = linkageCondition.getValue();
            if (linkageType == 4) {
                int times = LinkageConditionUtil.extractTime(value);
                int hour = times / 3600;
                int minute = (times % 3600) / 60;
                time = TimeFormatUtil.formatTime(context, hour, minute);
            }
        }
        return time;
    }

    /**
     * Returns 255 unless the condition is non-null with linkage type 4. In that case the week part
     * is taken out of the same packed value that getLinkageTimeText reads its time from.
     */
    public static int getLinkageSceneValue(LinkageCondition linkageCondition) {
        int sceneValue = 255;
        if (linkageCondition != null) {
            int linkageType = linkageCondition.getLinkageType();
            int value = linkageCondition.getValue();
            if (linkageType == 4) {
                sceneValue = LinkageConditionUtil.extractWeek(value);
            }
        }
        return sceneValue;
    }

    /**
     * Collects the start (condition 3) and end (condition 4) from linkage-type-1 conditions. When
     * several conditions match, the last one wins. Each value is in seconds, formatted through
     * TimeFormatUtil, then split back on ":" to compare hours and minutes. This only works if the
     * formatted text has the colon, with the hour before it and the minute after it.
     */
    public static String getTimeRangeText(Context context, List<LinkageCondition> linkageConditions) {
        String start = "";
        String end = "";
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                int value = linkageCondition.getValue();
                if (linkageType == 1) {
                    if (condition == 3) {
                        int hour = value / 3600;
                        int minute = (value % 3600) / 60;
                        start = TimeFormatUtil.formatTime(context, hour, minute);
                    } else if (condition == 4) {
                        int hour = value / 3600;
                        int minute = (value % 3600) / 60;
                        end = TimeFormatUtil.formatTime(context, hour, minute);
                    }
                }
            }
        }
        // A side that is missing is treated as "00:00", so a list with neither bound reads as
        // start equals end.
        if (TextUtils.isEmpty(start)) {
            start = "00:00";
        }
        if (TextUtils.isEmpty(end)) {
            end = "00:00";
        }
        String[] splitStart = start.split(":");
        String[] splitEnd = end.split(":");
        String remindTime = "";
        // If either formatted time lacks a colon, the split has fewer than two parts and the
        // method returns "".
        if (splitStart.length > 1 && splitEnd.length > 1) {
            int startH = ValueParser.toIntegerOrZero(splitStart[0]);
            int startM = ValueParser.toIntegerOrZero(splitStart[1]);
            int endH = ValueParser.toIntegerOrZero(splitEnd[0]);
            int endM = ValueParser.toIntegerOrZero(splitEnd[1]);
            //比如，22：00到06：00跨天
            boolean isOverDay = startH > endH || (startH == endH && startM > endM);
            // An end earlier than the start, for example start 22:00 and end 06:00 (22 > 6), uses
            // the next-day template with both times formatted again.
            if (isOverDay) {
                remindTime = String.format(context.getString(R.string.remind_time_to_next_day), TimeFormatUtil.formatTime(context, startH, startM), TimeFormatUtil.formatTime(context, endH, endM));
            } else {
                // An identical start and end, including the case where both default to 00:00,
                // means the whole day, not an empty interval.
                if (endH == startH && endM == startM) {
                    remindTime = context.getString(R.string.time_interval_all_day);
                } else {
                    remindTime = String.format(context.getString(R.string.remind_time_to), TimeFormatUtil.formatTime(context, startH, startM), TimeFormatUtil.formatTime(context, endH, endM));
                }
            }
        }
        return remindTime;
    }

    /**
     * Returns the value of the last condition with linkage type 2 and condition 0. It returns 255
     * when the list is null, empty or has no such condition.
     */
    public static int getTriggerValue(List<LinkageCondition> linkageConditions) {
        int value = 255;
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                int val = linkageCondition.getValue();
                if (linkageType == 2 && condition == 0) {
                    value = val;
                }
            }
        }
        return value;
    }

    /**
     * The device must be non-null because it is dereferenced at once. The new condition has value
     * 1 and status type 1. Only device types 21 and 107 get a preset authorized-id list, each its
     * own; for other types the authorized id is left as the constructor sets it.
     */
    public static LinkageCondition createLinkageCondition(Device device, String linkageId) {
        LinkageCondition linkageCondition;
        linkageCondition = new LinkageCondition();
        linkageCondition.setUid(device.getUid());
        linkageCondition.setDeviceId(device.getDeviceId());
        linkageCondition.setValue(1);
        linkageCondition.setLinkageId(linkageId);
        if (device.getDeviceType() == 21) {
            linkageCondition.setAuthorizedId("-2,-3,-5,-7,-9");
        } else if (device.getDeviceType() == 107) {
            linkageCondition.setAuthorizedId("-2,-3,-7,-9,-10");
        }
        linkageCondition.setStatusType(1);
        return linkageCondition;
    }

    /**
     * With a null or empty list, a fresh default list is built and returned. Otherwise the passed
     * list is changed in place and returned. The first existing condition of linkage type 0, 3 or
     * 4 that matches the device and condition code is removed. A new condition built by
     * createDeviceCondition takes its place, at the same position and keeping the old trigger
     * condition, value and identifiers. With no match, the new condition is appended.
     */
    public static List<LinkageCondition> updateLinkageConditions(Device device, List<LinkageCondition> linkageConditions, int conditionCode, int... params) {
        AppLogger.common().debug("conditinType=" + conditionCode);
        if (linkageConditions == null || linkageConditions.size() <= 0) {
            AppLogger.linkage().info("创建联动，选择联动条件，初始化联动条件");
            linkageConditions = LinkageConditionUtil.createDefaultConditions(device, conditionCode, params);
        } else {
            AppLogger.linkage().info("修改联动");
            // The loop iterates a copy, so removing the matched element from linkageConditions
            // later does not disturb the iterator.
            List<LinkageCondition> conditions = new ArrayList<>();
            conditions.addAll(linkageConditions);
            Iterator<LinkageCondition> iterator = conditions.iterator();

            //过滤出重复的联动条件
            LinkageCondition linkageCondition2 = null;
            // With a null device, deviceId stays empty. Then only the timing case (linkage type 4
            // with code 35) can match.
            String deviceId = "";
            int condition = 0;
            //默认是没有参数的情况
            int value = -1;
            String linkageId = "";
            // -1 means no match was found. The new condition is then appended, not inserted.
            int index = -1;
            if (device != null) {
                deviceId = device.getDeviceId();
                // Device types 108, 18, 22 and 23 start from condition -1 instead of 0. A matched
                // condition replaces this default, except in the code 19/20 case when the old
                // condition is 0.
                if (device.getDeviceType() == 108 || device.getDeviceType() == 18 ||
                        device.getDeviceType() == 22 || device.getDeviceType() == 23) {
                    condition = -1;
                }
            }
            while (iterator.hasNext()) {
                LinkageCondition linkageCondition = iterator.next();

                int linkageType = linkageCondition.getLinkageType();
                // Only linkage types 0, 3 and 4 are considered, both for matching and for picking
                // up a linkage id.
                if (linkageType != 0
                        && linkageType != 3 &&
                        linkageType != 4)
                    continue;
                //无设备的定时条件按类型匹配，设备条件按deviceId和条件类型匹配
                boolean isAlreadyExists = ((TextUtils.isEmpty(deviceId) && linkageType == 4 && conditionCode == 35) ||
                        (!TextUtils.isEmpty(deviceId)
                                && deviceId.equals(linkageCondition.getDeviceId())
                                && LinkageConditionUtil.getConditionCode(linkageCondition, device, false) == conditionCode));
                AppLogger.linkage().info("该条联动已经存在：" + isAlreadyExists);
                // The linkage id comes from the first considered condition, whether or not it
                // matches. It is used later when the new condition has none of its own, so all
                // conditions of one linkage share an id.
                if (TextUtils.isEmpty(linkageId)) {
                    linkageId = linkageCondition.getLinkageId();
                }
                if (isAlreadyExists) {
                    linkageCondition2 = new LinkageCondition();
                    // index is the matched element's position in the original list, which is where
                    // the replacement is inserted later.
                    if (linkageConditions.contains(linkageCondition)) {
                        index = linkageConditions.indexOf(linkageCondition);
                        // For codes 19 and 20, an old condition of 0 is not carried over, so the
                        // default (0, or -1 for the device types above) is kept. For every other
                        // code the old condition is always copied.
                        if (conditionCode == 20 || conditionCode == 19) {
                            //如果旧的条件不是默认0换成方式，则沿用它的触发方式
                            if (linkageCondition.getCondition() != 0) {
                                condition = linkageCondition.getCondition();
                            }
                        } else {
                            condition = linkageCondition.getCondition();
                        }

                        // linkageCondition2 holds only the identifying fields and timestamps of
                        // the removed condition, to be copied onto the replacement.
                        value = linkageCondition.getValue();
                        linkageCondition2.setDeviceId(linkageCondition.getDeviceId());
                        linkageCondition2.setAuthorizedId(linkageCondition.getAuthorizedId());
                        linkageCondition2.setLinkageConditionId(linkageCondition.getLinkageConditionId());
                        linkageCondition2.setLinkageId(linkageCondition.getLinkageId());
                        linkageCondition2.setUpdateTime(linkageCondition.getUpdateTime());
                        linkageCondition2.setCreateTime(linkageCondition.getCreateTime());
                        // Breaking right after removal means at most one existing condition is
                        // replaced, even if several match.
                        linkageConditions.remove(linkageCondition);
                        break;
                    }
                }
            }
            LinkageCondition linkageCondition = LinkageConditionUtil.createDeviceCondition(device, value, condition, conditionCode, params);
            if (linkageCondition2 != null) {
                //不用改变联动的linkageId
                linkageCondition.setLinkageId(linkageCondition2.getLinkageId());
                // The old record's identity is reused in two cases. One is when the device ids
                // match. The other is when no device is given, the code is 35, and the old
                // condition has no device id.
                boolean is107 = (!TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition2.getDeviceId())) ||
                        (device == null && conditionCode == 35 && TextUtils.isEmpty(linkageCondition2.getDeviceId()));
                // Copying the condition id and timestamps makes the replacement update the same
                // stored record rather than create a new one.
                if (is107) {
                    linkageCondition.setLinkageConditionId(linkageCondition2.getLinkageConditionId());
                    linkageCondition.setCreateTime(linkageCondition2.getCreateTime());
                    linkageCondition.setUpdateTime(linkageCondition2.getUpdateTime());
                    // The old authorized id overrides the new one only when it is non-empty and
                    // not the literal text "null". Otherwise whatever createDeviceCondition set is
                    // kept.
                    if (!TextUtils.isEmpty(linkageCondition2.getAuthorizedId()) && !"null".equals(linkageCondition2.getAuthorizedId())) {
                        linkageCondition.setAuthorizedId(linkageCondition2.getAuthorizedId());
                    }
                }
            }
            // Covers both no match and a match whose linkage id was empty, giving the new
            // condition the first linkage id seen.
            if (TextUtils.isEmpty(linkageCondition.getLinkageId())) {
                //添加联动的时候要确保所有条件的linkageId相同
                linkageCondition.setLinkageId(linkageId);
            }
            // Inserting at the old index keeps the order of conditions unchanged when one is
            // edited.
            if (index != -1) {
                linkageConditions.add(index, linkageCondition);
            } else {
                linkageConditions.add(linkageCondition);
            }
        }
        return linkageConditions;
    }

    /**
     * Writes the time range and week into the passed conditions in place and returns the same list
     * reference, or null if null was passed. Empty times become "00:00". A time without a colon
     * leaves all four parts at 0. For example, start "22:30" becomes 22 * 3600 + 30 * 60 = 81000
     * seconds, the unit getTimeRangeText reads back.
     */
    public static List<LinkageCondition> applyTimeRange(List<LinkageCondition> timingLinkageConditions, String startTime, String endTime, int week) {
        int value;
        String start = startTime;
        String end = endTime;
        if (TextUtils.isEmpty(start)) {
            start = "00:00";
        }
        if (TextUtils.isEmpty(end)) {
            end = "00:00";
        }
        String[] splitStart = start.split(":");
        String[] splitEnd = end.split(":");
        int startH = 0;
        int startM = 0;
        int endH = 0;
        int endM = 0;
        if (splitStart.length > 1 && splitEnd.length > 1) {
            startH = ValueParser.toIntegerOrZero(splitStart[0]);
            startM = ValueParser.toIntegerOrZero(splitStart[1]);
            endH = ValueParser.toIntegerOrZero(splitEnd[0]);
            endM = ValueParser.toIntegerOrZero(splitEnd[1]);
        }
        List<LinkageCondition> resultLinkageConditions = timingLinkageConditions;
        if (timingLinkageConditions != null && timingLinkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : timingLinkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                int condition = linkageCondition.getCondition();
                // Only linkage-type-1 conditions with condition 3 (start) or 4 (end) take a time.
                // Linkage type 2 with condition 0 takes the week value, the same entry
                // getTriggerValue reads.
                if (linkageType == 1) {
                    if (condition == 3) {
                        value = startH * 3600 + startM * 60;
                        linkageCondition.setValue(value);
                    } else if (condition == 4) {
                        value = endH * 3600 + endM * 60;
                        linkageCondition.setValue(value);
                    }
                } else if (linkageType == 2 && condition == 0) {
                    linkageCondition.setValue(week);
                }
            }
        }
        return resultLinkageConditions;
    }

    /**
     * Gathers ids from conditions with linkage type 0 and status type 1 whose device id equals
     * deviceId. An empty deviceId yields an empty list. Each comma-separated part must parse as an
     * integer or Integer.valueOf throws NumberFormatException, and duplicates across conditions
     * are kept. A matching condition with an empty authorized id adds -1.
     */
    public static List<Integer> getAuthorizedIds(String deviceId, List<LinkageCondition> linkageConditions) {
        List<Integer> authorizedIds = new ArrayList<>();
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                String authorizedId = linkageCondition.getAuthorizedId();
                if (linkageType == 0 && linkageCondition.getStatusType() == 1
                        && !TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition.getDeviceId())) {
                    if (!StringUtil2.isEmpty(authorizedId)) {
                        String[] split = authorizedId.split(",");
                        for (int i = 0; i < split.length; i++) {
                            authorizedIds.add(Integer.valueOf(split[i]));
                        }
                    } else {
                        authorizedIds.add(-1);
                    }
                }
            }
        }
        return authorizedIds;
    }

    /**
     * Builds the id list the same way as getAuthorizedIds. A -1 in the list gives the all-users
     * label. Otherwise the device is looked up by id, and names come from the bind table for
     * devices that pass isType107Device, or from the user-data table for the rest. With no
     * matching conditions the list is empty, so this goes to the name lookup, not the all-users
     * label.
     */
    public static String getAuthorizedUsersText(Context context, String deviceId, List<LinkageCondition> linkageConditions) {
        List<Integer> authorizedIds = new ArrayList<>();
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                int linkageType = linkageCondition.getLinkageType();
                String authorizedId = linkageCondition.getAuthorizedId();
                if (linkageType == 0 && linkageCondition.getStatusType() == 1
                        && !TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition.getDeviceId())) {
                    if (!StringUtil2.isEmpty(authorizedId)) {
                        String[] split = authorizedId.split(",");
                        for (int i = 0; i < split.length; i++) {
                            authorizedIds.add(Integer.valueOf(split[i]));
                        }
                    } else {
                        authorizedIds.add(-1);
                    }
                }
            }
        }

        String text;
        if (authorizedIds.contains(-1)) {
            text = context.getResources().getString(R.string.intelligent_scene_all_users);
        } else {
            Device device = DeviceDao.getInstance().getDeviceById(deviceId);
            if (DeviceTypeChecker.isType107Device(device)) {
                text = getLockUsersText(context, device, authorizedIds);
            } else {
                text = getLockDataUsersText(context, device, authorizedIds);
            }
            // Drops the trailing space each helper appends after every entry. For empty or
            // one-character text, substring(0, 0) returns "", so a null device gives "".
            text = text.substring(0, text.length() - 1 > 0 ? text.length() - 1 : 0);
        }

        return text;
    }

    /**
     * Matches bind records found by the device's extended address against the authorized ids. A
     * named user is written as its name; an unnamed one is written as the no-name label followed
     * by "(" plus the number label, the id and ")". Every entry ends in a space for the caller to
     * trim. If nothing matches, the result is the no-name label alone. A null device logs an error
     * and returns "".
     */
    private static String getLockUsersText(Context context, Device device, List<Integer> authorizedIds) {
        String text = "";
        if (device == null) {
            AppLogger.common().error("the device is null");
        } else {
            String extAddr = device.getExtAddr();
            final StringBuilder textBuilder = new StringBuilder();
            List<DoorUserBind> doorUserBinds = DoorUserBindDao.getInstance().getAllByExtAddr(extAddr);
            for (DoorUserBind doorUserBind : doorUserBinds) {
                if (authorizedIds.contains(doorUserBind.getAuthorizedId())) {
                    if (TextUtils.isEmpty(doorUserBind.getName())) {
                        textBuilder.append(context.getString(R.string.linkage_action_no));
                        //未命名的用户用编号代替
                        textBuilder.append("(" + context.getString(R.string.lock_number));
                        textBuilder.append(doorUserBind.getAuthorizedId()).append(")").
                                append(" ");
                    } else {
                        textBuilder.append(doorUserBind.getName()).append(" ");
                    }
                }
            }

            // The fallback entry also ends in a space, because getAuthorizedUsersText always
            // removes one final character.
            if (textBuilder.length() <= 0) {
                textBuilder.append(context.getString(R.string.linkage_action_no)).append(" ");
            }
            text = textBuilder.toString();
        }
        return text;
    }

    /**
     * Same matching as getLockUsersText, but over user records found by device id. Named users of
     * type 4 show only their name. Other named users also show "(" plus the number label, the id
     * and ")", so users sharing a name can be told apart. Unnamed users use the no-name label with
     * the id.
     */
    private static String getLockDataUsersText(Context context, Device device, List<Integer> authorizedIds) {
        String text = "";
        if (device == null) {
            AppLogger.common().error("the device is null");
        } else {
            String deviceId = device.getDeviceId();
            StringBuilder textBuilder = new StringBuilder();
            List<DoorUserData> doorUserDataList = DoorUserDao.getInstance().getListByDevice(deviceId);
            for (DoorUserData doorUserData : doorUserDataList) {
                if (authorizedIds.contains(doorUserData.getAuthorizedId())) {
                    if (TextUtils.isEmpty(doorUserData.getName())) {
                        textBuilder.append(context.getString(R.string.linkage_action_no));
                        //未命名的用户用编号代替
                        textBuilder.append("(" + context.getString(R.string.lock_number));
                        textBuilder.append(doorUserData.getAuthorizedId()).append(")").
                                append(" ");
                    } else {
                        if (doorUserData.getType() == 4){
                            textBuilder.append(doorUserData.getName()).append(" ");
                        }else {
                            textBuilder.append(doorUserData.getName()).append("(" + context.getString(R.string.lock_number)).append(doorUserData.getAuthorizedId()).append(") ");
                        }

                    }
                }
            }
            if (textBuilder.length() <= 0) {
                textBuilder.append(context.getString(R.string.linkage_action_no)).append(" ");
            }
            text = textBuilder.toString();
        }
        return text;
    }

    /**
     * Joins the ids with commas, for example [1, 2, 5] into "1,2,5", with the final comma cut off.
     * A null or empty id list writes "". The string is set on every condition with linkage type 0
     * and status type 1 for the given device, changing them in place. The same list is returned.
     */
    public static List<LinkageCondition> setAuthorizedIds(List<LinkageCondition> linkageConditions, String deviceId, List<Integer> authorizedIds) {
        String authorizedId = "";
        if (authorizedIds != null && authorizedIds.size() > 0) {
            StringBuilder authorizedIdBuilder = new StringBuilder();
            for (Integer i : authorizedIds) {
                authorizedIdBuilder.append(i + ",");
            }
            authorizedId = authorizedIdBuilder.toString();
            authorizedId = authorizedId.substring(0, authorizedId.length() - 1);
        }
        if (linkageConditions != null && linkageConditions.size() > 0) {
            for (LinkageCondition linkageCondition : linkageConditions) {
                if (linkageCondition.getLinkageType() == 0 && linkageCondition.getStatusType() == 1
                        && !TextUtils.isEmpty(deviceId) && deviceId.equals(linkageCondition.getDeviceId())) {
                    linkageCondition.setAuthorizedId(authorizedId);
                }
            }
        }
        return linkageConditions;
    }
}
