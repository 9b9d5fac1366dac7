/*
 * Carries a temporary cloud-storage key id, key secret and token, together with their expiry, as
 * plain mutable serializable properties.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 访问云存储的临时凭证, cloudExpireTime为过期时间(秒)
 */
public class UserCloudToken implements Serializable {
    private String cloudKeyId;
    private String cloudKeySecret;
    private String cloudToken;
    /**
     * The expiry is held as a long here, while GetUserCloudTokenResponse carries cloud_expireTime
     * as a String.
     */
    private long cloudExpireTime;

    public String getCloudKeyId() {
        return cloudKeyId;
    }

    public void setCloudKeyId(String cloudKeyId) {
        this.cloudKeyId = cloudKeyId;
    }

    public String getCloudKeySecret() {
        return cloudKeySecret;
    }

    public void setCloudKeySecret(String cloudKeySecret) {
        this.cloudKeySecret = cloudKeySecret;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    public long getCloudExpireTime() {
        return cloudExpireTime;
    }

    public void setCloudExpireTime(long cloudExpireTime) {
        this.cloudExpireTime = cloudExpireTime;
    }
}
