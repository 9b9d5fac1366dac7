/*
 * A process-wide singleton with one flag per SDK. Both init methods are synchronized on the
 * instance, so concurrent callers run each SDK's setup at most once after it succeeds.
 */
package com.zenlavex.homemate.common;

import android.content.Context;

import com.velravik.cloud.VelravikCloudConfig;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.video.comm.entity.ApiType;
import com.zenlavex.homemate.manager.DeviceSyncManager;
import com.videogo.openapi.EZOpenSDK;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 三方摄像头SDK的初始化，用到时才初始化且只初始化一次
 */
public class ThirdPartySdkManager {
    private static final ThirdPartySdkManager INSTANCE = new ThirdPartySdkManager();
    private static final String VELRAVIK_MANUFACTURE_CODE = "YOUR_VELRAVIK_MANUFACTURE_CODE";

    private boolean velravikInited;
    private boolean ezvizInited;

    public static ThirdPartySdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initVelravik(Context context) {
        // The flag is set only after the init call returns, so an exception leaves it false and a
        // later call tries again. The application context is passed so the SDK holds no activity.
        if (!velravikInited) {
            // The cloud module initialises the Velravik SDK itself, so this is the only initialize.
            VelravikCloudModule.init(new VelravikCloudConfig().setContext(context.getApplicationContext())
                    .setApiType(ApiType.VIDEO).setCoreCode(VELRAVIK_MANUFACTURE_CODE)
                    .setMainDir(DeviceSyncManager.getInstance(context).getMediaDir(context)));
            velravikInited = true;
            AppLogger.getCommLogger().info("Velravik sdk inited");
        }
    }

    public synchronized void initEzviz(Context context) {
        if (!ezvizInited) {
            // A non-null EZOpenSDK.getInstance() counts as ready. A null result leaves the flag
            // false, so the next call checks again.
            ezvizInited = EZOpenSDK.getInstance() != null;
            AppLogger.getCommLogger().info("Ezviz sdk inited:" + ezvizInited);
        }
    }
}
