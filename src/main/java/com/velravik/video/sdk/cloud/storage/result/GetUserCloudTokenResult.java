/*
 * Carries UserCloudToken entries and a total for getUserCloudToken, with an error code in the
 * inherited field and an optional HttpException. The constructors chain from id, to id plus error
 * code, and then add either the exception or the list and total. This way every path sets the
 * command exactly once.
 */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetUserCloudTokenResult extends PlatformResult {

    private List<UserCloudToken> infos;

    private int total;

    /**
     * Null unless the three-argument constructor is used; the overridden getHttpException returns
     * it.
     */
    private HttpException ex;

    public GetUserCloudTokenResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.getUserCloudToken;
    }

    /**
     * Builds an error-only result: the list stays null and the total stays 0.
     */
    public GetUserCloudTokenResult(int requestId, int errorCode) {
        this(requestId);
        this.errorCode = errorCode;
    }

    public GetUserCloudTokenResult(int requestId, int errorCode, HttpException ex) {
        this(requestId, errorCode);
        this.ex = ex;
    }

    /**
     * A data reply still passes an error code, which is stored in the inherited field before the
     * list and total.
     */
    public GetUserCloudTokenResult(int requestId, List<UserCloudToken> infos, int total, int errorCode) {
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

    public int getCount() {
        return total;
    }

    public void setCount(int count) {
        this.total = count;
    }
}
