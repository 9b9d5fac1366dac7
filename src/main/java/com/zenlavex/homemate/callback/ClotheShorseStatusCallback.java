/*
 * A single callback that delivers a ClotheShorseStatus object when a status notification arrives.
 */
package com.zenlavex.homemate.callback;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

/**
 * Description:晾衣机通知晾衣机状态回调接口
 *
 */
public interface ClotheShorseStatusCallback {
    void onClotheShorseStatus(ClotheShorseStatus status);
}
