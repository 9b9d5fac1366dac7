/*
 * Builds the device list for a voice-control screen, keeps a cache of each device's status, and
 * sends clicks and status reports to the view. initData splits the caller's device list into home,
 * security and "other" devices. It then rewrites that same list in place as home devices sorted by
 * room followed by security devices, and caches a status per device id. It also records the ids in
 * list order so an id maps to a row position. Clicks either toggle a switch through the injected
 * DeviceController or open a detail screen, fetching infrared data from the Kookong SDK first when
 * none is stored. Property reports, sensor events and deletion notices update the cache and
 * refresh a row or the whole list, with some refreshes delayed through a Handler. Call order
 * matters: call setControlDevice before switch clicks or property reports need the pending-id set,
 * call initDevices to register for reports and build the list, and call release to undo every
 * registration.
 */
package com.zenlavex.homemate.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.callback.DeviceDeletedCallback;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.device.DeviceDeleteNotifier;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.security.DeviceRoomComparator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceOrdering;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.voice.view.SwitchButtonVoice;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: init devices and change device status
 */

public class VoiceDevicePresenter implements Handler.Callback, View.OnClickListener, DeviceDeletedCallback, PropertyReportCallback, VoiceDeviceContract.Presenter {

    /**
     * Sent as the "uset_type" extra when the other-devices screen is opened from this presenter.
     */
    public static final int VOICE_USE = 1;

    /**
     * Same list object the caller passed in; dealDevices clears and refills it, so the caller sees
     * the reordered list too.
     */
    private List<Device> devices;//all devices
    private List<Device> securityDevices;//security devices
    private List<Device> homeDevices;//home devices
    /**
     * Devices the DAO reports as "other" for the family; they are taken out of devices and reached
     * only through the type 5 list entry.
     */
    private List<Device> otherDevices;// 其他设备
    private Context context;
    private VoiceDeviceContract.IDeviceView iDeviceView;
    /**
     * Rebuilt by refreshDeviceStatus and then patched by property reports and the delayed RGBW
     * refresh.
     */
    private Map<String, DeviceStatus> deviceStatusMap;//key : DeviceId value : DeviceStatus
    /**
     * Ids in the order of devices at the last refreshDeviceStatus; a device's index here is the
     * row position handed to the view.
     */
    private List<String> deviceIds = new ArrayList<>();//DeviceId in the deviceStatusMap
    private Handler handler;
    /**
     * Ids whose on/off command has been sent but not yet answered by a property report; while an
     * id is here, further switch clicks on it are ignored. The set is shared with whoever calls
     * setControlDevice.
     */
    private Set<String> controllingDevices;
    private DeviceController controlDevice;
    private Room room;
    private String familyId;
    private DeviceRoomComparator securitySequenceSort;
    /**
     * Added to 300 for the curtain refresh delay, giving 500 ms so the view refreshes after the
     * shade animation.
     */
    private static final int TIME_ANIMATION = 200;
    /**
     * Message codes handled by handleMessage.
     */
    private static final int DELAY_REFRESH_RGBW_STATE = 1;
    private static final int DELAY_REFRESH_CURTAIN_STATE = 2;


    /**
     * Registration with EventBus is skipped if this object is already registered. Property reports
     * are not subscribed here; that happens in initDevices.
     */
    public VoiceDevicePresenter(VoiceDeviceContract.IDeviceView iDeviceView, Context context, String familyId, List<Device> devices) {
        this.iDeviceView = iDeviceView;
        this.context = context;
        handler = new Handler(this);
        this.devices = devices;
        this.familyId = familyId;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DeviceDeleteNotifier.getInstance().addListener(this);
    }

    @Override
    public void initDevices() {
        // Registered before building the list, so a report can arrive at any time until release
        // unregisters it.
        PropertyReportManager.getInstance(context).registerNewPropertyReport(this);
        initData(false);
    }

    /**
     * Fresh category lists on every call keep a refresh from piling onto the previous results;
     * isRefresh is only forwarded to the view.
     */
    public void initData(boolean isRefresh) {
        AppLogger.getDevLoggerI().d("Start to init devices.");
        long start = System.currentTimeMillis();
        homeDevices = new ArrayList<>();
        securityDevices = new ArrayList<>();
        otherDevices = new ArrayList<>();
        // dealDevices must run first because refreshDeviceStatus reads devices in its final order
        // to assign row positions.
        dealDevices(devices);
        AppLogger.getDevLoggerI().d("other devices " + otherDevices);
        AppLogger.getDevLoggerI().d("devices " + devices);
        refreshDeviceStatus();
        iDeviceView.onDeviceInit(devices, otherDevices, deviceStatusMap, isRefresh);
        long runTime = (System.currentTimeMillis() - start);
        AppLogger.getDevLoggerI().d("Finish to init device. cost " + runTime + "ms");
    }

    /**
     * A device is "other" if the family's DAO list contains it, which relies on Device.equals. It
     * is "security" if its type appears in getType10Ids and is not 14. Type 14 stays a home device
     * and opens a camera screen in jumpControl.
     */
    private void dealDevices(List<Device> allDevices) {
        if (allDevices != null) {
            List<Device> otherDevices = DeviceDao.getInstance().getOtherDevicesByFamily(familyId);
            int[] securityTypeArr = DeviceUtil2.getType10Ids();
            for (Device device : allDevices) {
                // This check is separate from the security check, so one device can land in both
                // lists. It is then removed from devices and appended back as a security device.
                if (otherDevices.contains(device)) {
                    this.otherDevices.add(device);
                }
                for (int i = 0; i < securityTypeArr.length; i++) {
                    int type = device.getDeviceType();
                    if (type == securityTypeArr[i] && type != 14) {
                        securityDevices.add(device);
                    }
                }
            }
            //家居设备
            devices.removeAll(securityDevices);
            // Removing both groups first means the room sort below only sees home devices.
            devices.removeAll(this.otherDevices);
            //设备里面去除其他设备的分类
            homeDevices = RoomFloorUtils.sortDevicesByRoom(devices);
            securityDevices = sortDevices(securityDevices);
            if (devices != null) {
                devices.clear();
            }
            // The final order is home devices, then security devices, so home rows come first and
            // other devices are absent.
            if (homeDevices != null && homeDevices.size() > 0) {
                devices.addAll(homeDevices);
            }
            if (securityDevices != null && securityDevices.size() > 0) {
                devices.addAll(securityDevices);
            }
        }
    }

    /**
     * 对安防设备排序
     */
    private List<Device> sortDevices(List<Device> devices) {
        if (!CollectionUtil.isEmpty(devices)) {
            if (securitySequenceSort == null) {
                securitySequenceSort = new DeviceRoomComparator();
            }
            Collections.sort(devices, securitySequenceSort);
        }
        return DeviceOrdering.orderDevicesByType(securityDevices);
    }

    /**
     * 获取并缓存设备状态
     */
    private void refreshDeviceStatus() {
        deviceStatusMap = new HashMap<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
        // Cleared first so positions match the new order and do not extend past the previous run.
        deviceIds.clear();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            deviceIds.add(device.getDeviceId());
            DeviceStatus deviceStatus;
            // For these models the status lives on a device of type 30 or 67 with the same uid, so
            // that device's status is read instead.
            if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
                deviceStatus = deviceStatusDao.findByDevice(deviceDao.getDeviceByType(device.getUid(), 30));
            } else if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                deviceStatus = deviceStatusDao.findByDevice(deviceDao.getDeviceByType(device.getUid(), 67));
            } else {
                deviceStatus = deviceStatusDao.findByDevice(device);
            }
            // Runs after the chain above, so for this model the gateway-aware lookup replaces
            // whatever the chain found.
            if (DeviceTypeChecker.isModelE1b7(device)) {
                deviceStatus = deviceStatusDao.findWithGateway(device);
            }
            deviceStatusMap.put(device.getDeviceId(), deviceStatus);
        }
        AppLogger.getDevLoggerI().d("deviceStatusMap " + deviceStatusMap);
    }

    /**
     * 开关按钮点击事件
     */
    public void onSwitchClick(Device device, View view) {
        if (device != null && controlDevice != null && !controllingDevices.contains(device.getDeviceId())) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            DeviceStatus deviceStatus = deviceStatusMap.get(deviceId);
            if (deviceStatus != null) {
                if (deviceStatus.isOnline() || !DeviceTypeChecker.getInstance().isOnlineCapable(device)) {
                    SoundEffectManager.getInstance().playTouchSound(3);
                    // A cached value1 of 0 sends off and turns the switch off; any other value
                    // sends on. The switch flips right away, before any report confirms it.
                    if (deviceStatus.getValue1() == 0) {
                        AppLogger.getCommLogger().d("Close device." + device);
                        controlDevice.off(uid, deviceId);
                        ((SwitchButtonVoice) view).setIsOn(false, true);
                    } else {
                        AppLogger.getCommLogger().d("Open device." + device);
                        ((SwitchButtonVoice) view).setIsOn(true, true);
                        controlDevice.on(uid, deviceId);
                    }
                    if (controllingDevices != null) {
                        // Stays pending until onNewPropertyReport removes the id, which blocks
                        // repeat clicks in the meantime.
                        controllingDevices.add(deviceId);
                        AppLogger.getBinLogger().d("controllingDevices size=" + controllingDevices.size());
                    }
                    iDeviceView.onControlDevice(device);
                } else {
                    // Every branch shows the same offline message.
                    if (DeviceTypeChecker.getInstance().isModelDeviceU(device)) {
                        ToastUtil2.show(context.getString(R.string.device_offline));
                    } else if (DeviceTypeChecker.getInstance().isE10OrModel(device)) {
                        ToastUtil2.show(context.getString(R.string.device_offline));
                    } else {
                        ToastUtil2.show(context.getString(R.string.device_offline));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Device device = null;
        Object tag = v.getTag(R.id.device);
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        AppLogger.getCommLogger().d("Click " + device + "\nv:" + v);
        if (!DebounceUtil.isFastClick()) {
            if (id == R.id.switchButton) {
                onSwitchClick(device, v);
            } else {
                int type = (int) v.getTag(R.id.voice_item_type);
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        // Item types 1 to 3 go through the infrared data path only for linkable
                        // devices that are not the unknown-company Ffd65d model; the rest open
                        // their screen directly.
                        if (DeviceTypeChecker.isLinkableDevice(device) && !DeviceTypeChecker.isModelFfd65dCompanyUnknown(device)) {
                            clickAlloneSunItem(device);
                        } else {
                            jumpControl(device);
                        }
                        break;
                    case 4:
                        clickArrowItem(device);
                        break;
                    case 5://其他设备
                        Intent intent = new Intent(context, OtherDeviceActivity.class);
                        // otherDevices is the ArrayList built by initData, so the Serializable
                        // cast holds after initData has run.
                        intent.putExtra("devices", (Serializable) otherDevices);
                        intent.putExtra("uset_type", VOICE_USE);
                        context.startActivity(intent);
                        break;
                }

            }
        }
    }

    /**
     * 红外设备点击的时候
     */
    private void clickArrowItem(Device device) {
        if (device != null) {
            if (IrDataStore.loadIrData(device.getDeviceId()) == null) {
                loadIrData(device, new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String tag, IrDataList irDataList) {
                        iDeviceView.setProgressBarVisibility(View.GONE);
                        IrDataStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                        jumpControl(device);
                    }

                    @Override
                    public void onFail(Integer errno, String msg) {
                        iDeviceView.setProgressBarVisibility(View.GONE);
                        iDeviceView.onToast(context.getString(R.string.allone_error_data_tip));
                    }
                });
            } else {
                jumpControl(device);
            }
        }
    }

    /**
     * 小太阳等红外设备点击的时候
     */
    private void clickAlloneSunItem(Device device) {
        if (IrDataStore.loadIrData(device.getDeviceId()) == null) {
            loadIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String tag, IrDataList irDataList) {
                    iDeviceView.setProgressBarVisibility(View.GONE);
                    IrDataStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    jumpControl(device);
                }

                @Override
                public void onFail(Integer errno, String msg) {
                    iDeviceView.setProgressBarVisibility(View.GONE);
                    iDeviceView.onToast(context.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            jumpControl(device);
        }
    }

    /**
     * 跳转到设备详情页
     */
    private void jumpControl(Device device) {
        if (device != null && !StringUtil2.isEmpty(device.getDeviceId())) {
            String settingActivityName = BaseDeviceSettingActivity.class.getName();
            int deviceType = device.getDeviceType();
            String activityName = null;
            if (deviceType == 14) {
                CameraInfo cameraInfo = new CameraInfoDao().findByUid(device.getUid());
                if (cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())) {
                    activityName = VelravikDeviceVideoActivity.class.getName();
                } else if (cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
                    activityName = YsCameraActivity.class.getName();
                } else {
                    activityName = CameraActivity.class.getName();
                }
            } else if (deviceType == 107) {
                activityName = SmartLockActivity.class.getName();
            } else if (deviceType == 21) {
                if (DeviceTypeChecker.isSpecialDevice(device)) {//门锁
                    activityName = LockRecordActivity.class.getName();
                } else {
                    if (FamilyManager.isCurrentUserFamilyAdmin()) {
                        activityName = settingActivityName;
                    } else {
                        // An empty name skips the launch below and only logs an error.
                        activityName = "";
                    }
                }
            } else if (DeviceTypeChecker.isModel32bedeSpecial(device) && !DeviceTypeChecker.isModel32bedeType34Or42(device)) {
                activityName = RfControlActivity.class.getName();
            } else if (DeviceUtil2.isSensorType(deviceType)) {
                activityName = SensorStatusRecordActivity.class.getName();
            } else {
                activityName = DeviceIconUtil.getDeviceActivityName(device);
            }
            if (!StringUtil2.isEmpty(activityName)) {
                Intent intent = new Intent();
                intent.setClassName(context, activityName);
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                intent.putExtra("is_voice_click", true);
                context.startActivity(intent);
            } else {
                AppLogger.getDevLoggerI().e("Could not found device view by " + device);
            }
        }
    }

    /**
     * Both are stored together, so onSwitchClick's guard on controlDevice also ensures the set is
     * present. The set is kept by reference, so ids added here are visible to the caller.
     */
    public void setControlDevice(DeviceController controlDevice, Set<String> controllingDeviceIds) {
        this.controlDevice = controlDevice;
        controllingDevices = controllingDeviceIds;
    }

    /**
     * 加载红外控制数据
     */
    public void loadIrData(final Device device, IRequestResult<IrDataList> iRequestResult) {
        iDeviceView.setProgressBarVisibility(View.VISIBLE);
        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceHelper.toDeviceCode(device.getDeviceType()), iRequestResult);
    }

    /**
     * 设备状态改变返回
     */
    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (deviceStatus != null) {
            controllingDevices.remove(deviceStatus.getDeviceId());
        }
        // For these devices the reported status is not stored. Instead, after 200 ms handleMessage
        // rereads the primary device's status through the gateway.
        if (DeviceTypeChecker.isE1b7NotType19(device)) {
            Message message = handler.obtainMessage();
            message.obj = device;
            message.what = DELAY_REFRESH_RGBW_STATE;
            handler.sendMessageDelayed(message, 200);
        } else {
            deviceStatusMap.put(device.getDeviceId(), deviceStatus);
            if (DeviceUtil2.isShadeType(device.getDeviceType())) {
                // Only one curtain refresh is queued at a time. A report that arrives while one is
                // queued still stores its status, but the queued message refreshes only the row of
                // the device it carries.
                if (!handler.hasMessages(DELAY_REFRESH_CURTAIN_STATE)) {
                    Message message = handler.obtainMessage();
                    message.obj = device;
                    message.what = DELAY_REFRESH_CURTAIN_STATE;
                    handler.sendMessageDelayed(message, TIME_ANIMATION + 300);
                }
            } else {
                // getDevicePostion returns -1 for devices not in the list, and that value is
                // passed to the view unchanged.
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
            }
        }
    }

    /**
     * 传感器状态改变返回
     */
    public void onEventMainThread(SensorDataReportEvent sensorDataReportEvent) {
        SensorData sensorData = sensorDataReportEvent.getSensorData();
        if (sensorData != null) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device device = deviceDao.getDeviceByType(sensorData.getUid());
            if (device != null) {
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
            }
        }
    }

    public Room getRoom() {
        return room;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public List<Device> getHomeDevices() {
        return homeDevices;
    }

    public List<Device> getSecurityDevices() {
        return securityDevices;
    }

    public List<Device> getOtherDevices() {
        return otherDevices;
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }


    /**
     * 销毁
     */
    public void release() {
        PropertyReportManager.getInstance(context).unregisterNewPropertyReport(this);
        DeviceDeleteNotifier.getInstance().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = true;
        switch (msg.what) {
            case DELAY_REFRESH_RGBW_STATE:
                Device msgDevice = (Device) msg.obj;
                DeviceDao deviceDao = DeviceDao.getInstance();
                // The reported device is mapped to its primary device, and that device's status is
                // cached and its row refreshed.
                String primaryDeviceId = deviceDao.getPrimaryDeviceId(msgDevice.getDeviceId());
                Device device = deviceDao.getDeviceById(primaryDeviceId);
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findWithGateway(device);
                deviceStatusMap.put(device.getDeviceId(), deviceStatus);
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
                break;
            case DELAY_REFRESH_CURTAIN_STATE:
                Device curtainDevice = (Device) msg.obj;
                iDeviceView.onRefreshDeviceStatus(getDevicePostion(curtainDevice));
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * 根据deviceId 得到设备在 deviceIds中的下标位置
     */
    public int getDevicePostion(Device device) {
        return deviceIds.indexOf(device.getDeviceId());
    }

    /**
     * 设备删除
     */
    @Override
    public void onDeviceDeleted(String familyId, String deviceId) {
        iDeviceView.onRefreshDeviceList();
    }

}
