/*
 * Immutable pair of an action name and an int value for a curtain button; both are fixed at
 * construction and have no setters.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

/**
 * 窗帘按钮的动作：动作名和数值
 */
public class CurtainAction {
    private String action;
    private int value;

    public CurtainAction(String action, int value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

}
