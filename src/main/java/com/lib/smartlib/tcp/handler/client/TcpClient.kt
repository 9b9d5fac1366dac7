package com.lib.smartlib.tcp.handler.client

import com.lib.smartlib.tcp.callback.TcpCallback
import com.lib.smartlib.tcp.message.MessageData
import org.json.JSONException

/**
 * TCP客户端
 *
 */
interface TcpClient {
    /**
     * 获取TCP连接状态
     *
     */
    val state: Int

    /**
     * TCP连接是否可用
     *
     */
    val isConnected: Boolean

    @Throws(JSONException::class)
    fun parseConfig()

    /**
     * 连接TCP服务
     *
     */
    fun connect()

    /**
     * 设置重连次数
     *
     */
    fun setRetryCount(count: Int)

    /**
     * 设置心跳间隔
     *
     */
    fun setHeartbeatInterval(interval: Int)

    /**
     * 发送消息
     *
     * @param message 消息
     */
    fun send(message: MessageData)

    /**
     * 设置TCP操作回调
     *
     * @param callback 操作回调
     */
    fun setCallback(callback: TcpCallback)

    /**
     * 绑定设备
     *
     * @param pid 产品ID
     * @param did 设备ID
     */
    fun bindDevice(pid: String, did: Long)

    /**
     * 是否开启调试模式
     *
     */
    fun setDebugMode(debug: Boolean)

    /**
     * 关闭TCP客户端
     *
     */
    fun close()
}
