/*
 * A single callback that delivers each pushed InfoPushMsg to its implementer.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * 推送消息的回调
 */
public interface InfoPushCallback {
    void onInfoPush(InfoPushMsg infoPushMsg);
}
