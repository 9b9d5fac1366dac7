/*
 * Client type reported with feedback; getNum gives its number, which is 3 for Android.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 反馈问题的应用类型
 */
public enum FeedbackAppType {
    /** Android */
    ANDROID(3);

    private int num;

    FeedbackAppType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
