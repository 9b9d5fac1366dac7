// Stand-in for the Baidu speech SDK (not served): the event listener interface of com.baidu.speech.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
