/*
 * Keeps the device widget's grid data in sync and carries out the device toggles clicked on it.
 * Each start or reload request posts refreshRunnable on the main-thread handler. When a factory
 * exists and a user name is stored, refreshRunnable runs loadData on a pool thread, which rewrites
 * the "device" widget rows from at most eight devices, stamps each row with an on/off status and
 * sends the list back as handler message 1. That message hands the items to the shared static
 * WidgetItemViewsFactory and broadcasts action_device_update_ui so DevicesWidgetProvider redraws.
 * Property reports re-read statuses through refreshDeviceStatus, ViewEvents on device-related
 * tables trigger a reload, and WidgetUpdateEvent type 2 toggles the clicked item.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Description 设备Service
 */
public class DeviceWidgetManageService extends RemoteViewsService implements PropertyReportCallback {
    public static String toServiceKey = "to_service";
    private DeviceController controlListener;
    private Context appContext;
    private WidgetDao widgetCache;
    /**
     * Last list read from WidgetDao. loadData and refreshDeviceStatus write it from pool threads,
     * and handleItemClick reads it on the main thread, indexing it by grid position.
     */
    private List<WidgetItem> widgetItems;
    private List<Device> devices;
    private int[] deviceTypes;
    /**
     * Static, so refreshes and handler messages target the latest factory created by
     * onGetViewFactory. It stays null until the widget host binds the adapter; while null,
     * refreshRunnable skips loading and message 1 only logs an error.
     */
    private static WidgetItemViewsFactory viewsFactory;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, the
     * main thread, so message 1 moves background results onto it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<WidgetItem> items = (List<WidgetItem>) msg.obj;
                    if (viewsFactory != null) {
                        viewsFactory.setItems(items);
                        // The broadcast makes the provider redraw and call
                        // notifyAppWidgetViewDataChanged, so the grid re-reads the items just set.
                        sendUpdateBroadcast(DeviceWidgetManageService.this);
                    }else {
                        AppLogger.getWidgetLogger().error("devicesViewsFactory is null");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.getWidgetLogger().debug("devicesViewsFactory:"+viewsFactory);

            if (viewsFactory != null) {
                String name = UserPrefs.getLastLoginUserName(DeviceWidgetManageService.this);
                // With no remembered user name there is nothing to load, so the provider is only
                // asked to redraw with whatever the factory already holds.
                if (!StringUtil2.isEmpty(name)) {
                    // Loading reads and writes the database, so it runs off the main thread.
                    ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }else {
                    sendUpdateBroadcast(DeviceWidgetManageService.this);
                }
            }
        }
    };


    private void initControlListener() {
        controlListener = new DeviceController(DeviceWidgetManageService.this) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                AppLogger.getCommDebugLogger().debug("onControlDeviceResult()-thread:" + Thread.currentThread());
                if (result != 0) {
                    ToastUtil2.showResultToast(result);
                }
            }
        };
    }


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind replaces the static factory; its items arrive later through handler message 1.
        viewsFactory = new WidgetItemViewsFactory(getApplicationContext(), intent);
        AppLogger.getWidgetLogger().debug("onGetViewFactory DevicesViewsFactory:"+viewsFactory);
        return viewsFactory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ViHomeProApp.getAppCtx();
        widgetCache = new WidgetDao();
        DatabaseDao.getDatabase(this);
        initControlListener();
        PropertyReportManager.getInstance(appContext).registerNewPropertyReport(DeviceWidgetManageService.this);//设备状态监听
        deviceTypes = DeviceUtil2.getTypeIds(19);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.getCommDebugLogger().debug("onStartCommand:" + this);
        // onStartCommand runs on every start request, so the check prevents registering the same
        // subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A zero delay still queues the refresh behind the current main-thread work rather than
        // running it inline.
        handler.postDelayed(refreshRunnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    public final void onEventMainThread(WidgetUpdateEvent widgetUpdateEvent) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-WidgetUpdateEvent:" + widgetUpdateEvent);
        WidgetActions.prepare(appContext);
        if (widgetUpdateEvent != null) {
            int type = widgetUpdateEvent.getType();
            AppLogger.getCommDebugLogger().debug(type+"");
            // Types 0 and 7 both reload the grid, and type 2 toggles the item at the event's
            // position. All other types are ignored here, including 1, 3 and 4, which pushAction
            // posts for the other widget services.
            switch (type) {
                case 0:
                    handler.postDelayed(refreshRunnable, 0);
                    break;
                case 2:
                    handleItemClick(widgetUpdateEvent.getPosition());
                    break;
                case 7:
                    handler.postDelayed(refreshRunnable, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PropertyReportManager.getInstance(appContext).unregisterNewPropertyReport(DeviceWidgetManageService.this);
    }

    /**
     * An explicit broadcast to DevicesWidgetProvider, whose onReceive handles
     * action_device_update_ui by redrawing and notifying the grid.
     */
    private void sendUpdateBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, DevicesWidgetProvider.class);
        intent.setAction("action_device_update_ui");
        context.sendBroadcast(intent);
    }

    /**
     * The position indexes widgetItems as last loaded; an index out of range throws, and a device
     * with no status row is left alone. A value1 of 0 sends off, anything else sends on.
     */
    private void handleItemClick(int position) {
        // A second tap arriving too quickly is dropped, so one gesture does not send two commands.
        if (DebounceUtil.isFastClick()) {
            AppLogger.getCommDebugLogger().warn("onClick()-Click too fast,only do once.");
            return;
        }
        if (widgetItems != null) {
            WidgetItem widgetItem = widgetItems.get(position);
            if (widgetItem != null) {
                String type = widgetItem.getTyple();
                if (type.equals("device")) {
                    DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                    DeviceStatus ds = deviceStatusDao.findByDeviceId(widgetItem.getDeviceId());
                    if (ds == null) {
                        return;
                    }
                    if (ds.getValue1() == 0) {
                        controlListener.off(widgetItem.getUid(), widgetItem.getDeviceId());
                    } else {
                        controlListener.on(widgetItem.getUid(), widgetItem.getDeviceId());
                    }
                }
            }
        }
     }

    @Override
    public void onNewPropertyReport(final Device device, final DeviceStatus deviceStatus, PayloadData payloadData) {
        AppLogger.getCommDebugLogger().debug("onNewPropertyReport ");
        // Each type id from getTypeIds(19) that equals the reported device's type schedules a
        // status refresh; reports for devices of other types are ignored.
        for (int type : DeviceUtil2.getTypeIds(19)) {
            if (device != null && device.getDeviceType() == type) {
                ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeviceStatus(device);
                    }
                });
            }
        }
    }


    /**
     * Unlike loadData, this keeps the existing widget rows and only re-reads their statuses: a
     * value1 of 0 becomes "0" and anything else "1". Rows with no status row keep their stored
     * status.
     */
    private void refreshDeviceStatus(Device device) {
        boolean isrefresh = false;
        // The last login user name serves as the uid that keys widget rows, as it does in
        // loadData.
        String uid = UserPrefs.getLastLoginUserName(this);
        //查询桌面插件表的当前列表数据
        widgetItems = widgetCache.listWidgets(uid, "device");
        if (widgetItems != null) {
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            for (WidgetItem item : widgetItems) {
                //更新原有桌面插件状态
                DeviceStatus ds = deviceStatusDao.findByDeviceId(item.getDeviceId());
                if (ds != null) {
                    if (ds.getValue1() == 0) {
                        item.setStatus("0");
                    } else {
                        item.setStatus("1");
                    }
                }
                // The grid is pushed only when the reported device is one of the listed rows, so
                // reports for devices not on the widget cause no redraw.
                if (item.getDeviceId()!=null && item.getDeviceId().equals(device.getDeviceId())) {
                    isrefresh = true;
                }
            }
        }

        if (isrefresh) {
            Message msg = handler.obtainMessage(1);
            msg.obj = widgetItems;
            handler.sendMessage(msg);
        }

    }

    /**
     * A database sync event that touches the device, deviceStatus, gateway or account tables
     * reloads the widget by posting WidgetUpdateEvent 7, which the other onEventMainThread above
     * handles. A loadDataType of 0, a null table list or any other tables are ignored.
     */
    public final void onEventMainThread(ViewEvent event) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + event);
        WidgetActions.prepare(appContext);

        int loadDataType = event.loadDataType;
        List<String> tableNames = event.tableNames;
        if (loadDataType != 0
                && tableNames != null
                && (tableNames.contains("device") ||
                        tableNames.contains("deviceStatus") ||
                        tableNames.contains("gateway") ||
                        event.tableNames.contains("account"))) {

            WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(7);
            EventBus.getDefault().post(widgetUpdateEvent);
            AppLogger.getCommDebugLogger().debug("onEventMainThread()- 需要刷新 event:" + event);
        }
    }


    /**
     * Rebuilds the widget rows from scratch. Existing "device" rows are deleted even when no
     * devices are found, so an empty family leaves an empty grid.
     */
    private void loadData() {
        AppLogger.getCommDebugLogger().debug("loadData start"+ TimeFormatUtil.formatTime(System.currentTimeMillis()));
        String uid = UserPrefs.getLastLoginUserName(this);
        String familyId = FamilyManager.getCurrentFamilyId();
         // Devices of the type-19 id set in the current family, newest first by creation time,
         // then regrouped by room.
         devices = DeviceDao.getInstance().queryByRoomTypes(familyId, DeviceUtil2.getType19IdsString(), DeviceUtil2.getOrderByCreateTimeDesc());
        devices = RoomFloorUtils.sortDevicesByRoom(devices);//根据房间排序
        AppLogger.getCommDebugLogger().debug("devices:"+devices.size());
        widgetCache.deleteByType("device");
        if (devices != null && devices.size() > 0) {
            // The widget shows at most eight devices; for example, 11 sorted devices keep only the
            // first 8 in room order.
            int smsize= 8;
            if (devices.size()>smsize){
                devices = devices.subList(0, smsize);
            }
            widgetCache.addDeviceWidgets(uid, devices);
        }

        // Rows are read back from WidgetDao rather than built in memory, so the grid matches what
        // was stored.
        widgetItems = widgetCache.listWidgets(uid, "device");
        if (widgetItems != null) {
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            for (WidgetItem item : widgetItems) {
                //更新原有桌面插件状态
                DeviceStatus ds = deviceStatusDao.findByDeviceId(item.getDeviceId());
                if (ds != null) {
                    if (ds.getValue1() == 0) {
                        item.setStatus("0");
                    } else {
                        item.setStatus("1");
                    }
                }
            }
        }
        // Message 1 is sent after every load, even with a null list, so the grid always refreshes
        // afterwards.
        Message msg = handler.obtainMessage(1);
        msg.obj = widgetItems;
        handler.sendMessage(msg);
        AppLogger.getCommDebugLogger().debug("loadData finish"+TimeFormatUtil.formatTime(System.currentTimeMillis()));
    }
}
