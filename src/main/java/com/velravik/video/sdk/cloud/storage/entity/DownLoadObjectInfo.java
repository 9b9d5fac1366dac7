/*
 * Mutable bean with what is needed to fetch one cloud drive object: its id, bucket, cloud-side
 * object name, host name and site path. Every field is filled through a setter.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 云盘对象的下载信息
 */
public class DownLoadObjectInfo implements Serializable {
    private String objectId;
    private String bucket;
    /**
     * Same field name as in FileObject, which keeps the cloud-side name apart from the user-facing
     * fileName there.
     */
    private String cloudObjectName;
    private String hostName;
    private String sitePath;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCloudObjectName() {
        return cloudObjectName;
    }

    public void setCloudObjectName(String cloudObjectName) {
        this.cloudObjectName = cloudObjectName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }
}
