/*
 * Bundles the sync request with the two shapes of its user data. BleUser has only getters: no
 * setter or constructor sets id or identify, so they keep 0 and null unless they are filled
 * reflectively. BleUserAuth has only setters and is built on the app side for uploading. timestamp
 * stays 0 if setTimestamp is never called.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

import java.io.Serializable;

/**
 * Request for the lock users changed since timestamp; the lock answers with BleUser entries.
 */
public class BleUserSync extends BaseBleCmd {
    long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A lock user as the lock reports it: its id and the identify items it holds.
     */
    public static class BleUser implements Serializable {
        int id;
        String identify;

        public int getId() {
            return id;
        }

        public String getIdentify() {
            return identify;
        }
    }

    /**
     * A lock user as uploaded to the server: the lock's user id is the authorizedId there.
     */
    public static class BleUserAuth implements Serializable {
        int authorizedId;
        String identify;

        public void setAuthorizedId(int authorizedId) {
            this.authorizedId = authorizedId;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }
    }
}
