/*
 * Holds the same kind of data as the user cloud token result but is tagged with
 * getUserDeviceCloudToken. It carries UserCloudToken entries, a total, an inherited error code and
 * an optional HttpException returned by the overridden getHttpException.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserDeviceCloudTokenResult extends PlatformResult {

    private List<UserCloudToken> infos;

    private int total;

    private HttpException ex;

    public GetUserDeviceCloudTokenResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserDeviceCloudToken;
    }

    /**
     * Sets the id and command directly instead of calling the one-argument constructor, so the two
     * must be kept in step if the command changes.
     */
    public GetUserDeviceCloudTokenResult(int requestId, int errorCode) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserDeviceCloudToken;
        this.errorCode = errorCode;
    }

    /**
     * Adds the exception on top of the id-and-error-code constructor; the list stays null and the
     * total 0.
     */
    public GetUserDeviceCloudTokenResult(int requestId, int errorCode, HttpException ex) {
        this(requestId, errorCode);
        this.ex = ex;
    }

    /**
     * Chains through the two-argument constructor, so the id, command and error code are set
     * before the list and total.
     */
    public GetUserDeviceCloudTokenResult(int requestId, List<UserCloudToken> infos, int total, int errorCode) {
        this(requestId, errorCode);
        this.infos = infos;
        this.total = total;
    }

    @Override
    public HttpException getHttpException() {
        return ex;
    }

    public List<UserCloudToken> getUserCloudTokenList() {
        return infos;
    }

    public void setUserCloudTokenList(List<UserCloudToken> infos) {
        this.infos = infos;
    }

    /**
     * Returns the stored total, not the list size; it is 0 when no list was given.
     */
    public int getCount() {
        return total;
    }

    public void setCount(int count) {
        this.total = count;
    }
}
