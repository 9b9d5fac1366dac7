/*
 * Sends a request that removes an authorized unlock and, when the matching reply is handled on the
 * main thread, deletes the local record for that authorization. cancelUnlock records which
 * authorizedUnlockId each command serial carried, so the reply handler can recover the id from the
 * event serial alone. Normal replies and async failures both arrive as AuthCancelUnlockEvent with
 * cmd 106, so the same subscriber handles both. The single shared instance keeps the serial map
 * across calls.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CancelUnlockModel extends BaseRequest {
    private static CancelUnlockModel instance = new CancelUnlockModel();

    /**
     * Maps each sent command's serial to the authorizedUnlockId it carried; an entry is removed
     * only when a successful reply for that serial is handled.
     */
    private Map<Long, String> serialUnlockIdMap = new HashMap<>();

    private CancelUnlockModel() {

    }

    public static CancelUnlockModel getInstance() {
        return instance;
    }

    /**
     * 取消分享锁
     *
     * @param userId
     * @param deviceId
     * @param authorizedUnlockId 授权生成的唯一Id
     */
    public void cancelUnlock(String userId, String deviceId, String authorizedUnlockId) {
        Command command = RequestFactory.sendLockAuthorizedRemove(mContext, userId, deviceId, authorizedUnlockId);
        // The entry is stored before the request is sent, so it is present when the reply for this
        // serial is handled.
        serialUnlockIdMap.put(command.getSerial(), authorizedUnlockId);
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(AuthCancelUnlockEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Events of this type with any other cmd are ignored; 106 is also the code
            // onAsyncException posts with, so failures reach this branch.
            if (event.getCmd() == 106) {
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    stopRequest(serial);
                    // 结果码26按成功处理
                    if (event.getResult() == 26) {
                        event.setResult(0);
                    }
                    if (event.isSuccess()) {
                        String authorizedUnlockId = serialUnlockIdMap.remove(serial);
                        AuthUnlockDataDao.getInstance().deleteByUnlockId(authorizedUnlockId);
                    }
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }

                }
            }
        }
    }

    @Override
    protected void onAsyncException(String key, long serial, int result) {
        EventBus.getDefault().post(new AuthCancelUnlockEvent(106, serial, key, result));
    }
}
