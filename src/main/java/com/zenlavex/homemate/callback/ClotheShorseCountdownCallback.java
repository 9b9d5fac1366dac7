/*
 * A single callback that delivers a ClotheShorseCountdown object when a countdown notification
 * arrives.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;

/**
 * Description:晾衣机通知倒计时回调接口
 *
 */
public interface ClotheShorseCountdownCallback {
    void onClotheShorseCountdown(ClotheShorseCountdown clotheShorseCountdown);
}
