/*
 * Carries one integer code, fixed at construction, for subclasses to extend with more data.
 */
package com.zenlavex.homemate.common.event;

/**
 * 包含错误码的Event
 */
public class CodeEvent {

    private int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
