/*
 * Serializable record of a Bluetooth property push: serial, JSON payload, command, status, ack
 * flag and ack-required value. It mirrors BleEvent but has ackRequire and no MAC. The constructor
 * sets only serial and payload; the int fields stay 0 until set.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

/**
 * 蓝牙属性推送数据
 */
public class BlePropertyEvent implements Serializable {

    private long serial;
    private String payloadJson;
    private int cmd;
    private int status;
    private int ackFlag;
    /**
     * Kept apart from ackFlag; both are plain ints with no range check here.
     */
    private int ackRequire;

    public BlePropertyEvent(long serial, String payloadJson) {
        this.serial = serial;
        this.payloadJson = payloadJson;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(String payloadJson) {
        this.payloadJson = payloadJson;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    @Override
    public String toString() {
        // The payload is printed last, after all the numeric fields.
        return "BlePropertyEvent{" +
                "cmd=" + cmd +
                ", status=" + status +
                ", serial=" + serial +
                ", ackFlag=" + ackFlag +
                ", ackRequire=" + ackRequire +
                ", payloadJson='" + payloadJson + '\'' +
                '}';
    }
}
