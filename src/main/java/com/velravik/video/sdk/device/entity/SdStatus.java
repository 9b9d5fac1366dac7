/*
 * Serializable holder for an SD card's status: a status type, a format progress paired with a flag
 * saying whether that progress holds, and total and free sizes, each paired with its own presence
 * flag.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.SdStatusType;

import java.io.Serializable;

/**
 * SD卡状态
 */
public class SdStatus implements Serializable {
    private SdStatusType type;
    private int formatProgress; // 格式化进度
    private boolean isFormatProgress; // formatProgress是否有效
    /**
     * hasSdSize and hasSdFree record whether sdSize and sdFreeSize were filled in, so a size of 0
     * does not by itself mean the value is missing.
     */
    private boolean hasSdSize;
    private long sdSize;
    private boolean hasSdFree;
    private long sdFreeSize;

    public void setType(SdStatusType type) {
        this.type = type;
    }

    public void setFormatProgress(int formatProgress) {
        this.formatProgress = formatProgress;
    }

    public void setIsFormatProgress(boolean isFormatProgress) {
        this.isFormatProgress = isFormatProgress;
    }

    public void setHasSdSize(boolean hasSdSize) {
        this.hasSdSize = hasSdSize;
    }

    public void setSdSize(long sdSize) {
        this.sdSize = sdSize;
    }

    public void setHasSdFree(boolean hasSdFree) {
        this.hasSdFree = hasSdFree;
    }

    public void setSdFreeSize(long sdFreeSize) {
        this.sdFreeSize = sdFreeSize;
    }
}
