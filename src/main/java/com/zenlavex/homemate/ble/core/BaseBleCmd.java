/*
 * Subclasses such as ReadRecordCommand add their own fields on top of cmd and serial.
 */
package com.zenlavex.homemate.ble.core;

import java.io.Serializable;

/**
 * Common fields of a payload sent to the lock (turned into JSON by BleCommandFactory): the
 * command and its serial. A serial of -1 means none is assigned yet.
 */
public class BaseBleCmd implements Serializable {
    /**
     * cmd stays 0 until setCmd is called; nothing here checks its value.
     */
    int cmd;
    long serial = -1;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }
}
