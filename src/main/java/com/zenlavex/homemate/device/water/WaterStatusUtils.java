/*
 * Decodes kettle status integers with plain shifts and masks. It picks the next preset custom
 * temperature and turns fault bits into a localized message, which it loads through the
 * application context.
 */
package com.zenlavex.homemate.device.water;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.yidongtwo.R;

/**
 * 品客水壶状态解析：value1为状态位（低字节为模式位，高字节为自定义温度），value4为故障位
 */
public class WaterStatusUtils {
    /**
     * 自定义温度可选的预设温度，依次循环
     */
    private static final int[] PRESET_TEMPERATURES = {40, 45, 50, 55, 60, 65, 70, 75, 80, 85, 90};

    private static final int BIT_DEVICE_ABNORMAL = 0;
    private static final int BIT_SAVE_ABNORMAL = 1;
    private static final int BIT_KETTLE_ABNORMAL = 2;

    /**
     * Returns the first preset strictly above the given temperature, which relies on the array
     * being ascending. For example, 50 or 52 gives 55. A value of 90 or above wraps to 40, and
     * anything below 40 gives 40.
     */
    public static int getNextTemperature(int temperature) {
        for (int preset : PRESET_TEMPERATURES) {
            if (preset > temperature) {
                return preset;
            }
        }
        return PRESET_TEMPERATURES[0];
    }

    /**
     * Shifts right by 8 and masks to 0–255. For example, 0x3C01 gives 0x3C, which is 60.
     */
    public static int getUpperByte(int value) {
        return (value >> 8) & 0xFF;
    }

    public static boolean isUpperByteSet(int value) {
        return getUpperByte(value) != 0;
    }

    /**
     * Bit positions count from 0 at the least significant bit.
     */
    public static boolean isBitSet(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static boolean isDeviceAbnormal(int errorIndex) {
        return isBitSet(errorIndex, BIT_DEVICE_ABNORMAL);
    }

    public static boolean isSaveAbnormal(int errorIndex) {
        return isBitSet(errorIndex, BIT_SAVE_ABNORMAL);
    }

    public static boolean isKettleAbnormal(int errorIndex) {
        return isBitSet(errorIndex, BIT_KETTLE_ABNORMAL);
    }

    /**
     * @return 第一个故障的提示，无故障时为null
     */
    public static String getAbnormalMessage(int errorIndex) {
        // The checks run in a fixed priority, so only the first fault is reported. For example,
        // errorIndex 6 (binary 110) has the save and kettle bits set and returns the save message.
        // A value of 0 returns null.
        int resId;
        if (isDeviceAbnormal(errorIndex)) {
            resId = R.string.toast_water_device_abnormal;
        } else if (isSaveAbnormal(errorIndex)) {
            resId = R.string.toast_water_save_abnormal;
        } else if (isKettleAbnormal(errorIndex)) {
            resId = R.string.toast_water_kettle_abnormal;
        } else {
            return null;
        }
        return ViHomeApplication.getAppContext().getString(resId);
    }
}
