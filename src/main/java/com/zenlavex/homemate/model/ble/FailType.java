/*
 * Tells callers whether an operation failed at the lock or the server.
 */
package com.zenlavex.homemate.model.ble;

/**
 * 错误类型
 */
public enum FailType {
    BLE, SERVER
}
