/*
 * Receives the result of a login: a token string on success, or a failure message.
 */
package com.lib.smartlib.callback;

public interface ILoginCallback {
    void onSuccess(String token);
    void onFailure(String msg);
}
