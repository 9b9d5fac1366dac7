/*
 * Holds the header fields of one protocol command: the command code, the ack-required, ack and
 * fcmd flags, and an encrypt-key flag that is set separately from the constructor.
 */
package com.zenlavex.homemate.ble.core;

/**
 * description: 蓝牙通信协议协议数据.
 */
public class BleCommandInfo {

    /**
     * All defaults are 0, so the no-argument constructor gives command code 0 with every flag
     * clear.
     */
    int ackRequire = 0;
    int ackFlag = 0;
    int fcmd = 0;
    int encryptKey = 0;
    int cmd;

    public BleCommandInfo() {

    }

    /**
     * The four-argument constructor leaves encryptKey at 0; only setEncryptKey changes it.
     */
    public BleCommandInfo(int cmd, int ackRequire, int ackFlag, int fcmd) {
        this.cmd = cmd;
        this.ackRequire = ackRequire;
        this.ackFlag = ackFlag;
        this.fcmd = fcmd;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public int getFcmd() {
        return fcmd;
    }

    public int getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(int encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "FrameCmd{" +
                "cmd=" + cmd +
                "ackRequire=" + ackRequire +
                ", ackFlag=" + ackFlag +
                ", fcmd=" + fcmd +
                ", encryptKey=" + encryptKey +
                '}';
    }

}
