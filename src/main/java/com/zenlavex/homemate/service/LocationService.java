/*
 * Creates its locator lazily on the first start and reuses it on later starts, calling start each
 * time. The first result that is posted stops the service, and onDestroy then stops the locator
 * and drops it.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.location.AbstractLocator;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 定位服务：定位一次，把结果（国家、省、市、经纬度和结果码）以LocationResultEvent发出后停止。
 */
public class LocationService extends Service {
    private AbstractLocator locator;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locator == null) {
            locator = new AbstractLocator(getApplicationContext()) {
                @Override
                public void onLocationResult(String country, String state, String city, double latitude, double longitude, int errorResult) {
                    AppLogger.getCommLogger().debug("country:" + country + ",state:" + state + ",city:" + city + ",result:" + errorResult);
                    EventBus.getDefault().post(new LocationResultEvent(country, state, city, latitude, longitude, errorResult));
                    // stopSelf() without a start id stops the service even if more starts arrived
                    // while the lookup ran.
                    stopSelf();
                }
            };
        }
        locator.start();
        // With START_NOT_STICKY, if the service is killed before a result, the system does not
        // restart it and no event is posted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locator != null) {
            locator.stop();
            locator = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
