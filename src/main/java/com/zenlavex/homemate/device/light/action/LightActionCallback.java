package com.zenlavex.homemate.device.light.action;

/**
 * Description:灯动作回调。
 */
public interface LightActionCallback {

    /**
     * 灯控制回调。
     */
    void onLightActionRequested();
}
