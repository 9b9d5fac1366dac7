/*
 * Loads the device list for the family of a given device and runs family-device, rename and
 * authority-revoke requests for it, reporting back through a DeviceLoadListener. refreshDevices
 * builds DeviceItem rows on a pool thread from the authorized devices and the current family's
 * rooms. It then posts them to a main-looper Handler, which passes only the newest refresh's rows
 * to the listener. The request callbacks end the loading state and, on success, call
 * refreshDevices again. release stops the pending work of those request objects.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.authority.AuthorityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.family.FamilyDeviceAuthorityModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.PerfLogger;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.TaskCanceller;
import com.zenlavex.homemate.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, so handleMessage runs on the main thread for each posted
 * result.
 */
public class DeviceListPresenter implements Handler.Callback {

    private static final int WHAT_OBTAIN_DEVICES = 1;

    private Context context;
    private DeviceListCallback.DeviceLoadListener listener;
    /**
     * Its uid scopes every query and request; refreshDevices does nothing while it is null.
     */
    private Device device;
    private Handler handler;
    private FamilyDeviceAuthorityModel familyTask;
    private ModifyDeviceModel editTask;
    private AuthorityRequest authorityCallback;
    /**
     * The device from the latest renameDevice call, read by the shared rename callback when a
     * result arrives.
     */
    private Device targetDevice;
    /** The refreshes asked for so far: only the latest one's devices are shown. */
    private int refreshes;

    public DeviceListPresenter(Context context, DeviceListCallback.DeviceLoadListener listener, Device device) {
        this.context = context;
        this.listener = listener;
        this.device = device;
        // Bound to the main looper, so the listener is called on the UI thread whichever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper(), this);
        familyTask = new FamilyDeviceAuthorityModel() {
            @Override
            public void onResult(BaseEvent result) {
                // Loading is ended before the result is checked, so it also ends on failure.
                DeviceListPresenter.this.listener.onLoadingChanged(false);
                if (result.isSuccess()) {
                    refreshDevices();
                } else {
                    ToastUtil2.showResultError(result.getResult());
                }
            }
        };
    }

    public void refreshDevices() {
        // Begun here and ended when the pool thread starts running, so it measures the time spent
        // waiting in the queue, not the query.
        PerfLogger.begin("ObtainDevicesThreadWork");
        if (device != null) {
            // Each call takes the next number: if calls 3 and 4 run and 3's result arrives after
            // 4's, handleMessage drops 3's result.
            final int refresh = ++refreshes;
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    PerfLogger.end("ObtainDevicesThreadWork");
                    List delist = queryDeviceItems();
                    // arg1 carries the refresh number and obj carries the list.
                    Message message = handler.obtainMessage(WHAT_OBTAIN_DEVICES, refresh, 0, delist);
                    handler.sendMessage(message);
                }
            });
        }
    }

    private List<DeviceItem> queryDeviceItems() {
        PerfLogger.begin("getDeviceItems()");
        // 找出该家庭所有授权的设备
        List<Device> devices = DeviceSortUtil.sortByCategory(DeviceDao.getInstance().queryAuthorizedDevices(device.getUid()));
        // 封装成设备列表Item
        Map<String, RoomItem> roomItemMap = RoomDao.getInstance().getRoomItems(FamilyManager.getCurrentFamilyId());
        // Stays null when no room in the map belongs to the current family; otherwise it holds the
        // first such room met in the map's iteration order.
        RoomItem totalRoom = null;
        RoomItem roomItem;
        Room room;
        for (Map.Entry<String, RoomItem> entry : roomItemMap.entrySet()) {
            roomItem = entry.getValue();
            room = roomItem.getRoom();
            if (room != null && RoomUtil.isRoomOfFamily(room, FamilyManager.getCurrentFamilyId())) {
                totalRoom = roomItem;
                break;
            }
        }
        // 按照设备的楼层房间，对应封装成相应的设备Item
        List<DeviceItem> deviceItems = DeviceSortUtil.buildDeviceItems(devices, roomItemMap, totalRoom);
        PerfLogger.end("getDeviceItems()");
        return deviceItems;
    }

    /**
     * 删除设备
     */
    public void removeDevice() {
        listener.onLoadingChanged(true);
        // Only starts the request; familyTask's onResult then ends loading and either refreshes or
        // shows the error.
        familyTask.queryFamilyDevices(device.getUid(), FamilyManager.getCurrentFamilyId());
    }

    public void renameDevice(Device device, String name) {
        this.targetDevice = device;
        // The model is built once and reused; its callback reads targetDevice rather than a
        // parameter, so it handles the device from the latest call.
        if (editTask == null) {
            editTask = new ModifyDeviceModel(context) {
                @Override
                public void onModifyDeviceResult(String deviceId, long reqId, int result) {
                    super.onModifyDeviceResult(deviceId, reqId, result);
                    AppLogger.getCommLogger().debug(targetDevice);
                    listener.onLoadingChanged(false);
                    // Result 0 means success.
                    if (result == 0) {
                        refreshDevices();
                    } else {
                        // For result codes that DeviceUtil2.isSmartPlugType accepts, the device is
                        // deleted from the local store and the list reloaded, and then the error
                        // toast is shown anyway.
                        if (DeviceUtil2.isSmartPlugType(result) && targetDevice != null) {
                            DeviceDao.getInstance().deleteDevice(targetDevice.getDeviceId());
                            refreshDevices();
                        }
                        ToastUtil2.showResultError(result);
                    }
                }
            };
        }
        // Sends the device's stored fields unchanged, with only the name replaced.
        editTask.requestModifyDevice(device.getUid(), device.getUserName(), name, device.getDeviceType(),
                device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), device.getExtAddr());
    }

    public void revokeAuthority(final Device device) {
        if (authorityCallback == null) {
            authorityCallback = new AuthorityRequest() {
                @Override
                public void onAuthoritiesResult(BaseEvent result, List<BaseAuthority> authorities) {
                    listener.onLoadingChanged(false);
                    if (result.isSuccess()) {
                        if (DeviceListPresenter.this.device != null) {
                            if (CollectionUtil.isNotEmpty(authorities)) {
                                // Local rows are removed only for the first returned authority's
                                // objId under the presenter's device uid; the list read back
                                // afterwards is only logged.
                                AuthorityDao.getInstance().deleteByObjId(DeviceListPresenter.this.device.getUid(),
                                        authorities.get(0).objId);
                                List<HomeMateAuthority> authorityList = AuthorityDao.getInstance().queryByUid(DeviceListPresenter.this.device.getUid());
                                AppLogger.getCommLogger().debug(authorityList);
                            }
                            refreshDevices();
                        }
                    } else {
                        ToastUtil2.showResultError(result.getResult());
                    }
                }
            };
        }
        List<BaseAuthority> authorities = new ArrayList<>();
        BaseAuthority authority = new BaseAuthority();
        // A single entry with isAuthorized 0 and the given device's id as objId.
        authority.isAuthorized = 0;
        authority.objId = device.getDeviceId();
        authorities.add(authority);
        // The request is keyed by the presenter's device uid, not by the uid of the device passed
        // in.
        authorityCallback.requestAuthorities(this.device.getUid(), FamilyManager.getCurrentFamilyId(), 1, authorities);
    }

    public void release() {
        if (familyTask != null) {
            familyTask.stopProcessResult();
        }
        // editTask and authorityCallback are created lazily, so they are still null here if
        // renameDevice or revokeAuthority was never called.
        TaskCanceller.stopAll(familyTask, editTask, authorityCallback);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_OBTAIN_DEVICES:
                PerfLogger.begin("ObtainDevicesRefresh");
                List<DeviceItem> deviceItems = (List<DeviceItem>) msg.obj;
                // The pool's threads may end out of order: an older refresh's devices do not replace a newer one's.
                if (listener != null && msg.arg1 == refreshes) {
                    listener.onDevicesLoaded(deviceItems);
                }
                PerfLogger.end("ObtainDevicesRefresh");
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing more
        // for this plain Handler.
        return false;
    }
}
