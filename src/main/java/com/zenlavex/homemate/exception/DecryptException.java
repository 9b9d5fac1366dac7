/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.zenlavex.homemate.exception;

public class DecryptException extends Exception {

    public DecryptException(String message) {
        super(message);
    }
}
