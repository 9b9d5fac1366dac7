package com.lib.smartlib.tcp.error

/**
 * Errors of a received message.
 */
enum class ErrorCode(override val code: Int?, override val message: String) : ErrorDefinition {
    /**
     * 消息ID（流水号）错误
     */
    MSG_IDER(null, "message id error"),

    /**
     * 设备ID错误
     */
    MSG_DEER(null, "device id error")
}
