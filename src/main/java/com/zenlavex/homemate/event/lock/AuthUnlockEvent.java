/*
 * Reports an unlock by a temporarily authorized user. It carries the unlock data and the door user
 * data, and passes the error code, time, uid and command to BaseEvent.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * @ClassName: com.zenlavex.homemate.event.lock
 * @Description: 临时授权用户开锁事件
 */

public class AuthUnlockEvent extends BaseEvent {
    private AuthUnlockData authUnlockData;
    private DoorUserData doorUserData;

    /**
     * Unlike several sibling events, this one passes the uid to BaseEvent instead of keeping its
     * own copy.
     */
    public AuthUnlockEvent(AuthUnlockData authUnlockData, DoorUserData doorUserData, int errorCode, long time, String uid, int cmd) {
        super(errorCode, time, uid, cmd);
        this.authUnlockData = authUnlockData;
        this.doorUserData = doorUserData;
    }

    public AuthUnlockData getAuthUnlockData() {
        return authUnlockData;
    }

    public DoorUserData getDoorUserData() {
        return doorUserData;
    }
}
