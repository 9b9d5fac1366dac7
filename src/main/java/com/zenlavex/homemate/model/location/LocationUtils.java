/*
 * Static helpers for location settings: one checks that fine-location permission is granted and
 * that the GPS or network provider is enabled, which the locator's timeout uses to choose error
 * 352, and two open the system location settings or this app's details screen.
 */
package com.zenlavex.homemate.model.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.zenlavex.homemate.util.AppLogger;

/**
 * Android定位工具类
 */
public class LocationUtils {

    /**
     * Returns false for a null context or a missing ACCESS_FINE_LOCATION grant before querying
     * LocationManager; a provider query that throws counts as disabled, and one enabled provider
     * is enough.
     */
    public static boolean isLocationEnabled(Context context) {
        if (context != null) {
            //判断定位权限
            boolean permissionCheck = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!permissionCheck) {
                return false;
            }
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            if (manager != null) {
                try {
                    gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                }
                try {
                    networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                }
            }
            if (gpsEnabled || networkEnabled) {
                return true;
            }
        }
        return false;
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
