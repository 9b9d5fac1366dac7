/*
 * Sends a request that adds a key to an infrared remote and handles the AddIrKeyEvent reply,
 * command code 63, on the main thread. On success, the DeviceIr and KKIr objects carried in the
 * reply are each passed to their DAO when non-null. After that, onIrKeyResult and the optional
 * eventDataListener run. Failures reported to onAsyncException are reposted as the same event with
 * both objects null and the error as result, so only the callbacks run for them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 新增红外按键基础类。
 */
public abstract class AddIrKeyBase extends BaseRequest {

    private static final String TAG = AddIrKeyBase.class.getSimpleName();
    /**
     * Stored by addIrKey and passed to onIrKeyResult, because the reply handler does not take a
     * uid from the event.
     */
    private String uid;
    private Context context;

    public AddIrKeyBase(Context context) {
        this.context = context;
    }

    /**
     * 新增IR按键
     *
     * @param uid           当前家庭所有者的UID
     * @param familyId      家庭ID
     * @param remoteId      此遥控设备的设备ID
     * @param extAddr       此遥控设备的extAddr
     * @param keyNumber     按键编号
     * @param keyName       按键名称
     * @param keyType       按键类型
     * @param siid          唯一标记
     */
    public void addIrKey(String uid, String familyId, String remoteId, String extAddr, int keyNumber, String keyName, int keyType, int siid) {
        this.uid = uid;
        Command command =
                RequestFactory.sendKeyAdd(context, uid, familyId, remoteId, extAddr, keyNumber, keyName, keyType, siid);
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddIrKeyEvent event) {
        long serial = event.getSerial();
        // Both conditions must hold: needProcess accepts the serial and the command code is 63.
        // Anything else only reaches the error log.
        if (needProcess(serial) && event.getCmd() == 63) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Nothing is written to storage unless the result is 0.
                if (event.getResult() == 0) {
                    DeviceIr deviceIr = event.getDeviceIr();
                    KKIr kkIr = event.getKkIr();
                    // Either object may be missing from a successful reply, so each has its own
                    // null check and is stored independently.
                    if (deviceIr != null) {
                        DeviceIrDao.getInstance().saveDeviceIr(deviceIr);
                    }
                    if (kkIr != null) {
                        // The KKIr record returned in the reply is saved too: deleteIr stores it
                        // with a replace, after the DeviceIr has been saved.
                        IrDao.getInstance().deleteIr(kkIr);
                    }
                }
                onIrKeyResult(uid, serial, event.getResult());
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
        // Error 322 is reported as 299. Other codes pass through unchanged.
        if (exceptionCode == 322) {
            exceptionCode = 299;
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, exceptionCode, null, null));
    }

    /**
     * 返回添加IR按键结果
     *
     * @param serial 请求的约定序列号
     * @param result 0：成功，其他为错误码
     */
    public abstract void onIrKeyResult(String uid, long serial, int result);
}
