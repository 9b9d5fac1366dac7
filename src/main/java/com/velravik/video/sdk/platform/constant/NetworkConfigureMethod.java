/*
 * Maps network setup method codes 1 to 4, covering a Wi-Fi access-point mode, wired RJ45 and two
 * further modes, to constants and back.
 */
package com.velravik.video.sdk.platform.constant;

public enum NetworkConfigureMethod {

    /** 1-WiFi AP */
    WIFI_AP(1),
    /** 2-RJ45 */
    RJ45(2),
    /** 3-Dana Audio */
    DANA_AUDIO(3),
    /** 4-Dana Airlink */
    DANA_AIRLINK(4);

    private int num;

    NetworkConfigureMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Codes outside 1 to 4, including 0, return null.
     */
    public static NetworkConfigureMethod getNetworkConfigureMethod(int num) {
        if (num == WIFI_AP.num) {
            return WIFI_AP;
        } else if (num == RJ45.num) {
            return RJ45;
        } else if (num == DANA_AUDIO.num) {
            return DANA_AUDIO;
        } else if (num == DANA_AIRLINK.num) {
            return DANA_AIRLINK;
        }else{
            return null;
        }
    }
}
