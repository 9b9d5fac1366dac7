/*
 * Singleton that fetches security or common messages for a family through UserMessageQueryModel
 * and passes the result to registered UserMessageListeners. Each query method first cancels any
 * running query and looks up the newest stored message in its DAO. It then sends that message's
 * sequence, or -1 when none is stored, with a count of 20. The model reports through
 * onResultReturn. On result 0 it hands both lists to onMessagesReturned, and otherwise it sends
 * the code to onQueryFailed.
 */
package com.zenlavex.homemate.model.message;

import android.content.Context;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.model.UserMessageQueryModel;
import com.zenlavex.homemate.util.AppLogger;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public class UserMessageManager implements ResultCallback {
    private static UserMessageManager instance;
    private Context context;
    private UserMessageQueryModel queryHelper;
    private MessageSecurityDao securityDao;
    /**
     * A concurrent set, so duplicate listeners collapse and removal during dispatch is allowed.
     */
    private ConcurrentHashSet<UserMessageListener> listeners = new ConcurrentHashSet<>();
    private MessageCommonDao commonDao;
    private String userId;

    private UserMessageManager(Context context) {
        this.context = context;
        queryHelper = new UserMessageQueryModel(context);
        queryHelper.setEventDataListener(this);
        securityDao = new MessageSecurityDao();
        // The security DAO is a fresh instance, while the common DAO is the shared one from
        // getInstance.
        commonDao = MessageCommonDao.getInstance();
    }

    public static UserMessageManager getInstance(Context context) {
        if (instance == null) {
            // Double-checked creation on a string-literal lock; the first context passed in is the
            // one kept.
            synchronized ("QueryUserMessageLock") {
                if (instance == null) {
                    instance = new UserMessageManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 查询安防类消息
     */
    public void querySecurityMessages(String familyId) {
        queryHelper.cancelQuery();
        MessageSecurity messageSecurity = securityDao.getLatest(familyId);
        int sequence;
        if (messageSecurity != null) {
            sequence = messageSecurity.getSequence();
        } else {
            // -1 is sent when nothing is stored yet for the family, as on a first query.
            sequence = -1;
        }
        AppLogger.getCommLogger().verbose("familyId:" + familyId + ",sequence:" + sequence);
        // The security query passes an empty string where the common query passes "-1"; the
        // remaining arguments follow the same pattern.
        queryHelper.queryUserMessages(familyId, "", "messageSecurity", -1, sequence, 20);
    }

    /**
     * 查询公共类消息
     */
    public void queryCommonMessages(String userId, String familyId) {
        this.userId = userId;
        queryHelper.cancelQuery();
        // The stored sequence is looked up by both userId and familyId, whereas the security
        // lookup uses familyId only.
        MessageCommon messageCommon = commonDao.getLastMessage(userId, familyId);
        int sequence;
        if (messageCommon != null) {
            sequence = messageCommon.getSequence();
        } else {
            sequence = -1;
        }
        AppLogger.getDevLoggerI().verbose("userId:" + userId + ",sequence:" + sequence);
        queryHelper.queryUserMessages(familyId, String.valueOf(-1), "messageCommon", -1, sequence, 20);
    }

    @Override
    public final void onResultReturn(BaseEvent result) {
        AppLogger.getCommLogger().verbose(result);
        if (result instanceof QueryUserMessageEvent) {
            QueryUserMessageEvent messageEvent = (QueryUserMessageEvent) result;
            int resultCode = messageEvent.getResult();
            if (resultCode == 0) {
                // Security and common queries share this path, so listeners receive whichever
                // lists the event carries, in the same call.
                notifyMessages(messageEvent.getMessageSecurityList(), messageEvent
                        .getMessageCommonList());
            } else {
                notifyFailure(resultCode);
            }
        }
    }

    public void addListener(UserMessageListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserMessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyMessages(List<MessageSecurity> messageSecurityList, List<MessageCommon>
            messageCommonList) {
        if (listeners != null && !listeners.isEmpty()) {
            for (UserMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onMessagesReturned(messageSecurityList, messageCommonList);
                }
            }
        }
    }

    private void notifyFailure(int result) {
        if (listeners != null && !listeners.isEmpty()) {
            for (UserMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onQueryFailed(result);
                }
            }
        }
    }

    public interface UserMessageListener {
        void onMessagesReturned(List<MessageSecurity> messageSecurityList, List<MessageCommon>
                messageCommonList);

        void onQueryFailed(int result);
    }
}
