/*
 * Copies the host, path, photo and bucket fields of a UserCloudInfo into the module's shared
 * SiteUrlInfo, which OSSUtil later reads to sign URLs. init routes to one of two methods whose
 * bodies are identical, and neither uses its Context parameter.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

public class OssManager {
    static boolean isInitSTS = true;
    /**
     * isInitSTS starts true, so init calls initSTS unless code in this package changes the flag.
     */
    public static void init(Context context, UserCloudInfo userCloudInfo){
        if (isInitSTS){
            initSTS(context, userCloudInfo);
        }else {
            initAK_SK(context, userCloudInfo);
        }
    }

    public static void initSTS(Context context, UserCloudInfo userCloudInfo) {
        // An existing SiteUrlInfo is updated in place, so fields not written here, such as
        // access_id, token and expireTime, keep their previous values; a new SiteUrlInfo starts
        // with them unset.
        SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        if (siteUrlInfo == null) {
            siteUrlInfo = new SiteUrlInfo();
        }
        siteUrlInfo.host_name = userCloudInfo.getCloudUrl();
        siteUrlInfo.site_path = userCloudInfo.getSitePath();
        siteUrlInfo.photo_url = userCloudInfo.getPhotoUrl();
        siteUrlInfo.photo_param = userCloudInfo.getPhotoParam();
        siteUrlInfo.cloud_buket = userCloudInfo.getCloudBucket();
        VelravikCloudModule.getInstance().setSiteUrlInfo(siteUrlInfo);
    }

    @Deprecated
    public static void initAK_SK(Context context, UserCloudInfo userCloudInfo){
        SiteUrlInfo siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        if (siteUrlInfo == null) {
            siteUrlInfo = new SiteUrlInfo();
        }
        siteUrlInfo.host_name = userCloudInfo.getCloudUrl();
        siteUrlInfo.site_path = userCloudInfo.getSitePath();
        siteUrlInfo.photo_url = userCloudInfo.getPhotoUrl();
        siteUrlInfo.photo_param = userCloudInfo.getPhotoParam();
        siteUrlInfo.cloud_buket = userCloudInfo.getCloudBucket();
        VelravikCloudModule.getInstance().setSiteUrlInfo(siteUrlInfo);
    }
}
