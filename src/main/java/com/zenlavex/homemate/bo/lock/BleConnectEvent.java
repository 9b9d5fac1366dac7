/*
 * One public int carries the state. EventBus delivers the event by its type, and every non-zero
 * value is left to subscribers to interpret.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * Bluetooth connection state of the lock, posted through EventBus; state 0 means not connected.
 */
public class BleConnectEvent implements Serializable {
    public int state;

    @Override
    public String toString() {
        return "BleConnectEvent{" +
                "state=" + state +
                '}';
    }
}
