package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 定位一次，把结果（国家、省、市、经纬度）以LocationResultEvent发出后停止。
 * 结果：0 定位成功，352 定位失败。
 */
public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        AppLogger.getCommLogger().debug("location:" + location);
        LocationResultEvent event;
        if (location != null && location.getErrorCode() == 0) {
            event = new LocationResultEvent(location.getCountry(), location.getProvince(), location.getCity(),
                    location.getLatitude(), location.getLongitude(), 0);
        } else {
            event = new LocationResultEvent(null, null, null, 0, 0, 352);
        }
        EventBus.getDefault().post(event);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
