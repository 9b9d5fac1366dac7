/*
 * Maps each kind of SDK application to the integer code that getNum returns.
 */
package com.velravik.video.comm.entity;

/**
 * SDK接入的应用类型
 */
public enum ApiType {
    VIDEO(1),
    SMART_HOME(2);

    private int num;

    ApiType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
