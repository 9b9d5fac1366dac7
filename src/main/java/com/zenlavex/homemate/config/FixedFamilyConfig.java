/*
 * Always reports the fixed-family switch as off, and nothing here enables it.
 */
package com.zenlavex.homemate.config;

/**
 * 调试用：固定使用一个家庭（不启用）。
 */
public class FixedFamilyConfig {

    public static boolean isEnabled() {
        return false;
    }
}
