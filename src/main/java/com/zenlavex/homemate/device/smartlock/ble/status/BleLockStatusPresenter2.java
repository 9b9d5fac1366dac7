/*
 * Loads and refreshes the status record list of one lock for a list view, starts Bluetooth record
 * sync, and fetches firmware upgrade info. loadDevice must be called first: it sets the device and
 * family, creates the server record request, registers for property reports and load
 * notifications, and creates the gateway online-status query. loadLatest and loadMore set
 * loadingMore and send a paged request. The response handler uses that flag to choose pull-list
 * states, then reads grouped records from the local database for the view. Property reports,
 * load-target notices and direct reports trigger reloads, and release undoes the registrations and
 * stops pending work.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.ble.record.RecordSyncController;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadNotifier;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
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
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:蓝牙锁状态数据加载逻辑
 */

public class BleLockStatusPresenter2 implements PropertyReportCallback, RecordSyncController.ResultListener, LoadNotifier.LoadTargetListener, OOReportDispatcher.OOReportListener {
    private Activity activity;
    private Device device;
    private Context appContext;
    private LockStatusCallbacks.RecordListListener view;
    private StatusRecordRequest recordRequest;
    private String familyId;
    private OnlineStatusQuery gatewayLoader;
    private LockStatusCallbacks.FirmwareListCallback firmwareUpGrateListener;
    private FirmwareUpgradeModel firmwareUpgradeManager;
    private BleLockConnector bleLockManager;
    private RecordSyncController bleRecordManager;
    /**
     * When true, grouped records are read with -1 instead of 7 as the DAO range argument.
     */
    private boolean queryAll = false;
    /**
     * Sent as the page size of every request. The response handler compares against a literal 20,
     * so changing this value does not change those paging checks.
     */
    public static int pageSize = 20;
    /**
     * Set by loadLatest or loadMore before each request and read by the response handler to tell a
     * refresh from a page load.
     */
    private boolean loadingMore;
    /**
     * Passed as the last argument of every DAO query and server request here; it is 0 until
     * setSequence is called.
     */
    private int sequence;

    public BleLockStatusPresenter2(Activity activity, LockStatusCallbacks.RecordListListener view) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.view = view;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The record request and gateway query are created only on the first call and reused
     * afterwards. familyId is captured here and used by all later loads.
     */
    public void loadDevice(Device device) {
        this.device = device;
        this.familyId = FamilyManager.getCurrentFamilyId();
        initRecordLoader();
        PropertyReportManager.getInstance(appContext).registerNewPropertyReport(this);
        LoadNotifier.getInstance(appContext).addListener(this);
        if (gatewayLoader == null) {
            gatewayLoader = new OnlineStatusQuery() {

                @Override
                protected void onStatusResult(int result, Map<String, Integer> onlineStatusList) {
                    super.onStatusResult(result, onlineStatusList);
                    // Only result 0 reloads the list from the local database.
                    if (result == 0) {
                        notifyStatusChanged();
                    }
                }
            };
        }
    }

    /**
     * 更新结果回调
     */
    public void setFirmwareListener(LockStatusCallbacks.FirmwareListCallback listener) {
        this.firmwareUpGrateListener = listener;
    }

    private void initRecordLoader() {
        if (recordRequest == null) {
            recordRequest = new StatusRecordRequest(appContext) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecordLoadList, int curRecordTotal) {
                    if (result == 0) {
                        // 如果是刷新且有加载到数据
                        if (!loadingMore && statusRecordLoadList != null) {
                            view.onListStateChanged(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                            view.onListStateChanged(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                            int size = statusRecordLoadList.size();
                            // 少于加载数量
                            if (size > 0 && size < 20) {
                                StatusRecord statusRecord = statusRecordLoadList.get(size - 1);
                                if (statusRecord.getSequence() < 20) {
                                    view.onListStateChanged(PullListMaskController.ListViewState.LIST_NO_MORE);
                                }
                            }
                            // 无数据但是记录总数小于20
                            else if (size == 0 && curRecordTotal < 20) {
                                view.onListStateChanged(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        }
                        // 如果是加载且返回数据少于20
                        if (loadingMore && (statusRecordLoadList == null || statusRecordLoadList.size() < 20)) {
                            view.onListStateChanged(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                        // 如果是加载且返回数据等于20
                        else if (loadingMore && statusRecordLoadList.size() == 20) {
                            view.onListStateChanged(PullListMaskController.ListViewState.PULL_DOWN_LIST_HAS_MORE);
                        }
                        // 读取记录
                        LinkedHashMap<String, List<StatusRecord>> statusRecords = StatusRecordDao.getInstance().getRecordsPagedGrouped(familyId, device, queryAll ? -1 : 7, sequence);
                        view.onRecordsLoaded(statusRecords);
                    } else {
                        //加载失败后刷新loading状态
                        if (!loadingMore) {
                            view.onListStateChanged(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        } else {
                            view.onListStateChanged(PullListMaskController.ListViewState.LIST_REFRESH_MORE_COMPLETE);
                        }
                        // 重新认证
                        if (result == 30 || result == 26) {
                            ServerLoader.getInstance(appContext).loadServerData();
                        }
                        view.onOperationResult(result, loadingMore);
                        ToastUtil2.showErrorCode(result);
                    }
                }
            };
        }
    }

    /**
     * gatewayLoader exists only after loadDevice, so this must not be called before it.
     */
    public void syncGateway() {
        gatewayLoader.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * 读取锁的记录、状态
     */
    public void readLockRecords() {
        if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
            AppLogger.getCommLogger().warn("ota uploading...");
            return;
        }
        if (device == null || DeviceTypeChecker.isHubUid(appContext, device.getUid())) {
            AppLogger.getCommLogger().debug("mDevice:" + device + ",or lock not bind to hub.");
            return;
        }
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            AppLogger.getCommLogger().warn("Not admin user,can not read lock record.");
            return;
        }
        BleController bleController = new BleController();
        if (bleController.isBleSupported()) {
            // Created once, bound to the device set at that moment, with this presenter receiving
            // onComplete and onFailure.
            if (bleRecordManager == null) {
                bleRecordManager = new RecordSyncController(appContext, device);
                bleRecordManager.setListener(this);
            }
            if (bleController.isBluetoothEnabled()) {
                if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                    bleRecordManager.start();
                } else {
                    initBleLock();
                    bleLockManager.connect(activity, device.getBlueExtAddr());
                    AppLogger.getCommLogger().warn("App not connected ble lock.");
                }
            } else {
                AppLogger.getCommLogger().warn("Bluetooth off.");
            }
        } else {
            AppLogger.getCommLogger().warn("Phone not support bluetooth or android sdk less 18");
        }
    }

    /**
     * Takes the singleton connector and sets its state listener only once. Only onConnected acts:
     * it checks OTA again and starts sync if the sync controller exists. Every other callback only
     * logs.
     */
    private void initBleLock() {
        if (bleLockManager == null) {
            bleLockManager = BleLockConnector.getInstance();
            bleLockManager.setStateListener(new BleLockConnector.LockStateListener() {

                @Override
                public void onConnected() {
                    AppLogger.getCommLogger().info("");
                    if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
                        AppLogger.getCommLogger().warn("ota uploading...");
                    } else {
                        if (bleRecordManager != null) {
                            bleRecordManager.start();
                        }
                    }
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
                public void onConnectFailed() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onScanStarted() {
                    AppLogger.getCommLogger().info("");
                }

                @Override
                public void onBluetoothDisabled() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onScanFailed() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onConnectTimeout() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onBluetoothNotSupported() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onLocationDisabled() {
                    AppLogger.getCommLogger().warn("");
                }

                @Override
                public void onPermissionDenied() {
                    AppLogger.getCommLogger().warn("");
                }

            });
        }
    }

    /**
     * 此处通过 familyID, device, deviceID, user获得 StatusRecord 对象并加载List
     */
    public void loadLatest() {
        loadingMore = false;
        if (device != null) {
            StatusRecord latestRecord = StatusRecordDao.getInstance().getLatestRecordOfType(familyId, device, this.sequence);
            AppLogger.getCommLogger().debug("Load latest data." + latestRecord);
            int sequence = -1;
            if (latestRecord != null) {
                sequence = latestRecord.getSequence();
            }
            recordRequest.sendStatusRecordRequest(device.getUid(), familyId, UserPrefs.getLastLoginUserName(appContext), device.getDeviceId(), -1, sequence, pageSize, this.sequence);
        } else {
            AppLogger.getCommLogger().warn("device is null");
        }
    }

    /**
     * Asks the DAO for the sequence to page back from and sends it in the position loadLatest
     * fills with -1. Both loaders need loadDevice to have created recordRequest.
     */
    public void loadMore() {
        loadingMore = true;
        if (device != null) {
            int curRecordSequence = StatusRecordDao.getInstance().getPreviousSequence(familyId, device.getDeviceId(), this.sequence);
            AppLogger.getCommLogger().debug("Load more data form sequence=" + curRecordSequence);
            recordRequest.sendStatusRecordRequest(device.getUid(), familyId, UserPrefs.getLastLoginUserName(appContext), device.getDeviceId(), curRecordSequence, -1, pageSize, this.sequence);
        } else {
            AppLogger.getCommLogger().warn("device is null");
        }
    }

    @Override
    public void onFailure(int error) {
        AppLogger.getCommLogger().warn("result:" + error);
    }

    @Override
    public void onComplete(int result) {
        AppLogger.getCommLogger().debug("result:" + result);

    }

    @Override
    public void onNewPropertyReport(Device reportedDevice, DeviceStatus deviceStatus, PayloadData data) {
        // Only reports for this presenter's device id trigger a server refresh.
        if (device != null && StringUtil2.isEqual(device.getDeviceId(), reportedDevice.getDeviceId())) {
            loadLatest();
        }
    }

    /**
     * 设备或网关直连上报信息，刷新数据并重新内容
     */
    @Override
    public void onReport(OOReportEvent event) {
        if (device != null) {
            if (StringUtil2.isEqual(event.getUid(), device.getUid()) || StringUtil2.isEqual(event.getDeviceId(), device.getDeviceId())) {
                notifyStatusChanged();
            }
        }
    }

    /**
     * Reads with the same arguments as the response handler, so both paths show the same grouping.
     */
    private void notifyStatusChanged() {
        if (view != null) {
            LinkedHashMap<String, List<StatusRecord>> statusRecords = StatusRecordDao.getInstance().getRecordsPagedGrouped(familyId, device, queryAll ? -1 : 7, this.sequence);
            view.onRecordsLoaded(statusRecords);
        }
    }

    /**
     * Skipped while an OTA upgrade is running. The model and its callback are created once, and
     * results reach the listener only if one is set. device is dereferenced, so loadDevice must
     * come first.
     */
    public void showUpgradeDialog() {
        if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
            AppLogger.getKDebugLogger().info("当前正在升级，不弹升级框");
        } else {
            if (firmwareUpgradeManager == null) {
                firmwareUpgradeManager = new FirmwareUpgradeModel();
                firmwareUpgradeManager.setCallback(new FirmwareUpgradeModel.FirmwareUpgradeCallback() {

                    @Override
                    public void onUpgradeResult(BaseEvent event, boolean isSmartLockGateway, int result,
                                                List<FirmwareUpGrateInfo> upgradeInfoList) {
                        // 接口返回固件更新信息
                        if (firmwareUpGrateListener != null) {
                            firmwareUpGrateListener.onFirmwareListLoaded(result, upgradeInfoList);
                        }
                    }

                });
            }
            firmwareUpgradeManager.queryUpgradeInfo(device.getDeviceId(), LanguageUtil.getLanguageCode(appContext));
        }
    }

    @Override
    public void onLoadTarget(LoadTarget loadTarget) {
        AppLogger.getCommLogger().debug(loadTarget);
        if (loadTarget != null && device != null
                && StringUtil2.isEqual(loadTarget.uid, device.getUid())
                && "statusRecord".equals(loadTarget.tableName)
                && (TextUtils.isEmpty(loadTarget.deviceId) || StringUtil2.isEqual(loadTarget.deviceId, device.getDeviceId()))) {
            loadLatest();
        }
    }

    /**
     * Unregisters the listeners and stops result handling. The sync controller is cancelled only
     * when no OTA upgrade is running; otherwise it is left running.
     */
    public void release() {
        PropertyReportManager.getInstance(appContext).unregisterNewPropertyReport(this);
        LoadNotifier.getInstance(appContext).removeListener(this);
        if (recordRequest != null) {
            recordRequest.stopProcessResult();
        }
        if (!SmartLockOtaManager.getInstance().queryUpgradeStatus() && bleRecordManager != null) {
            bleRecordManager.cancel();
        }
        if (bleLockManager != null) {
            bleLockManager.disconnect();
        }
    }

    /**
     * Affects only the next database read; it does not reload by itself.
     */
    public void setQueryAll(boolean queryAll) {
        this.queryAll = queryAll;
    }
}
