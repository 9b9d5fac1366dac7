/*
 * Builds a GetDevMsgAbstract request carrying an array of ids and the numeric value of a
 * PushMsgType.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.comm.constant.PushMsgType;

import java.util.List;

public class GetDevMsgAbstractRequest extends BaseVideoRequest{

	private Body body = new Body();
	public GetDevMsgAbstractRequest(int type, List<String> msgIds,PushMsgType msgType) {
		super("GetDevMsgAbstract",type);
		// An empty list yields an empty array of the same length, and a null list throws here.
		body.device_ids = msgIds.toArray(new String[msgIds.size()]);
		body.msg_type = msgType.getNum();
	}

    class Body {
        String[] device_ids;
        int msg_type;
    }

}
