/*
 * Holds the settings that VelravikCloudModule.init(VelravikCloudConfig) reads: the file main
 * directory, support type, context, activity callback, API type and core code. The main directory
 * and support type are applied on every init call, while the rest reach the SDK only on the first
 * call.
 */
package com.velravik.cloud;

import android.content.Context;

import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.constant.SupportType;
import com.velravik.video.comm.entity.ApiType;

/**
 * Fluent builder read by VelravikCloudModule.init; every setter returns this so calls can be
 * chained. Fields left unset stay null, except supportType, which defaults to ALL.
 */
public class VelravikCloudConfig {
    private ApiType apiType;

    /**
     * Passed to the SDK, the database and the module's static context; initSDK calls toString() on
     * it, so a null context throws there.
     */
    private Context context;
    private String coreCode;

    /**
     * Handed to FileUtils.setMainDir before the module's one-time setup runs.
     */
    private String mainDir;

    /**
     * Copied into the static VelravikCloudModule.supportType each time init(config) is called,
     * even after the module already exists.
     */
    private SupportType supportType = SupportType.ALL;

    private BaseActivity.OnBaseActivityCallback onBaseActivityCallback;

    /**添加需要上下文对象*/
    public VelravikCloudConfig setContext(Context context) {
        this.context = context;
        return this;
    }
    public Context getContext() {
        return context;
    }

    public VelravikCloudConfig setSupportType(SupportType supportType) {
        this.supportType = supportType;
        return this;
    }
    public SupportType getSupportType() {
        return supportType;
    }


    public VelravikCloudConfig setApiType(ApiType apiType) {
        this.apiType = apiType;
        return this;
    }
    public ApiType getApiType() {
        return apiType;
    }
    public VelravikCloudConfig setCoreCode(String coreCode) {
        this.coreCode = coreCode;
        return this;
    }
    public String getCoreCode() {
        return coreCode;
    }

    public VelravikCloudConfig setMainDir(String mainDir) {
        this.mainDir = mainDir;
        return this;
    }
    public String getMainDir() {
        return mainDir;
    }

    public VelravikCloudConfig setOnBaseActivityCallback(BaseActivity.OnBaseActivityCallback onBaseActivityCallback) {
        this.onBaseActivityCallback = onBaseActivityCallback;
        return this;
    }
    public BaseActivity.OnBaseActivityCallback getOnBaseActivityCallback(){ return onBaseActivityCallback; }
}
