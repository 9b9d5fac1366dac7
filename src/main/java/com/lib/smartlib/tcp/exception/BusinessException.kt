/*
 * A runtime exception built from an ErrorDefinition that keeps the definition's code and message.
 * It prints its stack trace and logs the code and message as JSON as soon as it is constructed.
 */
package com.lib.smartlib.tcp.exception

import android.util.Log
import com.lib.smartlib.tcp.ServerConfig
import com.lib.smartlib.tcp.error.ErrorDefinition
import org.json.JSONObject

class BusinessException : RuntimeException {
    private var code: Int? = null
    override fun printStackTrace() {
        // With debug off, the trace is suppressed both at construction and whenever a caller
        // invokes printStackTrace later.
        if (ServerConfig.reader.isDebug) {
            super.printStackTrace()
            val jo = JSONObject()
            jo.put("code", code)
            jo.put("message", message)
            Log.e("BussinessException", jo.toString())
        }
    }

    constructor(definition: ErrorDefinition) : super(definition.message) {
        code = definition.code
        printStackTrace()
    }

    companion object {
        private const val serialVersionUID = -5887614766085105133L
    }
}
