/*
 * Holds a single UserServicePriceInfo object, not a list, as the reply to
 * getUserServicesPriceInfo, tagged with the request id.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetUserServicesPriceInfoResult extends PlatformResult {

    private UserServicePriceInfo info;

    public GetUserServicesPriceInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserServicesPriceInfo;
    }

    public GetUserServicesPriceInfoResult(int requestId, UserServicePriceInfo info) {
        this(requestId);
        this.info = info;
    }

    /**
     * Returns null when the result was built from the request id only.
     */
    public UserServicePriceInfo getUserServicePriceInfo() {
        return info;
    }

    /**
     * Replaces the single stored object set by the constructor.
     */
    public void setUserServicePriceInfoList(UserServicePriceInfo info) {
        this.info = info;
    }
}
