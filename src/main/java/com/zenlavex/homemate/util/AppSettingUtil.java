/*
 * Reads the current app's settings from the static ViHomeApplication.sAppSetting on every call, so
 * a later change to that field takes effect immediately. The colour getters fall back to fixed
 * defaults when there are no settings or the value is empty; the registration flags fall back to 1
 * and the auth getters to null. getButtonTextColorByStyle turns a dialog button style into a
 * colour int, using the topic colour for the green and default styles.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;

/**
 * 读取当前应用的配置（{@link ViHomeApplication#sAppSetting}），没有配置时使用默认值。
 * 颜色为Color.parseColor可解析的字符串。
 */
public class AppSettingUtil {
    private static final String DEFAULT_TOPIC_COLOR = "#3AC569";
    private static final String DEFAULT_FONT_COLOR = "#FFFFFF";
    private static final String DEFAULT_BG_COLOR = "#3AC569";
    private static final String DEFAULT_SECURITY_BG_COLOR = "#3AC569";

    private static String color(String value, String defaultValue) {
        // Treats both null and "" as missing, so a setting that exists but is blank still gets the
        // default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getTopicColor() {
        // The static field is read once into a local, so the null check and the getter use the
        // same object.
        AppSetting setting = ViHomeApplication.sAppSetting;
        return color(setting == null ? null : setting.getTopicColor(), DEFAULT_TOPIC_COLOR);
    }

    public static String getFontColor() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return color(setting == null ? null : setting.getFontColor(), DEFAULT_FONT_COLOR);
    }

    public static String getBgColor() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return color(setting == null ? null : setting.getBgColor(), DEFAULT_BG_COLOR);
    }

    public static String getSecurityBgColor() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return color(setting == null ? null : setting.getSecurityBgColor(), DEFAULT_SECURITY_BG_COLOR);
    }

    /**
     * 1：支持手机号注册，0：不支持；没有配置时支持
     */
    public static int getSmsRegisterEnable() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        // Only a missing settings object gives 1; when settings exist, their stored value is
        // returned as it is, even 0.
        return setting == null ? 1 : setting.getSmsRegisterEnable();
    }

    /**
     * 1：支持邮箱注册，0：不支持；没有配置时支持
     */
    public static int getEmailRegisterEnable() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return setting == null ? 1 : setting.getEmailRegisterEnable();
    }

    public static String getQqAuth() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        // Unlike the colours, there is no default here; callers get null when no settings are
        // loaded.
        return setting == null ? null : setting.getQqAuth();
    }

    public static String getWechatAuth() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return setting == null ? null : setting.getWechatAuth();
    }

    public static String getWeiboAuth() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return setting == null ? null : setting.getWeiboAuth();
    }

    public static String getXiaoFAuthority() {
        AppSetting setting = ViHomeApplication.sAppSetting;
        return setting == null ? null : setting.getXiaoFAuthority();
    }

    /**
     * 弹窗按钮文字颜色：绿色风格用主题色，默认风格用主题色，黑色、红色风格用固定颜色
     */
    public static int getButtonTextColorByStyle(ButtonColorStyle style) {
        switch (style) {
            case COLOR_BLACK:
                return Color.parseColor("#333333");
            case COLOR_RED:
                return Color.parseColor("#F05B48");
            case COLOR_GREEN:
            case COLOR_DEFAULT:
            default:
                // The topic colour string comes from settings, so a value Color.parseColor cannot
                // read makes this throw IllegalArgumentException; a null style throws
                // NullPointerException at the switch.
                return Color.parseColor(getTopicColor());
        }
    }
}
