/*
 * Delivers processed InfoPushMsg objects to the user. dispatchInfoPush first sends broadcasts that
 * record the message type and refresh family data. In the foreground it passes the message to the
 * registered OnPushMessageListener set, or caches it in PushMessageCache. In the background it
 * cancels any earlier notification with the same msgKey and posts a system notification through
 * sendNotificationIntent and postNotification. One shared NotificationCompat.Builder, a static id
 * counter, and per-key maps of messages and ids carry state across calls, and the singleton stays
 * bound to the first context passed to getInstance.
 */
package com.zenlavex.homemate.model.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.message.PushMessageCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.RomDetector;
import com.zenlavex.homemate.util.SoundUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.resources.Resources2.DrawableIds;
import com.zenlavex.resources.Resources2.StringIds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 通知栏工具类
 */
public class InfoPushNotifier implements Handler.Callback {

    /**
     * Also serves as the lock in sendNotificationIntent; as a static final string it is one lock
     * shared by every caller.
     */
    private static final String TAG = InfoPushNotifier.class.getSimpleName();
    /**
     * 单例模式
     */
    private static InfoPushNotifier instance;
    /**
     * 推送消息监听，用于应用内弹框
     */
    private Set<OnPushMessageListener> onPushMessageListeners;
    /**
     * key: userId_infoType
     * value: 该key下已弹出的通知id
     */
    private final Map<String, Set<Integer>> notifyIdsByKey = new HashMap<String, Set<Integer>>();
    /**
     * notificationBuilder
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Notifier id
     */
    private static int notifyIdCounter = 0;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 暂停通知，不弹窗
     */
    public static boolean suppressNotify = false;
    /**
     * 按msgKey缓存已通知的消息
     */
    private ConcurrentHashMap<String, InfoPushMsg> pendingMessagesByKey;
    /**
     * 设备列表Dao
     */
    private DeviceDao deviceDao;
    /**
     * requestCodeCounter
     */
    private int requestCodeCounter = 0;

    /**
     * 构造函数
     *
     * @param context
     */
    private InfoPushNotifier(Context context) {
        pendingMessagesByKey = new ConcurrentHashMap<String, InfoPushMsg>();
        onPushMessageListeners = new ConcurrentHashSet<OnPushMessageListener>();
        // context must be set before initNotificationBuilder, which reads resources from it.
        this.context = context;
        initNotificationBuilder();
        deviceDao = DeviceDao.getInstance();
    }

    /**
     * 获取InfoPushNotifier实例
     *
     * @param context
     * @return
     */
    public static InfoPushNotifier getInstance(Context context) {
        if (instance == null) {
            // The context is used only by the call that creates the instance; the unlocked check
            // is repeated inside initInstance under the class lock.
            initInstance(context);
        }
        return instance;
    }

    /**
     * 初始化InfoPushNotifier实例
     *
     * @param context
     */
    private synchronized static void initInstance(Context context) {
        if (instance == null) {
            instance = new InfoPushNotifier(context);
            // The static counter restarts only when the instance is first built.
            notifyIdCounter = 0;
        }
    }

    /**
     * 处理推送消息
     *
     * @param infoPushMsg infoPushMsg
     */
    public void dispatchInfoPush(InfoPushMsg infoPushMsg) {
        // Both broadcasts run for every message, in the foreground and the background alike,
        // before any display decision.
        recordInfoPushMessage(infoPushMsg);
        refreshFamilyData(infoPushMsg);

        if (AppUtils.isAppOnForeground(context)) {
            if (infoPushMsg.isShowDialogOnApp()) {
                // Every non-null listener gets the message; with none registered, the message is
                // kept in PushMessageCache instead of being dropped.
                if (CollectionUtil.isNotEmpty(onPushMessageListeners)) {
                    Iterator<OnPushMessageListener> iterator = onPushMessageListeners.iterator();
                    while (iterator.hasNext()) {
                        OnPushMessageListener onPushMessageListener = iterator.next();
                        if (onPushMessageListener != null) {
                            onPushMessageListener.onPushMessage(infoPushMsg);
                        }
                    }
                } else {
                    AppLogger.getCommLogger().warn("mOnPushMessageListeners is empty");
                    //缓存infoPushMsg
                    PushMessageCache.getInstance().addMessage(infoPushMsg);
                }
            } else {
                AppLogger.getDevLogger().warn(
                        "App is onForeGround and infoPushMsg showDialogOnApp is false");
            }
        } else {
            String msgKey = infoPushMsg.getMsgKey();
            // Cancels the notification of the last message with the same msgKey, so a newer
            // message replaces the older one. Ids come from a counter that starts at 1, so -1
            // never names a notification posted here.
            if (!TextUtils.isEmpty(msgKey)) {
                InfoPushMsg oldInfoPushMsg = pendingMessagesByKey.get(msgKey);
                if (oldInfoPushMsg != null && oldInfoPushMsg.getNotifyId() != -1) {
                    cancelNotification(oldInfoPushMsg.getNotifyId());
                }
            } else {
                AppLogger.getCommLogger().debug("msgKey is empty");
            }

            if (infoPushMsg.isNotification()) {
                // A push for the current family targets msgActivityUrl, and any other family
                // targets notificationActivityUrl. An empty url means no notification, though the
                // message is still stored by msgKey below.
                boolean isSameFamily = infoPushMsg.isSameFamily(FamilyManager
                        .getCurrentFamilyId(), infoPushMsg.getFamilyId());
                if (isSameFamily) {
                    if (!TextUtils.isEmpty(infoPushMsg.getMsgActivityUrl())) {
                        showNotificationIfBackground(infoPushMsg, infoPushMsg.getMsgActivityUrl());
                    }
                } else {
                    if (!TextUtils.isEmpty(infoPushMsg.getNotificationActivityUrl())) {
                        showNotificationIfBackground(infoPushMsg, infoPushMsg
                                .getNotificationActivityUrl());
                    }
                }
                if (msgKey != null) {
                    pendingMessagesByKey.put(msgKey, infoPushMsg);
                }
                if (infoPushMsg.isShowDialogAfterEnterApp()) {
                    //缓存infoPushMsg
                    PushMessageCache.getInstance().addMessage(infoPushMsg);
                }
            }
        }
    }

    /**
     * Null-safe; only types accepted by InfoPushTypes.isSupportedInfoType trigger the message-type
     * query broadcast for the message's family.
     */
    private void recordInfoPushMessage(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int infoType = infoPushMsg.getInfoType();
            int messageType = infoPushMsg.getMessageType();
            String familyId = infoPushMsg.getFamilyId();
            if (InfoPushTypes.isSupportedInfoType(infoType)) {
                BroadcastUtil.sendUserMessageTypeQuery(messageType, familyId);
            }
        }
    }

    /**
     * Only types that isFamilyRefreshType accepts ask for the family's latest messages.
     */
    private void refreshFamilyData(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            int infoType = infoPushMsg.getInfoType();
            String familyId = infoPushMsg.getFamilyId();
            if (InfoPushTypes.isFamilyRefreshType(infoType)) {
                BroadcastUtil.sendLatestMessagesQuery(familyId);
            }
        }
    }

    private void showNotificationIfBackground(InfoPushMsg infoPushMsg, String className) {
        boolean isHuaweiPushEnable = false;
        // Nothing is posted on one detected ROM, nor on another ROM version when PushTokenPrefs
        // also holds a non-empty token with its notify flag set; all other devices get a fresh
        // Intent.
        if (RomDetector.isEmuiAtLeast11() &&
                !StringUtil2.isEmpty(PushTokenPrefs.getHuaweiToken()) &&
                PushTokenPrefs.isHuaweiNotifyEnabled()) {
            isHuaweiPushEnable = true;
        }
        if (!RomDetector.isMiui() && !isHuaweiPushEnable) {
            sendNotificationIntent(infoPushMsg, className, new Intent());
        }

    }

    private void sendNotificationIntent(InfoPushMsg infoPushMsg, String className, Intent
            notificationIntent) {
        if (infoPushMsg == null || TextUtils.isEmpty(className)) {
            return;
        }
        // Locking on TAG keeps two messages from interleaving their use of the shared
        // notificationBuilder. Any Exception or Error inside is logged and swallowed, so a failed
        // notification never reaches dispatchInfoPush.
        synchronized (TAG) {
            try {
                String contentTitle = infoPushMsg.getText();
                String userId = infoPushMsg.getUserId();
                // A message with empty text gets no notification at all.
                if (!StringUtil2.isEmpty(infoPushMsg.getText())) {
                    ComponentName componentName = new ComponentName(context, className);
                    notificationIntent.setComponent(componentName);
                    notificationIntent.putExtra("infoPushMsg", infoPushMsg);
                    notificationIntent.putExtra("isFromNotification", true);
                    String deviceId = infoPushMsg.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // The device is attached only when DeviceDao finds it; an unknown id
                        // leaves the extra out.
                        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                        if (device != null) {
                            notificationIntent.putExtra("device", device);
                        }
                    }
                    // setFlags replaces any flags already on the intent rather than adding to
                    // them.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // Only a message whose msgActivityUrl names the main activity gets the
                    // selectMainTab extra, even when className came from notificationActivityUrl.
                    if (infoPushMsg != null && "com.zenlavex.homemate.common.main.MainActivity"
                            .equals(infoPushMsg.getMsgActivityUrl())) {
                        if (!TextUtils.isEmpty(infoPushMsg.getSwitchTabFragmentUrl())) {
                            notificationIntent.putExtra("selectMainTab",
                                    infoPushMsg.getSwitchTabFragmentUrl());
                        }
                    }
                    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                            nextRequestCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Because notificationBuilder is shared, every field set here or in
                    // postNotification stays on it for the next notification unless set again.
                    // That is why each post resets the intent, title, ticker, text, sound, time
                    // and priority.
                    notificationBuilder.setContentIntent(pendingIntent);
                    //get the key
                    String key = buildKeyWithSuffix(userId, infoPushMsg.getInfoType());
                    boolean soundControl = SoundUtils.handleAlarmPush(context, infoPushMsg);
                    // userId goes into the familyName parameter, the text serves as both ticker
                    // and content, and the time is taken at posting.
                    postNotification(infoPushMsg, userId, contentTitle, contentTitle, System.currentTimeMillis(),
                            key, soundControl);

                    AppLogger.getCommLogger().debug("pushNotification className:" + className);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    private int nextRequestCode() {
        // Post-increment, so codes run 0, 1, 2 and onward over the instance's life.
        return requestCodeCounter++;
    }

    /**
     * 创建Notification，并显示出来
     *
     * @param familyName             familyName
     * @param tickerText             tickerText
     * @param contentText            contentText
     * @param when                   when
     * @param key                    key
     * @param soundControlByReceiver true:播放默认提示音，false:不播放声音
     */
    private synchronized void postNotification(InfoPushMsg infoPushMsg,
                                               String familyName, String tickerText, String contentText, long when, String key, boolean soundControlByReceiver) {
        // A missing context or suppressNotify ends the call before the builder is touched.
        if (context == null || suppressNotify) {
            return;
        }
        if (joinKey(familyName, "").equals(key)) {
            return;
        }
        try {
            notificationBuilder.setContentTitle(context.getResources().getString(StringIds.app_name));
            notificationBuilder.setTicker(tickerText);
            AppLogger.getDevLogger().info("system type = " + LanguageUtil
                    .getSystemType());
            if ((LanguageUtil.getSystemType().equals("sys_miui") || LanguageUtil
                    .getSystemType().equals("sys_flyme")) && !TextUtils.isEmpty(contentText)) {
                // Exactly one trailing ASCII or full-width exclamation mark is cut on two system
                // types: "Door open!!" becomes "Door open!".
                if ((contentText.endsWith("!") || contentText.endsWith("！"))) {
                    contentText = contentText.substring(0, contentText.length() - 1);
                    AppLogger.getDevLogger().info("content = " + contentText);
                }
            }
            notificationBuilder.setContentText(contentText);
            if (soundControlByReceiver) {
                // false clears any sound left on the shared builder by an earlier post.
                notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            } else {
                notificationBuilder.setSound(null);
            }
            notificationBuilder.setWhen(when);
            Notification notification;
            // SDK level 16 and above gets PRIORITY_MAX, older levels PRIORITY_DEFAULT.
            if (LanguageUtil.getSdkVersion(context) >= 16) {
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notification = notificationBuilder.build();
            } else {
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = notificationBuilder.build();
            }
            // Set on the built notification, so it is removed when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager)context.getSystemService
                    (Context.NOTIFICATION_SERVICE);
            // The id is saved on the message so dispatchInfoPush can cancel it when a newer
            // message with the same msgKey arrives.
            notifyIdCounter++;
            manager.notify(notifyIdCounter, notification);
            if (infoPushMsg != null) {
                infoPushMsg.setNotifyId(notifyIdCounter);
            } else {
                AppLogger.getCommLogger().warn("infoPushMsg is null.");
            }
            AppLogger.getCommLogger().info("Notify msg " + infoPushMsg);
            Set<Integer> notifyIds;
            // Adds the id to the existing set for this key or starts a new set; the put below
            // covers the new-set case.
            if (notifyIdsByKey.containsKey(key)) {
                notifyIds = notifyIdsByKey.get(key);
                notifyIds.add(notifyIdCounter);
            } else {
                notifyIds = new HashSet<>();
                notifyIds.add(notifyIdCounter);
            }
            notifyIdsByKey.put(key, notifyIds);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Init notification builder
     */
    private void initNotificationBuilder() {
        // If decoding or building throws, notificationBuilder stays null and the failure is only
        // logged.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.app_logo);
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setOngoing(false).setLargeIcon(bitmap).setSmallIcon(
                    DrawableIds.notification_logo);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel the notification by id
     *
     * @param id
     */
    public void cancelNotification(final int id) {
        AppLogger.getCommLogger().debug("Cancel notify which id is " + id);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing has no effect.
        nm.cancel(id);
    }

    /**
     * Cancel all notifications
     */
    public void cancelAllNotifications() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Removes every notification this app has shown, not only those posted by this class.
        nm.cancelAll();
    }

    /**
     * 生成 userId_key 形式的key
     *
     * @param userId
     * @param key
     * @return
     */
    private String buildKeyWithSuffix(final String userId, final int key) {
        // Example: key 39 gives suffix "_39", joined as "u1_39"; a null userId yields "null_39"
        // through string concatenation.
        String suffix = "_" + key;
        return joinKey(userId, suffix);
    }

    private String joinKey(final String userId, final String suffix) {
        String key = userId + suffix;
        return key;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message without doing anything.
        return true;
    }

    public void addOnPushMessageListener(OnPushMessageListener
                                                 onPushMessageListener) {
        // Null listeners are ignored, and the set keeps one entry per listener. Because the set is
        // concurrent, dispatchInfoPush can iterate while listeners are added or removed.
        if (onPushMessageListener != null) {
            onPushMessageListeners.add(onPushMessageListener);
        }
    }

    public void removeOnPushMessageListener(OnPushMessageListener
                                                    onPushMessageListener) {
        if (onPushMessageListener != null) {
            onPushMessageListeners.remove(onPushMessageListener);
        }
    }

    /**
     * Receives each message dispatched while the app is in the foreground, when the message asks
     * for an in-app dialog.
     */
    public interface OnPushMessageListener {
        /**
         * 通知客户端处理infoPushMsg
         *
         * @param infoPushMsg infoPushMsg
         */
        public void onPushMessage(InfoPushMsg infoPushMsg);
    }
}
