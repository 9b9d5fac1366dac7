/*
 * Maps a light value to one of three levels and their localized labels. It also gives a label for
 * a few exact condition and value pairs used in linkage conditions.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.yidongtwo.R;

public class LightLevelUtil {

    public static String[] getLightLevelOption(Context context,int value) {
        // Buckets run 10 and below (including negatives), 11 to 100, and above 100. For example,
        // 50 yields {"2", light_level2 text}.
        if (value <= 10){
            return new String[]{"1", context.getResources().getString(R.string.light_level1)};
        }else if(value > 10 && value <= 100){
            return new String[]{"2", context.getResources().getString(R.string.light_level2)};
        }else{
            return new String[]{"3", context.getResources().getString(R.string.light_level3)};
        }
    }


    public static String getLightLevelDescription(Context context,LinkageCondition condition,int value) {
        String description = "";
        if (condition != null) {
            int conditionType = condition.getCondition();
            // Only four exact pairs produce text; for example, condition 3 with value 11 gives the
            // level1 label. A null condition or any other pair returns "".
            if (conditionType == 4 && value == 100) {
                description = context.getResources().getString(R.string.light_level3);
            } else if (conditionType == 4 && value == 10) {
                description = context.getResources().getString(R.string.light_level2);
            }else if (conditionType == 3 && value == 11) {
                description = context.getResources().getString(R.string.light_level1);
            } else if (conditionType == 3 && value == 101) {
                description = context.getResources().getString(R.string.light_level2);
            }
        }
        return description;
    }
}
