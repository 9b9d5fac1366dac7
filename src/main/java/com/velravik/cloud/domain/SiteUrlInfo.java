/*
 * Plain holder for a cloud site's path, token, host, access credentials, bucket, photo settings
 * and expiry, with no behavior.
 */
package com.velravik.cloud.domain;

import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

public class SiteUrlInfo {
	
	public UserCloudToken userCloudToken;
	public String site_path;
	public String token;
	public String host_name;
	public String access_id;
	public String access_key;
	public String cloud_buket;
	public String photo_url;
	public String photo_param;
	public long expireTime;
	
	
}
