/*
 * Unchecked exception for failed encryption or decryption, so callers need not declare it. The
 * two-argument constructor keeps the underlying cause.
 */
package com.lanrelor.reunion.exception;

/**
 * A failed encryption or decryption.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
