/*
 * Detects MIUI through LocaleUtil's ROM type string, and EMUI 11 or later from a build property.
 */
package com.zenlavex.homemate.util;

import java.io.IOException;

/**
 * 手机系统（ROM）的判断，读build.prop。
 */
public class RomDetector {

    public static boolean isMiui() {
        return "sys_miui".equals(LocaleUtil.getRomType());
    }

    /**
     * EMUI 11（华为推送服务可用）及以上
     */
    public static boolean isEmuiAtLeast11() {
        try {
            String apiLevel = BuildPropReader.getInstance().getProperty("ro.build.hw_emui_api_level", null);
            // A missing property, a value parsed with default 0, or a read error all report false.
            return apiLevel != null && ValueParser.toInteger(apiLevel, 0) >= 11;
        } catch (IOException e) {
            return false;
        }
    }
}
