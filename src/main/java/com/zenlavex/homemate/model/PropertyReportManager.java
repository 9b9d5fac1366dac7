/*
 * Fans device property reports out to two kinds of registered callbacks. One lazily created
 * instance calls registerEvent on itself when built. Each PropertyReportEvent with a non-empty uid
 * is delivered on the main thread to the older callbacks as separate fields, and to the newer ones
 * as the device, its status and the payload. The register, unregister and dispatch methods all
 * guard both listener sets with the instance's own monitor.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashSet;
import java.util.Set;

/**
 * Manager for device report
 *
 */
public class PropertyReportManager extends BaseEventRequest {

    private static PropertyReportManager instance;

    private Set<DeviceReportCallback> propertyListeners = new HashSet<>();
    private Set<PropertyReportCallback> newPropertyListeners = new HashSet<>();

    /**
     * Throws unless a context is given or the inherited mContext is already set; a given context
     * replaces mContext.
     */
    private PropertyReportManager(Context context) {
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            this.mContext = context;
        }
        registerEvent(this);
    }

    public static PropertyReportManager getInstance(Context context) {
        return getOrCreateInstance(context);
    }

    /**
     * Checks once without a lock and again inside the synchronized createInstance, so only the
     * first call builds the instance and later context arguments are ignored.
     */
    private static PropertyReportManager getOrCreateInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new PropertyReportManager(context);
        }
    }

    /**
     * 注册属性上报回调
     */
    public void registerPropertyReport(DeviceReportCallback deviceReportCallback) {
        // Unlike the other register method, this one has no null check; a null entry is stored
        // once and skipped at dispatch. The set holds each callback once, so registering it twice
        // still gives one call per report.
        AppLogger.getCommDebugLogger().debug("registerPropertyReport()-listener:" + deviceReportCallback);
        synchronized (this) {
            propertyListeners.add(deviceReportCallback);
        }
    }

    /**
     * 解注册
     */
    public void unregisterPropertyReport(DeviceReportCallback deviceReportCallback) {
        if (deviceReportCallback != null) {
            synchronized (this) {
                propertyListeners.remove(deviceReportCallback);
            }

        }
    }

    public void registerNewPropertyReport(PropertyReportCallback propertyReportCallback){
        AppLogger.getCommDebugLogger().debug("registerNewPropertyReport()-listener:" + propertyReportCallback);
        if (propertyReportCallback != null) {
            synchronized (this) {
                newPropertyListeners.add(propertyReportCallback);
            }
        }
    }

    public void unregisterNewPropertyReport(PropertyReportCallback propertyReportCallback){
        if (propertyReportCallback != null) {
            synchronized (this) {
                newPropertyListeners.remove(propertyReportCallback);
            }

        }
    }
    /**
     * A event when device report
     *
     * @param event The event
     */
    public final void onEventMainThread(PropertyReportEvent event) {
        String uid = event.getUid();
        if (!StringUtil2.isEmpty(uid)) {
            String deviceId = event.getDeviceId();
            int deviceType = event.getDeviceType();
            int type = event.getStatusType();
            int appDeviceId = event.getAppDeviceId();
            Device device=event.getDevice();
            synchronized (this) {
                // Iterating a copy lets a callback register or unregister during its call without
                // a ConcurrentModificationException, and the reentrant monitor keeps that call
                // from blocking. Other threads wait until all callbacks have run.
                for (DeviceReportCallback callback : new HashSet<DeviceReportCallback>(propertyListeners)) {
                    if (callback != null) {
                        callback.onDeviceReport(uid, deviceId, deviceType, appDeviceId, type,
                                event.getValue1(), event.getValue2(), event.getValue3(), event.getValue4(), event.getAlarmType(),
                                event.getPayloadData());
                    }
                }
                // New-style callbacks get the device object in place of the separate fields.
                for(PropertyReportCallback propertyReportCallback:new HashSet<PropertyReportCallback>(newPropertyListeners)){
                    if(propertyReportCallback!=null){
                        propertyReportCallback.onNewPropertyReport(device,event.getDeviceStatus(),event.getPayloadData());
                    }
                }
            }

        }
    }
}
