/*
 * Event carrying only a code, which it hands unchanged to CodeEvent.
 */
package com.zenlavex.homemate.common.event;

/**
 * 只带一个状态码的通用Event
 */
public class CommonEvent extends CodeEvent {

    public CommonEvent(int code) {
        super(code);
    }
}
