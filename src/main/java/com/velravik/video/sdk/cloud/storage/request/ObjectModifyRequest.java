/*
 * Builds an ObjectModify request with one record per FileObject, carrying its id, name, parent
 * directory id and public flag.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改文件
 */
public class ObjectModifyRequest extends BaseCloudRequest {
	private class Body {
		public List<ObjectInfo> object_infos;
	}

	private class ObjectInfo {
		public String object_id;// 对象id
		public String object_newname;// 对象名称
		public String pre_newdir_id;
		public int is_public;// 权限
	}

	public Body body = new Body();

	public ObjectModifyRequest(int seq, List<FileObject> objects,int space_size,int time_len) {
		super("ObjectModify", seq, space_size, time_len);
		// Each record reads the FileObject's current state, so the new name and directory must
		// already be set on the object before this runs. Input order is kept.
		List<ObjectInfo> list = new ArrayList<>();
		for (FileObject temp : objects) {
			ObjectInfo info = new ObjectInfo();
			info.object_id = temp.getId();
			info.object_newname = temp.getFileName();
			info.pre_newdir_id = temp.getDirId();
			info.is_public = temp.getIsPublic();
			list.add(info);
		}
		body.object_infos = list;
	}
}
