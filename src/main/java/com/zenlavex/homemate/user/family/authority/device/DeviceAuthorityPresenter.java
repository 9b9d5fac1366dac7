/*
 * Holds a context, a DeviceCheckListener and an anonymous FamilyDeviceAuthorityModel whose
 * onResult ignores every event it receives. The start and stop methods have empty bodies.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyDeviceAuthorityModel;

public class DeviceAuthorityPresenter {
    private Context context;
    private DeviceAuthorityListeners.DeviceCheckListener listener;
    private FamilyDeviceAuthorityModel callback;

    public DeviceAuthorityPresenter(Context context, DeviceAuthorityListeners.DeviceCheckListener listener) {
        this.context = context;
        this.listener = listener;
        // Each presenter creates its own callback, and the empty onResult discards whatever result
        // arrives.
        callback = new FamilyDeviceAuthorityModel() {
            @Override
            public void onResult(BaseEvent event) {

            }
        };
    }

    public void start() {

    }

    public void stop() {

    }
}
