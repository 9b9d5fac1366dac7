/*
 * Only time is kept; toString prints it as BleLockRecord{time=...}, with 0 when no time was set.
 */
package com.zenlavex.homemate.ble.record;

import java.io.Serializable;

/**
 * One record read from the lock; time is when it happened, in seconds.
 */
public class BleLockRecord implements Serializable {
    int time;

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "BleLockRecord{time=" + time + '}';
    }
}
