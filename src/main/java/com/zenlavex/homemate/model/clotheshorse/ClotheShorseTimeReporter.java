/*
 * Keeps one shared receiver for remaining-time report events and passes each report to registered
 * countdown callbacks. Its structure matches the status reporter. The instance is created on first
 * getInstance call and registers for events in its constructor. Listeners are kept in a
 * lock-guarded set. A report reaches every non-null listener only when its time data has a
 * non-empty uid.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.callback.ClotheShorseCountdownCallback;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashSet;
import java.util.Set;

/**
 * ClotheShorseTimeReporter.java
 *
 */
public class ClotheShorseTimeReporter extends BaseEventRequest{

    private static final String tag = ClotheShorseTimeReporter.class.getSimpleName();
    private Set<ClotheShorseCountdownCallback> listeners;
    private static ClotheShorseTimeReporter instance;

    /**
     * 获取ClotheShorseTimeReporter的实例。
     *
     * @return ClotheShorseTimeReporter实例。
     */
    public static ClotheShorseTimeReporter getInstance(Context context) {
        // Only the first call's context is used; later calls get the existing instance whatever
        // they pass.
        return ensureInstance(context);
    }

    private static ClotheShorseTimeReporter ensureInstance(Context context) {
        // Checked without the lock for speed and again inside the synchronized createInstance, so
        // only one instance is ever built.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new ClotheShorseTimeReporter(context);
        }
    }

    private ClotheShorseTimeReporter(Context context) {
        listeners = new HashSet();
        // A null context is accepted when the inherited mContext is already set; otherwise
        // construction fails with a NullPointerException.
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
     * 注册晾衣架剩余时间上报
     *
     * @param listener
     */
    public void registerListener(ClotheShorseCountdownCallback listener) {
        AppLogger.getCommDebugLogger().debug("registerClotheShorseTimeReport()-listener:" + listener);
        synchronized (this) {
            // Duplicates collapse in the set; a null listener is stored but never called.
            listeners.add(listener);
        }
    }

    /**
     * 取消注册晾衣架剩余时间上报
     *
     * @param listener
     */
    public void unregisterListener(ClotheShorseCountdownCallback listener) {
        // Null is ignored, so unregistering null never touches the set.
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClotheShorseTimeReportEvent event) {
        // Time reports with an empty uid are discarded before any listener is called.
        if (!StringUtil2.isEmpty(event.getClotheShorseTime().getUid())) {
            synchronized (this) {
                AppLogger.getCommDebugLogger().debug("onEventMainThread()-mClotheShorseTimeReportListeners:" + listeners);
                // Listeners are called under the lock over a copy of the set, so a callback may
                // change the set.
                for (ClotheShorseCountdownCallback clotheShorseStatusReportListener : new HashSet<ClotheShorseCountdownCallback>(listeners)) {
                    if (clotheShorseStatusReportListener != null) {
                        clotheShorseStatusReportListener.onClotheShorseCountdown(event.getClotheShorseTime());
                    }
                }
            }
        }
    }
}
