/*
 * The platform API versions a call can target.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 平台接口版本
 */
public enum ApiVersionType {
    V3, V4
}
