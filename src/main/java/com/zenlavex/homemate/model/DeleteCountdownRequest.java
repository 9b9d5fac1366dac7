/*
 * Deletes a countdown on the server and, on success, removes the matching local countdown row.
 * deleteCountdown stores uid and countdownId and then sends the request. onEventMainThread handles
 * the DeleteCountdownEvent with command 111, cleans up locally and then calls the abstract
 * onDeleteResult and eventDataListener. Transport failures are posted as the same event type, so
 * they follow the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 删除倒计时。
 */
public abstract class DeleteCountdownRequest extends BaseRequest {

    private static final String TAG = DeleteCountdownRequest.class.getSimpleName();
    private Context context;
    private String uid;
    private String deviceId;
    private String countdownId;

    public DeleteCountdownRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除倒计时
     *
     * @param uid         用户ID
     * @param countdownId 倒计时ID
     * @param deviceId    设备ID
     */
    public void deleteCountdown(String uid, String countdownId, String deviceId) {
        // uid and countdownId are kept because the reply handler uses them to delete the local
        // row.
        this.uid = uid;
        this.deviceId = deviceId;
        this.countdownId = countdownId;
        Command command = RequestFactory.sendCountdownDelete(context, uid, countdownId, deviceId);
        doRequestAsync(context, this, command);
    }

    /**
     * 取消删除.
     */
    public void cancelDelete() {
        // Unregistering means a reply that arrives later is never handled, so the local countdown
        // row stays.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(DeleteCountdownEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 111) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // Result 38 counts as success: the event is rewritten to 0, so onDeleteResult and
                // eventDataListener both see 0, and the local row is removed.
                if (event.getResult() == 0 || event.getResult() == 38) {
                    event.setResult(0);
                    CountdownDao countdownDao = new CountdownDao();
                    // countdownId is passed where the DAO parameter is named for the countdown id.
                    countdownDao.deleteByUidAndCountdownId(uid, countdownId);
                }
                onDeleteResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Error 322 is reported as 357. Posting on EventBus lets onEventMainThread handle the
        // failure like a server reply.
        if (errorCode == 322) {
            errorCode = 357;
        }
        EventBus.getDefault().post(new DeleteCountdownEvent(111,
                serial, errorCode));
    }

    /**
     * Called on the main thread after local cleanup, with the result already mapped from 38 to 0.
     */
    public abstract void onDeleteResult(String uid, long serial, int result);
}
