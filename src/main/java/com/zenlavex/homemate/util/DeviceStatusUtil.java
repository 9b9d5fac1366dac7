/*
 * Converts the stored numeric fields of floor-heating and AC-panel actions and statuses into modes
 * and degrees, and lists the selectable temperatures. DeviceStatus values pass through the Action
 * overloads, so DeviceStatus is an Action subtype sharing value1 and value2.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖(类型112)和空调面板的状态值：value1是模式(8为开)，value2是设定温度减10，value3是当前温度
 */
public class DeviceStatusUtil {
    /**
     * 开的模式
     */
    private static final int MODE_ON = 8;
    /**
     * Also the value2 offset: getTemperature adds it, so a value2 of 15 reads as 25 degrees.
     */
    private static final int MIN_TEMPERATURE = 10;
    private static final int MAX_TEMPERATURE = 30;

    public static int getMode(Action action) {
        return action != null ? action.getValue1() : 0;
    }

    /**
     * 动作里的设定温度
     */
    public static int getTemperature(Action action) {
        // A null action gives 0, not MIN_TEMPERATURE.
        return action != null ? action.getValue2() + MIN_TEMPERATURE : 0;
    }

    /**
     * 地暖设定温度，关着时为0
     */
    public static int getFloorHeatTempFromAction(Action action) {
        // Any mode other than MODE_ON counts as off and yields 0 degrees.
        if (action == null || action.getValue1() != MODE_ON) {
            return 0;
        }
        return getTemperature(action);
    }

    public static int getFloorHeatTemp(DeviceStatus status) {
        return getSetTemp(status);
    }

    public static int getSetTemp(DeviceStatus status) {
        return getTemperature(status);
    }

    public static int getCurrentValue(DeviceStatus status) {
        return getMode(status);
    }

    public static int getCurrentTemp(DeviceStatus status) {
        return status != null ? status.getValue3() : 0;
    }

    /**
     * 温度选择列表，如"25℃"
     */
    public static List<String> getTemperatures(Context context) {
        List<String> temperatures = new ArrayList<>();
        // Inclusive bounds give 21 entries, from 10℃ to 30℃.
        for (int i = MIN_TEMPERATURE; i <= MAX_TEMPERATURE; i++) {
            temperatures.add(i + "℃");
        }
        return temperatures;
    }

    public static List<String> getTemperatureList(Context context) {
        return getTemperatures(context);
    }
}
