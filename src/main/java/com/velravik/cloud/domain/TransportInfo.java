/*
 * Public holder for the storage host, access credentials, bucket names and cloud type.
 */
package com.velravik.cloud.domain;

public class TransportInfo {

	public String host_name;//域名
	public String access_id;
	public String access_key;
	public String stream_bucket_name;
	public String file_bucket_name;
	public int cloud_type;
}
