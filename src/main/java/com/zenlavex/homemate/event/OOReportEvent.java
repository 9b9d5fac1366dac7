/*
 * Status report for one device, holding a uid, a device id, the reported ooStatus and whether a
 * hub or server sent the report.
 */
package com.zenlavex.homemate.event;

/**
 * 设备状态上报事件
 */
public class OOReportEvent extends BaseEvent {
    private String uid;
    private String deviceId;
    private int ooStatus;//上报状态
    private boolean isHubOrServerReport;

    public OOReportEvent(String uid, String deviceId, int ooStatus, long serial, boolean isHubOrServerReport) {
        // Command and result are fixed at 53 and 0, and only the serial comes from the caller.
        super(53, serial, 0);
        this.uid = uid;
        this.deviceId = deviceId;
        this.ooStatus = ooStatus;
        this.isHubOrServerReport = isHubOrServerReport;
    }

    /**
     * Returns this class's own uid field, which the constructor sets, rather than any uid held by
     * the base event.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOoStatus() {
        return ooStatus;
    }

    public boolean isHubOrServerReport() {
        return isHubOrServerReport;
    }

    @Override
    public String toString() {
        return "OOReportEvent [uid=" + uid + ", deviceId=" + deviceId + ", ooStatus=" + ooStatus
                + ", isHubOrServerReport=" + isHubOrServerReport +", serial="+serial+", result="+result+ "]";
    }
}
