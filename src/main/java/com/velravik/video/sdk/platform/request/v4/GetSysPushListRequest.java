/*
 * Builds the GetSysPushList command, which carries only paging values; its Body has no fields.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class GetSysPushListRequest extends V4BaseRequest{
    public class Body{}
    public Body body = new Body();
    public GetSysPushListRequest(int id, int totalCount, int pageId) {
        super("GetSysPushList",id,totalCount ,pageId);
    }
}
