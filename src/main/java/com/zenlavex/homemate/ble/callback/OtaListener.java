/*
 * Callback that reports upgrade progress as current of max for one address, then completion.
 */
package com.zenlavex.homemate.ble.callback;

public interface OtaListener {

    void onProgress2(String mac,long current, long max);

    void onFinish2();

}
