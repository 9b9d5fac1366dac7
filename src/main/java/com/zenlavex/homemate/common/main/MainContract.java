package com.zenlavex.homemate.common.main;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.update.UpdateInfo;

/**
 * Contract for the main screen; Callback2 collects the notifications that main pages receive about
 * device, update, title, loading and refresh state.
 */
public interface MainContract {
    interface Callback2 {
        void onDeviceChanged(Device device);

        void onUpdateInfoChanged(UpdateInfo updateInfo);

        void onTitleChanged(String titleName);

        /**
         * The first argument is a String despite its name, so pass the device text itself, not a
         * Device object.
         */
        void onTitleStateChanged(String device, boolean isProgressing);

        void onLoadingChanged(boolean isLoading);

        void onCountChanged(int position);

        void onVisibilityChanged(boolean visible);

        void onEnabledChanged(boolean enable);

        void onRefreshStarted();

        void onRefreshFinished();
    }
}
