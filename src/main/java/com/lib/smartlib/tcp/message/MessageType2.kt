/*
 * Marks whether a message was reported by a device or by the app.
 */
package com.lib.smartlib.tcp.message

enum class MessageType2 {
    DEVICE_MSG,  // 设备上报的消息
    APP_MSG      // APP上报的消息
}
