/*
 * Result of a PlatformCmd.getLocation request, keyed by its request id and optionally holding the
 * LocationBaseInfo list that was returned.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.entity.LocationBaseInfo;
import java.util.List;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

public class GetLocationResult extends PlatformResult {

    /**
     * Null when the id-only constructor is used; the list passed in is stored as is, without a
     * copy.
     */
    private List<LocationBaseInfo> locationList;

    public GetLocationResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getLocation;
    }

    public GetLocationResult(int requestId, List<LocationBaseInfo> locationList) {
        this(requestId);
        this.locationList = locationList;
    }

    public List<LocationBaseInfo> getLocationList() {
        return locationList;
    }
}
