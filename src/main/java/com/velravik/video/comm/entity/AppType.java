/*
 * Gives the client platform its integer code, which getNum returns.
 */
package com.velravik.video.comm.entity;

/**
 * 客户端平台类型
 */
public enum AppType {
    ANDROID(3);

    private int num;

    AppType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
