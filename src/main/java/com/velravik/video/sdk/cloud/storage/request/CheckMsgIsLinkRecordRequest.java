/*
 * Builds a CheckMsgIsLinkRecord request by zipping four parallel lists into one info record per
 * message.
 */
package com.velravik.video.sdk.cloud.storage.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查消息是否为关联录像
 */
public class CheckMsgIsLinkRecordRequest extends BaseCloudRequest {

	public Body body = new Body();

	public CheckMsgIsLinkRecordRequest(int seq, List<String> msgIds, List<String> deviceIds, List<Integer> chans, List<Long> curTimes) {
		super("CheckMsgIsLinkRecord", seq);
		List<InnerBody>infos = new ArrayList<>();
		// The size of msgIds sets the count. Each other list needs at least that many items, or
		// get(i) throws, and a null channel or time throws when unboxed. An empty msgIds gives an
		// empty infos list.
		for ( int i = 0; i < msgIds.size(); i++ ){
			InnerBody info = new InnerBody();
			info.msg_id = msgIds.get(i);
			info.device_id = deviceIds.get(i);
			info.chan_no = chans.get(i);
			info.cur_time = curTimes.get(i);
			infos.add(info);
		}
		body.infos = infos;
	}

	private class InnerBody {
		public String msg_id;
		public String device_id;
		public int chan_no;
		public long cur_time;
	}

	private class Body {
		public List<InnerBody> infos;
	}

}
