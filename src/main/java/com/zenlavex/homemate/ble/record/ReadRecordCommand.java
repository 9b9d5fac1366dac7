/*
 * Adds time to BaseBleCmd's cmd and serial; time stays 0 until setTime is called.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * Asks the lock for its records newer than time (seconds).
 */
public class ReadRecordCommand extends BaseBleCmd {
    int time;

    public void setTime(int time) {
        this.time = time;
    }
}
