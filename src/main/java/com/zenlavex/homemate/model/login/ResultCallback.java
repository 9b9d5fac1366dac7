/*
 * Callback interface taking one integer result code.
 */
package com.zenlavex.homemate.model.login;

public interface ResultCallback {
    void onResult(int result);
}
