/*
 * Decides whether and how to prompt for an app update, working from a server-supplied string map.
 * checkUpdate works out a force flag by comparing oldVersion with the installed version code and
 * applies a prompt interval of "day" days. It records a newer version in ServerVersionPrefs and
 * returns an UpdateInfo, or null when the prompt is suppressed. checkAndShowUpdate skips the
 * interval and the force check and shows the dialog directly. Both entry points create the shared
 * UpdateManager on first use and keep the last non-empty map in updateInfo, which the dialog's
 * update button reads later.
 */
package com.zenlavex.homemate.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.ServerVersionPrefs;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

/**
 * Des:升级辅助类
 */
public class UpdateHelper {

    /**
     * Last non-empty map passed to checkUpdate or checkAndShowUpdate; a null or empty map leaves
     * the previous one in place.
     */
    private static HashMap<String, String> updateInfo = new HashMap<>();

    private static UpdateManager updateChecker;

    /**
     * 获取本地化的消息
     *
     * @param updateInfos 升级信息
     * @return 本地化的升级说明
     */
    public static String getLocalizedMessage(Context context, HashMap<String, String> updateInfos) {
        // Returns null for a null or empty map. A Chinese locale uses "message" only; a Taiwan
        // locale tries "message_zh_rTW" then "message_en"; any other locale tries "message_en"
        // then "message".
        String locaMsg = null;
        if (updateInfos != null && !updateInfos.isEmpty()) {
            if (LocaleUtil.isChinese()) {
                locaMsg = updateInfos.get("message");
            } else if (LocaleUtil.isTaiwan()) {
                locaMsg = updateInfos.get("message_zh_rTW");
                if (TextUtils.isEmpty(locaMsg)) {
                    AppLogger.getCommLogger().warn("没有繁体升级说明，使用英文说明");
                    locaMsg = updateInfos.get("message_en");
                }
            } else {
                locaMsg = updateInfos.get("message_en");
                if (locaMsg == null || locaMsg.length() == 0) {
                    locaMsg = updateInfos.get("message");
                }
            }
        }
        return locaMsg;
    }

    /**
     * 1、检测新版本
     *
     * @param upMap          升级信息
     * @return 需要提示时返回升级信息，否则返回null
     */
    public static UpdateInfo checkUpdate(Context context, HashMap<String, String> upMap) {
        // 初始化检查升级
        if (updateChecker == null) {
            updateChecker = UpdateManager.getInstance(context);
        }
        // 保存接口返回的升级信息
        if (upMap != null && upMap.size() > 0) {
            updateInfo = upMap;
        }
        // 内容，这里显示本地化的内容
        String locaMsg = getLocalizedMessage(context, upMap);
        //是否强制更新
        boolean forceUpdate = false;
        if (upMap != null) {
            // 1、强制更新 返回启动oldVersion
            if (upMap.containsKey("oldVersion")) {
                if (upMap.get("oldVersion") != null) {
                    int oldVersion = ValueParser.toIntegerOrZero(upMap.get("oldVersion"));
                    int currentVersion = AppUtils.getVersionCode(context);
                    // A version code of -1 never forces. Example: oldVersion 120 forces an
                    // installed 118 or 120, but not 121.
                    if (currentVersion != -1 && currentVersion <= oldVersion) {
                        forceUpdate = true;
                    } else {
                        forceUpdate = false;
                    }
                }
            }
            // 2、提示频率
            int day = 0;
            if (upMap.containsKey("day")) {
                if (upMap.get("day") != null) {
                    day = ValueParser.toIntegerOrZero(upMap.get("day"));
                    // Values outside 0..30 fall back to 7 days; 0 means no waiting interval.
                    if (day > 30 || day < 0) {
                        day = 7;
                    }
                }
            }
            // 获取升级版本号
            int version;
            if (upMap.containsKey("version")) {
                if (upMap.get("version") != null) {
                    version = ValueParser.toIntegerOrZero(upMap.get("version"));
                    // A version above the stored one is saved and always prompts, skipping the
                    // interval check.
                    if (ServerVersionPrefs.getServerVersion(context) < version) {
                        //若serverVersion小于接口返回版本(有新版本), serverVersion=version
                        ServerVersionPrefs.saveServerVersion(context, version);
                    } else {
                        //若服务器给的serverVersion等于或大于接口返回版本(没有新版), 判读提示频率是否满足时间要求
                        long connectTime = TimePrefs.getVersionTime(context);
                        // Seconds, compared against the stored prompt time. With day 7 the
                        // interval is 604800 s; a prompt 3 days ago gives 259200 - 604800 < 0, so
                        // null is returned unless the update is forced.
                        long currentTime = System.currentTimeMillis() / 1000;
                        //距上次提示不足day天且不是强制更新，就不提示
                        if ((currentTime - connectTime - day * 24 * 60 * 60) < 0 && !forceUpdate) {
                            return null;
                        }
                    }
                }
            }
        }
        // 返回需要提示的升级信息
        UpdateInfo info = new UpdateInfo();
        info.forceUpdate = forceUpdate;
        // Holds the localized message text, not a version number.
        info.version = locaMsg;
        info.updateInfos = upMap;
        return info;
    }

    /**
     * 显示更新提示框
     *
     * @param forceUpdate 是否强制更新
     * @param locaMsg     本地化升级的内容
     */
    private static void showUpdateDialog(final Activity activity, boolean forceUpdate, String locaMsg) {
        DialogFragmentTwoButton upDialog = new DialogFragmentTwoButton();
        // The force dialog is used only while the network is available; it shows fixed content,
        // has no title and cannot be cancelled.
        if (forceUpdate && NetworkUtils.isNetworkAvailable(activity)) { //强制升级对话框
            upDialog.setContent(activity.getString(R.string.about_update_force_content));
            upDialog.setCancelable(false);
        } else {
            //普通升级对话框
            upDialog.setTitle(activity.getString(R.string.about_update_tip));
            upDialog.setContent(locaMsg);
            upDialog.setLeftButtonText(activity.getString(R.string.about_update_not_now));
        }
        upDialog.setRightButtonText(activity.getString(R.string.about_update_now));
        upDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {
                // Uses the static updateInfo, not locaMsg, so the update starts with the last
                // non-empty map stored.
                if (updateInfo != null && updateInfo.size() > 0) {
                    updateChecker.startUpdate(updateInfo);
                }
            }
        });
        try {
            // The prompt time is saved before the dialog is shown, so a failing show still resets
            // the interval that checkUpdate enforces.
            TimePrefs.saveVersionTime(activity);
            upDialog.show(activity.getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * @param upMap    升级信息
     */
    public static void checkAndShowUpdate(Activity activity, HashMap<String, String> upMap) {
        // 初始化检查升级
        if (updateChecker == null) {
            updateChecker = UpdateManager.getInstance(activity);
        }
        // 保存接口返回的升级信息
        if (upMap != null && upMap.size() > 0) {
            updateInfo = upMap;
        }
        // 内容，这里显示本地化的内容
        String locaMsg = getLocalizedMessage(ViHomeApplication.getAppContext(), upMap);
        // 是否强制更新
        boolean forceUpdate = false;
        // 获取升级版本号
        if (upMap != null) {
            int version;
            if (upMap.containsKey("version")) {
                if (upMap.get("version") != null) {
                    version = ValueParser.toIntegerOrZero(upMap.get("version"));
                    if (ServerVersionPrefs.getServerVersion(activity) < version) {
                        //若serverVersion小于接口返回版本(有新版本), serverVersion=version
                        ServerVersionPrefs.saveServerVersion(activity, version);
                    }
                }
            }
        }
        // 开始显示更新提示
        showUpdateDialog(activity, forceUpdate, locaMsg);
    }
}
