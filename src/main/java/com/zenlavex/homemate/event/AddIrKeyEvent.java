/*
 * Holds the result of adding an infrared key: the BaseEvent header with the DeviceIr and KKIr
 * objects given to the constructor, both replaceable later through setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

public class AddIrKeyEvent extends BaseEvent{
    private DeviceIr deviceIr;
    private KKIr kkIr;

    public AddIrKeyEvent(int cmd, long serial, int result, DeviceIr deviceIr, KKIr kkIr) {
        super(cmd, serial, result);
        this.deviceIr = deviceIr;
        this.kkIr = kkIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    public void setDeviceIr(DeviceIr deviceIr) {
        this.deviceIr = deviceIr;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    public void setKkIr(KKIr kkIr) {
        this.kkIr = kkIr;
    }
}
