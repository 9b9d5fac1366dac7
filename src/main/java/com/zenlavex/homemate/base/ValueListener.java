/*
 * Callback that delivers a single value, either as a string or as a boolean.
 */
package com.zenlavex.homemate.base;

/**
 * 简单监听器
 */
public interface ValueListener {

    void onValue(String value);

    void onValue(boolean value);

}
