/*
 * Static helpers used across the app for lifecycle and environment checks. Background rules read
 * the last background timestamp, in seconds, from TimePrefs and compare it with the clock.
 * Foreground, top-activity, service and process checks query ActivityManager or the proc file
 * system. Version checks compare the code stored in AppPrefs with the installed PackageInfo. Other
 * helpers post an EventBus event or local broadcasts with the "viCenter_action" action, build a
 * zero-padded CRC32 string, draw request serials not yet known to SendSerialTracker, and test
 * whether packages are installed; no fields are kept, and only generateSerial is synchronized.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.FeatureFlags;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.SyncBaseDao;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.serial.SendSerialTracker;
import com.zenlavex.homemate.model.heartbeat.HeartbeatUtils;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.zip.CRC32;

public class AppUtils {

    public static boolean isDebugEnabled() {
        return FeatureFlags.useDefaultServer;
    }

    /**
     * 渠道Id
     */
    public static String getChannelId(Context context) {
        // The channel id is simply the configured app name, so every build sharing
        // AppConfig.appName reports the same channel.
        return AppConfig.appName;
    }

    /**
     * 跳转登录页
     */
    public static void postLoginEvent() {
        AppLogger.commLogger().debug("Notice MainActivity go to LoginActivity");
        // Posts a MainEvent built with true on the default EventBus; if no subscriber for it is
        // registered at that moment, nothing reacts.
        EventBus.getDefault().post(new MainEvent(true));
    }

    /**
     * 判断App是否在后台的期限
     */
    public static boolean isAppLongInBackground() {
        long bgTime = TimePrefs.getBackgroundTime(ViHomeApplication.getAppContext());
        // A non-positive timestamp means no background time was recorded, so the app is never
        // treated as long in background.
        if (bgTime <= 0) {
            return false;
        }
        // Both sides are in seconds: the stored time is compared with the current epoch seconds,
        // e.g. stored 1000 and now 1240 give dTime 240.
        long dTime = (System.currentTimeMillis() / 1000) - bgTime;
        String userId = UserPrefs.getCurrentUserId(ViHomeApplication.getAppContext());
        AppLogger.commDebugLogger().debug("app在后台停留时间:" + dTime + "s,app上一次回到后台的时间:" + bgTime + "s,,userId:" + userId);
        // 后台停留未超过3分钟
        if (dTime <= 60 * 3) {
            return false;
        }
        // 心跳过期或者在后台时间>30分钟的话，重新登录
        if ((dTime > (60 * 3)) && HeartbeatUtils.isHeartbeatExpired(userId)) {
            // Between 3 and 30 minutes the answer depends on HeartbeatUtils for the current user:
            // 600 s with an expired heartbeat returns true here, while 600 s with a live heartbeat
            // falls through to false.
            return true;
        }
        // From 30 minutes (1800 s) on, re-login is required whatever the heartbeat state, e.g.
        // 2000 s returns true.
        if (dTime >= (60 * 30)) {
            return true;
        }
        return false;
    }

    /**
     * 获取心跳协议在切换到前台的条件.
     */
    public static boolean isHeartbeatRequiredOnForeground() {
        long bgTime = TimePrefs.getBackgroundTime(ViHomeApplication.getAppContext());
        // No recorded background time means no heartbeat is needed.
        if (bgTime <= 0) {
            return false;
        }
        long dTime = (System.currentTimeMillis() / 1000) - bgTime;
        AppLogger.commDebugLogger().debug("isHeartbeatWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
        // 不需要发心跳
        if (dTime <= 5 * 60) {
            return false;
        }
        // Only a stay longer than 5 minutes needs a heartbeat: 300 s returns false, 301 s returns
        // true; this limit is separate from the 3- and 30-minute limits in isAppLongInBackground.
        return true;
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        boolean flag = false;
        // When AppManager reports locked, the process scan is skipped and the app counts as
        // foreground.
        flag = AppManager.getInstance().isLocked();
        if (!flag) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Processes are matched by exact name against the package name, so only the
                // process named after the package can satisfy the check; processes with other
                // names are ignored.
                String packageName = context.getApplicationContext().getPackageName();
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                if (appProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        // The name of the process that this object is associated
                        // with.
                        if (appProcess != null) {
                            // Both IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count, so a
                            // process that is only visible still reports true.
                            if (!TextUtils.isEmpty(appProcess.processName) &&
                                    appProcess.processName.equals(packageName)
                                    && (appProcess.importance ==
                                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    || appProcess.importance ==
                                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any Exception or Error during the scan leaves flag false, so a failed scan
                // reports background.
                e.printStackTrace();
                AppLogger.commDebugLogger().logException(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        AppLogger.commLogger().debug("App is on foreground :" + flag);
        return flag;
    }

    /**
     * 当前进程名：Android 9起由系统提供，更早的版本读取/proc/<pid>/cmdline
     */
    public static String getProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // From API 28 the framework supplies the name directly; older versions fall back to
            // reading the proc file.
            return android.app.Application.getProcessName();
        }
        String processName = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader cmdlineReader = new BufferedReader(new FileReader(file));
            // cmdline pads the name with NUL characters, which trim() removes because it drops
            // every char up to U+0020; an empty file makes readLine() return null, and that
            // exception, like any read failure, leaves null as the result.
            processName = cmdlineReader.readLine().trim();
            cmdlineReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        }
        return processName;
    }

    /**
     * 判断是否为顶层Activity
     *
     * @param context
     * @param className
     */
    public static boolean isTopActivity(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one, and compares its top activity's fully
        // qualified class name with className.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (null != list && list.size() > 0) {
            ComponentName cn = list.get(0).topActivity;
            AppLogger.commDebugLogger().debug("isForeground() - 顶层类名：" + cn.getClassName() + " 当前类名：" + className);
            return className.equals(cn.getClassName());
        }
        return false;
    }

    /**
     * 判断是否没有保存过版本
     *
     * @param context
     */
    public static boolean hasNoStoredVersion(Context context) {
        int savedVersion = AppPrefs.getAppVersion(context);
        // A stored value of -1 is treated as never saved.
        return savedVersion == -1;
    }

    /**
     * 判断是否升级
     *
     * @param context
     */
    public static boolean isUpgraded(Context context) {
        int savedVersion = AppPrefs.getAppVersion(context);
        int currentVersion = getVersionCode(context);
        // Strictly lower counts as an upgrade: saved -1 with current 120 returns true, equal codes
        // return false; a failed lookup makes getVersionCode return -1, which is never greater
        // than a saved value of -1 or more.
        if (savedVersion < currentVersion) {
            return true;
        }
        return false;
    }

    public static String crc32Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        CRC32 objCRC32 = new CRC32();
        objCRC32.update(data);
        // getValue() holds an unsigned 32-bit value in a long, so the hex string has at most 8
        // digits and no sign.
        String hex = Long.toHexString(objCRC32.getValue()).toUpperCase();
        StringBuffer strBuffer = new StringBuffer();
        // Left-pads to exactly 8 uppercase digits: a CRC of 0xABCDE gives "ABCDE", len 3, result
        // "000ABCDE".
        int len = 8 - hex.length();
        for (int i = 0; i < len; i++) {
            strBuffer.append("0");
        }
        strBuffer.append(hex);
        return strBuffer.toString();
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取当前程序的可用随机序列号-serial
     */
    public synchronized static long generateSerial() {
        SendSerialTracker sendSerialTracker = SendSerialTracker.getInstance();
        // The initial 0 is always overwritten because the loop runs at least once; each draw lies
        // in 1..Integer.MAX_VALUE, since Math.random() is below 1, the cast yields at most
        // Integer.MAX_VALUE - 1 and the +1 cannot overflow.
        long serial = 0;
        // Up to five draws, each preceded by a 1 ms sleep; if every draw is one the tracker
        // reports as sent, the fifth draw is still returned.
        for (int i = 0; i < 5; i++) {
            try {
                // 线程暂停一下，那么可能会成功
                Thread.sleep(1);
            } catch (InterruptedException ignored) {
            }
            // 随机获得一个正整数
            serial = (int) (Math.random() * (double) Integer.MAX_VALUE) + 1;
            // 没有发送过相应的serial，那么返回
            if (!sendSerialTracker.isSent(serial)) {
                break;
            }
            // Each draw that collides with a serial the tracker reports as sent is logged at error
            // level before the next try.
            AppLogger.commDebugLogger().error("getSerial()-3min内使用过serial:" + serial);
        }
        return serial;
    }

    /**
     * 获得app的版本号
     *
     * @param context
     */
    public static int getVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            // Flag 0 requests only the basic package info, which already includes versionCode.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        }
        if (info != null) {
            return info.versionCode;
        }
        // -1 signals that the package lookup failed.
        return -1;
    }

    /**
     * 初始化数据库
     *
     * @param context
     */
    public static void initStores(Context context) {
        // Both stores are opened with the application context, so whatever they keep refers to the
        // application rather than the caller's Activity.
        Context appContext = context.getApplicationContext();
        // 初始化本地数据库
        DatabaseDao.getDatabase(appContext);
        // 初始化同步数据库
        SyncBaseDao.openDatabase(appContext);
    }

    /**
     * 判断服务是否在运行
     *
     * @param context     上下文对象
     * @param serviceName 服务类名
     */
    public static boolean isServiceRunning2(Context context, String serviceName) {
        if (context == null
                || TextUtils.isEmpty(serviceName)) {
            AppLogger.commDebugLogger().error("isServiceRunning()-context:" + context + ",serviceName:" + serviceName);
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.
                getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        int count = serviceList.size();
        boolean found = false;
        try {
            for (int i = 0; i < count; i++) {
                // Compares the fully qualified class name, so serviceName must include the
                // package, as returned by a service class's getName().
                String name2 = serviceList.get(i).service.getClassName()
                        .toString();
                if (name2.equals(serviceName)) {
                    found = true;
                    break;
                }
            }
            serviceList.clear();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        }
        return found;
    }

    /**
     * 停止所有服务
     *
     * @param context
     */
    public static void stopAllServices(Context context) {
        if (context != null) {
            Intent viCenterIntent = new Intent(context, ViCenterService.class);
            // Each stopService call is independent; stopping a service that is not running has no
            // effect.
            context.stopService(viCenterIntent);

            Intent infoPushIntent = new Intent(context, InfoPushService.class);
            context.stopService(infoPushIntent);

            Intent moonServiceIntent = new Intent(context, MoonService.class);
            context.stopService(moonServiceIntent);

        }
    }

    /**
     * 判断是否未连接上
     *
     * @return true:未连接上;false:已连接上
     */
    public static boolean isNotConnected(Context context) {
        // A null context is treated as not connected; otherwise the result is the inverse of
        // LoginManager's login state.
        return context == null || !LoginManager.getInstance(context).isLogined();
    }

    public static void exitApp(Context context) {
        AppLogger.commDebugLogger().debugBlank();
        if (context != null) {
            // The receiver for "viCenter_action" tells requests apart by boolean extras; this one
            // carries doubleClickExitApp set to true.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("doubleClickExitApp", true);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        }
    }

    /**
     * 获取家庭信息.
     * @param context
     */
    public static void requestFamilyInfo(Context context) {
        if(context != null){
            // Same action as exitApp, told apart by the getUserFamilyInfo extra; a null context
            // only logs a warning.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("getUserFamilyInfo", true);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        }else{
            AppLogger.commLogger().warn("context is null.");
        }


    }

    /**
     * 获取versionName
     *
     * @param context
     */
    public static String getVersionName(Context context) {
        PackageInfo info = null;
        try {

            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        }
        if (info == null) {
            // Any failure, including a null PackageManager, yields an empty string.
            return "";
        }

        return info.versionName;
    }

    public static boolean isPkValue(String pkvalue) {
        // Exact, case-sensitive match: null or "PK" return false.
        if ("pk".equals(pkvalue)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否定位于中国
     */
    public static boolean isChinaRegion(int region) {
        // Only region codes 0 and 86 are treated as China; every other value returns false.
        if (region == 0 || 86 == region) {
            return true;
        }
        return false;
    }

    /**
     * 获取屏幕尺寸
     *
     * @return int[0]-宽，int[1]-高
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills the metrics of the activity's default display; the array holds pixel sizes, width
        // first.
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int[] size = new int[2];
        size[0] = outMetrics.widthPixels;
        size[1] = outMetrics.heightPixels;
        return size;
    }

    /**
     * 判断微信是否已安装
     *
     * @return true:已安装;false:未安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context,"com.tencent.mm");
    }

    /**
     * 判断微博是否已安装
     *
     * @return true:已安装;false:未安装
     */
    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context,"com.sina.weibo");
    }

    /**
     * 判断QQ是否已安装
     *
     * @return true:已安装;false:未安装
     */
    public static boolean isQQInstalled(Context context) {
        return isPackageInstalled(context,"com.tencent.mobileqq");
    }

    /**
     * 判断云网是否已安装.
     * @param context 上下文环境.
     */
    public static boolean isCyberwayInstalled(Context context){
        return isPackageInstalled(context, "cn.net.cyberway");
    }

    /**
     * 判断packageName的包是否已安装。
     * @param context 上下文环境.
     * @param packageName 需要检测的包名.
     * @return true:已安装;false:未安装.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        PackageInfo packageInfo = null;
        try {
            // An absent package throws NameNotFoundException, which, like any other failure,
            // leaves packageInfo null so the method returns false; each miss is also logged.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        }catch (Exception e){
            e.printStackTrace();
            AppLogger.commDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return false;
        else
            return true;
    }

    /**
     * 判断屏幕是否锁置
     */
    public static boolean isScreenLocked(Context context) {
        boolean flag = false;
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            // True while the keyguard restricts input; a missing KeyguardManager yields false.
            flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        }

        return flag;
    }

    /**
     * 是否是主进程
     *
     * @param context
     */
    public static boolean isMainApp(Context context) {
        final String pkName = "com.zenlavex.homemate";
        // getProcessName() returns null when the proc file cannot be read, which makes this check
        // false.
        String processName = getProcessName();
        // Compares the current process name against the package name, so this is true only in
        // the main process of the app.
        if (processName != null && processName.equalsIgnoreCase(pkName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是之家的标识版本
     */
    public static boolean isZhiJiaBuild() {
        // Decided only by the configured app name through StringUtil2.matches, not by any runtime
        // state; isMixPadBuild works the same way.
        return StringUtil2.matches("ZhiJia365", AppConfig.appName);
    }

    /**
     * 是否是MixPad的版本
     */
    public static boolean isMixPadBuild() {
        return StringUtil2.matches("MixPad", AppConfig.appName);
    }
}
