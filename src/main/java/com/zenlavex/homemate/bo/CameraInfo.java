/*
 * Bean of six strings and the ints port and type, extending BaseBo, each with a getter and setter
 * that store and return values unchanged.
 */
package com.zenlavex.homemate.bo;

public class CameraInfo extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String cameraInfoId;
    private String cameraUid;
    private String deviceId;
    private String password;
    /**
     * port and type are plain ints with no range check; unset they read 0.
     */
    private int port;
    private int type;
    private String url;
    private String user;

    public String getCameraInfoId() {
        return cameraInfoId;
    }

    public void setCameraInfoId(String cameraInfoId) {
        this.cameraInfoId = cameraInfoId;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // The password itself never appears here: any non-null password shows as ******, null
        // shows as null, and every other field prints as stored. For example, password abc with
        // port 80 gives ..., password=******, port=80, ...
        return "CameraInfo{" +
                "cameraInfoId=" + cameraInfoId +
                ", cameraUid=" + cameraUid +
                ", deviceId=" + deviceId +
                ", password=" + (password != null ? "******" : null) +
                ", port=" + port +
                ", type=" + type +
                ", url=" + url +
                ", user=" + user +
                "} " + super.toString();
    }
}
