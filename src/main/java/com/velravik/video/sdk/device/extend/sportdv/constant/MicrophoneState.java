/*
 * Maps the microphone CLOSE and OPEN states to 0 and 1 and back again. getMicrophoneState returns
 * null for any other code, so its result needs a check before use.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

/**
 * 麦克风开闭
 */
public enum MicrophoneState {

    CLOSE(0),
    OPEN(1);

    private int state;

    private MicrophoneState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public static MicrophoneState getMicrophoneState(int state) {
        if (CLOSE.state == state) {
            return CLOSE;
        } else if (OPEN.state == state) {
            return OPEN;
        }
        return null;
    }
}
