// Stand-in for the Baidu speech SDK (not served): the event manager interface of com.baidu.speech.
package com.baidu.speech;

public interface EventManager {
    void send(String event, String params, byte[] data, int offset, int length);

    void registerListener(EventListener eventListener);

    void unregisterListener(EventListener eventListener);
}
