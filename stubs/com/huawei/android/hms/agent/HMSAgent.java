/* Stand-in for com.huawei.android.hms.agent.HMSAgent (Huawei Mobile Services push agent, not served):
 * there is no HMS on this machine, so connecting and each push call answer with an error code and
 * no token is ever delivered. */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code: HMS is not available. */
    public static final int RESULT_NO_HMS = -1005;

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_NO_HMS);
        }
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_HMS);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_HMS);
            }
        }
    }
}
