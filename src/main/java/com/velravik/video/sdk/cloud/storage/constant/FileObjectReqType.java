/*
 * Which objects a file listing request asks for, coded 0 for all, 1 for directories and 2 for
 * files.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 获取文件列表时请求的文件类型
 */
public enum FileObjectReqType {
    ALL(0),
    DIR(1),
    FILE(2);

    private final int num;

    FileObjectReqType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
