/*
 * Builds a DeleteSystemMsg request naming one message id plus a clear_all flag, both passed
 * through unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class DeleteSystemMsgRequest extends BaseVideoRequest {
    public Body body = new Body();
    /**
     *
     * @param requestId 请求Id
     * @param msg_id 要删除的系统消息的id
     * @param clear_all 是否清除全部系统消息
     */
    public DeleteSystemMsgRequest(int requestId, String msg_id, int clear_all) {
        super("DeleteSystemMsg", requestId);
        body.msg_id = msg_id;
        // clear_all is sent as the int given; its range is not checked here.
        body.clear_all = clear_all;
    }

    public class Body {
        String msg_id;
        int clear_all;
    }
}
