package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 添加设备基础类。
 * <br/>{@link #addDevice(String, String, String, int, String, String, String)}方法添加设备，
 * <br/>{@link #addRemoteDevice(String, String, String, int, String, String, String, String)}用于添加红外等设备。
 */
public abstract class AddDeviceBase extends BaseRequest {

    /**
     * Base for adding a device; one object serves three request kinds, and cmd records which one
     * is in flight.
     */
    private String uid;
    private int cmd;
    private Context context;

    public AddDeviceBase(Context context) {
        this.context = context;
    }

    /**
     * 添加设备
     *
     * @param uid           当前家庭所有者的UID
     * @param familyId      家庭ID
     * @param extAddr       设备的唯一标识
     * @param deviceType    设备类型
     * @param modelNo       设备型号
     * @param name          设备的名字
     * @param deviceTypeNew 设备型号
     */
    public void addDevice(String uid, String familyId, String extAddr, int deviceType, String modelNo, String name, String deviceTypeNew) {
        this.uid = uid;
        // Set before sending so onAsyncException can post its failure event under the same cmd, 17
        // here.
        this.cmd = 17;
        Command command =
                RequestFactory.sendDeviceAdd(context, uid, familyId, extAddr, deviceType, modelNo, name, deviceTypeNew, "zenlavex");
        doRequestAsync(context, this, command);
    }

    /**
     * 添加红外等设备，不包括设备绑定
     *
     * @param uid         当前家庭所有者的UID
     * @param familyId    家庭ID
     * @param remoteId    设备ID
     * @param deviceType  设备类型
     * @param extAddr     设备的唯一标识
     * @param name        设备的名字
     * @param model       设备型号
     * @param extLongAddr 设备的长地址
     */
    public void addRemoteDevice(String uid, String familyId, String remoteId, int deviceType, String extAddr, String name, String model, String extLongAddr) {
        this.uid = uid;
        // Infrared devices are added with cmd 115, so any failure is reported under 115.
        this.cmd = 115;
        Command command = RequestFactory.sendDeviceAddIr(context, uid, familyId, remoteId, deviceType, extAddr, name, model, extLongAddr);
        doRequestAsync(context, this, command);
    }


    /**
     * 按设备类型和appId添加设备，不包括设备绑定
     *
     * @param uid
     * @param familyId
     * @param deviceType
     * @param appId
     * @param jdgParam
     * @param mac
     */
    public void addDeviceWithType(String uid, String familyId, int deviceType, String appId, int jdgParam, String mac, String extLongAddr, String deviceName, String model) {
        this.uid = uid;
        // Shares cmd 115 with addRemoteDevice, so replies to these two request kinds cannot be
        // told apart by cmd.
        this.cmd = 115;
        Command command =
                RequestFactory.sendDeviceAddAppId(context, uid, familyId, deviceType, appId, jdgParam, mac, extLongAddr, deviceName, model);
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddDeviceEvent event) {
        long serial = event.getSerial();
        // Both add commands are accepted here, whichever of the three methods sent the request.
        if (needProcess(serial) && (event.getCmd() == 17 || event.getCmd() == 115)) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Device device = event.getDevice();
                if (event.getResult() == 0) {
                    // 此类设备需记录当前登录的用户名
                    if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                        // This assumes a successful reply always carries a device; the device type
                        // check runs on it with no null test.
                        device.setUserName(UserPrefs.getLastLoginUserName(context));
                    }
                    DeviceDao.getInstance().saveDevice(device);
                    // After saving, device views are told to reload.
                    ViewEvent.postViewEvent("device");
                }
                // When the reply has no device, typically on failure, -1 is passed as the device
                // type.
                onDeviceResult(uid, serial, event.getResult(), device == null ? -1 : device.getDeviceType());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        if (exceptionCode == 322) {
            // Code 322 is reported to callers as 274 for device adds.
            exceptionCode = 274;
        }
        // Uses the cmd of the most recent add call, which is 0 if no add has been sent yet.
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, exceptionCode, null));
    }

    /**
     * 返回设备添加相关
     *
     * @param serial     请求的约定序列号
     * @param result     0：设备添加成功，其他为错误码
     * @param deviceType 设备类型，无设备时为-1
     */
    public abstract void onDeviceResult(String uid, long serial, int result, int deviceType);
}
