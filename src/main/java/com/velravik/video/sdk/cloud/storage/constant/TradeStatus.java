/*
 * Two trade states, each with a fixed string from getValue; nothing maps a string back to its
 * constant.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 支付平台回传的交易状态, getValue为上报服务器的字符串
 */
public enum TradeStatus {
    SUCCESS("TRADE_SUCCESS"),
    FINISHED("TRADE_FINISHED");

    private final String value;

    TradeStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
