/*
 * Maps file storage and stream storage of cloud recordings to the integer codes 0 and 1, which
 * getType returns.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云录像的存储方式: 文件存储或流存储, getType为播放器初始化用的类型
 */
public enum CloudRecordStorageType {
    FILE_STORAGE(0),
    STREAM_STORAGE(1);

    private final int num;

    CloudRecordStorageType(int num) {
        this.num = num;
    }

    public int getType() {
        return num;
    }
}
