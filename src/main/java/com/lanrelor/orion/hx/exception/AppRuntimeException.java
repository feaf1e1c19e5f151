/*
 * Unchecked exception that carries only a message.
 */
package com.lanrelor.orion.hx.exception;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
