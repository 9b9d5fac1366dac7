/*
 * Response to the call that prices a change to the cloud-storage plans a device holds. It tags
 * itself with the requestId and the swapUserServicesPrice command, and carries the returned price
 * info, which may also be set after construction.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 设备拥有云存储列表变更获取价格响应
 */
public class SwapUserServicesPriceResult extends PlatformResult {
    private UserServicePriceInfo userServicePriceInfo;

    /**
     * Leaves the price info null until the setter or the two-argument constructor supplies it.
     */
    public SwapUserServicesPriceResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.swapUserServicesPrice;
    }

    public SwapUserServicesPriceResult(int requestId, UserServicePriceInfo userServicePriceInfo) {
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
