/*
 * Sort orders for file listings: 0 for the system order, 1 for descending time.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 文件列表的排序方式
 */
public enum FileObjectSortMethod {
    SORT_BY_SYS(0),
    SORT_BY_TIME_DSCE(1);

    private final int num;

    FileObjectSortMethod(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
