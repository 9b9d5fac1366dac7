package com.zenlavex.homemate.model.gateway;

/**
 * 绑定网关回调监听
 */
public interface HubBindListener {

    /**
     * @param uid 绑定成功的网关标识
     */
    void onSuccess(String uid);

    /**
     * @param uid    绑定失败的网关标识
     * @param result 绑定失败的结果
     */
    void onError(String uid, int result);
}
