package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.mina.client.TcpClient
import org.apache.mina.core.service.IoService
import org.apache.mina.core.service.IoServiceListener
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession
import org.json.JSONException

class SessionListener(private val minaTcpClient: TcpClient) : IoServiceListener {


    override fun serviceActivated(service: IoService?) {
    }

    override fun serviceIdle(service: IoService?, idleStatus: IdleStatus?) {
    }

    override fun serviceDeactivated(service: IoService?) {
    }

    @Throws(JSONException::class)
    override fun sessionCreated(session: IoSession?) {
        Log.d("mina", "sessionCreated:${session?.id}")
        Log.d("Mina", "sessionCreated:${session?.id}")
        // Authentication is sent as soon as a session exists; heartbeats wait on its reply. It goes
        // on this session: MINA completes the connect future before this call, and the connect
        // thread may not have stored the client's session yet (the auth was then dropped).
        minaTcpClient.sendAuthMessage(session!!)
    }

    override fun sessionDestroyed(session: IoSession?) {
        Log.d("mina", "sessionDestroyed:${session?.id}")
        Log.d("Mina", "sessionDestroyed:${session?.id}")
        //已连接状态下会话断开则重连
        if (minaTcpClient.getStatus() == 103) {
            minaTcpClient.disconnect()
            minaTcpClient.reconnect(30 * 1000)
        }
    }

    override fun sessionClosed(session: IoSession?) {
        Log.d("mina", "sessionClosend:${session?.id}")
        Log.d("Mina", "sessionClosend:${session?.id}")
    }
}
