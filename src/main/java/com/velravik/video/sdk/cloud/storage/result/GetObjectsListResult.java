/*
 * Holds a list of FileObject entries and a total as the reply to getObjectsList. The request id is
 * set through the one-argument constructor.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetObjectsListResult extends PlatformResult {

    private List<FileObject> fileObjectList;

    private int total;

    public GetObjectsListResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getObjectsList;
    }

    /**
     * Stores both values as given; the total is not derived from the list.
     */
    public GetObjectsListResult(int requestId, List<FileObject> fileObjectList, int total) {
        this(requestId);
        this.fileObjectList = fileObjectList;
        this.total = total;
    }

    public List<FileObject> getFileObjectList() {
        return fileObjectList;
    }

    /**
     * Replaces only the list; the total and request id keep their values.
     */
    public void setFileObjectList(List<FileObject> fileObjectList) {
        this.fileObjectList = fileObjectList;
    }
}
