/*
 * Draws the device grid widget and routes its button and grid clicks. pushUpdate builds the
 * RemoteViews for each widget id: it shows the login or logout panel, binds the grid to
 * DeviceWidgetManageService as its remote adapter, and wires click PendingIntents that return to
 * this provider as broadcasts. onReceive first makes sure the service is running. It then passes
 * grid clicks to WidgetActions.pushAction and handles update requests from the service by
 * redrawing and notifying the grid. Button actions either open the app or post a reload event.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * @Description 设备widget provider
 */
public class DevicesWidgetProvider extends AppWidgetProvider {

    private void pushUpdate(Context context, AppWidgetManager gm, int appWidgetId) {
        LocaleUtil.applyLocale(context);
        AppLogger.getWidgetLogger().debug("pushUpdate appWidgetId = "+appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_devices);
        Intent intent = new Intent(context, DeviceWidgetManageService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);//设置Extra
        LoginManager loginManager=LoginManager.getInstance(context);
        if (loginManager.isLogined()) {
            AppLogger.getWidgetLogger().debug("pushUpdate login");
            views.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            views.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);
        }else {
            AppLogger.getWidgetLogger().debug("pushUpdate logout");
            views.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            views.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);
            //登录app
            bindClickAction(context,views,R.id.btn_login,"action_open_app");
        }
        // The adapter intent carries the widget id; the system binds DeviceWidgetManageService and
        // passes this intent to its onGetViewFactory.
        views.setRemoteAdapter(R.id.gv_widget_devices, intent);
        // The empty view replaces the grid whenever the factory reports no items.
        views.setEmptyView(R.id.gv_widget_devices, R.id.emptyview);
        views.setTextViewText(R.id.tv_empty_view_tip, context.getResources().getString(R.string.widget_empty_device_tips));
        views.setTextViewText(R.id.tv_widget_title, context.getResources().getString(R.string.device));
        views.setTextViewText(R.id.tv_logout_tips, context.getResources().getString(R.string.widget_logout_tips));
        views.setTextViewText(R.id.btn_login, context.getResources().getString(R.string.login_now));
        Intent ClickIntent = new Intent(context, DevicesWidgetProvider.class);
        ClickIntent.setAction("action_device_grid_item_click");
        // PendingIntent matching ignores extras but compares data, so a data URI made from the
        // intent itself keeps this template apart from the other intents.
        ClickIntent.setData(Uri.parse(ClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // onReceive checks this token through SecurityWidgetProvider.hasClickToken and drops grid
        // clicks that lack it.
        ClickIntent.putExtra("click_token", SecurityWidgetProvider.getClickToken(context));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,ClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Grid item clicks are sent through this template; onReceive reads a "position" extra from
        // the resulting intent.
        views.setPendingIntentTemplate(R.id.gv_widget_devices, pendingIntent);
        //发送刷新请求
        bindClickAction(context,views,R.id.btn_refresh,"action_button_refresh");
        //设置
        bindClickAction(context,views,R.id.btn_set,"action_open_app");
        gm.updateAppWidget(appWidgetId, views);//更新Widget
    }


    /**
     * Every button uses request code 0 and differs only by action. btn_login and btn_set both use
     * action_open_app and so share one PendingIntent.
     */
    private void bindClickAction(Context context ,RemoteViews rv ,int viewId , String action){
        Intent intent = new Intent(context, DevicesWidgetProvider.class);
        intent.setAction(action);
        PendingIntent appintent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(viewId, appintent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        AppLogger.getWidgetLogger().debug("onUpdate");
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context,appWidgetManager,appWidgetId);//循环根据appWidgetId更新Widget
        }
        // Adding or updating a widget also starts the data service when it is not running, so the
        // grid gets loaded.
        if (!WidgetActions.isServiceRunning(context,"com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService")) {
            Intent serviceIntent = new Intent(context, DeviceWidgetManageService.class);
            ServiceStarter.startService(context, serviceIntent);
        }

    }

    private void refreshAllWidgets(Context context) {
        AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, DevicesWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(context, appWidgetManager, appWidgetId);//循环根据appWidgetId更新Widget
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.getWidgetLogger().debug("onReceive");
        super.onReceive(context, intent);
         String action = intent.getAction();
        // Every broadcast this provider receives, including the system's own widget updates,
        // starts the service first if it is not running.
        if (!WidgetActions.isServiceRunning(context,"com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService")) {
            Intent serviceIntent = new Intent(context, DeviceWidgetManageService.class);
            ServiceStarter.startService(context, serviceIntent);
        }
        if ("action_device_grid_item_click".equals(action)) {
            if (!SecurityWidgetProvider.hasClickToken(context, intent)) {
                return;
            }
            try {
                // A missing position defaults to -1, and type 2 routes the click to the device
                // service.
                int position = intent.getIntExtra("position", -1);
                WidgetActions.pushAction(context,position,2);
            } catch (NumberFormatException ex) {
                AppLogger.getExceptionLogger().logException(ex);
            }
        } else if ("action_device_update_ui".equals(action)) {
            // Redrawing sets the remote adapter again; notifyAppWidgetViewDataChanged then makes
            // the grid reload from the factory the service has just filled.
            refreshAllWidgets(context);
            AppWidgetManager widgetManager  = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, DevicesWidgetProvider.class);
            int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
            widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,R.id.gv_widget_devices);
        }else if ("action_open_app".equals(action)) {
            // Tab 0 is opened for both the login and settings buttons.
            WidgetActions.openLaunchActivityTab(context,0);
        } else if ("action_button_refresh".equals(action)) {
            // Type 7 makes a running service reload its data. If the service was only just started
            // above, this event may reach no subscriber yet, but the service's own onStartCommand
            // runs the same reload.
            WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(7);
            EventBus.getDefault().post(widgetUpdateEvent);
        }

    }
}
