/*
 * Static conversions between the packed integers of a device status or Action and the values the
 * air-conditioning screens show, plus mode cycling, readable names and the address text. value2
 * carries the mode as is, value3 carries the wind level in bits 24 to 32 and an error code in bits
 * 0 to 16, and value4 carries setting and current temperature in hundredths in bits 0 to 16 and 16
 * to 32. Names come from string resources through the inherited appContext.
 */
package com.zenlavex.homemate.device.vrv;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class VrvAcHelper extends ResourceHelper {

    /**
     * Mode codes; auto is 1, has no constant and falls to the default branches.
     */
    public static final int VRV_MODE_COOL = 3;
    public static final int VRV_MODE_HEAT = 4;
    public static final int VRV_MODE_AUXILIARY_HEAT = 5;  // 辅热
    public static final int VRV_MODE_FAN = 7;  // 风机
    public static final int VRV_MODE_DRY = 2;  // 除湿
    private static VrvAcHelper sInstance = new VrvAcHelper();

    private VrvAcHelper() {
    }

    public static int getMode(int mode) {
        return mode;
    }

    /**
     * 风力等级  1 低风，2 中风，3 高风。
     *
     * @param value3
     * @return
     */
    public static int getWindLevel(int value3) {
        return NumberUtil2.extractBitRange(24, 32, value3);
    }

    public static int getSettingTemperature(int value4) {
        // Example: a field of 2650 gives 26 by integer division, and 0 gives 0, raised to 16; the
        // result always lies in 16 to 32.
        int duan = NumberUtil2.extractBitRange(0, 16, value4);
        int shiji = duan / 100;
        if (shiji < 16) {
            shiji = 16;
        }
        if (shiji > 32) {
            shiji = 32;
        }
        return shiji;

    }

    public static int getCurrentTemperature(int value4) {
        // Not clamped, unlike the setting: 2450 gives 24.
        int duan = NumberUtil2.extractBitRange(0x10, 0x20, value4);
        return duan / 100;
    }


    public static int getErrorCode(int value3) {
        return NumberUtil2.extractBitRange(0, 16, value3);
    }

    public static String getErrorText(int errorCode) {
        // The code is shown as a plain decimal number.
        return "" + errorCode;


    }


    /**
     * Cycle order is cool, heat, fan, dry, auxiliary heat, auto, then cool again; auto (1) sits at
     * index 5, so index 6 wraps to 0 and gives 3. A mode not in the list has index -1 and also
     * yields cool.
     */
    public static int nextMode(int mode) {
        List<Integer> myList = new ArrayList<Integer>();
        myList.add(0X03);  // 制冷
        myList.add(0X04);  // 制热。
        myList.add(0X07);  // 风机
        myList.add(0X02);  // 除湿
        myList.add(0X05);  // 辅热
        myList.add(0X01);  // 自动

        int currentIndex = myList.indexOf(mode);
        int nextIndex = currentIndex + 1;

        if (nextIndex >= myList.size()) {
            nextIndex = 0;
        }

        if (nextIndex >= 0 && nextIndex < myList.size()) {
            return myList.get(nextIndex);
        } else {
            return 1;
        }
    }

    /**
     * Cycles 1, 2, 3 and back to 1; an unknown level has index -1 and yields 1.
     */
    public static int nextWindLevel(int windLevel) {
        List<Integer> myList = new ArrayList<Integer>();
        myList.add(0X01);
        myList.add(0X02);
        myList.add(0X03);

        int currentIndex = myList.indexOf(windLevel);
        int nextIndex = currentIndex + 1;

        if (nextIndex >= myList.size()) {
            nextIndex = 0;
        }

        if (nextIndex >= 0 && nextIndex < myList.size()) {
            return myList.get(nextIndex);
        } else {
            return 1;
        }
    }

    public static String getActionName(Action action) {
        int order = R.string.conditioner_auto;
        StringBuilder sb = new StringBuilder();
        int mode = action.getValue2();
        int temperature = VrvAcHelper.getSettingTemperature(action.getValue4());
        // value1 1 gives only the off text; otherwise the mode name follows, plus a space,
        // setpoint and unit where temperature can be set. Example: value1 0, value2 3 and a
        // setting field of 2600 give the cold text, " 26" and the unit; auto and unknown modes use
        // the auto text.
        if (action.getValue1() == 1) {
            sb.append(appContext.getString(R.string.action_off));
        } else {
            switch (mode) {
                case VRV_MODE_COOL:
                    order = R.string.conditioner_cold;
                    break;
                case VRV_MODE_HEAT:
                    order = R.string.conditioner_hot;
                    break;
                case VRV_MODE_AUXILIARY_HEAT:

                    order = R.string.vrv_mode_heat_add;
                    break;
                case VRV_MODE_FAN:

                    order = R.string.vrv_mode_wind;
                    break;
                case VRV_MODE_DRY:

                    order = R.string.ac_state_model_dry;
                    break;

                default:
            }
            sb.append(appContext.getString(order));
            if (VrvAcHelper.isTemperatureSettable(mode)) {
                sb.append(" ").append(temperature).append(appContext.getString(R.string.conditioner_temperature_unit));
            }
        }
        return sb.toString();
    }

    /**
     * Same naming as getActionName, without the temperature.
     */
    public static String getStatusName(DeviceStatus deviceStatus) {
        int order = R.string.conditioner_auto;
        StringBuilder sb = new StringBuilder();
        int mode = deviceStatus.getValue2();
        if (deviceStatus.getValue1() == 1) {
            sb.append(appContext.getString(R.string.action_off));
        } else {
            switch (mode) {
                case VRV_MODE_COOL:
                    order = R.string.conditioner_cold;
                    break;
                case VRV_MODE_HEAT:
                    order = R.string.conditioner_hot;
                    break;
                case VRV_MODE_AUXILIARY_HEAT:

                    order = R.string.vrv_mode_heat_add;
                    break;
                case VRV_MODE_FAN:

                    order = R.string.vrv_mode_wind;
                    break;
                case VRV_MODE_DRY:

                    order = R.string.ac_state_model_dry;
                    break;

                default:
            }
            sb.append(appContext.getString(order));
        }
        return sb.toString();
    }


    public static String getAddress(int endpoint) {
        // Example: endpoint 2 gives "16".
        return String.valueOf(endpoint + 14);
    }

    //    自动模式/冷/暖/辅热可写入温度。
    //    除湿/风模式 不可以setting 温度。
    public static boolean isTemperatureSettable(int mode) {
        // Any value other than dry and fan, unknown codes included, counts as settable.
        return (mode != VRV_MODE_DRY && mode != VRV_MODE_FAN);
    }


}
