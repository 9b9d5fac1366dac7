/*
 * Process-wide holder for the Velravik cloud setup and for cloud data cached between screens. init
 * creates the single instance once, under the class lock, then initializes the SDK, then
 * DBService, records the API type and core code and registers the activity callback. getInstance
 * returns null until that first init has run. The instance setters and getters keep user cloud
 * info, site URLs and free services in memory so other screens can reuse them, and getDeviceName
 * looks up aliases in the SDK's device list.
 */
package com.velravik.cloud;

import android.content.Context;
import android.os.Handler;

import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.SupportType;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.util.ArrayList;
import java.util.List;

public class VelravikCloudModule {
    /**
     * Assigned only inside init, so every caller of getInstance must run after init or handle
     * null.
     */
    private static volatile VelravikCloudModule mVelravikCloudInstance;
    /**
     * Created by the no-argument Handler constructor, which binds to the looper of the thread that
     * calls init; a thread without a looper makes that constructor throw.
     */
    private static Handler mMainThreadHandler;
    /**
     * Set by the constructor, so it holds the context of the first successful init only.
     */
    private static Context mContext;
    private static ApiType mApiType;
    private static String mCoreCode;
    private List<UserCloudInfo> mUserCloudInfo;
    private SiteUrlInfo info;
    private List<FreeServiceInfo> mFreeServiceInfos;
    /**
     * Public and mutable; init(config) overwrites it on every call, while the deprecated overload
     * leaves it alone.
     */
    public static SupportType supportType = SupportType.ALL;

    public boolean isGet = false;

    public static final String UPLOAD_ACTION = "com.velravik.cloud.activity.FileUploadDirChooseActivity.action";
    public static final String EXTRA_UPLOAD_FILE_LIST = "EXTRA_UPLOAD_FILE_LIST";

    private VelravikCloudModule(Context context) {
        mContext = context;
    }

    /**
     * 获取DanaleCloud实例的方法
     */
    public synchronized static VelravikCloudModule getInstance() {
        // Stays null until one of the init methods has created the instance.
        return mVelravikCloudInstance;
    }

    /**
     获取上下文的方法
     */
    public static Context getContext() {
        return mContext;
    }

    @Deprecated
    public synchronized static void init(Context context, BaseActivity.OnBaseActivityCallback baseActivityCallback, ApiType apiType, String coreCode) {
        // Later calls skip the whole block, so their context, callback, API type and core code are
        // ignored.
        if (mVelravikCloudInstance == null) {
            mVelravikCloudInstance = new VelravikCloudModule(context);
            mMainThreadHandler = new Handler();
            // The instance is already assigned at this point, so if SDK setup throws, for example
            // on a null context, later init calls still skip setup.
            initSDK(context, apiType, coreCode);
            initDB(context);
            mApiType = apiType;
            mCoreCode = coreCode;
            initImageLoader(context);
            BaseActivity.setActivityCallback(baseActivityCallback);
        }
    }

    public synchronized static void init(VelravikCloudConfig velravikCloudConfig) {
        // These two steps sit before the null check in the other overload, so they take effect on
        // every call, not just the first.
        setFileMainDir(velravikCloudConfig.getMainDir());
        VelravikCloudModule.supportType = velravikCloudConfig.getSupportType();
        init(velravikCloudConfig.getContext(), velravikCloudConfig.getOnBaseActivityCallback(), velravikCloudConfig.getApiType(), velravikCloudConfig.getCoreCode());
    }

    private static void initDB(Context context) {
        // 只在初始化SDK的地方调用一次
        DBService.init(context);
    }

    private static void initSDK(Context context, ApiType apiType, String coreCode) {
        // The empty-string concatenation does not guard against null: toString() is invoked on the
        // context first.
        LogUtil.d("app", "" + context.toString());
        // 初始化Danale SDK
        Velravik.initialize(context, apiType, coreCode);
    }

    public static void setFileMainDir(String dir){
        FileUtils.setMainDir(dir);
    }

    private static void initImageLoader(Context context) {
    }

    public void setUserCloudInfoList(List<UserCloudInfo> userCloudInfoList) {
        mUserCloudInfo = userCloudInfoList;
    }

    public List<UserCloudInfo> getUserCloudInfoList() {
        return mUserCloudInfo;
    }

    public void setSiteUrlInfo(SiteUrlInfo info) {
        this.info = info;
    }

    public SiteUrlInfo getSiteUrlInfo() {
        return info;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public void setFreeServiceInfos(List<FreeServiceInfo> freeServiceInfos) {
        this.mFreeServiceInfos = freeServiceInfos;
    }

    public List<FreeServiceInfo> getFreeServiceInfos() {
        return mFreeServiceInfos;
    }

    public ApiType getApiType() {
        return mApiType;
    }

    public String getCoreCode() {
        return mCoreCode;
    }


    /**
     * Scans the SDK's cloud device list in order and returns the alias of the first entry whose id
     * matches; for ids "A" and "B", asking for "B" returns B's alias. It returns null when the
     * list is null or has no match, and a null device_id throws on equals.
     */
    public String getDeviceName(String device_id) {

        VelravikCloud mVelravikCloud;
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        String deviceName = null;
        ArrayList<CloudDeviceInfo> mCloudDeviceInfos = mVelravikCloud.getDataFromCloud();

        if (mCloudDeviceInfos != null) {
            for (CloudDeviceInfo info : mCloudDeviceInfos) {
                if (device_id.equals(info.getDeviceId())) {
                    deviceName = info.getAlias();
                    break;
                }
            }

        }
        return deviceName;
    }

}
