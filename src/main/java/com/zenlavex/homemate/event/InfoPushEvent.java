/*
 * Wraps one push message so it can be passed around as an event; the message is fixed at
 * construction and only read afterwards.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * @ClassName: com.zenlavex.homemate.event
 * @Description: 信息推送事件
 */

public class InfoPushEvent {
    private InfoPushMsg infoPushMsg;

    public InfoPushEvent(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }


}
