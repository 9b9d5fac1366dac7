/*
 * Builds an ObjectAdd request from a FileObject, plus the cloud object name and the upload site
 * URL and path supplied by the caller.
 */
package com.velravik.video.sdk.cloud.storage.request;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;

/**
 * 添加文件
 */
public class ObjectAddRequest extends BaseCloudRequest {

	public ObjectAddRequest(int seq, FileObject object,String cloud_object_name,String site_url,String site_path) {
		super("ObjectAdd", seq);
		body.pre_dir_id = object.getDirId();
		body.object_name = object.getFileName();
		// The file type is sent as its getNum() number, and the suffix goes into flag. Both the
		// object and its file type must be non-null, or these calls throw.
		body.object_type = object.getFileType().getNum();
		body.cloud_object_name = cloud_object_name;
		body.object_size = object.getFileSize();
		body.flag = object.getSuffix();
		body.site_url = site_url;
		body.site_path = site_path;
	}
	private class Body {
		public String pre_dir_id;// 父id
		public String object_name;// 对象名称
		public long object_type;// 对象类型
		public String cloud_object_name;// 对象的CloudObjectName
		public double object_size;// 对象大小
		public String flag;// 文件的后缀名
		public String site_url;// 上传地址
		public String site_path;// 上传路径
	}
	public Body body = new Body();
}
