/*
 * Sends one push-notification setting and, on success, stores it and adjusts related settings
 * locally. sendMessagePush records the setting's type against the command serial in serialToType,
 * so that onAsyncException can rebuild a failure event with the right type. onEventMainThread
 * accepts only matching serials with cmd 97 and saves the returned setting. It then applies
 * type-specific follow-up updates for the current user and family before calling
 * onMessagePushResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessagePushRequest extends BaseRequest {

    private MessagePush messagePush;
    /**
     * Keyed by command serial; each send adds an entry, and nothing in this class removes one.
     */
    private ConcurrentHashMap<Long, Integer> serialToType = new ConcurrentHashMap<>();
    private Context context;
    private MessagePushDao messagePushDao;

    public MessagePushRequest() {
        context = ViHomeApplication.getAppContext();
        messagePushDao = new MessagePushDao();
    }

    public void sendMessagePush(MessagePush messagePush) {
        this.messagePush = messagePush;
        Command command = RequestFactory.sendPushSetting(context, messagePush);
        command.getRequestConfig().state = 2;
        serialToType.put(command.getSerial(), messagePush.getType());
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(SetMessagePushEvent event) {
        long serial = event.getSerial();
        // A matching reply is handled and returns; anything else falls through to the error log at
        // the end.
        if (needProcess(serial) && event.getCmd() == 97) {
            stopRequest(serial);
            AppLogger.getCommDebugLogger().debug("onEventMainThread()-TimerPushEvent:" + event);
            //EventData
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            // The user and family come from current preferences and cache, not from the event.
            String uid = UserPrefs.getCurrentUserId(context);
            String familyId = FamilyCache.getCurrentFamilyId();

            int type = event.getType();
            int result = event.getResult();
            MessagePush messagePush = event.getMessagePush();
            if (result == 0) {
                messagePushDao.update10(messagePush);
                int isPush = messagePush.getIsPush();
                // Types 1, 3 and 17 share updatePushState. Type 2 copies its isPush flag onto
                // every type-3 setting of the current user and family; for example, switching type
                // 2 off sets isPush 0 on all of them before saving.
                if (type == 1) {
                    updatePushState(uid, familyId, isPush);
                } else if (type == 2) {
                    List<MessagePush> messagePushList = messagePushDao.listByUserFamilyType(uid, familyId, 3);
                    for (MessagePush mp : messagePushList) {
                        mp.setIsPush(isPush);
                    }
                    messagePushDao.saveAll(messagePushList, new String[0]);
                } else if (type == 3 || type == 17) {
                    updatePushState(uid, familyId, isPush);
                }
            }
            //Observer
            onMessagePushResult(result, messagePush);
            return;
        }
        AppLogger.getCommDebugLogger().error("onEventMainThread()-sendSerial:" + mSerials + " not contains serverSerial:" + serial);
    }

    private void updatePushState(String uid, String familyId, int isPush) {
        // Only values other than 1 are propagated. Turning a setting off also turns off the user's
        // type-2 setting, while turning it on leaves type 2 as it is; a missing type-2 row means
        // nothing is written.
        if (isPush != 1) {
            MessagePush messagePush = messagePushDao.getByUserFamilyType(uid, familyId, 2);
            if (messagePush != null) {
                messagePush.setIsPush(isPush);
                messagePushDao.update10(messagePush);
            }
        }
    }

    /**
     * 推送设置结果
     *
     * @param result
     */
    public abstract void onMessagePushResult(int result, MessagePush messagePush);

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        int type = 0;
        // A serial not found in serialToType gives type 0.
        if (serialToType != null && serialToType.get(serial) != null) {
            type = serialToType.get(serial);
        }
        // The failure event carries no MessagePush, so onMessagePushResult receives null for it.
        EventBus.getDefault().post(new SetMessagePushEvent(97, serial, result, type, null));
    }
}
