/*
 * Collects pending share responses and their total for the getUnHandledShares command.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.response.GetUnHandledSharesResponse;

import java.util.List;

public class GetUnHandleSharesResult extends PlatformResult {
    /**
     * Package-private fields, so classes in this package can read or change them without going
     * through the getters.
     */
    List<GetUnHandledSharesResponse> responses;
    int count;

    public GetUnHandleSharesResult(int index) {
        this.requestId = index;
        this.reqCmd = PlatformCmd.getUnHandledShares;
    }

    /**
     * The total parameter is stored in count, which getCount returns. The command is assigned here
     * directly rather than through the one-argument constructor.
     */
    public GetUnHandleSharesResult(int requestId, List<GetUnHandledSharesResponse> responses, int total) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUnHandledShares;
        this.responses = responses;
        this.count = total;
    }

    public List<GetUnHandledSharesResponse> getResponses() {
        return responses;
    }

    public int getCount() {
        return count;
    }
}
