/*
 * Bean extending BaseBo that pairs strings for command, address, ids and key name with a byte
 * array ir and the ints length and sequence; every accessor stores or returns its value as given.
 */
package com.zenlavex.homemate.bo;

public class DeviceIr extends BaseBo {
    /**
     * A fixed serialVersionUID keeps serialized DeviceIr objects, array included, readable after
     * compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String command;
    private String deviceAddress;
    private String deviceId;
    private String deviceIrId;
    /**
     * getIr returns and setIr stores the same array reference, so changing the array's bytes
     * through either side changes this object's ir.
     */
    private byte[] ir;
    private String keyName;
    /**
     * length is set separately from ir; nothing here checks it against ir.length.
     */
    private int length;
    /**
     * sequence is stored as given; no ordering is applied here.
     */
    private int sequence;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    public byte[] getIr() {
        return ir;
    }

    public void setIr(byte[] ir) {
        this.ir = ir;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "DeviceIr{" +
                "command=" + command +
                ", deviceAddress=" + deviceAddress +
                ", deviceId=" + deviceId +
                ", deviceIrId=" + deviceIrId +
                ", ir=" + ir +
                ", keyName=" + keyName +
                ", length=" + length +
                ", sequence=" + sequence +
                "} " + super.toString();
    }
}
