/*
 * Handles location results from the event bus for the current activity. A successful result
 * uploads the coordinates, place names, language and time-zone offsets under the last logged-in
 * user name through a CityIdRequest created on first use. A successful request sets the upload
 * flag for the user. Other results reach the listener only while an upload is due and the flag is
 * still unset: code 352 is reported as a failure and anything else as error code 1.
 */
package com.zenlavex.homemate.common.location;

import android.content.Context;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.CityIdRequest;
import com.zenlavex.homemate.prefs.UploadFlagPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.TimeUtil;

/**
 * @Description location handler
 */
public class LocationHandler {

    private BaseActivity activity;
    private Context context;
    private CityIdRequest requester;
    private String userId;
    private LocationCallbacks.LocationListener2 listener;
    public static boolean locating  = false;

    /**
     * Dropped while the activity is null, finishing or destroyed, so no upload or callback runs
     * for a dead screen.
     */
    public final void onEventMainThread(LocationResultEvent event){
        AppLogger.getCommLogger().debug(event);
        if(activity == null||activity.isFinishingOrDestroyed()) {
            AppLogger.getCommLogger().error(activity + " or activity isFinishingOrDestroyed");
            // there ignore the event
            return ;
        }
        String country = event.getCountry();
        String state = event.getState();
        String city = event.getCity();
        double latitude = event.getLatitude();
        double longitude = event.getLongitude();
        int result = event.getResult();
        if (result == 0) {
            // Coordinates are sent as String.valueOf text; for example, 31.2 becomes "31.2".
            String latitudeStr = String.valueOf(latitude);
            String longitudeStr = String.valueOf(longitude);
            ensureRequester();
            String lastLoginUserName = UserPrefs.getLastLoginUserName(context);
            String language = LanguageUtil.getLanguage(context);
            requester.uploadLocation(lastLoginUserName, language, longitudeStr, latitudeStr, country, state, city, TimeUtil.getTimeZoneOffsetSeconds(), TimeUtil.getZoneOffsetSeconds());
        }else if(result==352){
            // Reported only while an upload is due and not yet flagged done; once a city id
            // request succeeds, the flag stops further reports.
            if (UploadFlagPrefs.isUploadDue(context, userId) && !UploadFlagPrefs.getUploadFlag(context, userId)) {
                listener.onFailure();
            }
        }else{
            if (UploadFlagPrefs.isUploadDue(context, userId) && !UploadFlagPrefs.getUploadFlag(context, userId)) {
                listener.onErrorCode(1);
            }
        }
    }
    /**
     * Creates the requester once and reuses it; its callback sets the user's upload flag only when
     * the result is 0.
     */
    private void ensureRequester() {
        if (requester == null) {
            requester = new CityIdRequest() {

                @Override
                public void onCityIdResult(int result, String cityId) {
                    AppLogger.getCommLogger().debug("errorCode:" + result + ",errorMessage:" + cityId);
                    if (result == 0) {
                        UploadFlagPrefs.setUploadFlag(context, true, userId);
                    }
                }
            };
        }
    }
}
