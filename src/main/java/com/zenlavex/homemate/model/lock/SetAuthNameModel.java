/*
 * Renames an authorized door user on the server and, when the reply succeeds, applies the same
 * name to the locally stored DoorUserData. sendSetName stores the id and name in fields that the
 * reply handler reads back. The singleton holds only one id and name pair, so one rename needs to
 * finish before the next one starts. Replies and async failures share AuthSetNameEvent with cmd
 * 107.
 */
package com.zenlavex.homemate.model.lock;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public class SetAuthNameModel extends BaseRequest {

    private static SetAuthNameModel instance = new SetAuthNameModel();

    public static SetAuthNameModel getInstance() {
        return instance;
    }

    private SetAuthNameModel() {

    }

    /**
     * Written by sendSetName and read by onEventMainThread; each call overwrites the values from
     * the previous call.
     */
    private String userDeviceNameId;
    private String name;

    /**
     * 修改权限人名称
     *
     * @param extAddr
     * @param userId
     * @param userDeviceNameId
     * @param name
     */
    public void sendSetName(String extAddr, String userId, String userDeviceNameId, String name) {
        this.userDeviceNameId = userDeviceNameId;
        this.name = name;
        Command command = RequestFactory.sendDoorUserName(mContext, extAddr, userId, userDeviceNameId, name);
        doRequestAsync(mContext, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(AuthSetNameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // 107 matches the code onAsyncException posts with, so failures are routed through
            // this branch as well.
            if (event.getCmd() == 107) {
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    if (event.isSuccess()) {
                        // 修改本地
                        DoorUserData data = DoorUserDao.getInstance().getByDoorUserId(userDeviceNameId);
                        if (data != null) {
                            data.setName(name);
                            // Records of type 4 are written with a full save; records of any other
                            // type only have their name updated through updateName.
                            if (data.getType() == 4) {
                                DoorUserDao.getInstance().save(data);
                            } else {
                                DoorUserDao.getInstance().updateName(data);
                            }
                        }
                    }
                    // stopRequest runs after the local write, so the listener is called only once
                    // the stored name has changed.
                    stopRequest(serial);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }

                }
            }
        }
    }

    @Override
    protected void onAsyncException(String key, long serial, int result) {
        EventBus.getDefault().post(new AuthSetNameEvent(107, serial, key, result));
    }

}
