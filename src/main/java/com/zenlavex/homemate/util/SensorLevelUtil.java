/*
 * Converts sensor grade indexes to ratios and back, trims numeric strings to at most two decimals,
 * and turns CO (type 1) or HCHO (type 2) concentrations into a localized level name and a gradient
 * color. getLevelText and getLevelColor use the same band limits: 30, 50 and 100 for type 1, and
 * 0.04, 0.08 and 0.12 for type 2. Negative concentrations are treated as 0 in both methods.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Color;

import java.math.BigDecimal;

import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.yidongtwo.R;

public class SensorLevelUtil {

    /**
     * Read once when the class initializes; getLevelText resolves its strings through it.
     */
    private static Context context = ViHomeProApp.getAppCtx();

    /**
     * 将等级索引转换为比例，未知索引返回1.0
     *
     * @param zenlavexSensorLevelGrade 等级索引
     * @return 比例
     */
    public static float indexToRatio(int zenlavexSensorLevelGrade) {
        float iCOPercent = 1.0f;
        // Indexes 0 to 4 step by one tenth, then 6, 8, 10 and 12 continue from 0.6 to 0.9. Any
        // other index, such as 5 or 15, gives 1.0.
        switch (zenlavexSensorLevelGrade) {
            case 0:
                iCOPercent = 0.1f;
                break;
            case 1:
                iCOPercent = 0.2f;
                break;
            case 2:
                iCOPercent = 0.3f;
                break;
            case 3:
                iCOPercent = 0.4f;
                break;
            case 4:
                iCOPercent = 0.5f;
                break;
            case 6:
                iCOPercent = 0.6f;
                break;
            case 8:
                iCOPercent = 0.7f;
                break;
            case 10:
                iCOPercent = 0.8f;
                break;
            case 12:
                iCOPercent = 0.9f;
                break;
        }
        return iCOPercent;
    }

    public static int ratioToIndex(int sensorRatio) {
        int sensorIndex = 15;//默认较高的一编氧化碳指数
        // The inverse of indexToRatio, with the ratio in percent: 10 gives 0, 60 gives 6 and 90
        // gives 12. Any other value, including 100, gives 15, which indexToRatio maps back to 1.0.
        switch (sensorRatio) {
            case 10:
                sensorIndex = 0;
                break;
            case 20:
                sensorIndex = 1;
                break;
            case 30:
                sensorIndex = 2;
                break;
            case 40:
                sensorIndex = 3;
                break;
            case 50:
                sensorIndex = 4;
                break;
            case 60:
                sensorIndex = 6;
                break;
            case 70:
                sensorIndex = 8;
                break;
            case 80:
                sensorIndex = 10;
                break;
            case 90:
                sensorIndex = 12;
                break;
        }
        return sensorIndex;
    }

    /**
     * 两位以上小数的值截取保留两位小数，并去掉末尾的0
     *
     * @param value
     * @return
     */
    public static String formatDecimal(String value) {
        // Strings without a dot come back unchanged. A dotted string that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        if (value.contains(".")) {
            int index = value.indexOf(".");
            float oldValue = Float.parseFloat(value);
            String newValue; // 由于截取不是四舍五入 所以先进行+0.005处理
            // Adds 0.005 so that the later cut to two digits rounds half up; values at or below
            // 0.001, including negatives, are not bumped.
            if (oldValue > 0.001) {
                newValue = new BigDecimal(Float.toString(oldValue + 0.005f)).toPlainString();
            } else {
                newValue = new BigDecimal(Float.toString(oldValue)).toPlainString();
            }
            //两位以上小数只取两位
            int length = value.length();
            // Cuts only when more than two characters follow the dot. The position comes from the
            // original string and is applied to the bumped string. Example: "2.500" is bumped to
            // 2.505, cut to "2.50" and trimmed to "2.5". A short input such as "1.50" is not
            // replaced and is only trimmed to "1.5".
            if (length - index > 3) {
                index = index + 3;
                value = newValue.substring(0, Math.min(index, newValue.length()));
            }
            // Trailing zeros go first, then a leftover dot, so "3.00" becomes "3". This runs only
            // in the dot branch, so "100" keeps its zeros.
            while (value.endsWith("0")) { // 如果以0结尾  去掉最后一位
                value = value.substring(0, value.length() - 1);
            }
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public static String formatSensorValue(int zenlavexSensorType, SensorData data) {
        if (data == null) {
            return "";
        }
        if (zenlavexSensorType == 1) {
            int co = data.getCoConcentration();
            // A negative CO reading is shown as the lowest level.
            return co >= 0 ? "" + getLevelText(1, (double) co) : "" + getLevelText(1, 0d);
        } else if (zenlavexSensorType == 2) {
            int hcho = data.getHchoConcentration();
            // HCHO is stored in hundredths, so a reading of 5 becomes 0.05, which falls in level 2
            // (0.04 to 0.08). A negative reading becomes 0.
            return getLevelText(2, hcho >= 0 ? hcho / 100f : 0f);
        } else {
            return "";
        }
    }

    /**
     * 获取空气质量等级名称
     *
     * @param zenlavexSensorType
     * @param concentration 浓度
     * @return
     */
    public static String getLevelText(int zenlavexSensorType, double concentration) {
        // After the clamp, the lower-bound checks always hold, so each branch depends only on its
        // upper limit. Sensor types other than 1 and 2 return an empty string.
        if (concentration < 0) {
            concentration = 0;
        }
        if (zenlavexSensorType == 1) {
            if (concentration >= 0 && concentration < 30) {
                return context.getString(R.string.co_levle1);
            } else if (concentration >= 30 && concentration < 50) {
                return context.getString(R.string.co_levle2);
            } else if (concentration >= 50 && concentration < 100) {
                return context.getString(R.string.co_levle3);
            } else if (concentration >= 100) {
                return context.getString(R.string.co_levle4);
            }
        } else if (zenlavexSensorType == 2) {
            // The float limits are widened to double before the comparison.
            if (concentration >= 0 && concentration < 0.04f) {
                return context.getString(R.string.formalin_levle1_short);
            } else if (concentration >= 0.04f && concentration < 0.08f) {
                return context.getString(R.string.formalin_levle2_short);
            } else if (concentration >= 0.08f && concentration < 0.12f) {
                return context.getString(R.string.formalin_levle3_short);
            } else if (concentration >= 0.12f) {
                return context.getString(R.string.formalin_levle4_short);
            }
        }
        return "";
    }

    /**
     * 获取空气质量等级颜色值
     *
     * @param zenlavexSensorType
     * @param concentration    浓度
     * @return
     */
    public static int getLevelColor(int zenlavexSensorType, float concentration) {
        // levelFour is the top of the last gradient segment: 1000 for type 1, and 1 for every
        // other type, since all of them use the HCHO limits.
        float levelOne;
        float levelTwo;
        float levelThree;
        float levelFour;
        if (zenlavexSensorType == 1) {
            levelOne = 30;
            levelTwo = 50;
            levelThree = 100;
            levelFour = 1000;
        } else {
            levelOne = 0.04f;
            levelTwo = 0.08f;
            levelThree = 0.12f;
            levelFour = 1;
        }

        if (concentration < 0) {
            concentration = 0;
        }

        int colorStart;
        int colorEnd;
        float startValue;
        float endValue;
        float factor;
        // Four segments each blend between two colors. At or above levelFour the final color is
        // returned directly, which also keeps the division below away from a zero-length segment.
        if (concentration >= 0 && concentration < levelOne) {
            startValue = 0;
            endValue = levelOne;
            colorStart = Color.parseColor("#48bb44");
            colorEnd = Color.parseColor("#7ec241");
        } else if (concentration >= levelOne && concentration < levelTwo) {
            startValue = levelOne;
            endValue = levelTwo;
            colorStart = Color.parseColor("#7ec241");
            colorEnd = Color.parseColor("#fea83a");
        } else if (concentration >= levelTwo && concentration < levelThree) {
            startValue = levelTwo;
            endValue = levelThree;
            colorStart = Color.parseColor("#fea83a");
            colorEnd = Color.parseColor("#f55e49");
        } else if (concentration >= levelThree && concentration < levelFour) {
            startValue = levelThree;
            endValue = levelFour;
            colorStart = Color.parseColor("#f55e49");
            colorEnd = Color.parseColor("#d22a04");
        } else {
            colorStart = Color.parseColor("#d22a04");
            colorEnd = Color.parseColor("#d22a04");
            return colorEnd;
        }
        // factor runs from 0 at the segment start toward 1 at its end. Example: type 1 at 40 lies
        // in segment 30..50, so factor = 10 / 20 = 0.5.
        factor = (concentration - startValue) / (endValue - startValue);
        int a = Color.alpha(colorStart);
        int sr = Color.red(colorStart);
        int sb = Color.blue(colorStart);
        int sg = Color.green(colorStart);
        int er = Color.red(colorEnd);
        int eg = Color.green(colorEnd);
        int eb = Color.blue(colorEnd);
        // Adding 0.5 before the int cast rounds each channel to the nearest integer. Alpha comes
        // from the start color, which is opaque because the color strings have six hex digits.
        int newColor = Color.argb(a, (int) (sr + (er - sr) * factor + 0.5),
                (int) (sg + (eg - sg) * factor + 0.5),
                (int) (sb + (eb - sb) * factor + 0.5)
        );
        return newColor;
    }
}
