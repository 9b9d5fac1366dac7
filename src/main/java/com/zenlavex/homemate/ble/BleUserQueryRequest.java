/*
 * Sends the command from buildAck and reports the status, user id and timestamp to
 * UserQueryCallback. Because postStatusEvent is not overridden, its status events use the command
 * code of the sent command.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class BleUserQueryRequest extends BleRequest<BaseBleResponse> {
    private UserQueryCallback queryCallback;

    public void queryUser() {
        sendCommand(this, BleCommandFactory.buildAck());
    }

    public void setUserQueryCallback(UserQueryCallback callback) {
        queryCallback = callback;
    }

    @Override
    protected void onResult(int status, BaseBleResponse result) {
        // Both stay 0 when there was no parsed payload, as with timeouts or a lost link.
        int userId = 0;
        long timestamp = 0;
        if (result != null) {
            userId = result.getUserId();
            timestamp = result.getTimestamp();
        }
        if (queryCallback != null) {
            queryCallback.onUserQueryResult(status, userId, timestamp);
        }
    }

    public interface UserQueryCallback {
        void onUserQueryResult(int result, int userId, long timestamp);
    }
}
