/*
 * Decides whether the user must be prompted about location before a flow continues, and uploads a
 * located position to the server. checkLocationAndThen reads a per-uid upload flag in
 * UploadFlagPrefs, and uploadLocation stores a flag once the server accepts a position. The shared
 * static LocationHandler.locating flag is set on every call that finds no uploaded location, and
 * it only changes the outcome on the Chinese-language branch. Dialogs use the context passed in,
 * while uploads and starting the service use the application context.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.location.LocationHandler;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.CityIdRequest;
import com.zenlavex.homemate.model.location.LocationUtils;
import com.zenlavex.homemate.prefs.UploadFlagPrefs;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class LocationUtil {
    /**
     * 检测位置信息是否已上传
     *
     * @param uid
     * @return true为已上传
     */
    public static boolean checkLocationUploadFlag(String uid) {
        boolean uploadFlag = UploadFlagPrefs.getUploadFlag(ViHomeProApp.getAppCtx(), uid);
        AppLogger.getDevLoggerM().info("JudgeLocationUtil checkServiceUploadFlag()  uploadFlag=" + uploadFlag);
        return uploadFlag;
    }

    /**
     * When the flag is set, the callback runs at once. Otherwise, only in Chinese, a lookup
     * already marked as locating also calls back without a prompt. In every other case a dialog is
     * shown and the callback is never invoked, so callers must not wait on it.
     */
    public static void checkLocationAndThen(Context context, String uid,Callback2 callback){
        if(checkLocationUploadFlag(uid)){
            callback.onSuccess();
        } else {
            if(LanguageUtil.isChinese()){
                if(!LocationHandler.locating){
                    checkLocationPermission(context);
                } else {
                    callback.onSuccess();
                }
            } else {
                checkLocationPermission(context);
            }
            // The flag is set after the branch. The first unflagged call in Chinese therefore
            // still prompts, and later ones go straight to onSuccess.
            LocationHandler.locating = true;
        }
    }

    private static void checkLocationPermission(Context context) {
        // When location services are off, the dialog that leads to the settings is shown. When
        // they are on, no uploaded location exists yet, so the failure notice is shown instead.
        if(!LocationUtils.isLocationEnabled(context)){
            showLocationPermissionDialog(context);
        } else {
            showLocationFailDialog(context);
        }
    }

    public static void startLocationService(){
        ServiceStarter.startService(ViHomeProApp.getAppCtx(), LocationService.class);
    }

    private static void showLocationFailDialog(Context context) {
        CustomizeDialog customizeDialog = new CustomizeDialog(context);
        customizeDialog.showSingleKnowBtnDialog(context.getResources().getString(R.string.location_fail_tips));
    }

    private static void showLocationPermissionDialog(final Context context) {
        final CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setDialogTitleText(context.getResources().getString(R.string.location_permission_no_get_tips));
        dialog.showTwoBtnCustomDialog(context.getResources().getString(R.string.location_no_permission_tips)
                , ButtonTextStyle.GO_SET_BTN,
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        LocationUtils.openLocationSettings(context);
                    }
                }});
    }

    /**
     * 上传位置信息
     *
     * @param result 获取位置信息结果
     * @param uid    家庭id
     */
    public static void uploadLocation(final LocationResultEvent result, final String uid, final String flagKey) {
        final Context context = ViHomeProApp.getAppCtx();
        String countryName = result.getCountry();
        String provinceName = result.getState();
        String cityName = result.getCity();
        double latitude = result.getLatitude();
        double longitude = result.getLongitude();

        // Only a result code of 0 triggers an upload. Any other result does nothing and leaves the
        // upload flag unset, so the prompt path is taken again later.
        if (result.getResult() == 0) {

            // Coordinates are sent as Java's default decimal text, so 31.2 becomes "31.2". The
            // call below passes longitude before latitude.
            String lat = String.valueOf(latitude);
            String lon = String.valueOf(longitude);

            new CityIdRequest() {
                @Override
                public void onCityIdResult(int errorCode, String id) {
                    AppLogger.getCommDebugLogger().debug("onUploadLoactionResult()-errorCode:" + errorCode + "," +
                            "errorMessage:" + id);
                    if (errorCode == 0) {
                        // The flag is stored only when the server's error code is 0, and it is
                        // stored under flagKey rather than under uid.
                        UploadFlagPrefs.setUploadFlag(context, true, flagKey);
                    }
                }
            }.uploadLocation(uid, LanguageUtil.getLanguage(context), lon,
                    lat, countryName, provinceName, cityName, TimeUtil.getTimeZoneOffsetSeconds(), TimeUtil.getZoneOffsetSeconds());
        }
    }

    /**
     * Single-method callback that checkLocationAndThen invokes when the flow may continue without
     * a prompt.
     */
    public interface Callback2 {
        void onSuccess();
    }
}
