/*
 * Response to the plan-change price query, tagged with the userGetUpdateCloudInfo command and the
 * caller's requestId. The price info can be given to the constructor or set afterwards.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 换档获取价格响应
 */

public class UserGetUpdateCloudInfoResult extends PlatformResult {
    private UserServicePriceInfo userServicePriceInfo;

    /**
     * The price info remains null unless the two-argument constructor or the setter supplies it.
     */
    public UserGetUpdateCloudInfoResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.userGetUpdateCloudInfo;
    }

    public UserGetUpdateCloudInfoResult(int requestId, UserServicePriceInfo userServicePriceInfo) {
        this(requestId);
        this.userServicePriceInfo = userServicePriceInfo;
    }

    public UserServicePriceInfo getUserServicePriceInfo() {
        return userServicePriceInfo;
    }

    public void setUserServicePriceInfo(UserServicePriceInfo userServicePriceInfo) {
        this.userServicePriceInfo = userServicePriceInfo;
    }
}
