/*
 * Removes a learned IR key or a whole IR remote on the server through the IR key update command,
 * then cleans the local tables. deleteIrKey stores uid, deviceIrId, remoteId and type, which the
 * handler for the DeleteIrKeyEvent with command 65 reads. On success, a deviceIrId removes its
 * linkage outputs and its DeviceIr row. A remoteId either clears one key or deletes the whole
 * remote, depending on type.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 学习码按键删除,也可以删除单个红外设备遥控
 *
 */
public abstract class DeleteIrKeyRequest extends BaseRequest {

    private Context context;
    private String uid;
    private String deviceIrId;
    private String remoteId;
    private int type;

    public DeleteIrKeyRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除学习码按键或红外设备遥控器,见类注释.
     */
    public void deleteIrKey(String familyId, String uid, String deviceIrId, String remoteId,
                            int type) {
        this.uid = uid;
        this.deviceIrId = deviceIrId;
        this.remoteId = remoteId;
        this.type = type;
        // type is sent with the command and later decides whether one key or the whole remote is
        // cleared locally.
        Command command = RequestFactory.sendIrKeyUpdate(context, uid, familyId, deviceIrId,
                remoteId, type);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(DeleteIrKeyEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 65) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result == 0 || result == 26) {
                    if (deviceIrId != null) {// 删除联动输出和红外码
                        // Linkage outputs are matched by the uid and deviceIrId carried in the
                        // event, while the DeviceIr row is deleted by the stored id.
                        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();

                        linkageOutputDao.deleteByUserAndDeviceIrId(event.getUid(), event
                                .getDeviceIrId());
                        DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
                        deviceIrDao.deleteById(deviceIrId);
                    }
                    // remoteId and deviceIrId are handled independently, so one call can clean up
                    // both.
                    if (remoteId != null) {
                        IrDao irDao = IrDao.getInstance();
                        if (type == 1) {//删除单个按键
                            irDao.clearPluse(remoteId);
                        } else {//删除整个遥控器
                            irDao.deleteByKkIrId(remoteId);
                        }
                    }
                    // Both the local result and the event are set to 0, so onDeleteIrKeyResult and
                    // eventDataListener both see 26 as success.
                    result = 0;
                    event.setResult(0);
                }
                onDeleteIrKeyResult(uid, reSerial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Failures are posted with empty ids and type 0, so they pass through onEventMainThread
        // like a server reply.
        EventBus.getDefault().post(new DeleteIrKeyEvent(65,
                serial, errorCode, "", "", "", 0));
    }

    public abstract void onDeleteIrKeyResult(String uid, long serial, int result);
}
