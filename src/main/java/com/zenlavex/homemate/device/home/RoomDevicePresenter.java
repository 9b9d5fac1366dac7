/*
 * Drives one room's device grid: it loads the room's devices, plus family-level devices for family
 * admins, together with their statuses and hands them to a DeviceListContract.View2. It turns
 * clicks and long presses into device commands, IR data fetches or setting screens. Property
 * reports, OO reports, sensor events, deletions and item animations come back as per-position
 * refreshes, looked up by index in deviceIds. The handler is bound to the constructing thread's
 * Looper and carries pool-thread load results and delayed updates back to that thread.
 * setControllers must be called before controlDevice acts, and registerListeners and
 * unregisterListeners bracket the listening period.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.callback.DeviceDeletedCallback;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.device.velravik.VelravikSettingActivity;
import com.zenlavex.homemate.device.velravik.VelravikSettingFragment;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.DeviceDeleteNotifier;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.DeviceOrdering;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 房间设备列表Presenter,实现设备状态获取,事件监听,UI更新等
 */

public class RoomDevicePresenter implements Handler.Callback, View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, DeviceDeletedCallback, PropertyReportCallback, DeviceAnimator.OnDeviceChangedListener, OOReportDispatcher.OOReportListener {

    private Context context;
    private Handler handler;
    /**
     * Device ids whose indexes serve as grid positions for getDevicePosition and onReport. The
     * list is cleared before each status query and can be replaced through setDeviceIds.
     */
    private List<String> deviceIds = new ArrayList<>();
    /**
     * Volatile because loadDevices may write these lists on a pool thread while the handler thread
     * reads them.
     */
    private volatile List<Device> devices;
    private volatile List<Device> familyDevices;
    private Map<String, DeviceStatus> deviceStatusMap;
    private DeviceController deviceController;
    /**
     * Shared with the caller through setControllers. An id is added when a command is sent and
     * removed when a property report for it arrives, and controlDevice skips ids still present.
     */
    private Set<String> controllingDevices;//正在控制中的设备ids
    private Room room;
    private String roomName;
    private String familyId;
    private DeviceListContract.View2 listener;
    /**
     * Keeps refreshRoomView from posting the room refresh event again until a refresh finds
     * devices.
     */
    private volatile boolean roomRefreshPosted = false;

    public RoomDevicePresenter(DeviceListContract.View2 listener, Context context, Room room, String familyId, String roomName) {
        this.listener = listener;
        this.context = context;
        this.room = room;
        this.familyId = familyId;
        handler = new Handler(this);
        // Guarded because EventBus rejects registering a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DeviceDeleteNotifier.getInstance().addListener(this);

        if (room != null) {
            this.roomName = room.getRoomName();
        } else {
            // With no room, the name is this object's text, used only in log lines.
            this.roomName = this.toString();
        }
        AppLogger.getCommLogger().debug(this + "\nroom:" + room);
        DeviceAnimator.getInstance().addListener(this);
    }

    public void registerListeners() {
        PropertyReportManager.getInstance(context).registerNewPropertyReport(this);
        DeviceDeleteNotifier.getInstance().addListener(this);
        OOReportDispatcher.getInstance2(context).addListener(this);
        DeviceAnimator.getInstance().addListener(this);

        // The constructor already registered with EventBus, so a second registration can throw;
        // the catch keeps that from escaping after the other listeners were added.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void refresh() {
        // Re-registers for property reports before reloading, then performs a full rather than
        // light refresh.
        PropertyReportManager.getInstance(context).registerNewPropertyReport(this);
        initDevices(false);
    }

    public void initDevices(final boolean lightRef) {
        String userId = UserPrefs.getCurrentUserId(context);
        String roomId = RoomStorePrefs.getRoomStoreByKey(context, userId, familyId);
        AppLogger.getCommLogger().debug("Start to init devices."
                + "roomId：" + roomId + "\nroom:" + room);
        // When this room is the one saved as selected for the user and family, devices load on the
        // calling thread and the view refreshes at once. Any other room loads on a pool thread and
        // posts message 4, so the view refresh runs on the handler thread.
        if (room != null && StringUtil2.isEqual(room.getRoomId(), roomId)) {
            loadDevices(lightRef, true);
        } else {
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    loadDevices(lightRef, false);
                }
            });
        }
    }

    private void loadDevices(boolean lightRef, boolean refresh) {
        long startTime = System.currentTimeMillis();
        AppLogger.getDevLoggerI().debug("roomName:" + roomName + ",Start to init devices.");
        DeviceDao deviceDao = DeviceDao.getInstance();
        String roomId = room.getRoomId();
        List<Device> newDevices = deviceDao.queryByFamilyAndType(familyId, roomId, 1);
        newDevices = DeviceOrdering.sortDevices(newDevices);
        Device drift = null;
        // A device that passes isSc10OrSn10Device and has its drift flag set in HomeDriftPrefs is
        // taken out of the grid and later handed to updateDeviceState. If several match, only the
        // last one found is removed.
        for (Device device : newDevices) {
            if (DeviceTypeChecker.isSc10OrSn10Device(device) && HomeDriftPrefs.isHomeDrift(device.getDeviceId())) {
                AppLogger.getCommLogger().debug(device.getDeviceName() + " drift false");
                drift = device;
            }
        }
        if (drift != null) {
            newDevices.remove(drift);
        }
        AppLogger.getCommLogger().debug(newDevices);
        devices = newDevices;
        // Non-admins get an empty family list, so the view always receives a non-null one.
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            familyDevices = deviceDao.queryCurrentFamilyDevices(familyId, roomId);
            familyDevices = DeviceOrdering.groupDevicesForDisplay(familyDevices);
        } else {
            familyDevices = new ArrayList<>();
        }
        queryDeviceStatus();
        // refresh is true only on the synchronous path of initDevices. Message 4 carries lightRef
        // as arg1 (0 for true) and the removed device as obj.
        if (refresh) {
            refreshRoomView(drift, lightRef);
        } else {
            Message message = handler.obtainMessage(4);
            message.arg1 = lightRef ? 0 : 1;
            message.obj = drift;
            handler.sendMessage(message);
        }
        AppLogger.getDevLoggerI().debug("roomName:" + roomName + ",Finish to init device. cost "
                + (System.currentTimeMillis() - startTime) + "ms");
    }


    /**
     * 查询设备状态
     */
    private void queryDeviceStatus() {
        deviceStatusMap = new HashMap<>();
        // deviceIds is emptied and handed to the status query together with the new device list;
        // getDevicePosition reads whatever that leaves in it.
        deviceIds.clear();
        long startTime = System.currentTimeMillis();
        deviceStatusMap = DeviceStatusDao.getInstance().queryStatusMap(devices, deviceIds);
        AppLogger.getDevLoggerI().debug("roomName:" + roomName + ",Done optimize query device status cost:"
                + (System.currentTimeMillis() - startTime) + " ms"
                + "\ndeviceStatusMap " + deviceStatusMap);
    }

    public void setDeviceIds(List<String> deviceIds) {
        // Replaces the list object, so getDevicePosition and onReport then index into the caller's
        // list.
        this.deviceIds = deviceIds;
    }

    /**
     * 设备有变化,通知界面刷新.
     */
    private void onDevicesChanged() {
        // A device change only triggers the view's loading indicator; onReport and onDeviceDeleted
        // dismiss it.
        listener.showLoading();
    }

    /**
     * 控制设备,开或关设备
     *
     * @param device 设备对象
     * @param view   被点击的view
     */
    public void controlDevice(Device device, View view) {
        // Does nothing if setControllers has not supplied both the controller and the set, or
        // while a command for the same device still awaits its report, or when no status is cached
        // for the device.
        if (device != null && deviceController != null && controllingDevices != null) {
            if (!controllingDevices.contains(device.getDeviceId())) {
                String uid = device.getUid();
                String deviceId = device.getDeviceId();
                DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);
                if (deviceStatus != null) {
                    // Offline status blocks only devices the type checker treats as
                    // online-capable; others are still controlled when their status says offline.
                    if (!deviceStatus.isOnline() && DeviceTypeChecker.getInstance().isOnlineCapable(device)) {
                        // 设备离线.
                        if (DeviceTypeChecker.getInstance().isModelDeviceU(device)) {
                            DialogHelper.showDeviceOfflineDialog((Activity) context, false);
                        } else if (DeviceTypeChecker.getInstance().isE10OrModel(device)) {
                            DialogHelper.showDeviceOfflineDialog((Activity) context, true);
                        } else {
                            ToastUtil2.showToast(context.getString(R.string.device_offline));
                        }
                    } else {
                        SoundEffectManager.getInstance().playTouchSound(3);
                        // 设备在线(或者网关在线)，点击device，Item放大缩小动画
                        DeviceAnimator.getInstance().animateItem(view, device);
                        if (null != listener) {
                            int position = getDevicePosition(device);
                            listener.showMessage(position);
                        }
                        // Toggles by the cached value1: 0 sends off, and any other value sends on.
                        if (deviceStatus.getValue1() == 0) {
                            AppLogger.getCommLogger().debug("roomName:" + roomName + ",Close device." + device);
                            deviceController.off(uid, deviceId);
                        } else {
                            AppLogger.getCommLogger().debug("roomName:" + roomName + ",Open device." + device);
                            deviceController.on(uid, deviceId);
                        }
                        // Marking the device stops repeated taps from sending more commands until
                        // onNewPropertyReport removes the id.
                        controllingDevices.add(deviceId);
                        AppLogger.getBinLogger().debug("roomName:" + roomName + ",controllingDevices size=" + controllingDevices.size());
                        listener.showDevice(device);
                    }
                }
            }
        }
    }


    /**
     * Item Click
     *
     * @param v 不同id区分不同Item
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag = v.getTag(R.id.device);
        Device device = null;
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        AppLogger.getCommLogger().debug("roomName:" + roomName + ",Click " + device + "\nv:" + v);
        // The energy reminder and the settings icon are handled before the debounce check, so fast
        // repeated taps still open them.
        if (id == R.id.energyRemindTextView) {
            Intent intent = new Intent(context, EnergySavingRemindSettingActivity.class);
            context.startActivity(intent);
            return;
        } else if (id == R.id.iv_home_setting) {
            if (device != null) {
                Device existDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                // A device already gone from the database shows result toast 26 and posts the
                // device view event instead of opening settings.
                if (existDevice == null) {
                    ToastUtil2.showResultToast(26);
                    ViewEvent.postViewEvent("device");
                    return;
                }
            }
            DeviceSettingLauncher.launch(context, device);
            return;
        }
        if (DebounceUtil.isFastClick()) {
            return;
        }
        // The item type tag picks the action. Type 5 opens OtherDeviceActivity for this room and
        // so skips the existence check that every other type with a device goes through.
        int type = (int) v.getTag(R.id.home_item_type);
        if (device != null && type != 5) {
            Device existDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (existDevice == null) {
                ToastUtil2.showResultToast(26);
                ViewEvent.postViewEvent("device");
                return;
            }
        }
        switch (type) {
            case 3:
                openDevice(device);
                break;
            case 4:
                handleIrDevice(device);
                break;
            case 2:
                if (DeviceTypeChecker.isType107Device(device)) {
                    DeviceSettingLauncher.launch(context, device);
                } else {
                    controlDevice(device, v);
                }
                break;
            case 1:
                // Linkable devices, except isModelFfd65dCompanyUnknown ones, need IR data before
                // their settings open; types listed in isIrDevice go through openDevice; all
                // others go straight to their settings.
                if (DeviceTypeChecker.isLinkableDevice(device) && !DeviceTypeChecker.isModelFfd65dCompanyUnknown(device)) {
                    openRemoteSettings(device);
                } else if (isIrDevice(device)) {
                    openDevice(device);
                } else {
                    DeviceSettingLauncher.launch(context, device);
                }
                break;
            case 5:
                Intent intent = new Intent(context, OtherDeviceActivity.class);
                intent.putExtra("room", room);
                intent.putExtra("uset_type", 0);
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch to the normal click and long-click handling.
        return false;
    }

    private boolean isIrDevice(Device device) {
        // Matches a fixed list of five type codes and is used by the type 1 branch of onClick.
        if (device != null && (device.getDeviceType() == 0x34 || device.getDeviceType() == 0x24 || device.getDeviceType() == 0x39 || device.getDeviceType() == 0x70 || device.getDeviceType() == 0x6c)) {
            return true;
        }
        return false;
    }

    /**
     * 点击红外设备
     *
     * @param device
     */
    private void handleIrDevice(final Device device) {
        if (device != null) {
            // Cached IR data is used when present. Otherwise it is fetched, the first entry of the
            // result is cached and the device opens; a failed fetch only hides the status text and
            // shows a toast.
            IrData irData = IrDataStore.loadIrData(device.getDeviceId());
            if (irData == null) {
                requestIrData(device, new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String s, IrDataList irDataList) {
                        handleIrData(s, irDataList);
                    }

                    public void handleIrData(String s, IrDataList irDataList) {
                        listener.showStatusText(View.GONE);
                        IrDataStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                        openDevice(device);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        listener.showStatusText(View.GONE);
                        listener.showToast(context.getString(R.string.allone_error_data_tip));
                    }
                });
            } else if (device.getDeviceType() == 0x05 && irData.type == 1) {
                DeviceSettingLauncher.launch(context, device);
            } else {
                openDevice(device);
            }
        }
    }


    private void openRemoteSettings(final Device device) {
        // Same fetch-and-cache flow as handleIrDevice, but both a successful fetch and a cache hit
        // open the device settings.
        IrData irData = IrDataStore.loadIrData(device.getDeviceId());
        if (irData == null) {
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String s, IrDataList irDataList) {
                    handleIrData(s, irDataList);
                }

                public void handleIrData(String s, IrDataList irDataList) {
                    listener.showStatusText(View.GONE);
                    IrDataStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    DeviceSettingLauncher.launch(context, device);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    listener.showStatusText(View.GONE);
                    listener.showToast(context.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            DeviceSettingLauncher.launch(context, device);
        }
    }

    private void openDevice(Device device) {
        listener.removeDevice(device);
    }

    public void setControllers(DeviceController deviceController, Set<String> controllingDevices) {
        this.deviceController = deviceController;
        this.controllingDevices = controllingDevices;
    }

    public void requestIrData(Device device, IRequestResult<IrDataList> callback) {
        // The status text shown here is hidden again in both callbacks of the request.
        listener.showStatusText(View.VISIBLE);
        // Asks the SDK for IR data by the device's IR id, with a device code derived from its
        // type.
        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceHelper.toDeviceCode(device.getDeviceType()), callback);
    }

    @Override
    public void onDeviceChanged(Device device) {
        if (listener != null) {
            int position = getDevicePosition(device);
            listener.showMessage(position);
        }
    }

    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Any report that carries a status ends the in-flight mark for that device, so
        // controlDevice accepts it again.
        if (deviceStatus != null && controllingDevices != null) {
            controllingDevices.remove(deviceStatus.getDeviceId());
        }
        if (handler == null) {
            AppLogger.getCommLogger().warn("handler is null.");
            return;
        }
        // These devices are refreshed 200 ms later through message 1, which reloads their primary
        // device's status instead of using this report.
        if (DeviceTypeChecker.isE1b7NotType19(device)) {
            Message message = handler.obtainMessage();
            message.obj = device;
            message.what = 1;
            handler.sendMessageDelayed(message, 200);
        } else {
            if (deviceStatusMap != null) {
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
            }

            // Sensor reports are coalesced: while a message 2 is pending no new one is queued, so
            // a burst within 500 ms leads to a single position refresh.
            if (DeviceUtil2.isSensorType(device.getDeviceType())) {
                if (!handler.hasMessages(2)) {
                    Message message = handler.obtainMessage();
                    message.obj = device;
                    message.what = 2;
                    handler.sendMessageDelayed(message, 500);
                }
            } else {
                if (listener != null) {
                    int position = getDevicePosition(device);
                    listener.showMessage(position);
                }
                // Only supported types also show the loading indicator.
                if (DeviceTypeChecker.getInstance().isSupportedType(device.getDeviceType())) {
                    onDevicesChanged();
                }
            }
        }
    }


    @Override
    public void onReport(OOReportEvent event) {
        AppLogger.getCommLogger().debug(event);
        String deviceId = event.getDeviceId();
        // A report without a device id ends loading. One with an id refreshes that id's position,
        // or -1 if the id is not in deviceIds.
        if (TextUtils.isEmpty(deviceId)) {
            if (listener != null) {
                listener.dismissLoading();
            }
        } else {
            if (listener != null) {
                listener.showMessage(deviceIds.indexOf(deviceId));
            }
        }
    }

    /**
     * EventBus calls this on the main thread for posted sensor data; the device is looked up by
     * the sensor's uid and its grid position is refreshed.
     */
    public void onEventMainThread(SensorDataReportEvent event) {
        SensorData sensorData = event.getSensorData();
        if (sensorData != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device device = deviceDao.getDeviceByType(sensorData.getUid());
            if (device != null) {
                int position = getDevicePosition(device);
                listener.showMessage(position);
            }
        }
    }

    public Room getRoom(){
        return room;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<Device> getFamilyDevices() {
        return familyDevices;
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }

    public void unregisterListeners() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        DeviceDeleteNotifier.getInstance().removeListener(this);
        OOReportDispatcher.getInstance2(context).removeListener(this);
        DeviceAnimator.getInstance().removeListener(this);
        if (handler != null) {
            // Clearing the queue drops pending delayed refreshes, long-press settings launches and
            // queued load results, so none reach the view after unregistering.
            handler.removeCallbacksAndMessages(null);
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Deferred from onNewPropertyReport: the reported device's primary device is looked
            // up, and its status, read together with its gateway, replaces the cached one before
            // its position is refreshed.
            case 1:
                Device b7Device = (Device) msg.obj;
                DeviceDao deviceDao = DeviceDao.getInstance();
                String primaryDeviceId = deviceDao.getPrimaryDeviceId(b7Device.getDeviceId());
                Device primaryDevice = deviceDao.getDeviceById(primaryDeviceId);
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findWithGateway(primaryDevice);
                deviceStatusMap.put(primaryDevice.getDeviceId(), deviceStatus);
                int position = getDevicePosition(primaryDevice);
                listener.showMessage(position);
                if (DeviceTypeChecker.getInstance().isSupportedType(primaryDevice.getDeviceType())) {
                    onDevicesChanged();
                }
                return true;
            case 2:
                Device sensorDevice = (Device) msg.obj;
                position = getDevicePosition(sensorDevice);
                listener.showMessage(position);
                return true;
            // Sent 200 ms after an admin's long press; opens the setting screen chosen by
            // createSettingIntent, with the device as extra.
            case 3:
                Device device = (Device) msg.obj;
                Intent intent = createSettingIntent(device);
                intent.putExtra("device", device);
                context.startActivity(intent);
                break;
            case 4:
                // Posted by loadDevices from a pool thread: obj is the removed drift device or
                // null, and arg1 0 means a light refresh.
                device = null;
                if (msg.obj != null && msg.obj instanceof Device) {
                    device = (Device) msg.obj;
                }
                refreshRoomView(device, msg.arg1 == 0);
                break;
        }

        // Messages 3 and 4 return false, which lets the plain Handler's empty handleMessage run as
        // well.
        return false;
    }

    private void refreshRoomView(Device device, boolean lightRef) {
        listener.refreshDevices(devices, familyDevices, deviceStatusMap, lightRef);
        // Passes the device removed from the grid in loadDevices, or null when none was removed.
        listener.updateDeviceState(device, false);
        onDevicesChanged();
        // An empty default room posts the room view event once, and the flag blocks repeats until
        // a refresh with devices clears it. Example: refreshes that are empty, empty, non-empty,
        // then empty post twice.
        if (CollectionUtil.isEmpty(devices) && CollectionUtil.isEmpty(familyDevices) &&
                RoomUtil.isDefaultRoom(room, FamilyManager.getCurrentFamilyId())) {
            AppLogger.getCommLogger().warn("Default room no devices,notice refresh room and device.");
            if (!roomRefreshPosted) {
                roomRefreshPosted = true;
                ViewEvent.postViewEvent("room");
            }
        } else {
            roomRefreshPosted = false;
        }
    }

    private Intent createSettingIntent(Device device) {
        Intent intent = null;
        // Type 14 devices whose camera info has a special type open VelravikSettingActivity on its
        // settings fragment. Every other device, including a camera without info, gets
        // BaseDeviceSettingActivity.
        if (device != null && device.getDeviceType() == 14) {
            CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
            if (cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())) {
                intent = new Intent(context, VelravikSettingActivity.class);
                intent.putExtra("start_velravikSettingActivity_longclick", true);
                intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
            }
        }

        if (intent == null) {
            intent = new Intent(context, BaseDeviceSettingActivity.class);
        }

        return intent;
    }

    public int getDevicePosition(Device device) {
        // Returns -1 for a device not in deviceIds, and callers pass that value to showMessage
        // unchanged.
        return deviceIds.indexOf(device.getDeviceId());
    }


    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        // A deletion only ends the loading indicator.
        listener.dismissLoading();
    }

    public boolean isInfraredDevice(Device device) {
        if (device != null) {
            // Checks three decimal type codes, which equal the first three hex codes in
            // isIrDevice.
            int type = device.getDeviceType();
            // 判断是否为红外设备
            if (type == 52 || type == 36 || type == 57) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        AppLogger.getBinLogger().debug("roomName:" + roomName + ",onLongClick");
        Object object = v.getTag(R.id.device);
        if (object instanceof Device) {
            // Only family admins get the long-press highlight and the settings screen; for them the
            // press is consumed so no click follows, otherwise false lets the click be handled.
            if (FamilyManager.isCurrentUserFamilyAdmin()) {
                Device device = (Device) object;
                AppLogger.getBinLogger().debug("roomName:" + roomName + ",device=" + device + "  onLongClick");
                // The gray background marks the pressed item; settings open 200 ms later through
                // message 3.
                v.setBackgroundResource(R.drawable.btn_rectangle_gray);
                v.getBackground().setAlpha(225);
                Message msg = handler.obtainMessage();
                msg.obj = device;
                msg.what = 3;
                handler.sendMessageDelayed(msg, 200);
                return true;
            }
        }
        return false;
    }

}
