/*
 * Process-wide receiver for timing and linkage reports: one lazily created instance subscribes to
 * the event bus, acknowledges each report and passes it to the registered listeners. Listeners
 * live in a set guarded by the instance lock and can be added or removed at any time, while
 * dispatch works on a copy of that set.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.AppLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * 定时和联动上报类。接收上报并告知已注册的监听者。
 */
public class OOReportDispatcher extends BaseEventRequest {

    private Set<Object> pendingObjects = new HashSet<>();
    private Set<OOReportListener> listeners = new HashSet<>();
    private static OOReportDispatcher instance;

    private OOReportDispatcher(Context context) {
        super();
        // Throws when neither the argument nor the inherited mContext supplies a context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    /**
     * 获取单例对象
     */
    public static OOReportDispatcher getInstance2(Context context) {
        return getOrCreate(context);
    }

    /**
     * The unlocked null check avoids locking once the instance exists; createInstance repeats the
     * check under the class lock so racing callers build only one instance.
     */
    private static OOReportDispatcher getOrCreate(Context context) {
        if (instance == null) {
            // Once the instance exists, a later caller's context is ignored; setContext replaces
            // it.
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new OOReportDispatcher(context);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void addListener(OOReportListener reportListener) {
        if (reportListener != null) {
            synchronized (this) {
                this.listeners.add(reportListener);
            }
            // registerEvent is called again on each non-null add, not only in the constructor.
            registerEvent(this);
        }
    }

    public void removeListener(OOReportListener reportListener) {
        if (reportListener != null) {
            synchronized (this) {
                this.listeners.remove(reportListener);
            }
        }
    }

    /**
     * 收到上报消息时回复并通知监听者.
     *
     * @param event 上报消息
     */
    public final void onEventMainThread(OOReportEvent event) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + event);
        long reSerial = event.getSerial();
        // Every report is acknowledged with command 53 and result 0 before any listener runs,
        // whether or not listeners exist.
        returnResult(event.getUid(), 53, reSerial, 0);
        notifyListeners(event);
    }

    private void notifyListeners(OOReportEvent event) {
        // Listeners run on a copy taken under the lock, so a listener may remove itself during
        // dispatch.
        Set<OOReportListener> snapshot;
        synchronized (this) {
            snapshot = new HashSet<>(listeners);
        }
        for (OOReportListener l : snapshot) {
            if (l != null) {
                l.onReport(event);
            }
        }
    }

    public interface OOReportListener {
        void onReport(OOReportEvent event);
    }

}
