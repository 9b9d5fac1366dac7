/*
 * Holder for one outgoing Bluetooth command: target uid, serial number, raw message bytes, command
 * code and the BleRequest it belongs to. Every field is set only through its setter, and nothing
 * is checked.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.ble.BleRequest;
import com.zenlavex.homemate.uart.UartUtils;

public class BleCommand {

    private String uid;
    private long serial;
    private byte[] message;
    private int cmd;
    private BleRequest baseRequest;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public byte[] getMessage() {
        return message;
    }

    /**
     * The array is stored by reference, so later changes made by the caller show up here and in
     * toString.
     */
    public void setMessage(byte[] message) {
        this.message = message;
    }


    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public BleRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BleRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    @Override
    public String toString() {
        // The label reads "Command", and the message bytes are rendered through
        // UartUtils.bytesToString.
        return "Command{" +
                "uid='" + uid + '\'' +
                ", serial=" + serial +
                ", message=" + UartUtils.bytesToString(message) +
                ", cmd=" + cmd +
                ", baseRequest=" + baseRequest +
                '}';
    }

}
