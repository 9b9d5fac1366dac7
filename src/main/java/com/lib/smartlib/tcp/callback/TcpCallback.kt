/*
 * Receives data for a device, tagged with an integer mode.
 */
package com.lib.smartlib.tcp.callback

interface TcpCallback {
    fun onData(deviceId: Long, mode: Int, data: String)
}
