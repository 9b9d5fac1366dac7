// Stand-in for the Baidu speech SDK (not served): the wake-up engine is not rebuilt. A started
// wake-up ends at once with an error and "wp.exit"; it never wakes.
package com.baidu.speech;

import android.content.Context;

class EventManagerWp extends EventManagerFactory.AbsStreamManager {

    EventManagerWp(Context context) {
        super(context);
    }

    @Override
    void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(event)) {
            publishEvent("wp.exit", "{\"error\":-1,\"desc\":\"wake-up not available\"}", null, 0, 0);
        }
    }
}
