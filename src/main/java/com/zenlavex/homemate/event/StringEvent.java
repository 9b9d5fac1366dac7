/*
 * Wraps one text string given when the event is created.
 */
package com.zenlavex.homemate.event;

/**
 * @ClassName: com.zenlavex.homemate.event
 * @Description: 字符串事件
 */

public class StringEvent {
    private String text;
    public StringEvent(String text){
        this.text = text;
    }
}
