/*
 * Answers language, locale and screen questions by forwarding to LocaleUtil, with many aliases
 * that return exactly the same value. The language checks fall into simplified Chinese,
 * traditional Chinese, either Chinese, and English. Feature switches such as voice, ads, column
 * count and the emergency number are derived from those checks. Because nothing is cached, every
 * call reflects the language in effect at that moment.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zenlavex.homemate.application.ViHomeApplication;

import java.util.Locale;

/**
 * 语言、地区和屏幕相关的工具类（语言的判断由LocaleUtil完成：用户选的语言优先，否则按系统语言）。
 * 语言字符串：简体中文"zh"，繁体中文"zh_TW"，英文"en"等。
 */
public class LanguageUtil {

    /**
     * Application context, so the no-argument variants work without an activity.
     */
    private static Context appContext() {
        return ViHomeApplication.getAppContext();
    }

    /**
     * 语言在运行中可能被修改，每次都重新读取，这里没有缓存要清除
     */
    public static void refresh() {
    }

    public static String getLanguage() {
        return LocaleUtil.getLanguage(appContext());
    }

    /**
     * getCurrentLanguage, getLanguageCode, getLanguageKey, getServerLanguage and getUidLanguage
     * all return this same string, so they can never differ.
     */
    public static String getLanguage(Context context) {
        return LocaleUtil.getLanguage(context);
    }

    public static String getCurrentLanguage(Context context) {
        return getLanguage(context);
    }

    public static String getLanguageCode(Context context) {
        return getLanguage(context);
    }

    public static String getLanguageKey(Context context) {
        return getLanguage(context);
    }

    public static String getServerLanguage(Context context) {
        return getLanguage(context);
    }

    public static String getUidLanguage(Context context) {
        return getLanguage(context);
    }

    /**
     * Despite the name, this returns the same resolved language as getLanguage() through the
     * application context, not a separate setting.
     */
    public static String getSystemLanguage() {
        return getLanguage();
    }

    /**
     * 没有当前语言的数据时使用的语言
     */
    public static String getDefaultLanguage() {
        return LocaleUtil.getDefaultLanguage();
    }

    public static String getFallbackLanguage() {
        return getDefaultLanguage();
    }

    public static Locale getLocale(Context context) {
        return LocaleUtil.getLocale(context);
    }

    public static Locale getCurrentLocale(Context context) {
        return getLocale(context);
    }

    /**
     * Simplified and traditional Chinese are separate checks. isChinese and its aliases below mean
     * simplified only, while isZhLanguage accepts either.
     */
    public static boolean isSimplifiedChinese() {
        return LocaleUtil.isChinese();
    }

    public static boolean isTraditionalChinese() {
        return LocaleUtil.isTaiwan();
    }

    public static boolean isChineseTraditional() {
        return isTraditionalChinese();
    }

    public static boolean isChinese() {
        return isSimplifiedChinese();
    }

    public static boolean isChineseLanguage() {
        return isSimplifiedChinese();
    }

    public static boolean isChineseLocale() {
        return isSimplifiedChinese();
    }

    public static boolean isCnLanguage() {
        return isSimplifiedChinese();
    }

    public static boolean isCN() {
        return isSimplifiedChinese();
    }

    public static boolean isZhLanguage() {
        // Either Chinese form counts. This drives the QR scan, three-column and action-name
        // switches below.
        return isSimplifiedChinese() || isTraditionalChinese();
    }

    public static boolean isEnglishLanguage() {
        return LocaleUtil.isEnglish();
    }

    public static boolean isAbroad() {
        // True for every language except simplified Chinese, including traditional Chinese and
        // English.
        return !isSimplifiedChinese();
    }

    /**
     * 提示音有中文版本（简体）
     */
    public static boolean isPrimaryLanguage() {
        return isSimplifiedChinese();
    }

    /**
     * 提示音有中文版本（繁体）
     */
    public static boolean isSecondaryLanguage() {
        return isTraditionalChinese();
    }

    public static boolean shouldPlayVoice() {
        // Unlike isVoiceSupported, which is true for simplified Chinese only, this is also true
        // for traditional Chinese.
        return isPrimaryLanguage() || isSecondaryLanguage();
    }

    public static boolean isVoiceSupported() {
        return isSimplifiedChinese();
    }

    public static boolean isQrScanLocale() {
        return isZhLanguage();
    }

    public static boolean isTargetAdSupported() {
        return isSimplifiedChinese();
    }

    /**
     * 中文名称较短，一行放三列
     */
    public static boolean isThreeColumnLanguage() {
        return isZhLanguage();
    }

    /**
     * 非中文时动作描述较长，只显示动作名称
     */
    public static boolean showActionNameOnly() {
        return !isZhLanguage();
    }

    /**
     * 拨打报警电话（号码为空时按语言用110或112）
     */
    public static void callPolice(Activity activity, String number) {
        if (activity == null) {
            return;
        }
        if (StringUtil2.isEmpty(number)) {
            // A null or empty number is replaced: either Chinese dials 110, and every other
            // language dials 112.
            number = isZhLanguage() ? "110" : "112";
        }
        LocaleUtil.dial(activity, number);
    }

    /**
     * 通讯录里该号码的联系人名称
     */
    public static String getPhoneName(String phone) {
        return LocaleUtil.getContactName(phone);
    }

    /**
     * "sys_miui"、"sys_emui"、"sys_flyme"，其它系统为""
     */
    public static String getSystemType() {
        return LocaleUtil.getRomType();
    }

    public static int getSdkVersion(Context context) {
        return LocaleUtil.getSdkVersion(context);
    }

    public static String getDeviceId(Context context) {
        return LocaleUtil.getDeviceUuid(context);
    }

    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            AppLogger.getCommLogger().logException(e);
            return "";
        }
    }

    /**
     * dp转为整数像素（四舍五入），调用者都用作布局尺寸
     */
    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 and truncates, so if dpToPixel returns 27.5 the result is 28.
        return (int) (LocaleUtil.dpToPixel(context, dp) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * 屏幕宽、高（像素）
     */
    public static int[] getScreenSize(Activity activity) {
        return LocaleUtil.getScreenSize(activity);
    }

    public static int[] getScreenPixels(Activity activity) {
        return getScreenSize(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return LocaleUtil.getStatusBarHeight(context);
    }

    /**
     * 内容顶部要让出的高度（沉浸式状态栏时为状态栏高度）
     */
    public static int getTopInset(Activity activity) {
        // Below KITKAT the inset is always 0. From KITKAT on it is the full status bar height,
        // whatever the page layout.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight(activity) : 0;
    }
}
