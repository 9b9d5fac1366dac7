/*
 * Declares the callback through which SelectDevicePresenter pushes device lists and classification
 * updates to the screen.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

public interface SelectDeviceContract {

    /**
     * 回调界面
     */
    public interface Callback2 {

        /**
         * 数据有更新
         */
        void onItemsChanged(List<DeviceItem> items);

        void onClassificationChanged(int classification);
    }

}
