/*
 * Checked exception carrying only a message, for a failed encryption.
 */
package com.zenlavex.searchgateway.exception;

/**
 * 加密异常
 */
public class HEncryptException extends Exception {

    public HEncryptException(String message) {
        super(message);
    }
}
