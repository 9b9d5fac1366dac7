/*
 * Reports the result of deleting an infrared key, identified by its DeviceIr id and KKIr id, along
 * with the uid and an integer type that is stored but not interpreted here.
 */
package com.zenlavex.homemate.event;

public class DeleteIrKeyEvent extends BaseEvent{
    private String deviceIrId;
    /**
     * Shadows BaseEvent's uid; the overridden getUid and setUid use this field instead of the
     * inherited one.
     */
    private String uid;
    private String kkIrId;
    private int type;

    public DeleteIrKeyEvent(int cmd, long serial, int result, String deviceIrId,
                            String uid, String kkIrId,int type) {
        super(cmd, serial, result);
        this.deviceIrId = deviceIrId;
        this.uid = uid;
        this.kkIrId = kkIrId;
        this.type = type;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public int getType() {
        return type;
    }
}
