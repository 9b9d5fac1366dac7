/*
 * Plain event object carrying one int flag, which defaults to 0 with the no-argument constructor;
 * it has no setter, and toString prints the flag.
 */
package com.zenlavex.homemate.device.magiccube;

public class ActivityFinishEvent {

    /**
     * 业务标识
     */
    private int flag = 0 ;

    public ActivityFinishEvent() {
    }

    public ActivityFinishEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ActivityFinishEvent{" +
                "flag=" + flag +
                '}';
    }
}
