/*
 * Callback through which a row hands over the Action it just changed.
 */
package com.zenlavex.homemate.device.timing.listener;

import com.zenlavex.homemate.bo.Action;

/**
 * Action更新接口
 */
public interface ActionChangeListener {
    void onActionChanged(Action action);
}
