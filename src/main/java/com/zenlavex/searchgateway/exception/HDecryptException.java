/*
 * Checked exception carrying only a message, for a failed decryption.
 */
package com.zenlavex.searchgateway.exception;

/**
 * 解密异常
 */
public class HDecryptException extends Exception {

    public HDecryptException(String message) {
        super(message);
    }
}
