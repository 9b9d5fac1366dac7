/*
 * Pairs an error code with a message and posts the pair on the default greenrobot EventBus for any
 * subscriber.
 */
package com.zenlavex.homemate.common.event;

import de.greenrobot.event.EventBus;

/**
 * 错误码事件
 */
public class ErrorEvent extends CodeEvent {

    private String message;

    public ErrorEvent(int code, String message) {
        super(code);
        this.message = message;
    }

    /**
     * Wraps both values in a new event and posts it on the default bus in one call.
     */
    public static void post2(int errorCode, String errorMessage) {
        ErrorEvent errorEvent = new ErrorEvent(errorCode, errorMessage);
        EventBus.getDefault().post(errorEvent);
    }
}
