/*
 * Mutable bean that holds the upload target for one cloud drive object: the local file name, the
 * name it gets in the cloud, the site path, bucket and host name.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

/**
 * 云盘对象的上传信息
 */
public class FileObjectInfo implements Serializable {
    private String fileName;
    /**
     * Kept apart from fileName so that the cloud-side name can differ from the local one.
     */
    private String cloudFileName;
    private String sitePath;
    private String bucket;
    private String hostName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }

    public void setCloudFileName(String cloudFileName) {
        this.cloudFileName = cloudFileName;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
