/*
 * Keeps the single-device widgets in step with data changes while it runs. On each start and on
 * type 0 or 10 update events, it broadcasts "action_single_device_update_ui" to
 * SingleDeviceWidgetProvider. It listens on the default EventBus and turns database-change view
 * events for the device, gateway or account tables into type 10 events, which it then receives
 * itself.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SingleDeviceWidgetManageService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the database at service start so later lookups triggered by its broadcasts find it
        // ready.
        DatabaseDao.getDatabase(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.getCommDebugLogger().debug("onStartCommand");
        // onStartCommand runs on every start request. EventBus refuses a second registration of
        // the same subscriber, so the check keeps repeated starts from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A zero delay still queues the broadcast on the handler's thread after the current work
        // instead of sending it inline.
        handler.postDelayed(updateRunnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            sendUpdateBroadcast(SingleDeviceWidgetManageService.this);
        }
    };

    /**
     * Types 0 and 10 trigger the broadcast; every other type is ignored here.
     */
    public final void onEventMainThread(WidgetUpdateEvent event) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-WidgetUpdateEvent:" + event);
        WidgetActions.prepare(ViHomeProApp.getAppCtx());
        if (event != null) {
            int type = event.getType();
            AppLogger.getCommDebugLogger().debug(type + "");
            switch (type) {
                case 0:
                case 10:
                    handler.postDelayed(updateRunnable, 0);
                    break;

            }
        }
    }


    /**
     * The handler is created with the service, so it runs on that thread's looper. A message with
     * what 1 sends the same broadcast as updateRunnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sendUpdateBroadcast(SingleDeviceWidgetManageService.this);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onStartCommand so the bus stops delivering to a destroyed
        // service.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works in started mode.
        return null;
    }

    private void sendUpdateBroadcast(Context context) {
        Intent it = new Intent();
        it.setClass(context, SingleDeviceWidgetProvider.class);
        it.setAction("action_single_device_update_ui");
        context.sendBroadcast(it);
    }

    public final void onEventMainThread(ViewEvent event) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + event);
        WidgetActions.prepare(ViHomeProApp.getAppCtx());
        int loadDataType = event.loadDataType;
        List<String> tableNames = event.tableNames;
        // Only data loads (non-zero loadDataType) that touched the device, gateway or account
        // table cause a refresh, posted as a type 10 event that this service handles above.
        if (loadDataType != 0) {
            if (tableNames != null && (tableNames.contains("device") || event.tableNames.contains("gateway") || event.tableNames.contains("account"))) {
                EventBus.getDefault().post(new WidgetUpdateEvent(10));
                AppLogger.getCommDebugLogger().debug("onEventMainThread()- 需要刷新 event:" + event);
            }
        }
    }
}
