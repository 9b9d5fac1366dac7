/*
 * Builds a paged GetObjectsList request for one directory. The requested type and sort order are
 * sent as their getNum() numbers, and the keyword is passed through unchanged.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;

/**
 * 文件备份：获取目录下的文件对象列表
 */
public class GetObjectsListRequest extends BaseCloudRequest {

	public GetObjectsListRequest(int seq, String objectId, FileObjectReqType fileObjectReqType,
								 FileObjectSortMethod fileObjectSortMethod, String keyWrod, int pageNo, int pageSize) {
		super("GetObjectsList", seq, pageNo, pageSize);
		// The objectId argument names the directory being listed, so it goes into dir_id.
		body.dir_id = objectId;
		body.types = fileObjectReqType.getNum();
		body.order_by = fileObjectSortMethod.getNum();
		body.key_word = keyWrod;
	}

	private class Body {
		public String dir_id;
		public int types;
		public int order_by;
		public String key_word;
	}

	public Body body = new Body();
}
