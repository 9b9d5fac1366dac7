// Stand-in for the Baidu speech SDK (not served): the recogniser engine is not rebuilt. A started
// recognition ends at once with an error and "asr.exit"; it recognises nothing.
package com.baidu.speech;

import android.content.Context;

class EventManagerAsrWrapper extends EventManagerFactory.AbsStreamManager {

    EventManagerAsrWrapper(Context context) {
        super(context);
    }

    @Override
    void sendOnUiThread(String event, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(event)) {
            publishEvent("asr.exit", "{\"error\":-1,\"desc\":\"recogniser not available\"}", null, 0, 0);
        }
    }
}
