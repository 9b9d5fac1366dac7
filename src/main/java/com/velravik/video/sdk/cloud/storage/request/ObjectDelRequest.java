/*
 * Builds an ObjectDel request carrying the ids to delete.
 */
package com.velravik.video.sdk.cloud.storage.request;

import java.util.List;

/**
 * 删除文件
 */
public class ObjectDelRequest extends BaseCloudRequest {

	public ObjectDelRequest(int seq, List<String> objects) {
		super("ObjectDel", seq);
		// Copies the list into an array of the same size and order. An empty list yields a
		// zero-length array.
		String[] ids = new String[objects.size()];
		for(int i = 0 ; i < objects.size() ; i ++){
			ids[i] = objects.get(i);
		}
		body.object_ids = ids;
	}

	private class Body {
		public String[] object_ids;
	}

	public Body body = new Body();
}
