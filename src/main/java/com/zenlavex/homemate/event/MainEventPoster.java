/*
 * Posts a MainEvent to the default EventBus that wraps a LoadDataEvent for the given uid, with the
 * arguments true and 1.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

/**
 * @ClassName: com.zenlavex.homemate.event
 * @Description: 主界面刷新发送代理类
 */

public class MainEventPoster {
    public static void postLoadData(String uid){
        EventBus.getDefault().post(new MainEvent(new LoadDataEvent(uid, true, 1)));
    }
}
