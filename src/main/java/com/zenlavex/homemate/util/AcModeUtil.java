/*
 * Turns the current mode reported by a KKACManagerV2 into a localized label, reading the strings
 * through the resources of the inherited appContext.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.hzy.tvmao.KKACManagerV2;
import com.zenlavex.yidongtwo.R;

public class AcModeUtil extends ResourceHelper {

    /**
     * 取得空调模式名称
     *
     * @param kkacManagerV2
     * @return
     */
    public static String getAcModeName(KKACManagerV2 kkacManagerV2) {
        // The label stays empty for any mode type outside 0 to 4, so an unknown mode gives callers
        // an empty string rather than an exception.
        String modeName = "";
        Resources resources = appContext.getResources();

        switch (kkacManagerV2.getCurModelType()) {
            case 0:
                modeName = resources.getString(R.string.ac_commands_cold_wind);
                break;
            case 1:
                modeName = resources.getString(R.string.ac_commands_warm_wind);
                break;
            case 2:
                modeName = resources.getString(R.string.ac_state_auto);
                break;
            case 3:
                modeName = resources.getString(R.string.ac_state_model_fan);
                break;
            case 4:
                modeName = resources.getString(R.string.ac_state_model_dry);
                break;
        }
        return modeName;
    }
}
