/*
 * An enum with a single constant, ALL, so it allows no narrower choice.
 */
package com.velravik.cloud.constant;

/**
 * 云存储模块支持的服务范围
 */
public enum SupportType {
    ALL
}
