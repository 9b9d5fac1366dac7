/*
 * Callback for a control result code and the Command it answers.
 */
package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.Command;

/**
 * 控制结果回调
 */
public interface ControlResultListener {

    void onResult(int result, Command command);
}
