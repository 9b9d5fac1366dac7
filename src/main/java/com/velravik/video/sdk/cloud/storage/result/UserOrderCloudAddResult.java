/*
 * Response to placing a cloud-storage purchase order, tagged with the userOrderCloudAdd command
 * and the requestId. It carries the created order details, passed in or set later.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

/**
 * 下单购买响应
 */

public class UserOrderCloudAddResult extends PlatformResult {
    private UserOrderCloudAdd userOrderCloudAdd;

    public UserOrderCloudAddResult(int requestId) {
        this.requestId = requestId;
        reqCmd = PlatformCmd.userOrderCloudAdd;
    }

    /**
     * Chains to the one-argument constructor so the command tag and request id are set the same
     * way in both.
     */
    public UserOrderCloudAddResult(int requestId, UserOrderCloudAdd userOrderCloudAdd) {
        this(requestId);
        this.userOrderCloudAdd = userOrderCloudAdd;
    }

    public UserOrderCloudAdd getUserOrderCloudAdd() {
        return userOrderCloudAdd;
    }

    public void setUserOrderCloudAdd(UserOrderCloudAdd userOrderCloudAdd) {
        this.userOrderCloudAdd = userOrderCloudAdd;
    }
}
