package com.lib.smartlib.tcp

/**
 * Fixed server address and I/O settings; setters are private, so callers can only read them.
 */
class ServerConfig {

    companion object reader {

        var host: String = "tcp.server.example"
            private set

        var port: Int = 6666
            private set

        var charset: String = "UTF-8"
            private set

        var bufferSize: Int = 1024
            private set

        val isDebug: Boolean = false
    }

}
