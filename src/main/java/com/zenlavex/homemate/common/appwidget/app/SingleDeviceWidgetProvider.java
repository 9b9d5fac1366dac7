/*
 * Draws widgets that each show one device, chosen per widget id and stored in
 * DeviceSelectionPrefs. A tap on the icon comes back to this provider as a broadcast carrying the
 * widget id and the device, and opens that device's view if it still exists in the current family.
 * Update broadcasts either redraw one instance from the device they carry, saving it as that
 * instance's choice, or redraw every instance from its saved id. Every update or broadcast also
 * makes sure SingleDeviceWidgetManageService is running, and that service sends the refresh
 * broadcasts when data changes.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.DeviceSelectionPrefs;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class SingleDeviceWidgetProvider extends AppWidgetProvider {

    /**
     * Rebuilt on every updateWidget call; it holds only the layout built most recently.
     */
    RemoteViews remoteViews;

    public final String actionToControl = "com.zenlavex.homemate.common.appwidget.common.action_to_control_activity";
    public final String actionAppWidgetUpdate = "android.appwidget.action.APPWIDGET_UPDATE";

    /**
     * The widget id is used as the request code, so each instance gets its own PendingIntent. With
     * FLAG_UPDATE_CURRENT, a shared code would let one instance overwrite another's device extra.
     * device may be null and is then stored as a null extra.
     */
    private PendingIntent createControlIntent(Context context, Device device, int appWidgetId) {
        Intent intent = new Intent();
        intent.setClass(context, SingleDeviceWidgetProvider.class);
        intent.setAction(actionToControl);
        intent.putExtra("extra_appwidget_id", appWidgetId);
        intent.putExtra("device", device);
        PendingIntent pi = PendingIntent.getBroadcast(
                context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    /**
     * The device name and icon are shown only when logged in and a device is given. Otherwise the
     * corner mark and the unknown-device placeholder are shown.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, Device currentDevice, int appWidgetId) {
        AppLogger.getSmagretLogger().debug("pushUpdate device:" + currentDevice + " appWidgetId:" + appWidgetId);
        LocaleUtil.applyLocale(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_single_device);
        if (LoginManager.getInstance(context).isLogined()) {
            AppLogger.getSmagretLogger().debug("pushUpdate login");
            if (currentDevice != null) {
                remoteViews.setTextViewText(R.id.name, currentDevice.getDeviceName());
                remoteViews.setImageViewResource(com.velravik.cloud.R.id.icon, DeviceIconUtil.getIcon(currentDevice, false, false));
                remoteViews.setViewVisibility(R.id.icon_corner_mark, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.icon_corner_mark, View.VISIBLE);
                remoteViews.setTextViewText(R.id.name, context.getResources().getString(R.string.widget_unknow_device));
                remoteViews.setImageViewResource(com.velravik.cloud.R.id.icon, R.drawable.home_icon_outlet_off);
            }
        } else {
            AppLogger.getSmagretLogger().debug("pushUpdate logout");
            remoteViews.setViewVisibility(R.id.icon_corner_mark, View.VISIBLE);
            remoteViews.setTextViewText(R.id.name, context.getResources().getString(R.string.widget_unknow_device));
            remoteViews.setImageViewResource(com.velravik.cloud.R.id.icon, R.drawable.home_icon_outlet_off);
        }

        // The tap target is wired on every path, including logout or no device. A tap then reaches
        // onReceive with no device and opens nothing.
        remoteViews.setOnClickPendingIntent(com.velravik.cloud.R.id.icon, createControlIntent(context, currentDevice, appWidgetId));

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * For each instance, reads its saved device id and looks the device up by id alone, without
     * the family filter that updateAllWidgets applies. An empty id draws the placeholder.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            AppLogger.getSmagretLogger().debug("appWidgetIds.length:" + appWidgetIds.length + " appWidgetId:" + appWidgetId);
            String deviceId = DeviceSelectionPrefs.getSelectedDeviceId(context, appWidgetId);
            Device device = null;
            if (!StringUtil.isEmpty(deviceId)) {
                device = DeviceDao.getInstance().getDeviceById(deviceId);
            }
            updateWidget(context, appWidgetManager, device, appWidgetId);
        }
        //开启服务
        boolean isServiceRunning = WidgetActions.isServiceRunning(context, SingleDeviceWidgetManageService.class.getCanonicalName());
        // Starts the service if needed; otherwise posts a type 0 event, which the running service
        // turns into an update broadcast.
        if (!isServiceRunning) {
            ServiceStarter.start(context, new Intent(context, SingleDeviceWidgetManageService.class));
        } else {
            WidgetUpdateEvent event = new WidgetUpdateEvent(0);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.getSmagretLogger().debug("onReceive()");
        // The base class routes standard widget broadcasts to onUpdate before the handling below
        // also inspects them.
        super.onReceive(context, intent);
        //开启服务
        boolean isServiceRunning = WidgetActions.isServiceRunning(context, SingleDeviceWidgetManageService.class.getCanonicalName());
        if (!isServiceRunning) {
            ServiceStarter.start(context, new Intent(context, SingleDeviceWidgetManageService.class));
        }
        String action = intent.getAction();
        // The carried device is looked up again within the current family. A device missing from
        // that family, or no device at all, leaves currentFamilyDevice null.
        Device device = (Device) intent.getSerializableExtra("device");
        Device currentFamilyDevice = null;
        if (device != null) {
            currentFamilyDevice = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), device.getDeviceId());
        }
        int appWidgetId = intent.getIntExtra("extra_appwidget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
        AppLogger.getSmagretLogger().debug("onReceive() appWidgetId:" + appWidgetId + " currentFamilyDevice:" + currentFamilyDevice + " action:" + action);
        // Only intents with a valid "extra_appwidget_id" target one instance. Those without it,
        // such as the service's update broadcast, which carries no extras, redraw every instance.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Control taps open the device view only for a device found in the current family;
            // otherwise the tap does nothing.
            if (actionToControl.equals(action)) {
                if (currentFamilyDevice != null) {
                    WidgetActions.openDeviceView(context, currentFamilyDevice);
                }
            } else if ("action_single_device_update_ui".equals(action)
                    || actionAppWidgetUpdate.equals(action)) {
                if (currentFamilyDevice != null) {
                    DeviceSelectionPrefs.saveSelectedDeviceId(context, currentFamilyDevice.getDeviceId(), appWidgetId);
                }
                updateWidget(context, AppWidgetManager.getInstance(context), currentFamilyDevice, appWidgetId);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * Redraws every placed instance from its saved id, looked up within the current family. A
     * saved device from another family therefore shows as the unknown-device placeholder.
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SingleDeviceWidgetProvider.class);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        Device device;
        for (int appWidgetId : ids) {
            AppLogger.getSmagretLogger().debug("appWidgetIds.length = " + ids.length + " appWidgetId:" + appWidgetId);
            String deviceId = DeviceSelectionPrefs.getSelectedDeviceId(context, appWidgetId);
            // Reset per instance so a device found for one widget does not carry over to the next
            // one with an empty saved id.
            device = null;
            if (!StringUtil.isEmpty(deviceId)) {
                device = DeviceDao.getInstance().getDevice(FamilyCache.getCurrentFamilyId(), deviceId);
            }
            updateWidget(context, appWidgetManager, device, appWidgetId);
        }
    }
}
