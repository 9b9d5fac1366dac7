/*
 * Holds raw BcInfo records from the native session for a getBcInfo request and turns them into
 * BoundaryInfo objects on demand.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.BoundaryInfo;

import java.util.ArrayList;
import java.util.List;

public class GetBcInfoResult extends DeviceResult {

    private List<DanaDevSession.BcInfo> bcInfoList;

    /**
     * The only constructor, so the request id, the command and the raw list are always set
     * together.
     */
    public GetBcInfoResult(int requestId, List<DanaDevSession.BcInfo> bcInfoList) {
        this.requestId = requestId;
        this.reqCmd = DeviceCmd.getBcInfo;
        this.bcInfoList = bcInfoList;
    }

    /**
     * Builds a new list on each call by wrapping every BcInfo in a BoundaryInfo in the same order,
     * so three records give three entries; a null raw list yields an empty list, never null.
     */
    public List<BoundaryInfo> getBoundaryInfo() {
        List<BoundaryInfo> boundaryInfos = new ArrayList<>();
        if (bcInfoList != null) {
            for (DanaDevSession.BcInfo bcinfo : bcInfoList) {
                BoundaryInfo boundaryInfo = new BoundaryInfo(bcinfo);
                boundaryInfos.add(boundaryInfo);
            }
            return boundaryInfos;
        } else {
            return boundaryInfos;
        }
    }
}
