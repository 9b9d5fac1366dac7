/*
 * Asks the device for users changed since the last update time stored for a uid. Each returned
 * user becomes an authorization entry, with its id as the authorized id plus its identify value.
 * The entries go to the listener with the reply's timestamp and error code. The stored time is
 * only read here; this class does not write it back.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.bo.lock.response.BleUserSyncResponse;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class BleUserSyncRequest extends BleRequest<BleUserSyncResponse> {

    public void sync(String uid) {
        long lastUpdateTime = BleDevicePrefs.getUpdateTime(uid);
        BleCommand command = BleCommandFactory.buildUserSync(lastUpdateTime);
        sendCommand(this, command);
    }

    private UserSyncListener listener;

    @Override
    protected void onResponse(int errorCode, BleUserSyncResponse response) {

        // Both lists start empty, so the listener gets an empty list, never null, when the reply
        // is missing or carries no data.
        List<BleUserSync.BleUser> users = new ArrayList<>();
        List<BleUserSync.BleUserAuth> userAuths = new ArrayList<>();

        if (response != null) {
            if (!CollectionUtil.isEmpty(response.getData())) {
                users.addAll(response.getData());

                for (BleUserSync.BleUser user : users) {
                    BleUserSync.BleUserAuth auth = new BleUserSync.BleUserAuth();
                    auth.setAuthorizedId(user.getId());
                    auth.setIdentify(user.getIdentify());
                    userAuths.add(auth);
                }
            }
        }

        // The timestamp stays 0 when there is no response.
        long timestamp = 0;
        if (response != null) {
            timestamp = response.getTimestamp();
        }
        if (listener != null) {
            listener.onUserSync(errorCode, timestamp, userAuths);
        }
    }

    public void setListener(UserSyncListener listener) {
        this.listener = listener;
    }

    public interface UserSyncListener {
        void onUserSync(int errorCode, long lastUpdateTime, List<BleUserSync.BleUserAuth> users);
    }

}
