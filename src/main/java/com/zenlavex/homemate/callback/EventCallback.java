/*
 * Implementers must also provide onResultReturn. The nested ObjectEventCallback stands apart and
 * pairs an event with an object.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.event.BaseEvent;

//带有事件参数的回调
public interface EventCallback extends ResultCallback {
    interface ObjectEventCallback {
        void onObjectEvent(BaseEvent event,Object object);
    }
}
