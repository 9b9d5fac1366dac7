/*
 * Device online states: offline 0, online 1, online under another account 2, suspended 3.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备在线状态
 */

public enum OnlineType {

    /**
     * 离线
     */
    OFFLINE(0),

    /**
     * 在线
     */
    ONLINE(1),

    /**
     * 其他账号在线
     */
    OTHER(2),

    /**
     * 设备休眠
     */
    SUSPEND(3);

    private int num;

    /**
     * 获取该字段对应的枚举类型
     *
     * @param num
     * @return
     */
    public static OnlineType getOnlineType(int num) {
        // Tests ONLINE first, then OFFLINE, SUSPEND and OTHER. Codes outside 0 to 3 return null.
        return num == ONLINE.num ? ONLINE : (num == OFFLINE.num ? OFFLINE : (num ==  SUSPEND.num ?  SUSPEND : (num == OTHER.num ? OTHER : null)));
    }

    OnlineType(int num) {
        this.num = num;
    }


    public int getNum() {
        return num;
    }
}
