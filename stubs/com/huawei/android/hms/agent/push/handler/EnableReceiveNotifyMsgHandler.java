/* Stand-in for the HMS agent's notification switch callback (Huawei Mobile Services, not served). */
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
