/*
 * Singleton that asks LastMessageQueryModel for the latest messages of a family and passes the
 * outcome to registered LastMessageListeners. queryLastMessage cancels any running query, reads
 * the family's last stored time from MessageLastDao and passes it as the starting point. The model
 * answers through onResultReturn. On result 0 it sends the message list to each listener's
 * onSuccess, and otherwise it sends the code to onFailed.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.model.LastMessageQueryModel;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public class LastMessageManager implements ResultCallback {
    private static LastMessageManager instance;
    private Context context;
    private LastMessageQueryModel queryHelper;
    private MessageLastDao lastTimeDao;
    /**
     * A concurrent set, so listeners can be added or removed while a result is being dispatched;
     * adding one twice has no effect.
     */
    private ConcurrentHashSet<LastMessageListener> listeners = new ConcurrentHashSet<>();

    private LastMessageManager(Context context) {
        // The context is kept as passed; the first caller's context serves the singleton and its
        // query model.
        this.context = context;
        queryHelper = new LastMessageQueryModel(context);
        queryHelper.setEventDataListener(this);
        lastTimeDao = new MessageLastDao();
    }

    public static LastMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized ("queryLatestMessageLock") {
                if (instance == null) {
                    instance = new LastMessageManager(context);
                }
            }
        }
        return instance;
    }

    public void queryLastMessage(String familyId) {
        // Any query still running is cancelled before the new one starts.
        queryHelper.cancelQuery();
        long lastTime = lastTimeDao.getLastTime(familyId);
        AppLogger.getCommLogger().verbose("familyId:" + familyId + ",lastTime:" + lastTime);
        queryHelper.queryLastMessage(familyId, lastTime);
    }

    @Override
    public final void onResultReturn(BaseEvent result) {
        AppLogger.getCommLogger().verbose(result);
        // Events of any other type are ignored, and no listener is called for them.
        if (result instanceof QueryLastMessageEvent) {
            QueryLastMessageEvent messageEvent = (QueryLastMessageEvent) result;
            int resultCode = messageEvent.getResult();
            if (resultCode == 0) {
                notifyMessages(messageEvent.getMessageList());
            } else {
                notifyFailure(resultCode);
            }
        }
    }

    public void addListener(LastMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(LastMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyMessages(List<MessageLast> messageList) {
        if (listeners != null && !listeners.isEmpty()) {
            for (LastMessageListener listener : listeners) {
                if (listener != null) {
                    // Every listener receives the same list instance.
                    listener.onSuccess(messageList);
                }
            }
        }
    }

    private void notifyFailure(int result) {
        if (listeners != null && !listeners.isEmpty()) {
            for (LastMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onFailed(result);
                }
            }
        }
    }

    public interface LastMessageListener {
        void onSuccess(List<MessageLast> messageList);

        void onFailed(int result);
    }
}
