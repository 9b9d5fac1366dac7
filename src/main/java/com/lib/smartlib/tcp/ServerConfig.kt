package com.lib.smartlib.tcp

/**
 * Server address (settings hope.tcp.host and hope.tcp.port) and I/O settings; setters are private,
 * so callers can only read them.
 */
class ServerConfig {

    companion object reader {

        var host: String = System.getProperty("hope.tcp.host", "tcp.server.example")
            private set

        var port: Int = System.getProperty("hope.tcp.port", "6666").toInt()
            private set

        var charset: String = "UTF-8"
            private set

        var bufferSize: Int = 1024
            private set

        val isDebug: Boolean = false
    }

}
