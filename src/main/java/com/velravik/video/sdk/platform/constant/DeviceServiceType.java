/*
 * Maps device service-type codes 1 to 5 to constants and back, with getServiceType as the incoming
 * lookup.
 */
package com.velravik.video.sdk.platform.constant;

/** 服务类型 */
public enum  DeviceServiceType {
    /**
     * 1-P2P 服务
     */
    P2P(1),
    /**
     * 2-中继服务
     */
    RELAY(2),
    /**
     * 3-云存储
     */
    CLOUD_STORAGE(3),
    /**
     * 4-云推送
     */
    PUSH(4),
    /**
     * 5-其他
     */
    OTHERS(5);

    DeviceServiceType(int num) {
        this.num = num;
    }

    private int num;

    public int getNum() {
        return num;
    }

    /**
     * Never returns null: codes 1 to 4 match explicitly, and 5 or any unknown code, say 0 or 12,
     * falls through to OTHERS.
     */
    public static DeviceServiceType getServiceType(int num) {
        if (num == P2P.getNum()) {
            return P2P;
        } else if (num == RELAY.getNum()) {
            return RELAY;
        } else if (num == CLOUD_STORAGE.getNum()) {
            return CLOUD_STORAGE;
        } else if (num == PUSH.getNum()) {
            return PUSH;
        } else {
            return OTHERS;
        }
    }


}
