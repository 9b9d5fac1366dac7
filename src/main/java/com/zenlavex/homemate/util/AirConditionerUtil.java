/*
 * Turns a DeviceStatus into display values for an air-conditioner panel. Each public method copies
 * value1 to value4 into a fresh Acpanel through toAcpanel and reads the decoded on/off state, mode
 * or set temperature from it. A null status gives false or an empty string instead.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.yidongtwo.R;

/**
 * 空调面板状态的显示：开关、模式和设定温度，由 {@link Acpanel} 从 value1~value4 解出
 */
public class AirConditionerUtil {

    public static boolean isOn(DeviceStatus deviceStatus) {
        // Any onoff value other than 0 counts as on; a null status counts as off.
        return deviceStatus != null && toAcpanel(deviceStatus).getOnoff() != 0;
    }

    /**
     * 模式名称：0自动、1制冷、2除湿、3送风、4制热
     */
    public static String getModeText(DeviceStatus deviceStatus) {
        Context context = ViHomeApplication.getAppContext();
        // The application context can be null; then no text can be loaded and an empty string is
        // returned.
        if (deviceStatus == null || context == null) {
            return "";
        }
        switch (toAcpanel(deviceStatus).getModel()) {
            case 0:
                return context.getString(R.string.ac_mode_auto);
            case 1:
                return context.getString(R.string.ac_mode_cool);
            case 2:
                return context.getString(R.string.ac_mode_dry);
            case 3:
                return context.getString(R.string.ac_mode_fan);
            case 4:
                return context.getString(R.string.ac_mode_heat);
            // Mode numbers outside 0 to 4 show as empty text.
            default:
                return "";
        }
    }

    /**
     * 设定温度，如"25℃"
     */
    public static String getTemperatureText(DeviceStatus deviceStatus) {
        Context context = ViHomeApplication.getAppContext();
        if (deviceStatus == null || context == null) {
            return "";
        }
        // No range check is made; whatever getSetTemperature returns is shown as it is.
        return toAcpanel(deviceStatus).getSetTemperature() + context.getString(R.string.conditioner_temperature_unit);
    }

    private static Acpanel toAcpanel(DeviceStatus deviceStatus) {
        // A new Acpanel is built on every call, so nothing is cached between status updates.
        Acpanel acpanel = new Acpanel();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        return acpanel;
    }
}
