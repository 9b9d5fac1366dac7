/*
 * Sends a request that adds a named floor to a family and handles the AddFloorEvent reply, command
 * code 7, on the main thread. When the reply carries a floor, it is appended to FloorDao under the
 * uid given to addFloor. Then onFloorResult and the optional eventDataListener receive the
 * outcome. Exceptions are reposted as an AddFloorEvent with a null floor, so the storage step is
 * skipped for them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 添加楼层操作基础类。
 */
public abstract class AddFloorBase extends BaseRequest {

    private static final String TAG = AddFloorBase.class.getSimpleName();
    private String uid;
    private Context context;

    public AddFloorBase(Context context) {
        this.context = context;
    }

    /**
     * Here the uid is the last parameter. It is stored for the FloorDao append in the reply
     * handler.
     */
    public void addFloor(String familyId, String floorName, String uid) {
        this.uid = uid;
        Command command = RequestFactory.sendUserFloorName(context, uid, familyId, floorName);
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }


    final public void onEventMainThread(AddFloorEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 7) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                Floor floor = event.getFloor();
                // Storage depends on a non-null floor and not on result 0. A reply that carries a
                // floor is appended whatever its result code.
                if (floor != null) {
                    FloorDao.getInstance().append(uid, floor);
                }
                onFloorResult(floor, event.getResult());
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
        // No error code is remapped here. The code reaches onFloorResult as is, together with a
        // null floor.
        EventBus.getDefault().post(new AddFloorEvent(7, serial, exceptionCode, null));
    }

    /**
     * 返回楼层相关
     *
     * @param floor  {@link Floor}
     * @param result 0：成功，其他为错误码
     */
    public abstract void onFloorResult(Floor floor, int result);
}
