/*
 * Builds presigned object URLs from the site settings held by VelravikCloudModule. Photos and
 * videos share getCloudUrl, which differs only in the endpoint it picks, and each result is
 * logged. Both public methods return null when no site settings are present or signing fails.
 */
package com.velravik.cloud.utils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.domain.SiteUrlInfo;

public class OSSUtil {
    public static String getPhotoUrl(String object_key, boolean isThumbnail){
        String pic_url = null;
        if (isThumbnail){
            // A thumbnail requests the same object key with "@50h" appended before signing.
            pic_url = getCloudUrl(object_key + "@50h", true);
            LogUtil.i("OSSUtil", "pic_url = " + pic_url);
        }else {
            pic_url = getCloudUrl(object_key, true);
            LogUtil.i("OSSUtil", "pic_url = " + pic_url);
        }
        return pic_url;
    }

    public static String getVideoUrl(String object_key){
        String pic_url = getCloudUrl(object_key, false);
        LogUtil.i("OSSUtil", "video_url = " + pic_url);
        return pic_url;
    }

    private static String getCloudUrl(String object_key, boolean isImage){
        SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        String pic_url = null;
        if (siteUrlInfo != null){
            String bucket = siteUrlInfo.cloud_buket;
            // Images are signed against photo_url, other objects against host_name.
            String endpoint = isImage ? siteUrlInfo.photo_url : siteUrlInfo.host_name;
            String accessKeyId = siteUrlInfo.access_id;
            String accessKeySecret = siteUrlInfo.access_key;
            String token = siteUrlInfo.token;
            long expiration = siteUrlInfo.expireTime;
            OSSClient ossClient = com.velravik.oss.manager.OssManager.getInstance().getOssClient(VelravikCloudModule.getContext(), accessKeyId, accessKeySecret, token, expiration, endpoint);
            // site_path must be non-empty because its first character is dropped: "/site/" with
            // key "a.jpg" gives "site/a.jpg". The same expireTime is handed to the client and used
            // as the URL's expiry.
            String objectName = siteUrlInfo.site_path.substring(1) + object_key;
            try {
                pic_url = ossClient.presignConstrainedObjectURL(bucket, objectName, expiration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pic_url;
    }
}
