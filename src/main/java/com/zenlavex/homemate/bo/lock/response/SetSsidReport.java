/*
 * PropertyReport that adds a uid and an int versionId to the inherited response data.
 */
package com.zenlavex.homemate.bo.lock.response;

/***
 * 设备上报SSID信息
 */
public class SetSsidReport extends PropertyReport {
    private String uid;
    private int versionId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // status and userId are read directly from fields inherited from BaseBleResponse, so those
        // fields must stay visible to this subclass.
        return "SetSsidReport{" +
                "uid='" + uid + '\'' +
                "versionId='" + versionId + '\'' +
                ", status=" + status +
                ", userId=" + userId +
                '}';
    }
}
