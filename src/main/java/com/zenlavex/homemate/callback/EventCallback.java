package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.event.BaseEvent;

//带有事件参数的回调
public interface EventCallback extends ResultCallback {
    /**
     * Delivers an event together with one extra value of any type, which the receiver has to cast
     * itself.
     */
    interface ObjectEventCallback {
        void onObjectEvent(BaseEvent event,Object object);
    }

    //传递一个事件和一个对象数组参数
    interface ArrayEventCallback {
        /**
         * Like ObjectEventCallback, but the extra data comes as an untyped array.
         */
        void onArrayEvent(BaseEvent event,Object [] array);
    }
}
