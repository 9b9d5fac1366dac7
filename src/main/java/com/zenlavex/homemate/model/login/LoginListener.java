/*
 * Three callbacks with no order enforced here; a failure and the final result both arrive as int
 * result codes.
 */
package com.zenlavex.homemate.model.login;

/**
 * LoginManager2 reports the steps of one login here: the uid it logged in to, a failure, or the
 * result after the server data was loaded.
 */
public interface LoginListener {
    void onLoginFailed(int result);

    void onLoginUid(String uid);

    void onLoginResult(int result);
}
