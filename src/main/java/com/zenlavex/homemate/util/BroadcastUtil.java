/*
 * Sends app-wide notices as intents. Login requests start ViCenterService directly through
 * ServiceStarter. Every other notice goes out as a local broadcast through
 * LocalBroadcastUtil.sendBroadcast2, and receivers tell them apart by the action string and its
 * extras. Most senders take their context from ViHomeApplication.getAppContext() and do nothing,
 * or only log an error, when it is null. stopLocalLoad works the other way: it removes listeners
 * from the two loaders instead of sending anything.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;

/**
 * Broadcast util
 */
public class BroadcastUtil {

    /**
     * 停止加载数据
     */
    public static void stopLocalLoad(Context context) {
        // Listeners are cleared on the table loader first and then on the server loader.
        LoadTableManager.getInstance(context).clearListeners();
        ServerLoader.getInstance(context).clearListeners();
    }

    /**
     * Send the {@link LoginParam} to login server with {@link ViCenterService}.
     *
     * @param ignore     intent来源
     */
    public static void sendLoginIntent(Context context, LoginParam loginParam, String ignore) {
        AppLogger.getCommDebugLogger().debug("loginParam:" + loginParam + ",intentSource:" + ignore);
        if (context != null) {
            // This is an explicit intent that targets the service class, not a local broadcast, so
            // it reaches ViCenterService even if no broadcast receiver is registered.
            Intent intent = new Intent(context, ViCenterService.class);
            intent.putExtra("login", true);
            intent.putExtra("loginConfig", loginParam);
            if (!TextUtils.isEmpty(ignore)) {
                // The source extra is added only when non-empty, so receivers must accept an
                // intent that lacks this exact key.
                intent.putExtra("intentSourcce", ignore);
            }
            ServiceStarter.startService(context, intent);
        }
    }

    /**
     * Send the 365 auto login notice to service.
     */
    public static void sendAutoLoginNotice(Context context) {
        AppLogger.getCommDebugLogger().debug("noticeAutoLogin()");
        if (context != null) {
            // Carries no extras; the "Login365" action on its own is the signal.
            Intent intent = new Intent("Login365");
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        }
    }

    /**
     * Send the 365 cancel login notice to service.
     */
    public static void sendCancelLoginNotice(Context context) {
        AppLogger.getCommDebugLogger().warn("noticeCancelLogin()");
        if (context != null) {
            // The "viCenter_action" action is also used by the message queries below; receivers
            // decide what to do from which extra is present.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("cancelLogin365", true);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        }
    }

    /**
     * Send the {@link LoadParam} to load table data.
     *
     * @param loadParam the load parameter{@link LoadParam}.
     */
    public static void sendTableLoadNotice(LoadParam loadParam) {
        AppLogger.getCommDebugLogger().debug("Notice load " + loadParam + " data.");
        // Unlike the other senders, this one does not check the context for null before
        // broadcasting.
        Context context = ViHomeApplication.getAppContext();
        // The "tableName" action with a LoadParam extra is what sendFamilyTableLoadNotice also
        // sends.
        Intent intent = new Intent("tableName");
        intent.putExtra("loadParam", loadParam);
        LocalBroadcastUtil.sendBroadcast2(context, intent);
    }

    /**
     * Notice to load data from server.
     */
    public static void sendLoadDataNotice(LoadParam loadParam) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            // Uses the same "LOAD_DATA" action and "loadParam" key as sendLoadServerParamNotice;
            // the two differ only in where the LoadParam comes from.
            Intent intent = new Intent("LOAD_DATA");
            intent.putExtra("loadParam", loadParam);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        } else {
            AppLogger.getCommDebugLogger().error("noticeLoadServerData()-context: is null or NetWork error");
        }
    }

    public static void sendLoadServerParamNotice() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("LOAD_DATA");
            // Here the LoadParam is derived from the context by LoadParam.getLoadServerParam, not
            // passed in by the caller.
            LoadParam loadParam = LoadParam.getLoadServerParam(context);
            intent.putExtra("loadParam", loadParam);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        } else {
            AppLogger.getCommDebugLogger().error("context: is null");
        }
    }

    public static LoadParam buildFamilyTableLoadParam(String familyId, String tableName) {
        // Reads the ViHomeApplication.context field directly, whereas the senders call
        // getAppContext().
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(ViHomeApplication.context, familyId, tableName);
        return loadParam;
    }

    /**
     * Notice to load single table by familyId.
     */
    public static void sendFamilyTableLoadNotice(String familyId, String tableName) {
        // The built param is then sent as a "tableName" broadcast by sendTableLoadNotice.
        LoadParam loadParam = buildFamilyTableLoadParam(familyId, tableName);
        sendTableLoadNotice(loadParam);
    }

    /**
     * 家庭切换完成，通知本地监听者
     *
     * @param result   切换结果，0成功
     * @param familyId 当前家庭
     */
    public static void sendFamilySwitched(int result, String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            // Listeners on "family_switched_action" receive both the int result and the family id.
            Intent intent = new Intent("family_switched_action");
            intent.putExtra("result", result);
            intent.putExtra("familyId", familyId);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        }
    }

    /**
     * Notice the service to query latest messages by familyId.
     */
    public static void sendLatestMessagesQuery(String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The boolean "queryLatestMessage" extra marks this request, as opposed to the int
            // "queryUserMessageType" extra below.
            intent.putExtra("queryLatestMessage", true);
            intent.putExtra("familyId", familyId);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        } else {
            AppLogger.getCommDebugLogger().error("queryLatestMessages()-context: is null or NetWork error");
        }
    }

    /**
     * Notice the service to query user messages by messageType.
     *
     * @param messageType 获取用户信息类型
     */
    public static void sendUserMessageTypeQuery(int messageType, String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The message type is sent as an int extra together with the family id, on the shared
            // service action.
            intent.putExtra("queryUserMessageType", messageType);
            intent.putExtra("familyId", familyId);
            LocalBroadcastUtil.sendBroadcast2(context, intent);
        } else {
            AppLogger.getCommDebugLogger().error("queryLatestMessages()-context: is null or NetWork error");
        }
    }
}
