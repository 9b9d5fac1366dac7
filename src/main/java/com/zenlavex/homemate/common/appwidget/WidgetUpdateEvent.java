/*
 * Immutable EventBus message asking desktop widgets to refresh, carrying a type and an optional
 * position.
 */
package com.zenlavex.homemate.common.appwidget;

/**
 * 通知桌面小部件刷新
 */
public class WidgetUpdateEvent {
    private int position;
    private int type;

    /**
     * With this constructor, position stays 0.
     */
    public WidgetUpdateEvent(int type) {
        this.type = type;
    }

    public WidgetUpdateEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "WidgetUpdateEvent{position=" + position + ", type=" + type + "}";
    }
}
