/*
 * Carries FileObjectInfo entries and a total as a reply tagged with the getDownLoadObjectInfo
 * command. It has no code or exception fields of its own, unlike GetDownLoadObjectInfoResult.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class NewVerGetDownLoadObjectInfoResult extends PlatformResult {

    private List<FileObjectInfo> list;

    private int total;

    public NewVerGetDownLoadObjectInfoResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getDownLoadObjectInfo;
    }

    /**
     * Stores the list and total as given, after the one-argument constructor has set the id and
     * command.
     */
    public NewVerGetDownLoadObjectInfoResult(int requestId, List<FileObjectInfo> list, int total) {
        this(requestId);
        this.list = list;
        this.total = total;
    }

    public List<FileObjectInfo> getFileInfoList() {
        return list;
    }

    public void setFileInfoList(List<FileObjectInfo> list) {
        this.list = list;
    }

    public int getCount() {
        return total;
    }

    /**
     * Changes the total only; the list is left untouched.
     */
    public void setCount(int count) {
        this.total = count;
    }
}
