/*
 * Maps a numeric connection-mode code to WIFI (1), ETHNET (2) or MOBILE (3), and getConnectMode
 * returns null for other codes such as 0 or 4.
 */
package com.velravik.video.sdk.platform.device.superdevice.constant;

/**
 * 连接模式
 */
public enum ConnectMode {
    WIFI(1),
    ETHNET(2),
    MOBILE(3);

    int mode;

    ConnectMode(int mode){
        this.mode=mode;
    }
    public int getMode() {
        return mode;
    }

    public static ConnectMode getConnectMode(int mode){
        return mode==WIFI.mode?WIFI:mode==ETHNET.mode?ETHNET:mode==MOBILE.mode?MOBILE:null;
    }
}
