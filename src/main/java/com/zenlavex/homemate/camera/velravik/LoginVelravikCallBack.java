/*
 * Four outcomes, none with arguments. loginCountOut is a separate ending from loginVelravikFail.
 */
package com.zenlavex.homemate.camera.velravik;

/**
 * Outcome of VelravikLoginBiz: fetching the platform token, then logging in with it.
 */
public interface LoginVelravikCallBack {
    void getTokenFail();

    void loginVelravikSuccess();

    void loginVelravikFail();

    void loginCountOut();
}
