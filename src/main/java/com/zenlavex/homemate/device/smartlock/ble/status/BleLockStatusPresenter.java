/*
 * Drives the smart-lock status screen by combining stored device data, safety checks, server
 * record requests and Bluetooth record sync, then pushing the results to a LockStatusListener
 * view. bindDevice must run first: it sets the device, the family id and the LockSafetyChecker
 * that the other methods dereference, loads local records, refreshes status, creates the
 * server-record callback and registers for property reports and load notifications. Those reports,
 * gateway online queries and server record results all end in refreshStatus and loadLatestRecords,
 * which re-read the database and update the view. Bluetooth sync through RecordSyncController runs
 * only for locks that are not bound to a hub, and release undoes the registrations.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.ble.record.RecordSyncController;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadNotifier;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpgradeModel;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleLockStatusPresenter implements PropertyReportCallback, RecordSyncController.ResultListener,
        LoadNotifier.LoadTargetListener,
        OOReportDispatcher.OOReportListener {

    /**
     * Page size passed to the server when requesting records newer than the latest locally stored
     * sequence.
     */
    public static int DEFAULT_RECORD_COUNT = 20;

    private Context context;

    private Device device;

    private String familyId;

    private LockStatusCallbacks.LockStatusListener view;

    private LockSafetyChecker problemChecker;

    /**
     * Only ever reset to false in refreshGateway within this class.
     */
    private boolean reading = false;

    private BleLockConnector bleLockManager;

    private RecordSyncController bleRecordManager;

    private OnlineStatusQuery gatewayCallback;

    private StatusRecordRequest recordCallback;

    private BaseActivity activity;

    public BleLockStatusPresenter(BaseActivity activity, LockStatusCallbacks.LockStatusListener view) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.view = view;
    }

    /**
     * The order matters: device and problemChecker are used by loadRecordList and refreshStatus,
     * so they are assigned before either is called. recordCallback must exist before any property
     * report or load notification reaches loadLatestRecords.
     */
    public void bindDevice(Device device) {
        this.device = device;
        this.familyId = FamilyManager.getCurrentFamilyId();
        this.problemChecker = new LockSafetyChecker(context, device);
        // 加载本地记录
        loadRecordList();
        // 刷新设备状态和安全隐患
        refreshStatus();
        // 初始化结果回调
        initResultCallback();
        // 添加各种监听器
        PropertyReportManager.getInstance(context).registerNewPropertyReport(this);
        LoadNotifier.getInstance(context).addListener(this);

        // Created once per presenter, so calling bindDevice again reuses the same query object. A
        // result of 0 triggers a full status refresh.
        if (gatewayCallback == null) {
            gatewayCallback = new OnlineStatusQuery() {

                @Override
                protected void onStatusResult(int result, Map<String, Integer> onlineList) {
                    super.onStatusResult(result, onlineList);
                    if (result == 0) {
                        refreshStatus();
                    }
                }
            };
        }
    }

    /**
     * 1、判断主副锁+密码在线状态
     * 2、判断主副锁+密码安全状态
     * 3、执行界面操作
     */
    public void refreshStatus() {
        // Does nothing before bindDevice has set a device.
        if (device != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            // 重新获取device(实时)
            Device d = deviceDao.getDeviceById(device.getDeviceId());
            // If the row is gone, the previous Device object is kept so the rest of the method
            // still has a uid to work with.
            if (d == null) {
                AppLogger.getCommLogger().error("Could not found device by " + device.getDeviceId());
            } else {
                device = d;
            }
            problemChecker.setDevice(device);

            // Hub-bound locks get the full problem and status evaluation. Any other lock only asks
            // the view to reload and stops its loading indicator.
            if (DeviceTypeChecker.isHubUid(context, device.getUid())) {
                // 查找安全隐患
                List<LockSafetyProblem> problems = problemChecker.getProblems();
                // Record-based problems come back already sorted by priority, so index 0 is the
                // most urgent one. Status-based problems are only looked at when there are no
                // record problems.
                if (CollectionUtil.isNotEmpty(problems)) {
                    view.onProblemFound(problems.get(0));
                    updateStatusView();
                } else {
                    // 若在线，找出开门提醒或门开状态
                    // 查找状态
                    DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                    DeviceStatus deviceStatus = deviceStatusDao.findByDeviceId(device.getDeviceId());
                    // A stub status carrying only the ids lets the checker and view run when
                    // nothing is stored yet.
                    if (deviceStatus == null) {
                        AppLogger.getCommLogger().warn("deviceStatus is null");
                        deviceStatus = new DeviceStatus();
                        deviceStatus.setDeviceId(device.getDeviceId());
                        deviceStatus.setUid(device.getUid());
                    }
                    // 确定是否显示离线或开门提醒
                    LockSafetyProblem problem = problemChecker.getStatusProblem(deviceStatus);
                    if (problem == null) {
                        // 更新设备状态
                        view.onStatusChanged(deviceStatus);
                        updateStatusView();
                    } else {
                        view.onProblemResolved(problem);
                        // 更新界面电量状态状态
                        int problemType = problem.getProblemType();
                        // For problem types 0, 1 and 2 the loading indicator is switched off
                        // directly. Every other type falls through to the battery check in
                        // updateStatusView.
                        if (0 == problemType ||
                                1 == problemType ||
                                2 == problemType) {
                            view.onLoadingChanged(false);
                        } else {
                            updateStatusView();
                        }
                    }
                }
            } else {
                view.onReload();
                view.onLoadingChanged(false);
            }
        }
    }

    /**
     * Requires a bound device. A battery level of 0 keeps the loading indicator on, and any other
     * level turns it off.
     */
    public void updateStatusView() {
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        DeviceStatus deviceStatus = deviceStatusDao.findByDeviceId(device.getDeviceId());
        if (deviceStatus == null) {
            AppLogger.getCommLogger().warn("deviceStatus is null");
            deviceStatus = new DeviceStatus();
            deviceStatus.setDeviceId(device.getDeviceId());
            deviceStatus.setUid(device.getUid());
        }
        int batteryLevel = BleHelper.getBatteryLevel(deviceStatus);
        view.onLoadingChanged(batteryLevel == 0);
    }

    // 固件升级相关

    private FirmwareUpgradeModel firmwareUpgradeManager;

    private LockStatusCallbacks.FirmwareListCallback statusListener;

    /**
     * Receives firmware list results from checkFirmwareUpgrade. It may be left null, in which case
     * the results are dropped.
     */
    public void setStatusListener(LockStatusCallbacks.FirmwareListCallback listener) {
        statusListener = listener;
    }

    /**
     * 检查固件是否需要升级
     */
    public void checkFirmwareUpgrade() {

        SmartLockOtaManager smartLockOtaManager = SmartLockOtaManager.getInstance();
        // Skips the query while an OTA upgrade is running, so no upgrade prompt appears during
        // one.
        if (smartLockOtaManager.queryUpgradeStatus()) {
            AppLogger.getDevLogger().info("当前正在升级，不弹升级框");
            return;
        }

        // The model and its callback are created once and reused for later checks. The callback
        // reads statusListener at delivery time, so a listener set later still receives results.
        if (firmwareUpgradeManager == null) {
            firmwareUpgradeManager = new FirmwareUpgradeModel();
            firmwareUpgradeManager.setCallback(
                    new FirmwareUpgradeModel.FirmwareUpgradeCallback() {
                        @Override
                        public void onUpgradeResult(BaseEvent event, boolean haveFirmware, int size,
                                                    List<FirmwareUpGrateInfo> firmwareUpGrateInfoList) {
                            if (statusListener != null) {
                                statusListener.onFirmwareListLoaded(size, firmwareUpGrateInfoList);
                            }
                        }
                    });
        }
        // Requests upgrade information for the current device in the app's current language.
        firmwareUpgradeManager.queryUpgradeInfo(device.getDeviceId(), LanguageUtil.getCurrentLanguage(context));
    }


    // =======================================================网络请求和回调--------------------=========================
    private void initResultCallback() {
        // Created once. On success it reloads the local record list and refreshes status. On
        // failure the result code goes to the view and to an error toast.
        if (recordCallback == null) {
            recordCallback = new StatusRecordRequest(context) {

                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, int sceneType) {
                    if (result == 0) {
                        loadRecordList();
                        refreshStatus();
                    } else {
                        // 令牌失效时重新加载服务器数据
                        if (result == 30
                                || result == 26) {
                            ServerLoader.getInstance(context).loadServerData();
                        }
                        view.onResult(result);
                        ToastUtil2.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * 刷新网关
     */
    public void refreshGateway() {
        // gatewayCallback is only created in bindDevice, so this requires bindDevice to have run.
        // A successful result comes back through onStatusResult and refreshes status.
        reading = false;
        gatewayCallback.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * 同步门锁记录
     */
    public void readLockRecords() {
        // The guards run in this order: OTA in progress, no device or a hub-bound lock, a user who
        // is not a family admin, and no BLE support. Any of them ends the call with only a log
        // entry.
        SmartLockOtaManager smartLockOtaManager = SmartLockOtaManager.getInstance();
        if (smartLockOtaManager.queryUpgradeStatus()) {
            AppLogger.getCommLogger().warn("ota uploading...");
            return;
        }

        if (device == null || DeviceTypeChecker.isHubUid(context, device.getUid())) {
            AppLogger.getCommLogger().debug("mDevice:" + device + ",or lock not bind to hub.");
            return;
        }
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            AppLogger.getCommLogger().warn("Not admin user,can not read lock record.");
            return;
        }
        BleController bleController = new BleController();
        if (!bleController.isBleSupported()) {
            AppLogger.getCommLogger().warn("Phone not support bluetooth or android sdk less 18");
            return;
        }
        // The sync controller is created once, bound to the device present at that time, and this
        // presenter receives its onFailure and onComplete callbacks.
        if (bleRecordManager == null) {
            bleRecordManager = new RecordSyncController(context, device);
            bleRecordManager.setListener(this);
        }
        // 判断蓝牙是否开启
        boolean bluetoothEnabled = bleController.isBluetoothEnabled();
        if (bluetoothEnabled) {
            //蓝牙打开了
            // 判断门锁是否已连接
            UartManager uartManager = UartManager.getInstance();
            // If the app is already connected the sync starts at once. Otherwise the connector
            // connects and its onConnected callback starts the sync.
            if (uartManager.isDeviceConnected(device.getBlueExtAddr())) {
                //app已连接上门锁
                bleRecordManager.start();
            } else {
                // 进行连接
                initBleLock();
                bleLockManager.connect(activity, device.getBlueExtAddr());
                AppLogger.getCommLogger().warn("App not connected ble lock.");
            }
        } else {
            // With Bluetooth off nothing is requested, and the user is not prompted here.
            AppLogger.getCommLogger().warn("Bluetooth off.");
        }
    }

    // 锁蓝牙连接、读取记录相关

    private void initBleLock() {
        // BleLockConnector is a shared instance. Its state listener is installed only the first
        // time, from this presenter.
        if (bleLockManager == null) {
            bleLockManager = BleLockConnector.getInstance();
            bleLockManager.setStateListener(new BleLockConnector.LockStateListener() {
                @Override
                public void onBluetoothNotSupported() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onBluetoothDisabled() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onConnectTimeout() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onScanStarted() {
                    AppLogger.getCommLogger().info("");
                }

                @Override
                public void onScanFailed() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onPermissionDenied() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onLocationDisabled() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onConnectFailed() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onDisconnected() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onCommandFailed() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onConnected() {
                    AppLogger.getCommLogger().info("");

                    // An upgrade may have started while the connection was being made, so the OTA
                    // check is repeated before syncing.
                    SmartLockOtaManager smartLockOtaManager = SmartLockOtaManager.getInstance();
                    if (smartLockOtaManager.queryUpgradeStatus()) {
                        AppLogger.getCommLogger().warn("ota uploading...");
                        return;
                    }

                    // bleRecordManager is set before initBleLock is called in readLockRecords, so
                    // this check only guards other connection paths.
                    if (bleRecordManager != null) {
                        bleRecordManager.start();
                    }
                }
            });
        }
    }

    /**
     * 请求状态记录
     */
    public void loadLatestRecords() {
        if (device != null) {
            StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
            // The newest stored record's sequence tells the server where to continue. With no
            // local records -1 is sent, e.g. an empty table gives latestSequence -1 and a count of
            // 20.
            StatusRecord lastRecord = statusRecordDao.getLatestRecord(familyId, device);
            AppLogger.getCommLogger().debug("Load latest data." + lastRecord);
            int latestSequence = -1;
            if (lastRecord != null) {
                latestSequence = lastRecord.getSequence();
            }
            // 请求记录
            recordCallback.requestStatusRecords(device.getUid(), familyId, UserPrefs.getLastLoginUserName(context),
                    device.getDeviceId(), -1, latestSequence, DEFAULT_RECORD_COUNT);
        } else {
            AppLogger.getCommLogger().warn("device is null");
        }
    }

    /**
     * 忽略安全隐患
     */
    public void ignoreProblem(LockSafetyProblem lockSafetyProblem) {
        // A problem without an id cannot be marked, so it is only logged.
        if (lockSafetyProblem != null && !TextUtils.isEmpty(lockSafetyProblem.getProblemId())) {
            // 更新隐患状态
            String record = lockSafetyProblem.getProblemId();
            StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
            // Marks the record behind the problem with read state 1, so it no longer counts as
            // unhandled. The view is then refreshed and a "device" view event is posted so other
            // screens update.
            statusRecordDao.markRead(record, 1);
            refreshStatus();
            ViewEvent.postViewEvent("device");
        } else {
            AppLogger.getCommLogger().error("lockSafetyProblem:" + lockSafetyProblem);
        }
    }

    @Override
    public void onFailure(int error) {
        AppLogger.getCommLogger().warn("result:" + error);
    }

    @Override
    public void onComplete(int size) {
        AppLogger.getCommLogger().debug("result:" + size);
    }

    @Override
    public void onNewPropertyReport(Device propertyDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored. A matching report refreshes status and fetches
        // newer records from the server.
        if (device == null || (!StringUtil2.isSameValue(device.getDeviceId(), propertyDevice.getDeviceId()))) {
            return;
        }
        refreshStatus();
        loadLatestRecords();
    }


    @Override
    public void onReport(OOReportEvent event) {
        // A match on either the uid or the device id is enough to refresh status.
        if (device != null && (StringUtil2.isSameValue(event.getUid(), device.getUid())
                || StringUtil2.isSameValue(event.getDeviceId(), device.getDeviceId()))) {
            refreshStatus();
        }
    }

    /**
     * Requires a non-null device even though only view is checked. The limit it sets is a static
     * field of BleLockFragmentNew, which the fragment shares: 6 records for a hub-bound lock and 8
     * otherwise, read from page 0 and grouped by key.
     */
    private void loadRecordList() {
        if (view != null) {
            //根据门锁是否绑定网关决定显示条数
            if (DeviceTypeChecker.isHubUid(context, device.getUid())){
                BleLockFragmentNew.recordLimit = 6;
            }else {
                BleLockFragmentNew.recordLimit = 8;
            }
            LinkedHashMap<String, List<StatusRecord>> statusRecords = StatusRecordDao.getInstance().getRecordsPagedGrouped(familyId, device, BleLockFragmentNew.recordLimit, 0);
            view.onRecordsLoaded(statusRecords);
        }
    }

    @Override
    public void onLoadTarget(LoadTarget target) {
        AppLogger.getCommLogger().debug(target);
        // Only notifications for this lock's uid and the "statusRecord" table cause a server
        // request. An empty target deviceId counts as a match for every device under that uid.
        if (target != null && device != null && StringUtil2.isSameValue(target.uid, device.getUid())) {
            if ("statusRecord".equals(target.tableName)) {
                // 锁状态记录
                if (TextUtils.isEmpty(target.deviceId) || StringUtil2.isSameValue(target.deviceId, device.getDeviceId())) {
                    loadLatestRecords();
                }
            }
        }
    }

    /**
     * Call when the screen goes away: it stops listener callbacks, stops recordCallback from
     * handling results and drops any Bluetooth connection opened by this presenter.
     */
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        LoadNotifier.getInstance(context).removeListener(this);
        if (recordCallback != null) {
            recordCallback.stopProcessResult();
        }
        if (bleLockManager != null) {
            bleLockManager.disconnect();
        }
    }
}
