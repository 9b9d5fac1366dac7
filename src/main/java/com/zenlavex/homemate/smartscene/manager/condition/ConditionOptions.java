/*
 * Builds the wheel items for each sensor condition and converts in both directions between a
 * stored LinkageCondition and wheel positions. Each numeric kind is a range from min to max by
 * step, and its item list, its index lookup and its position-to-value method all use the same
 * bounds. A stored value that is not on the wheel maps to position 0 instead of failing. Luminance
 * instead uses two fixed pairs of values, and the operator picks which pair applies.
 */
package com.zenlavex.homemate.smartscene.manager.condition;

import android.content.Context;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel choices of a sensor linkage condition: the operator (condition 3 "at least", 4 "at most")
 * and the threshold of each sensor kind, with the index of a stored condition in them and the
 * value at a wheel position.
 */
public class ConditionOptions {
    private static final int CONDITION_AT_LEAST = 3;
    private static final int CONDITION_AT_MOST = 4;

    /**
     * Luminance thresholds, as LightLevelUtil names them: "at least" 11 or 101, "at most" 10 or
     * 100.
     */
    private static final int[] LUMINANCE = {11, 101};
    private static final int[] LOW_LUMINANCE = {10, 100};

    private static final int TEMPERATURE_MIN = -20;
    private static final int TEMPERATURE_MAX = 60;
    private static final int HUMIDITY_STEP = 5;
    private static final int PM_STEP = 5;
    private static final int PM_MAX = 500;
    private static final int CO2_MIN = 400;
    private static final int CO2_STEP = 100;
    private static final int CO2_MAX = 5000;

    public static List<WheelBo> getConditionItems(Context context) {
        List<WheelBo> items = new ArrayList<>();
        // The order is fixed: position 0 is operator 3 and position 1 is operator 4, which
        // getConditionIndex and getLuminanceValue rely on.
        items.add(item(CONDITION_AT_LEAST, context.getString(R.string.condition_at_least)));
        items.add(item(CONDITION_AT_MOST, context.getString(R.string.condition_at_most)));
        return items;
    }

    public static int getConditionIndex(LinkageCondition condition) {
        // A null condition, or any operator other than 4, selects the first entry, "at least".
        return condition != null && condition.getCondition() == CONDITION_AT_MOST ? 1 : 0;
    }

    public static List<WheelBo> getTemperatureItems(Context context) {
        List<WheelBo> items = new ArrayList<>();
        // Step 1 from -20 to 60 gives 81 items, so position 45 is 25 degrees in
        // getTemperatureValue.
        for (int value = TEMPERATURE_MIN; value <= TEMPERATURE_MAX; value++) {
            items.add(item(value, value + context.getString(R.string.unit_celsius)));
        }
        return items;
    }

    public static int getTemperatureIndex(Context context, LinkageCondition condition) {
        return indexOf(condition, TEMPERATURE_MIN, 1, TEMPERATURE_MAX);
    }

    public static int getTemperatureValue(Context context, int position) {
        return TEMPERATURE_MIN + position;
    }

    public static List<WheelBo> getHumidityItems(Context context) {
        return numberItems(0, HUMIDITY_STEP, 100, "%");
    }

    public static int getHumidityIndex(LinkageCondition condition) {
        return indexOf(condition, 0, HUMIDITY_STEP, 100);
    }

    public static int getHumidityValue(int position) {
        // Inverse of getHumidityIndex: position 7 gives 35.
        return position * HUMIDITY_STEP;
    }

    public static List<WheelBo> getLuminanceItems(Context context) {
        List<WheelBo> items = new ArrayList<>();
        items.add(item(LUMINANCE[0], context.getString(R.string.condition_light_dark)));
        items.add(item(LUMINANCE[1], context.getString(R.string.condition_light_normal)));
        return items;
    }

    public static List<WheelBo> getLowLuminanceItems(Context context) {
        List<WheelBo> items = new ArrayList<>();
        items.add(item(LOW_LUMINANCE[0], context.getString(R.string.condition_light_normal)));
        items.add(item(LOW_LUMINANCE[1], context.getString(R.string.condition_light_bright)));
        return items;
    }

    public static int getLuminanceIndex(LinkageCondition condition) {
        if (condition == null) {
            return 0;
        }
        // An "at most" condition is looked up among the low pair and any other among the high
        // pair; a value outside that pair, such as 11 with operator 4, falls back to position 0.
        int[] values = condition.getCondition() == CONDITION_AT_MOST ? LOW_LUMINANCE : LUMINANCE;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == condition.getValue()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @param conditionPosition position on the operator wheel: 0 "at least", else "at most"
     */
    public static int getLuminanceValue(int conditionPosition, int position) {
        int[] values = conditionPosition == 0 ? LUMINANCE : LOW_LUMINANCE;
        // The position is clamped to the pair, so 5 gives the second value and -1 gives the first.
        return values[Math.max(0, Math.min(position, values.length - 1))];
    }

    public static List<WheelBo> getPmItems(Context context) {
        return numberItems(0, PM_STEP, PM_MAX, "");
    }

    public static int getPmIndex(LinkageCondition condition) {
        return indexOf(condition, 0, PM_STEP, PM_MAX);
    }

    public static int getPmValue(int position) {
        return position * PM_STEP;
    }

    public static List<WheelBo> getCo2Items(Context context) {
        return numberItems(CO2_MIN, CO2_STEP, CO2_MAX, "ppm");
    }

    public static int getCo2Index(LinkageCondition condition) {
        return indexOf(condition, CO2_MIN, CO2_STEP, CO2_MAX);
    }

    public static int getCo2Value(int position) {
        // Position 8 gives 400 + 8 * 100 = 1200 ppm.
        return CO2_MIN + position * CO2_STEP;
    }

    private static List<WheelBo> numberItems(int min, int step, int max, String unit) {
        List<WheelBo> items = new ArrayList<>();
        // The last item is max itself only when max - min is a multiple of step, which holds for
        // the ranges here: 0..100 by 5 gives 21 items and 400..5000 by 100 gives 47.
        for (int value = min; value <= max; value += step) {
            items.add(item(value, value + unit));
        }
        return items;
    }

    /**
     * Position of the condition's value on a wheel of min..max by step; 0 when it is off the wheel.
     */
    private static int indexOf(LinkageCondition condition, int min, int step, int max) {
        if (condition == null) {
            return 0;
        }
        int value = condition.getValue();
        // A value outside the range or between steps, such as humidity 37, selects the first item;
        // CO2 1200 gives (1200 - 400) / 100 = 8.
        if (value < min || value > max || (value - min) % step != 0) {
            return 0;
        }
        return (value - min) / step;
    }

    private static WheelBo item(int id, String name) {
        WheelBo wheelBo = new WheelBo();
        // The id holds the condition value as text, while the displayed name carries the unit.
        wheelBo.setId(String.valueOf(id));
        wheelBo.setName(name);
        return wheelBo;
    }
}
