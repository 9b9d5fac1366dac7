/*
 * onResultReturn carries only a BaseEvent. The nested ArrayEventCallback is separate and also
 * passes variable arguments.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Description:只是回调BaseEvent表示执行情况,不带有其他参数
 */
public interface ResultCallback {
    void onResultReturn(BaseEvent event);

    //传递一个事件和一个对象数组参数
    interface ArrayEventCallback {
        void onArrayEvent(BaseEvent event,Object... array);
    }
}
