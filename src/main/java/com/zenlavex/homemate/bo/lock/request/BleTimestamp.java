/*
 * A single write-only long; time stays 0 until setTime is called.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * Request that sets the lock's clock, in seconds.
 */
public class BleTimestamp extends BaseBleCmd {
    long time;

    public void setTime(long time) {
        this.time = time;
    }
}
