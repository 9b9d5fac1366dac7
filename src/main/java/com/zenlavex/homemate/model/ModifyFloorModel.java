/*
 * Renames a floor on the server and keeps the local floor table in step with the answer.
 * requestModifyFloor stores the floor id and new name, then sends the rename. The reply, matched
 * by serial and command 9, either writes the new name (result 0) or deletes the floor locally
 * (result 26) before calling onModifyFloorResult. Async failures are posted as a ModifyFloorEvent
 * so they take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class ModifyFloorModel extends BaseRequest {
    private static final String TAG = ModifyFloorModel.class.getSimpleName();

    private Context context;
    private String uid;
    private String floorName;
    private String floorId;

    public ModifyFloorModel(Context context) {
        this.context = context;
    }

    public void requestModifyFloor(String userName, String uid, String floorId, String floorName) {
        // Kept for the reply handler, which uses these values rather than anything in the event.
        this.uid = uid;
        this.floorName = floorName;
        this.floorId = floorId;
        Command command = RequestFactory.sendFloorRename(context, userName, floorId, floorName);
        doRequestAsync(context, this, command);
    }

    /**
     * Stops the pending request before dropping the event subscription, so no reply for it is
     * handled afterwards.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(ModifyFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 9) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                FloorDao.getInstance().updateFloorName(floorName, floorId);
            } else if (event.getResult() == 26) {
                // Result 26 removes the floor row by the id from the request.
                FloorDao.getInstance().deleteByFloorId(floorId);
            }
            onModifyFloorResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            // Every handled reply is logged after the callbacks, whatever the result.
            AppLogger.getCommLogger().log(event);
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(
                new ModifyFloorEvent(9, serial, result, null));
    }

    public abstract void onModifyFloorResult(String uid, long serial, int result);
}
