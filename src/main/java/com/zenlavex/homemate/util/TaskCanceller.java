/*
 * Calls stopProcessResult on each non-null BaseRequest passed in; a null or empty argument array
 * does nothing, and null entries are skipped.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.model.BaseRequest;

public class TaskCanceller {

    /**
     * 终止BaseRequest任务
     * @param baseRequests
     */
    public static void stopAll(BaseRequest... baseRequests){
        if (baseRequests != null && baseRequests.length > 0) {
            for (BaseRequest baseRequest : baseRequests) {
                if (baseRequest != null) {
                    baseRequest.stopProcessResult();
                }
            }
        }
    }

}
