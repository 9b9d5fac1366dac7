/*
 * Builds a paged GetUploadObjectInfo_v2 request describing files to upload. For each FileObject,
 * its parent directory id, name and size are copied into one record.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * action:GetUploadObjectInfo_v2
 */
public class GetUploadObjectInfoRequest extends BaseCloudRequest {

	private class Body {
		List<ObjectInfo> object_infos;
	}

	private class ObjectInfo {
		public String pre_dir_id;
		public String object_name;
		public double object_size;
	}

	private Body body = new Body();


	public GetUploadObjectInfoRequest(int seq, List<FileObject> fileObjects, int pageNo, int pageSize) {
		super("GetUploadObjectInfo_v2", seq, pageNo, pageSize);
		setUploadFileData(fileObjects);
	}

	/**
	 * Builds the whole list before assigning it to the body, keeping input order. An empty list
	 * gives an empty object_infos list, and each size is held as a double.
	 */
	private void setUploadFileData(List<FileObject> fileObjects) {
		List<ObjectInfo> infos = new ArrayList<>();
		for (FileObject fileObjectInfo : fileObjects) {
			ObjectInfo info = new ObjectInfo();
			info.pre_dir_id = fileObjectInfo.getDirId();
			info.object_name = fileObjectInfo.getFileName();
			info.object_size = fileObjectInfo.getFileSize();
			infos.add(info);
		}

		body.object_infos = infos;
	}

}
