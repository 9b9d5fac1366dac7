/*
 * One method, called with an int result and the Command it concerns.
 */
package com.zenlavex.homemate.model.callback;

import com.zenlavex.homemate.bo.Command;

/**
 * 请求命令的结果回调
 */
public interface IRequestCommandCallback {

    void onRequestResult(int result, Command command);
}
