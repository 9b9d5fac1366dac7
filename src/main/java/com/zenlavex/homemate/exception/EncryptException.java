/*
 * Checked exception holding just a message; any method that throws it must declare it.
 */
package com.zenlavex.homemate.exception;

public class EncryptException extends Exception {

    public EncryptException(String message) {
        super(message);
    }
}
