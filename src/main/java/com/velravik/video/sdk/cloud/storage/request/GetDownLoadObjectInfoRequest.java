/*
 * Builds a paged GetDownLoadObjectInfo_v2 request in which each object id is wrapped in its own
 * record.
 */
package com.velravik.video.sdk.cloud.storage.request;

import java.util.ArrayList;
import java.util.List;

/**
 * action:GetDownLoadObjectInfo_v2
 */
public class GetDownLoadObjectInfoRequest extends BaseCloudRequest {
	public Body body = new Body();

	public GetDownLoadObjectInfoRequest(int seq, List<String> objectIdList, int pageNo, int pageSize) {
		super("GetDownLoadObjectInfo_v2", seq, pageNo, pageSize);
		setObjectIdList(objectIdList);
	}

	/**
	 * Wraps the ids one by one in input order, so ids "a" and "b" give two records. A null list
	 * throws.
	 */
	private void setObjectIdList(List<String> objectIdList) {
		body.object_infos = new ArrayList<ObjectId>();
		for (String s : objectIdList) {
			ObjectId id = new ObjectId();
			id.object_id = s;
			body.object_infos.add(id);
		}
	}

	private class Body {
		public List<ObjectId> object_infos;
	}

	private class ObjectId {
		public String object_id;
	}
}
