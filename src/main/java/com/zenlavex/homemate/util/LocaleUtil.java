/*
 * Collects static helpers for language resolution, unit conversion, screen and system-bar sizes,
 * device identity, ROM detection, contact lookup, dialing and vibration. Language checks all go
 * through resolveLanguage, which prefers the language saved in LanguagePrefs and otherwise maps
 * the system Locale to a short code; applyLocale pushes that saved value into a context's
 * resources. Two status-bar lookups exist: getStatusBarHeight computes afresh with several
 * fallbacks and a 50 px default, while getCachedStatusBarHeight fills and reuses the static
 * statusBarHeight field. Many methods catch exceptions and log them through AppLogger instead of
 * throwing.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.prefs.PushTokenPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 本地化工具类，常用功能、系统版本、语言、设备信息等工具方法集合
 */
public class LocaleUtil {

    /**
     * Cache used only by getCachedStatusBarHeight; 0 or less means not yet resolved.
     * getStatusBarHeight declares a local of the same name and never touches it.
     */
    private static int statusBarHeight = 0;

    /**
     * 获取HTTP请求头 User-Agent值
     *
     * @return User-Agent
     */
    public static String getUserAgent(Context context) {
        // Joins four parts with underscores, e.g. on API 30: "Android_" + appName + "_30_" +
        // versionName.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Android_");
        buffer.append(AppConfig.appName);
        buffer.append("_");
        buffer.append(getSdkVersion(context)); //系统API版本
        buffer.append("_");
        buffer.append(AppUtils.getVersionName(context)); //app版本号
        return buffer.toString();
    }

    /**
     * Captured once when LocaleUtil is first loaded; the is-language checks below read the
     * language through this context, not through one passed by the caller.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * 当前是否中文
     */
    public static boolean isChinese() {
        // Compares with "zh" only, so a resolved "zh_TW" makes isChinese false and isTaiwan true.
        return getChineseLocaleCode().equals(getLanguage(appContext));
    }

    /**
     * 当前是否英文
     */
    public static boolean isEnglish() {
        return getEnglishLocaleCode().equals(getLanguage(appContext));
    }

    /**
     * 当前是否是台湾语言。
     */
    public static boolean isTaiwan() {
        return ("zh_TW").equals(getLanguage(appContext));
    }

    /**
     * 是否西班牙语言
     *
     * @return
     */
    public static boolean isSpanish() {
        // "es", "ja" and "de" come from the system-locale path or from a stored value equal to
        // them, which resolveLanguage passes through unchanged.
        return ("es").equals(getLanguage(appContext));
    }

    /**
     * 是否日本语言
     *
     * @return
     */
    public static boolean isJapanese() {
        return ("ja").equals(getLanguage(appContext));
    }

    /**
     * 是否德语语言
     *
     * @return
     */
    public static boolean isGerman() {
        return ("de").equals(getLanguage(appContext));
    }

    /**
     * 单位转换，dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static float dpToPixel(Context context, float dpValue) {
        // Unrounded dp times density, e.g. 16 dp at density 2.75 gives 44.0.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * 获取手机当前屏幕分辨率的宽、高，单位px
     *
     * @return 屏幕分辨率的宽、高
     */
    public static int[] getScreenSize(Activity activity) {
        // Index 0 holds the width and index 1 the height, in pixels of the default display's
        // current metrics, so they swap with orientation.
        int[] screenSize = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        return screenSize;
    }

    /**
     * 获取操作系统版本
     *
     * @return "Android5.0_21"
     */
    public static String getOsVersion() {
        return "Android" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }

    /**
     * 简体中文对应的语言编码
     *
     * @return "zh"
     */
    public static String getChineseLocaleCode() {
        return "zh";
    }

    /**
     * 英文对应的语言编码
     *
     * @return "en"
     */
    public static String getEnglishLocaleCode() {
        return "en";
    }

    /**
     * 当前语言没有对应数据时使用的语言
     *
     * @return "en"
     */
    public static String getDefaultLanguage() {
        return getEnglishLocaleCode();
    }

    /**
     * 获取当前系统语言
     *
     * @param context
     * @return 对应的语言编码，例如:zh、en
     */
    public static String getLanguage(Context context) {
        // Only the "zh" and "en" results differ from getLanguageName; other codes such as "de" are
        // the same from both.
        return resolveLanguage(context, false);
    }

    /**
     * 获取当前系统的语言名，例如:chinese、english
     *
     * @param context
     * @return
     */
    public static String getLanguageName(Context context) {
        return resolveLanguage(context, true);
    }

    /**
     * 获取当前语言
     *
     * @param context
     * @return
     */
    public static Locale getLocale(Context context) {
        Locale locale = null;
        // On API 24 and above the first entry of the LocaleList is used; if that lookup throws or
        // yields null, the older configuration.locale field is read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList localeList = context.getResources().getConfiguration().getLocales();
                locale = localeList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    private static String resolveLanguage(Context context, boolean isName) {
        // A saved language always wins over the system locale.
        String lang = LanguagePrefs.getLanguage(context);
        if (lang != null && !"".equals(lang)) {
            // Stored values ending in "zh" collapse to "zh" or "chinese", and those ending in "en"
            // to "en" or "english"; anything else, e.g. "zh_TW" (it ends in "TW") or "pt_BR", is
            // returned as stored.
            if (lang.endsWith(getChineseLocaleCode())) {
                lang = isName ? "chinese" : getChineseLocaleCode();
            } else if (lang.endsWith(getEnglishLocaleCode())) {
                lang = isName ? "english" : getEnglishLocaleCode();
            }
        } else {
            Locale locale = getLocale(context);
            if (locale != null) {
                String oriLang = locale.getLanguage();
                String country = locale.getCountry();
                // Checked before the plain "zh" branch: a zh or cn language with any country other
                // than CN, including an empty country, gives "zh_TW" even when isName is true.
                // E.g. zh with HK yields "zh_TW", while zh with CN falls through to "zh".
                if (!country.equalsIgnoreCase("CN") && (oriLang.toLowerCase().contains("zh") || oriLang.toLowerCase().contains("cn"))) {
                    lang = "zh_TW";
                } else if (oriLang.endsWith(getChineseLocaleCode())) {
                    lang = isName ? "chinese" : getChineseLocaleCode();
                } else if (oriLang.endsWith(getEnglishLocaleCode())) {
                    lang = isName ? "english" : getEnglishLocaleCode();
                } else if (oriLang.endsWith("de")) {
                    lang = "de";
                } else if (oriLang.endsWith("fr")) {
                    lang = "fr";
                } else if (oriLang.endsWith("ja")) {
                    lang = "ja";
                } else if (oriLang.endsWith("pt")) {
                    // Portuguese is split by country: BR gives "pt_BR", any other country "pt".
                    if (country.endsWith("BR")) {
                        lang = "pt_BR";
                    } else {
                        lang = "pt";
                    }
                } else if (oriLang.endsWith("es")) {
                    lang = "es";
                } else if (oriLang.toLowerCase().contains("ko")) {
                    lang = "ko";
                } else {
                    // Unlisted languages, e.g. "it", resolve to English.
                    lang = isName ? "english" : getEnglishLocaleCode();
                }
            } else {
                lang = isName ? "english" : getEnglishLocaleCode();
            }
        }
        return lang;
    }

    /**
     * 获取android API版本，类型为int型
     *
     * @param context
     * @return
     */
    public static int getSdkVersion(Context context) {
        // The context is ignored; the result is Build.VERSION.SDK_INT.
        return Integer.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取设备的uuid
     *
     * @param context
     * @return
     */
    public static String getDeviceUuid(Context context) {
        // The context is unused; the value is the uuid persisted in AppPrefs.
        String uuid = AppPrefs.getAppUuid();
        AppLogger.getCommLogger().d("uuid:" + uuid);
        return uuid;
    }

    /**
     * 获取pushToken
     * @param context
     * @return
     */
    public static String getPushToken(Context context) {
        String pushToken;
        // The source depends on which RomDetector check passes first; the second and third
        // branches read values saved in PushTokenPrefs.
        if (RomDetector.isMiui()) {
            pushToken = com.xiaomi.mipush.sdk.f.n(context);
            AppLogger.getDevLoggerJ().info("token report MIUI Token = " + pushToken);
        } else if (RomDetector.isEmuiAtLeast11()) {
            pushToken = PushTokenPrefs.getHuaweiToken();
            AppLogger.getDevLoggerK().info("token report Huawei Token = " + pushToken);
        }  else {
            pushToken = PushTokenPrefs.getFcmToken();
            AppLogger.getDevLoggerJ().info("token report Fcm Token = " + pushToken);
        }
        // A null or empty token is replaced by the app uuid.
        if (TextUtils.isEmpty(pushToken)) {
            pushToken = getDeviceUuid(context);
            AppLogger.getDevLoggerJ().info("token report DeviceID Token = " + pushToken);
        }
        return pushToken;
    }

    /**
     * 将Dp转成Pixel
     *
     * @param dpValue dp值
     * @return pixel
     */
    public static int dpToPixelInt(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds half up for positive values: 1 dp at density 2.625
        // gives 3.125, so 3; 10 dp at 1.5 gives 15.5, so 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getContactName(String phoneNumber) {
        // A null or empty number returns null; a number with no matching contact returns "".
        if (!TextUtils.isEmpty(phoneNumber)) {
            String everything = "";
            ContentResolver resolver = ViHomeApplication.context.getContentResolver();
            String[] PHONES_PROJECTION = new String[]{
                    ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor phone = null;
            try {
                // Looks up the encoded number through the PhoneLookup filter URI; if that query
                // throws, the legacy Contacts.Phones filter URL is tried with the same projection.
                phone = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                        PHONES_PROJECTION, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    phone = resolver.query(
                            Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                                    Uri.encode(phoneNumber)), PHONES_PROJECTION, null, null,
                            null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e1);
                }
            }

            if (phone != null && phone.getCount() > 0) {
                if (phone.moveToFirst()) {
                    // Column 1 is DISPLAY_NAME by projection order; only the first matching row is
                    // used.
                    everything = phone.getString(1);
                }
            }
            if (phone != null)
                phone.close();
            return everything;
        }

        return null;
    }

    public static String getCurrentTime() {
        // A new formatter per call, 24-hour clock, default time zone, since SimpleDateFormat
        // instances are not thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    public static void vibrate2() {
        // Vibrates 50 ms only when the permission is held; otherwise does nothing.
        if (PermissionUtils.hasAppPermission(Manifest.permission.VIBRATE)) {
            Vibrator vibrator = (Vibrator) ViHomeApplication.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    /**
     * 方法1：
     * 获取系统状态栏高度 需要在Activity的 onCreate、onResume以及onWindowFocusChanged等有效方法中调用
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // 50 is returned as is for a null context; otherwise the value is reset to 0 so each
        // fallback can tell whether the previous source failed.
        int statusBarHeight = 50;
        if (context != null) {
            statusBarHeight = 0;
            try {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                        "android");
                if (resourceId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }

            } catch (Resources.NotFoundException e) {
                AppLogger.getCommLogger().logException(e);
            } catch (Exception e) {
                AppLogger.getCommLogger().logException(e);
            }

            // Second source: the top of the window's visible frame, which requires the context to
            // be an Activity; any other context throws ClassCastException, caught and logged
            // below.
            if (statusBarHeight <= 0) {
                try {

                    Rect rect = new Rect();

                    ((Activity) context).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);

                    statusBarHeight = rect.top;
                    if (statusBarHeight == 0) {
                        // Third source, tried when the frame top is 0: the resource id is read by
                        // reflection from the internal R$dimen class, then resolved to pixels.
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object o = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int value = Integer.parseInt(field.get(o).toString());
                        statusBarHeight = context.getResources().getDimensionPixelSize(value);
                    }
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

            // When every source gave 0 or less, a warning is logged and 50 is used.
            if (statusBarHeight <= 0) {
                AppLogger.getCommLogger().w(
                        "Could not get status height,use default value " + 50 + ".");
                // 使用默认值
                statusBarHeight = 50;
            }
        }
        return statusBarHeight;
    }

    /**
     * rom类型
     */
    public static String getRomType() {
        // Stays "" when no marker matches or build.prop cannot be read.
        String romType = "";
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // Returns the first tag when any of the first three build.prop keys exist and the
            // second when any of the next three exist; otherwise the display id is checked
            // case-insensitively for the third.
            if (prop.getProperty("ro.miui.internal.storage", null) != null
                    || prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null) {
                romType = "sys_miui";
            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
                    || prop.getProperty("ro.build.version.emui", null) != null
                    || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                romType = "sys_emui";
            } else {
                if (getBuildDisplayId().toLowerCase().contains("flyme")) {
                    romType = "sys_flyme";
                }
            }
        } catch (IOException e) {
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
        return romType;
    }

    public static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // Calls the hidden SystemProperties.get(String, String) by reflection; it is static,
            // so the receiver passed to invoke is ignored, and any failure leaves defaultValue.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            AppLogger.getCommLogger().logException(e);
        }
        return value;
    }

    /**
     * 方法2 获取缓存的状态栏高度
     *
     * @return
     */
    public static int getCachedStatusBarHeight(Context context) {
        // Filled only while the cache is 0 or less; if the resource is missing it stays 0 and is
        // looked up again next call, with no 50 default as in getStatusBarHeight.
        if (statusBarHeight <= 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        AppLogger.getDevLoggerL().error("状态栏-方法1:" + statusBarHeight);
        return statusBarHeight;
    }

    public static void dial(Activity activity, String number) {
        try {
            // A null number becomes "", so the dialer opens on "tel:" with no digits; ACTION_DIAL
            // only shows the dialer and places no call.
            if (number == null) {
                number = "";
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // Exceptions such as no activity handling the dial intent are logged, not rethrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.getCommLogger().logException(e);
        }
    }

    /**
     * 把应用里选择的语言用到context的资源上（桌面小部件等不经过页面的地方）
     */
    public static void applyLocale(Context context) {
        String lang = LanguagePrefs.getLanguage(context);
        if (context == null || TextUtils.isEmpty(lang)) {
            return;
        }
        // "zh_TW" gives Locale("zh", "TW") and "en" gives Locale("en"); any parts after the second
        // are ignored.
        String[] parts = lang.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        android.content.res.Resources resources = context.getResources();
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Mutates this context's Resources in place, so later resource lookups through it use the
        // saved language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 页面底部留给虚拟按键栏的空白高度（系统虚拟按键栏的高度，没有时为0）
     */
    public static int getEmptyViewHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        android.content.res.Resources resources = activity.getResources();
        // Returns the platform navigation_bar_height dimension whenever that resource exists; 0
        // for a null activity or a missing resource.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
