/*
 * Runs one location request at a time by combining the AMap SDK client with the platform
 * LocationManager, reverse-geocoding each fix with the platform Geocoder and handing one merged
 * country, state, city and coordinate result to the subclass's onLocationResult. start() resets
 * state and sends a message to a fresh worker HandlerThread. That worker registers platform
 * updates when googleEnabled is set, starts AMap and arms a 10-second timeout on mainHandler. Each
 * AMap or platform fix starts a geocode thread that calls notifyLocationResult. That method merges
 * non-empty values into the stored fields and reports when a complete result arrives, when both
 * sources are done, or when the timeout or stop path forces it. The callbackCalled flag, guarded
 * by this object's monitor, keeps later geocodes and the timeout from reporting again until the
 * next start().
 */
package com.zenlavex.homemate.model.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;
import java.util.Locale;

/**
 * 高德地图和谷歌定位, 此类定位后不进行经纬度有效性处理, 需要调用者处理, 可通过setGoogleEnabled()禁用google定位
 */
public abstract class AbstractLocator implements AMapLocationListener {

    private static final String TAG = AbstractLocator.class.getSimpleName();
    private Context appContext;
    /**
     * Handler() binds to the Looper of the thread that constructs the locator, so construction
     * must happen on a thread with a Looper; the timeout and the error-12 report run on that
     * thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set once a result has been reported; notifyLocationResult ignores every call while it is
     * true, and start() clears it.
     */
    private volatile boolean callbackCalled = false;
    /**
     * locationDone becomes true once the platform listener delivers a fix or stop() runs, and
     * amapDone once AMap answers or stop() runs; with googleEnabled, an incomplete result is
     * reported only when both are true.
     */
    private volatile boolean locationDone = false;
    private volatile boolean amapDone = false;
    /**
     * Merged result fields: notifyLocationResult overwrites each only with a non-empty string or a
     * non-zero coordinate, so a later partial geocode cannot erase an earlier value; start()
     * clears them.
     */
    private String country;
    private String state;
    private String city;
    private double latitude;
    private double longitude;
    private AddressCallback addressCallback;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private boolean googleEnabled = true;

    public AbstractLocator(Context context) {
        appContext = context;
        initClient();
    }

    /**
     * The API key is set before the client is built, and only when the app settings hold a
     * non-empty one; the options ask for a single high-accuracy fix with address fields.
     */
    private void initClient() {
        if (ViHomeApplication.sAppSetting != null) {
            String amapKey = ViHomeApplication.sAppSetting.getaMapKey();
            if (!TextUtils.isEmpty(amapKey)) {
                AMapLocationClient.setApiKey(amapKey);
            }
        }
        locationClient = new AMapLocationClient(appContext.getApplicationContext());
        locationClient.setLocationListener(this);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(true);
        clientOption.setWifiActiveScan(true);
        clientOption.setMockEnable(false);
        clientOption.setInterval(2000L);
        locationClient.setLocationOption(clientOption);
    }

    /**
     * 开始定位,此方法最可能会出现ANR异常,但是google定位方法处于子现程中,所以应该保护不被阻塞
     */
    public final void start() {
        // Clearing the flag lets this run report even after an earlier run has reported.
        setCallbackCalled(false);
        if (locationClient != null) {
            // stop() destroys the AMap client and quits the old worker, which is why initClient()
            // and initWorkerThread() run again below; it also sets both done flags, so they are
            // reset after it.
            stop();
        }
        //重置标识位
        locationDone = false;
        amapDone = false;
        country = null;
        state = null;
        city = null;
        latitude = 0;
        longitude = 0;
        initClient();
        initWorkerThread();
        // Message 0 is the only message the worker acts on; stop() removes it if it is still
        // pending.
        workerHandler.sendEmptyMessage(0);
    }

    private void initWorkerThread() {
        workerThread = new HandlerThread("location");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //调用google定位方法其实是一个阻塞方法,
                if (googleEnabled) {
                    requestGoogleLocation();
                }
                // AMap starts after platform registration, and the timeout is armed only after
                // both requests, replacing any pending one; it runs on mainHandler's thread, not
                // on the worker.
                requestAmapLocation();
                try {
                    // 等待定位结果,10s后进行超时处理
                    mainHandler.removeCallbacks(timeoutTask);
                    mainHandler.postDelayed(timeoutTask, 10000L);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                }
            }
        };
    }

    /**
     * 高德地图定位
     */
    private void requestAmapLocation() {
        AppLogger.getCommDebugLogger().info("amdLocation()- \u5f00\u59cb\u9ad8\u5fb7\u5b9a\u4f4d");
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    private String amapCountry, amapProvince, amapCity, amapDistrict;

    @Override
    public final void onLocationChanged(final AMapLocation aMapLocation) {
        AppLogger.getCommDebugLogger().info("onLocationChanged(amap)-location:" + aMapLocation);
        amapDone = true;
        if (aMapLocation != null) {
            // Kept as fallbacks for reverseGeocode when the Geocoder gives no country, state or
            // city; start() does not clear them.
            amapCountry = aMapLocation.getCountry();
            amapProvince = aMapLocation.getProvince();
            amapCity = aMapLocation.getCity();
            amapDistrict = aMapLocation.getDistrict();
            if (aMapLocation.getErrorCode() == 12) {//缺少定位权限
                //停止google定位
                mainHandler.removeCallbacks(timeoutTask);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.getCommDebugLogger().info("errorCode=" + aMapLocation.getErrorCode() + ",stop()- \u505c\u6b62\u5b9a\u4f4d");
                        stop();
                        notifyLocationResult("", "", "", 0, 0, 352);
                        setCallbackCalled(true);
                    }
                });
            }
            if (addressCallback != null) {
                // Receives AMap's province, city and district on the AMap callback thread, before
                // any geocoding and whatever the error code.
                addressCallback.onAddressResolved(amapProvince, amapCity, amapDistrict);
            }
            // A 0,0 coordinate counts as no fix; the timeout will report, unless a platform fix
            // already removed it. Then the stored result is reported now if that fix's geocode has
            // stored it; a geocode still running reports by itself, as amapDone is now set.
            if (aMapLocation.getLatitude() == 0 && aMapLocation.getLongitude() == 0) {
                AppLogger.getCommDebugLogger().error("onLocationChanged(amap)-Fail to location");
                if (locationDone) {
                    synchronized (this) {
                        if (latitude != 0 || longitude != 0) {
                            notifyLocationResult("", "", "", 0, 0, 0);
                        }
                    }
                }
            } else {
                reverseGeocode(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            }
        }
    }

    /**
     * The listener is unregistered before stopping so no further fix arrives, then the client is
     * destroyed; initClient() builds a new one on the next start().
     */
    private void releaseAmapClient() {
        if (locationClient != null) {
            try {
                locationClient.unRegisterLocationListener(this);
                locationClient.stopLocation();
                locationClient.onDestroy();//销毁AMapLocationClient时需要释放定位资源
                locationClient = null;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
    }

    /**
     * 停止定位.
     */
    public void stop() {
        //重置标识位
        locationDone = true;
        amapDone = true;
        // Platform updates are removed under the object's lock; requestGoogleLocation assigns
        // locationManager again on the next run.
        synchronized (this) {
            if (locationManager != null) {
                if (googleListener != null) {
                    try {
                        locationManager.removeUpdates(googleListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().exception(e);
                    }
                    locationManager = null;
                }
            }
        }
        if (workerHandler != null) {
            workerHandler.removeMessages(0);
        }
        releaseAmapClient();
        // Quitting the worker's Looper also ends the platform listener callbacks delivered on it.
        if (workerThread != null) {
            try {
                workerThread.quit();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
        if (mainHandler != null) {
            try {
                mainHandler.removeCallbacks(timeoutTask);
                // This also drops a pending error-12 report posted by onLocationChanged.
                mainHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
    }

    private LocationManager locationManager;
    private LocationListener googleListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            AppLogger.getCommDebugLogger().debug("onLocationChanged(google)-location = " + location);
            // Marks the platform side done before geocoding, so that geocode reports even an
            // incomplete result once AMap has also answered.
            locationDone = true;
            updateWithLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AppLogger.getCommDebugLogger().info("onStatusChanged(google)-called with "
                    + "provider = [" + provider + "], status = [" + status + "], extras = [" + extras + "]");
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    AppLogger.getCommDebugLogger().debug("OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    AppLogger.getCommDebugLogger().debug("TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.AVAILABLE:
                    AppLogger.getCommDebugLogger().debug("AVAILABLE");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            AppLogger.getCommDebugLogger().debug("onProviderEnabled(google)");
        }

        @Override
        public void onProviderDisabled(String provider) {
            AppLogger.getCommDebugLogger().debug("onProviderDisabled(google)");
            // updateWithLocation ignores null, so a disabled provider only logs, and the run waits
            // for another source or the timeout.
            updateWithLocation(null);
        }
    };

    /**
     * google定位
     */
    private void requestGoogleLocation() {
        AppLogger.getCommDebugLogger().info("googleLocation()- \u5f00\u59cbgoogle\u5b9a\u4f4d");
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置为最大精度
        criteria.setAltitudeRequired(false);//不获取海拔信息
        criteria.setBearingRequired(false);//不获取方位信息
        criteria.setCostAllowed(false);//是否允许付费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低耗电
        try {
            // Registers googleListener on every provider the platform reports as enabled, at most
            // every 2000 ms or 5 m. Because this runs on the worker thread, callbacks come on its
            // Looper. An exception, such as a SecurityException for a missing permission, is
            // logged and AMap carries on alone.
            locationManager = (LocationManager) appContext
                    .getSystemService(Context.LOCATION_SERVICE);
            List<String> allProviders = locationManager.getAllProviders();
            List<String> permitProviders = locationManager.getProviders(true);
            AppLogger.getCommDebugLogger().info("googleLocation()-allProviders:" + allProviders + ",permitProviders:" + permitProviders);
            for (String permitProvider : permitProviders) {
                if (permitProvider != null) {
                    locationManager.requestLocationUpdates(permitProvider, 2000L, 5, googleListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    /**
     * Each fix gets its own thread because Geocoder.getFromLocation blocks on a lookup; with
     * platform updates every 2 s several can run at once, and the lock and callbackCalled let only
     * the first qualifying one report.
     */
    private void reverseGeocode(final double latitude, final double longitude) {
        new Thread() {
            @Override
            public void run() {
                // Names are requested in English and lowercased, and the country is the ISO code,
                // so a code "US" is stored as "us".
                Geocoder gc = new Geocoder(appContext, new Locale("en"));
                String country = "";
                String state = "";
                String city = "";
                List<Address> addresses;
                try {
                    addresses = gc.getFromLocation(
                            latitude,
                            longitude, 1);
                    AppLogger.getCommDebugLogger().debug("processPosition()-addresses:" + addresses);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        if (address != null) {
                            country = TextUtils.isEmpty(address.getCountryCode()) ? "" : address.getCountryCode().toLowerCase();
                            state = TextUtils.isEmpty(address.getAdminArea()) ? "" : address.getAdminArea().toLowerCase();
                            city = TextUtils.isEmpty(address.getLocality()) ? "" : address.getLocality().toLowerCase();
                            String subLocality = TextUtils.isEmpty(address.getSubLocality()) ? "" : address.getSubLocality().toLowerCase();
                        } else {
                            country = "";
                            state = "";
                            city = "";
                        }
                        // Empty Geocoder fields are filled from the AMap values, which stay null
                        // until AMap first answers.
                        if (StringUtil2.isEmpty(country)) {
                            country = amapCountry;
                        }
                        if (StringUtil2.isEmpty(state)) {
                            state = amapProvince;
                        }
                        if (StringUtil2.isEmpty(city)) {
                            city = amapCity;
                        }
                        notifyLocationResult(country, state, city, latitude, longitude, 0);
                    } else {
                        country = StringUtil2.isEmpty(country) ? amapCountry : "";
                        state = StringUtil2.isEmpty(state) ? amapProvince : "";
                        city = StringUtil2.isEmpty(city) ? amapCity : "";
                        notifyLocationResult(country, state, city, latitude, longitude, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                    // A Geocoder failure still sends the coordinates, with AMap's names, to
                    // notifyLocationResult.
                    if (StringUtil2.isEmpty(country)) {
                        country = amapCountry;
                    }
                    if (StringUtil2.isEmpty(state)) {
                        state = amapProvince;
                    }
                    if (StringUtil2.isEmpty(city)) {
                        city = amapCity;
                    }
                    AppLogger.getCommDebugLogger().debug("processPosition()-\u5f02\u5e38\u6355\u83b7 country = " + country + " state = " + state + " city = " + city);
                    notifyLocationResult(country, state, city, latitude, longitude, 0);
                }
            }
        }.start();
    }

    /**
     * Used for platform fixes; once the timeout is removed, completion rests on this geocode and
     * the AMap side, so an incomplete result is reported only after both done flags are set.
     */
    protected final void updateWithLocation(Location location) {
        AppLogger.getCommDebugLogger().debug("updateWithNewLocation()-location:" + location);
        if (location != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(timeoutTask);
            }
            reverseGeocode(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * 设置是否已进行过回调
     *
     * @param callbacked 是否已回调
     */
    private synchronized void setCallbackCalled(boolean callbacked) {
        AppLogger.getCommDebugLogger().info("setCallback()- isCallbacked = [" + callbacked + "]");
        callbackCalled = callbacked;
    }

    /**
     * 是否已进行过回调
     *
     * @return 是否已回调
     */
    private synchronized boolean isCallbackCalled() {
        return callbackCalled;
    }

    /**
     * 定位结果主函数
     *
     * @param c      国家
     * @param s      省
     * @param ci     城市
     * @param lati   纬度
     * @param longit 经度
     * @param errno  错误
     */
    private synchronized void notifyLocationResult(String c, String s, String ci, double lati, double longit, int errno) {
        if (!isCallbackCalled()) {
            if (!StringUtil2.isEmpty(c)) {
                this.country = c;
            }
            if (!StringUtil2.isEmpty(s)) {
                this.state = s;
            }
            if (!StringUtil2.isEmpty(ci)) {
                this.city = ci;
            }
            if (lati != 0) {
                this.latitude = lati;
            }
            if (longit != 0) {
                this.longitude = longit;
            }
            // Completeness is judged on this call's arguments, not the merged fields, so a
            // complete call reports even while the other source is pending. Without googleEnabled
            // only AMap is awaited, and since amapDone is set before AMap's geocode starts, that
            // geocode reports unless a result has already gone out.
            if (googleEnabled) {
                if (!StringUtil2.isEmpty(c)
                        && !StringUtil2.isEmpty(s)
                        && !StringUtil2.isEmpty(ci)
                        && lati != 0
                        && longit != 0
                        ) {
                    AppLogger.getCommDebugLogger().info("callback()- isCallbacked = [" + callbackCalled + "], + country = [" + c + "], state = [" + s + "], city = [" + ci + "]");
                    setCallbackCalled(true);
                    // The subclass callback runs on the calling geocode or main thread while this
                    // object's lock is held; stop() follows, so the sources shut down after each
                    // report.
                    onLocationResult(this.country, this.state, this.city, this.latitude, this.longitude, errno);
                    //停止定位
                    stop();
                } else if (locationDone && amapDone) {
                    //最后回调
                    AppLogger.getCommDebugLogger().info("callback()- isCallbacked = [" + callbackCalled + "], + country = [" + c + "], state = [" + s + "], city = [" + ci + "]");
                    setCallbackCalled(true);
                    onLocationResult(this.country, this.state, this.city, this.latitude, this.longitude, errno);
                    //停止定位
                    stop();
                }
            } else {
                if (amapDone) {
                    AppLogger.getCommDebugLogger().info("callback()- isCallbacked = [" + callbackCalled + "], + country = [" + c + "], state = [" + s + "], city = [" + ci + "]");
                    setCallbackCalled(true);
                    onLocationResult(this.country, this.state, this.city, this.latitude, this.longitude, errno);
                    //停止定位
                    stop();
                }
            }
        }
    }

    /**
     * 定位超时任务
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.getCommDebugLogger().info("stop()- \u505c\u6b62\u5b9a\u4f4d");
            // stop() comes first so both done flags are set and notifyLocationResult reports the
            // stored values rather than waiting.
            stop();
            if (!isCallbackCalled()) {
                // 定位服务不可用时返回352
                int errorCode = !LocationUtils.isLocationEnabled(appContext) ? 352 : 1;
                notifyLocationResult("", "", "", 0, 0, errorCode);
                //标识已返回定位结果
                setCallbackCalled(true);
            }
        }
    };

    /**
     * 子类需实现此方法获取定位结果,可能在子线程或主线程中回调此方法
     *
     * @param country     国家
     * @param state       省
     * @param city        城市
     * @param latitude    纬度
     * @param longitude   经度
     * @param errorResult 错误
     */
    public abstract void onLocationResult(String country, String state, String city, double latitude, double longitude, int errorResult);

    /**
     * For callers that want AMap's province, city and district as soon as AMap answers, ahead of
     * the merged result.
     */
    public interface AddressCallback {
        void onAddressResolved(String state, String city, String subLocality);
    }

    public void setAddressCallback(AddressCallback callback) {
        addressCallback = callback;
    }

    /**
     * Read when the worker handles the start message and in each notifyLocationResult, so it must
     * be set before start(); false skips platform registration and lets AMap's answer alone end
     * the run.
     */
    public void setGoogleEnabled(boolean enabled) {
        googleEnabled = enabled;
    }
}
