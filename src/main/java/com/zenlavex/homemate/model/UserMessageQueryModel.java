/*
 * Fetches message records for a range of sequence numbers with command 172, stores them locally on
 * success, and notifies the rest of the app. The reply, or a failure that onAsyncException posts
 * as the same event type, arrives on the main thread. The handler stops and unregisters, saves
 * both lists when the result is 0, posts a home view refresh, and then calls the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserMessageQueryModel extends BaseRequest {

    private static final String TAG = UserMessageQueryModel.class.getSimpleName();
    private Context context;

    public UserMessageQueryModel(Context context) {
        // Keeps the application context in place of the caller's; a null argument throws here.
        this.context = context.getApplicationContext();
    }

    /**
     * 根据序列号查询ID172
     *
     * @param uid
     * @param familyId
     * @param deviceId
     * @param maxSequence
     * @param minSequence
     * @param type
     */
    public void queryUserMessages(String uid, String familyId, String deviceId, int maxSequence, int minSequence, int type) {
        AppLogger.getCommDebugLogger().info("startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        Command command = RequestFactory.sendFamilyTableRecords(context, uid, familyId, deviceId, maxSequence, minSequence, type);
        doRequestAsync(context, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QueryUserMessageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 172) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // Both lists are handed to the DAOs before the refresh event and the listener call. A
            // non-zero result skips saving and the refresh but still reaches the listener.
            if (event.getResult() == 0) {
                List<MessageSecurity> messageSecurityList = event.getMessageSecurityList();
                // Each list is checked on its own, so a null one is skipped while the other is
                // still saved.
                if (messageSecurityList != null) {
                    MessageSecurityDao messageSecurityDao = new MessageSecurityDao();
                    messageSecurityDao.saveAll(messageSecurityList);
                }
                List<MessageCommon> messageCommonList = event.getMessageCommonList();
                if (messageCommonList != null) {
                    MessageCommonDao messageCommonDao = MessageCommonDao.getInstance();
                    messageCommonDao.saveAll(messageCommonList);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(3));
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void cancelQuery() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(final String tag, final long serial, int result) {
        // Posting through the bus sends the failure through the same serial and 172 checks as a
        // real reply.
        EventBus.getDefault().post(new QueryUserMessageEvent(172,
                serial, result));
    }

}
