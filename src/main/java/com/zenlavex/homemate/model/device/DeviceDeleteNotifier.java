/*
 * Singleton that passes device-deletion reports to registered callbacks. Adding a listener also
 * registers the notifier for events; each DeviceDeletedReportEvent is first acknowledged through
 * returnResult with 162, then handed to every callback. The concurrent set lets listeners be added
 * or removed from other threads.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.callback.DeviceDeletedCallback;
import com.zenlavex.homemate.event.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;

import org.apache.mina.util.ConcurrentHashSet;

import java.util.Iterator;

public class DeviceDeleteNotifier extends BaseEventRequest {
    private static DeviceDeleteNotifier instance = new DeviceDeleteNotifier();

    public static DeviceDeleteNotifier getInstance() {
        return instance;
    }

    /**
     * Being a set, a callback added twice is still called once per event.
     */
    private ConcurrentHashSet<DeviceDeletedCallback> listeners = new ConcurrentHashSet<>();

    public void addListener(DeviceDeletedCallback listener) {
        // Registration happens on every add, even when the listener is null.
        registerEvent(this);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removing the last listener leaves the notifier registered; later events are acknowledged and
     * then reach no callback.
     */
    public void removeListener(DeviceDeletedCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyDeviceDeleted(String uid, String deviceId) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        Iterator<DeviceDeletedCallback> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            DeviceDeletedCallback callback = iterator.next();
            if (callback != null) {
                callback.onDeviceDeleted(uid, deviceId);
            }
        }
    }

    private DeviceDeleteNotifier() {
    }

    public final void onEventMainThread(DeviceDeletedReportEvent event) {
        returnResult(event.getUid(), 162, event.getSerial(), 0);
        notifyDeviceDeleted(event.getUid(), event.getDeviceId());
    }
}
