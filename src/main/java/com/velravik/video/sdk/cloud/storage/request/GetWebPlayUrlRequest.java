/*
 * Builds a GetWebPlayUrl request whose body carries one object id, passed through unchanged.
 */
package com.velravik.video.sdk.cloud.storage.request;

/**
 * 普通云文件分享：请求普通云文件在网站上播放的地址
 */
public class GetWebPlayUrlRequest extends BaseCloudRequest {
    public Body body = new Body();

    public GetWebPlayUrlRequest(int seq,String object_id) {
        super("GetWebPlayUrl", seq);
        body.object_id = object_id;
    }

    private class Body {
        public String object_id;
    }
}
