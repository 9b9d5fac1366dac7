/*
 * Deletes a floor on the server and, on success, removes it from FloorDao and refreshes the floor
 * view. deleteFloor stores the requested floorId and sends the command. onEventMainThread handles
 * the DeleteFloorEvent with command 12 and reports the outcome to the abstract onDeleteFloorResult
 * and to eventDataListener. cancel detaches the request so that a late reply is ignored.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 删除楼层
 */
public abstract class DeleteFloorRequest extends BaseRequest {

    private static final String TAG = DeleteFloorRequest.class.getSimpleName();
    private Context context;
    private String floorId;

    public DeleteFloorRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除楼层
     *
     * @param uid     用户ID
     * @param floorId 楼层ID
     */
    public void deleteFloor(String uid, String floorId) {
        // Kept because a result of 26 deletes this stored id instead of the floor id carried by
        // the event.
        this.floorId = floorId;
        Command command = RequestFactory.sendFloorDelete(context, uid, floorId);
        doRequestAsync(context, this, command);
    }

    /**
     * 取消删除楼层
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(DeleteFloorEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 12) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // floorId stays empty for results other than 0 and 26, so onDeleteFloorResult then
                // gets an empty id.
                String floorId = "";
                int result = event.getResult();
                if (result == 0) {
                    FloorDao floorDao = FloorDao.getInstance();
                    floorId = event.getFloorId();
                    floorDao.deleteByFloorId(floorId);
                } else if (result == 26) {
                    FloorDao floorDao = FloorDao.getInstance();
                    floorId = this.floorId;
                    floorDao.deleteByFloorId(floorId);
                    result = 0;
                }
                if (result == 0) {
                    ViewEvent.postViewEvent("floor");
                }
                onDeleteFloorResult(reSerial, result, floorId);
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
        // The failure is posted with a null floor id, so onEventMainThread handles it like a
        // server reply.
        EventBus.getDefault().post(new DeleteFloorEvent(12,
                serial, errorCode, null));
    }

    /**
     * 删除楼层返回方法.
     */
    public abstract void onDeleteFloorResult(long serial, int result, String floorId);
}
