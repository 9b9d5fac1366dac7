/*
 * Maps garage-door state codes to constants, with OPEN as 0 and CLOSE as 1.
 */
package com.velravik.video.sdk.device.extend.garagedoor.constant;

/**
 * 车库门状态信息
 */
public enum GarageDoorState {

    OPEN(0),
    CLOSE(1);

    int state;

    GarageDoorState(int i) {
        this.state = i;
    }

    public int getState() {
        return state;
    }

    public static GarageDoorState getGarageDoorState(int garageDoorState) {
        // Never throws. Only 0 gives OPEN, while 1 and any unknown code, such as 7, give CLOSE.
        return garageDoorState == OPEN.state ? OPEN : garageDoorState == CLOSE.state ? CLOSE : CLOSE;
    }
}
