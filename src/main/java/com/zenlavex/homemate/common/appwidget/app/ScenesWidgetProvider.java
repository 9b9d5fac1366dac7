/*
 * Draws the scene widget and routes its clicks. pushUpdate builds one widget's RemoteViews: the
 * logged-in or logged-out panel, a grid adapter bound to SceneWidgetManageService, a click
 * template that broadcasts back here with a click token, and the refresh and settings buttons.
 * onReceive first makes sure the service is running. It then turns a tokened grid click into a
 * WidgetActions action of type 1, redraws all widgets on action_scene_update_ui, opens the app, or
 * posts WidgetUpdateEvent 8 for a refresh.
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
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 场景小部件
 */
public class ScenesWidgetProvider extends AppWidgetProvider {

    private void pushUpdate(Context ctx, AppWidgetManager appWidgetManager, int appWidgetId) {
        AppLogger.getWidgetLogger().debug("pushUpdate appWidgetId = " + appWidgetId);
        LocaleUtil.applyLocale(ctx);
        RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.appwidget_scenes);
        Intent intent = new Intent(ctx, SceneWidgetManageService.class);
        // Add the app widget ID to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Both panels are in the layout and only their visibility changes; the login button is
        // bound only in the logged-out case.
        if (LoginManager.getInstance(ctx).isLogined()) {
            contentView.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            contentView.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);
        } else {
            contentView.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            contentView.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);
            bindButton(ctx, contentView, R.id.btn_login, "action_open_app");
        }

        // Set up the RemoteViews object to use a RemoteViews adapter.
        // This adapter connects
        // to a RemoteViewsService  through the specified intent.
        // This is how you populate the data.
        contentView.setRemoteAdapter(R.id.gv_widget_scenes, intent);

        // The empty view is displayed when the collection has no items.
        // It should be a sibling of the collection view.
        contentView.setEmptyView(R.id.gv_widget_scenes, R.id.emptyview);
        contentView.setTextViewText(R.id.tv_empty_view_tip, ctx.getResources().getString(R.string.widget_empty_scene_tips));
        contentView.setTextViewText(R.id.tv_widget_title, ctx.getResources().getString(R.string.scene));
        contentView.setTextViewText(R.id.tv_logout_tips, ctx.getResources().getString(R.string.widget_logout_tips));
        contentView.setTextViewText(R.id.btn_login, ctx.getResources().getString(R.string.login_now));

        // Item clicks are broadcast back to this provider
        // through a pending intent template.

        Intent toastIntent = new Intent(ctx, ScenesWidgetProvider.class);
        toastIntent.setAction("action_scene_grid_item_click");

        // This allows you to use the URI to differentiate the pending intents
        // from each other. Otherwise, an existing PendingIntent with the same request code
        //  will have its extras replaced by the most recent extras.
        toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // onReceive checks this token through SecurityWidgetProvider.hasClickToken and drops any
        // grid click that lacks it.
        toastIntent.putExtra("click_token", SecurityWidgetProvider.getClickToken(ctx));

        // Each grid item's fill-in intent is merged into this template; onReceive reads the item
        // index from the position extra, using -1 when it is absent.
        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(ctx, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setPendingIntentTemplate(R.id.gv_widget_scenes, toastPendingIntent);

        bindButton(ctx, contentView, R.id.btn_refresh, "action_button_refresh");
        bindButton(ctx, contentView, R.id.btn_set, "action_open_app");

        // 更新到AppWidgetManager
        appWidgetManager.updateAppWidget(appWidgetId, contentView);
    }

    /**
     * Gives a button a broadcast to this provider with its own action. Because the intents differ
     * by action, they can share request code 0 without one PendingIntent overwriting another.
     */
    private void bindButton(Context cxt, RemoteViews contentView, int buttonId, String action) {
        Intent intentQuery = new Intent(cxt, ScenesWidgetProvider.class);
        intentQuery.setAction(action);
        PendingIntent pendingIntentQuery = PendingIntent.getBroadcast(cxt, 0, intentQuery, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(buttonId, pendingIntentQuery);
    }

    /**
     * 第一次加入桌面、及系统重启后的更新
     * 每隔一段时间刷新
     */
    @Override
    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws each listed widget, then starts the scene service if it is not running, since
        // the grid adapter and click handling depend on it.
        AppLogger.getWidgetLogger().debug("onUpdate");
        // 每个Widget都会执行更新
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(ctx, appWidgetManager, appWidgetId);
        }

        if (!WidgetActions.isServiceRunning(ctx, SceneWidgetManageService.class.getName())) {
            ServiceStarter.startService(ctx, new Intent(ctx, SceneWidgetManageService.class));
        }

    }

    /**
     * 处理小部件广播
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as the one that leads to
        // onUpdate, before the custom actions below are matched.
        super.onReceive(ctx, intent);
        final String action = intent.getAction();
        AppLogger.getWidgetLogger().debug("onReceive action" + action);
        // Runs for every broadcast, custom ones included, because clicks and refreshes are carried
        // out in the service through EventBus.
        if (!WidgetActions.isServiceRunning(ctx, SceneWidgetManageService.class.getName())) {
            ServiceStarter.startService(ctx, new Intent(ctx, SceneWidgetManageService.class));
        }
        if ("action_scene_grid_item_click".equals(action)) {
            if (!SecurityWidgetProvider.hasClickToken(ctx, intent)) {
                return;
            }
            try {
                int clickPosition = intent.getIntExtra("position", -1);
                WidgetActions.pushAction(ctx, clickPosition, 1);
            } catch (NumberFormatException e) {
                AppLogger.getDevLoggerK().logException(e);
            }
        } else if ("action_scene_update_ui".equals(action)) {
            //刷新
            updateAllWidgets(ctx);
            // After every widget's RemoteViews are rebuilt, notifyAppWidgetViewDataChanged makes
            // each grid ask its factory for data again; this is how a new scene list reaches the
            // screen.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            ComponentName cpn = new ComponentName(ctx, ScenesWidgetProvider.class);
            final int[] ids = appWidgetManager.getAppWidgetIds(cpn);
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.gv_widget_scenes);
        } else if ("action_open_app".equals(action)) {
            WidgetActions.openLaunchActivityTab(ctx, 1);
        } else if ("action_button_refresh".equals(action)) {
            // Type 8 is the refresh type that SceneWidgetManageService answers by reloading
            // scenes.
            EventBus.getDefault().post(new WidgetUpdateEvent(8));
        }
    }

    /**
     * Rebuilds every placed instance of this widget, found through the provider's ComponentName.
     */
    private void updateAllWidgets(Context ctx) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName cpn = new ComponentName(ctx, ScenesWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cpn);
        for (int appWidgetId : appWidgetIds) {
            pushUpdate(ctx, appWidgetManager, appWidgetId);
        }
    }
}
