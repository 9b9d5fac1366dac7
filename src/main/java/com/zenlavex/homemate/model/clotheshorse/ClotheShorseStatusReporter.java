/*
 * Keeps one shared receiver for status report events and fans each report out to registered
 * callbacks. getInstance creates the instance on first use, and the constructor registers it for
 * events at once, so reports are received as soon as any caller asks for it. Callers add and
 * remove ClotheShorseStatusCallback listeners. Each report whose status has a non-empty uid goes
 * to every non-null listener. The listener set and dispatch are guarded by the instance lock.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.callback.ClotheShorseStatusCallback;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashSet;
import java.util.Set;

/**
 * ClotheShorseStatusReporter.java  晾衣架状态上报model
 *
 */
public class ClotheShorseStatusReporter extends BaseEventRequest {

    private static final String tag = ClotheShorseStatusReporter.class.getSimpleName();
    private Set<ClotheShorseStatusCallback> listeners;
    private static ClotheShorseStatusReporter instance;

    /**
     * 获取ClotheShorseStatusReporter的实例。
     *
     * @return ClotheShorseStatusReporter实例。
     */
    public static ClotheShorseStatusReporter getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance and
        // ignore the argument.
        return ensureInstance(context);
    }

    private static ClotheShorseStatusReporter ensureInstance(Context context) {
        // The unlocked check skips the lock once the instance exists. createInstance repeats it
        // under the lock, so two racing first calls build only one instance.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseStatusReporter(context);
        }
    }

    private ClotheShorseStatusReporter(Context context) {
        listeners = new HashSet();
        // mContext is inherited and may already be set. A null argument is rejected only when no
        // context is available from either source.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null." + "Please call resetContext(Context context) first.");
        }
        if (context != null) {
            this.mContext = context;
        }
        //注册
        registerEvent(this);
    }

    /**
     * 注册晾衣架状态上报
     *
     * @param listener
     */
    public void registerListener(ClotheShorseStatusCallback listener) {
        AppLogger.getCommDebugLogger().debug("registerClotheShorseStatusReport()-listener:" + listener);
        synchronized (this) {
            // The HashSet keeps each listener at most once, so adding the same one again has no
            // effect. A null is stored but skipped during dispatch.
            listeners.add(listener);
        }
    }

    /**
     * 取消注册晾衣架状态上报
     *
     * @param listener
     */
    public void unregisterListener(ClotheShorseStatusCallback listener) {
        // A null listener is ignored rather than looked up.
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClotheShorseStatusReportEvent event) {
        // Reports whose status has an empty uid are dropped without reaching any listener.
        if (!StringUtil2.isEmpty(event.getClotheShorseStatus().getUid())) {
            synchronized (this) {
                AppLogger.getCommDebugLogger().debug("onEventMainThread()-mClotheShorseStatusReportListeners:" + listeners);
                // Callbacks run while holding the lock; a listener that registers or unregisters
                // from inside the callback re-enters the same lock, so iteration runs over a copy
                // of the listener set.
                for (ClotheShorseStatusCallback clotheShorseStatusReportListener : new HashSet<ClotheShorseStatusCallback>(listeners)) {
                    if (clotheShorseStatusReportListener != null) {
                        clotheShorseStatusReportListener.onClotheShorseStatus(event.getClotheShorseStatus());
                    }
                }
            }
        }
    }
}
