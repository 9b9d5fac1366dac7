/*
 * Callback for one HTTP request: the response body on success, or a message on failure.
 */
package com.lib.smartlib.callback;

/**
 *
 * Http请求回调接口
 *
 */
public interface HttpCallback {
    void onSuccess(String response);
    void onFailure(String msg);
}
