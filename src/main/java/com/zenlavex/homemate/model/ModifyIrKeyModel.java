/*
 * Renames an IR key on the server and, when the server accepts, renames it locally too.
 * requestModifyIrKey keeps irId, remoteId and the new name, then sends the command. The reply,
 * matched by serial and command 64, uses those fields to choose which local store to update before
 * calling onModifyIrKeyResult. Async failures are posted as a ModifyIrKeyEvent so they come back
 * the same way.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 修改键名称
 */
public abstract class ModifyIrKeyModel extends BaseRequest {

    private Context context;
    private String uid;
    private String irId;
    private String remoteId;
    private String keyName;

    public ModifyIrKeyModel(Context context) {
        this.context = context;
    }

    /**
     * 修改键名称，若修改设备库中的则remoteId为null，若修改的是用户自学存储库中的则irId为null
     *
     * @param irId     设备库中的键名所需的参数
     * @param remoteId 用户自学库中的键名所需的参数(其中包含界面名称信息与遥控器信息)
     * @param keyName  修改后的键名
     *                 (若irId为null则是修改用户自学的键，若remoteId为null则是修改设备库中的键)
     *                 发送此命令后若服务器成功修改，则同时会让APP修改本地Key对应的keyName
     */
    public void requestModifyIrKey(String userName, String uid, String irId,
                                   String remoteId, String keyName) {
        // The reply handler decides what to update from these fields, so a later request on the
        // same instance replaces them.
        this.uid = uid;
        this.keyName = keyName;
        this.irId = irId;
        this.remoteId = remoteId;
        Command command = RequestFactory.sendIrKeyAdd(context, uid, userName, irId,
                remoteId, keyName);
        doRequestAsync(context, this, command);
    }


    public final void onEventMainThread(ModifyIrKeyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 64) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);

            if (event.getResult() == 0) {
                // The two checks are independent. A non-null irId updates the device IR record, a
                // non-null remoteId updates the learned key, and if both are set, both are
                // renamed.
                if (irId != null) {
                    DeviceIr ir = DeviceIrDao.getInstance().findById(irId);
                    ir.setKeyName(keyName);
                    DeviceIrDao.getInstance().saveDeviceIr(ir);
                }
                if (remoteId != null) {
                    IrDao.getInstance().updateName(remoteId, keyName);
                }
            }
            // Called for every handled reply; subclasses get the uid stored with the request.
            onModifyIrKeyResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(
                new ModifyIrKeyEvent(64, serial, result));
    }

    public abstract void onModifyIrKeyResult(String uid, long serial, int result);
}
