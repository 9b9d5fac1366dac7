/*
 * Remembers one cooling-mode temperature per user name in the ViHome_SPF file, under the user name
 * followed by "conditioner_temp".
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil2;

public class ConditionerPrefs {


    /**
     * 获取conditioner的温度值，cool模式
     *
     * @return -1 没取到说明存在异常
     */
    public static int getConditionerTemp(Context context, String userName) {
        int conditioner_temp = -1;
        if (context != null && !StringUtil2.isEmpty(userName)) {
            // A user with no saved value gets 23. The value -1 is returned only when the context
            // is null or the user name is empty.
            conditioner_temp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getInt(userName + "conditioner_temp", 23);
        }
        return conditioner_temp;
    }

    /**
     * 设置conditioner的温度值，cool模式
     */
    public static void setConditionerTemp(Context context, int temp, String userName) {
        // Nothing is written without a context and a non-empty user name, and the value is stored
        // without any range check.
        if (context != null && !StringUtil2.isEmpty(userName)) {
            SharedPreferences.Editor editor = (context).getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            editor.putInt(userName + "conditioner_temp", temp);
            editor.commit();
        }
    }
}
