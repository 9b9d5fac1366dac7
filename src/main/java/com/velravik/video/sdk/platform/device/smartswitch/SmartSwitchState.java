/*
 * State of one channel of a smart switch: its number and whether it is on or off, with SwitchState
 * mapping to the ints 0 and 1.
 */
package com.velravik.video.sdk.platform.device.smartswitch;

/**
 * 智能开关某一路的开关状态
 */
public class SmartSwitchState {

    /**
     * 开关路号，从1开始
     */
    private int num;
    /**
     * Null until setState is called, so getState can return null.
     */
    private SwitchState state;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public SwitchState getState() {
        return state;
    }

    public void setState(SwitchState state) {
        this.state = state;
    }

    public enum SwitchState {
        OFF(0),
        ON(1);

        private int value;

        SwitchState(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }

        public static SwitchState getSwitchState(int value) {
            // Any value other than 1 maps to OFF, so unknown codes such as 2 or -1 read as off
            // instead of failing.
            return value == ON.value ? ON : OFF;
        }
    }
}
