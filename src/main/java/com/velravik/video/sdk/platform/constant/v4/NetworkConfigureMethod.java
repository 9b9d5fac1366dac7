/*
 * Network setup methods a device supports: Wi-Fi AP 1, wired 2, audio 3, airlink 4.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备支持配置网络方式
 */

public enum NetworkConfigureMethod {

    /** WIFIAP配网  */
    WIFI_AP(1),

    /** 有线配网  */
    RJ45(2),

    /** 声波配网  */
    DANA_AUDIO(3),

    /** 亿联配网  */
    DANA_AIRLINK(4);

    private int num;


    NetworkConfigureMethod(int num){
        this.num = num;
    }


    public int getNum() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param num
     * @return
     */
    public static NetworkConfigureMethod getNetworkConfigureMethod(int num) {
        // Compares 1 to 4 in declaration order; any other code, such as 0, returns null.
        return num == WIFI_AP.num?WIFI_AP: (num == RJ45.num ? RJ45 : (num == DANA_AUDIO.num ? DANA_AUDIO : (num == DANA_AIRLINK.num
                ? DANA_AIRLINK : null)));
    }
}
