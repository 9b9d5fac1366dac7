/*
 * Removes a device from a gateway by sending an unbind command. When the reply succeeds, it
 * deletes the device from the local database along with its access rights in the current family,
 * then calls onUnbindResult. For devices that pass isType107Device, the unlock authorization data
 * and status records tied to the device id are deleted first. Failures are posted as a
 * DeviceUnbindEvent with command code 72 and take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除设备
 */

public class DeviceUnbindRequest extends BaseRequest {
    private static final String TAG = DeviceUnbindRequest.class.getSimpleName();
    /**
     * This class's own context field, set by unBind and used when removing the device's authority.
     */
    private Context mContext;

    /**
     * 删除设备
     *
     * @param context
     * @param uid
     */
    public void unBind(Context context, String uid) {
        this.mContext = context;
        Command command = RequestFactory.createDeviceUnbindCommand(context, uid);
        AppLogger.getCommDebugLogger().debug("unBind()-command:" + command);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        DeviceUnbindEvent deviceUnbindEvent = new DeviceUnbindEvent(uid, 72, serial, errorCode);
        EventBus.getDefault().post(deviceUnbindEvent);
    }

    public final void onEventMainThread(DeviceUnbindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 72) {
            // Uses the no-argument stopRequest, unlike handlers here that pass the serial.
            stopRequest();
            unregisterEvent(this);
            // The uid carried in the reply is used as the device's extAddr.
            String extAddr = event.getUid();//删除的设备uid
            if (event.getResult() == 0) {//如果设备删除成功，则同时数据库进行删除
                DeviceDao deviceDao = DeviceDao.getInstance();
                if (extAddr != null) {
                    //是107类型设备的话需要同时删除对应的认证数据和状态记录
                    Device device = deviceDao.getLatestDevice("extAddr", extAddr);
                    // The device is looked up before deleteByUid, so its device id is still
                    // available for deleting the related data.
                    if (DeviceTypeChecker.isType107Device(device)) {
                        AuthUnlockDataDao.getInstance().deleteByDevice(device.getDeviceId(), false);//删除数据
                        StatusRecordDao.getInstance().deleteByDevice(device.getDeviceId());
                    }
                    deviceDao.deleteByUid(extAddr);
                }

                // Runs on every successful result, even when extAddr is null.
                AuthorityUtil.removeDeviceAuthority(mContext, FamilyManager.getCurrentFamilyId(), extAddr);//删除权限
            }
            // Called for every handled reply with the raw result.
            onUnbindResult(event.getUid(), serial, event.getResult());
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

    public void onUnbindResult(String uid, long serial, int result) {
    }

}
