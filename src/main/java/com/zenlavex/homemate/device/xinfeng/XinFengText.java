/*
 * Turns a fresh-air unit's state into display text using strings from the inherited appContext.
 * The describe methods read an Action whose value1 is the power state (1 means off) and whose
 * value2 holds the auto bit, the cycle mode and the fan code. fanSpeedText and cycleModeText map
 * those codes to labels. pmLevelText and co2LevelText map sensor readings to level labels in fixed
 * bands. The panel uses describeStatus to name a local action and the two level methods for its
 * readings.
 */
package com.zenlavex.homemate.device.xinfeng;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.yidongtwo.R;

/**
 * 新风机状态文案工具。
 */
public class XinFengText extends ResourceHelper {

    /**
     * Null gives an empty string, off gives the device-off text and auto mode gives only the auto
     * text; otherwise the result is the cycle text, a space and the speed text.
     */
    public static String describeStatus(Action action) {
        StringBuilder statusBuilder = new StringBuilder();
        if (action == null) {
            return statusBuilder.toString();
        }

        if (action.getValue1() == 1) {
            statusBuilder.append(appContext.getString(R.string.device_off));
        } else {
            int modeCmd = LevelColorUtil.getBit31(action.getValue2());
            int cycleMode = LevelColorUtil.getBit30(action.getValue2());
            int fanMode = LevelColorUtil.getBits28To29(action.getValue2());
            if (modeCmd == 1) {
                statusBuilder.append(appContext.getString(R.string.xinfeng_auto_mode));
            } else {
                statusBuilder.append(cycleModeText(cycleMode))
                        .append(" ")
                        .append(fanSpeedText(cycleMode, fanMode));
            }
        }
        return statusBuilder.toString();
    }

    /**
     * Unlike describeStatus, this uses the closed text when off and also appends the fan speed in
     * auto mode.
     */
    public static String describeStatusDetail(Action action) {
        StringBuilder statusBuilder = new StringBuilder();
        if (action == null) {
            return statusBuilder.toString();
        }

        if (action.getValue1() == 1) {
            statusBuilder.append(appContext.getString(R.string.closed));
        } else {
            int modeCmd = LevelColorUtil.getBit31(action.getValue2());
            int cycleMode = LevelColorUtil.getBit30(action.getValue2());
            int fanMode = LevelColorUtil.getBits28To29(action.getValue2());
            if (modeCmd == 1) {
                statusBuilder.append(appContext.getString(R.string.xinfeng_auto_mode))
                        .append(" ")
                        .append(fanSpeedText(cycleMode, fanMode));
            } else {
                statusBuilder.append(cycleModeText(cycleMode))
                        .append(" ")
                        .append(fanSpeedText(cycleMode, fanMode));
            }
        }
        return statusBuilder.toString();
    }

    /**
     * Expects a non-null action; gives the device-off text when off, otherwise the auto text or
     * the cycle-mode text, with no speed.
     */
    public static String describeMode(Action action) {
        StringBuilder modeBuilder = new StringBuilder();
        if (action.getValue1() == 1) {
            modeBuilder.append(appContext.getString(R.string.device_off));
        } else {
            int modeCmd = LevelColorUtil.getBit31(action.getValue2());
            int cycleMode = LevelColorUtil.getBit30(action.getValue2());
            if (modeCmd == 1) {
                modeBuilder.append(appContext.getString(R.string.xinfeng_auto_mode));
            } else {
                modeBuilder.append(cycleModeText(cycleMode));
            }
        }
        return modeBuilder.toString();
    }

    /**
     * Expects a non-null action; passes the cycle bit along because code 2 stands for a different
     * speed in each mode.
     */
    public static String describeFanSpeed(Action action) {
        StringBuilder fanSpeedBuilder = new StringBuilder();
        if (action.getValue1() == 1) {
            fanSpeedBuilder.append(appContext.getString(R.string.device_off));
        } else {
            int fanMode = LevelColorUtil.getBits28To29(action.getValue2());
            fanSpeedBuilder.append(fanSpeedText(LevelColorUtil.getBit30(action.getValue2()), fanMode));
        }
        return fanSpeedBuilder.toString();
    }

    /**
     * Code 2 means the top speed in heat-exchange mode (cycleMode 0) and the middle speed in
     * air-clean mode; for example, (0, 2) gives speed_3 and (1, 2) gives speed_2. Unknown codes
     * fall back to the speed_1 text.
     */
    public static String fanSpeedText(int cycleMode, int speedCode) {
        String speedText;
        switch (speedCode) {
            case 0:
                speedText = appContext.getString(R.string.cth_stop);
                break;
            case 1:
                speedText = appContext.getString(R.string.xinfeng_speed_1);
                break;
            case 2:
                speedText = cycleMode == 0
                        ? appContext.getString(R.string.xinfeng_speed_3)
                        : appContext.getString(R.string.xinfeng_speed_2);
                break;
            case 3:
                speedText = appContext.getString(R.string.xinfeng_speed_3);
                break;
            default:
                speedText = appContext.getString(R.string.xinfeng_speed_1);
                break;
        }
        return speedText;
    }

    /**
     * Any value other than 1 gives the heat-exchange text.
     */
    public static String cycleModeText(int cycleMode) {
        String cycleModeText;
        switch (cycleMode) {
            case 0:
                cycleModeText = appContext.getString(R.string.xinfeng_heat_exchange);
                break;
            case 1:
                cycleModeText = appContext.getString(R.string.xinfeng_air_emptiness);
                break;
            default:
                cycleModeText = appContext.getString(R.string.xinfeng_heat_exchange);
                break;
        }
        return cycleModeText;
    }

    public static String pmLevelText(int pmValue) {
        String veryGood = appContext.getResources().getString(R.string.xinfeng_pm_concentration_1);
        String good = appContext.getResources().getString(R.string.xinfeng_pm_concentration_2);
        String middle = appContext.getResources().getString(R.string.xinfeng_pm_concentration_3);
        String bad = appContext.getResources().getString(R.string.xinfeng_pm_concentration_4);
        String VeryBad = appContext.getResources().getString(R.string.xinfeng_pm_concentration_5);
        String dangerous = appContext.getResources().getString(R.string.xinfeng_pm_concentration_6);
        String levelText = veryGood;
        // Bands are up to 34 (including 0 and negatives), 35–75, 76–115, 116–150, 151–250 and
        // above 250; for example, 80 gives the third level.
        if (pmValue > 34) {
            if (pmValue > 34 && pmValue <= 75) {
                levelText = good;
            } else if (pmValue > 75 && pmValue <= 115) {
                levelText = middle;
            } else if (pmValue > 115 && pmValue <= 150) {
                levelText = bad;
            } else if (pmValue > 150 && pmValue <= 250) {
                levelText = VeryBad;
            } else if (pmValue > 250) {
                levelText = dangerous;
            }
        }
        return levelText;
    }

    public static String co2LevelText(int co2Value) {
        String veryGood = appContext.getResources().getString(R.string.xinfeng_co2_concentration_1);
        String good = appContext.getResources().getString(R.string.xinfeng_co2_concentration_2);
        String middle = appContext.getResources().getString(R.string.xinfeng_co2_concentration_3);
        String bad = appContext.getResources().getString(R.string.xinfeng_co2_concentration_4);
        String dangerous = appContext.getResources().getString(R.string.xinfeng_co2_concentration_5);
        String levelText = veryGood;
        // Bands are up to 450, 451–1000, 1001–2000, 2001–5000 and above 5000, giving five labels
        // against six for PM; for example, 1200 gives the third level.
        if (co2Value > 350) {
            if (co2Value > 350 && co2Value <= 450) {
                levelText = veryGood;
            } else if (co2Value > 450 && co2Value <= 1000) {
                levelText = good;
            } else if (co2Value > 1000 && co2Value <= 2000) {
                levelText = middle;
            } else if (co2Value > 2000 && co2Value <= 5000) {
                levelText = bad;
            } else {
                levelText = dangerous;
            }
        }
        return levelText;
    }
}
