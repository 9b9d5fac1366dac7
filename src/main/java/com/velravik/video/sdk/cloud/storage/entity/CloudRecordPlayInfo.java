/*
 * Mutable bean that carries what is needed to play one cloud recording. It holds the store site,
 * the object location as bucket, host and path, an offset and play time, codec types, file details
 * and a credential pair. Setters fill every field; only path, offset, bucket and host have getters
 * here.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.comm.constant.RecordStoreSite;
import java.io.Serializable;

/**
 * 云录像的播放信息
 */
public class CloudRecordPlayInfo implements Serializable {
    /**
     * Typed with RecordStoreSite from the comm constants package, not with this SDK's SaveSite
     * enum.
     */
    private RecordStoreSite site;
    private String path;
    /**
     * A long, like playTime and startTime, while timeLen is an int.
     */
    private long offset;
    private long playTime;
    private int videoType;
    private int audioType;
    private String bucket;
    private String host;
    private int version;
    private int fileIndex;
    private long startTime;
    private int timeLen;
    private String secretId;
    private String secretKey;

    public void setSite(RecordStoreSite site) {
        this.site = site;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
