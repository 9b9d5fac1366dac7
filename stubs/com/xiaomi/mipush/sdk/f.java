/* Stand-in for the Xiaomi push SDK's registration-id call (com.xiaomi.mipush.sdk, not served):
 * no device is registered with a push service, so there is no registration id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class f {
    /** Registration id of this app with the push service; null: not registered. */
    public static String n(Context context) {
        return null;
    }
}
