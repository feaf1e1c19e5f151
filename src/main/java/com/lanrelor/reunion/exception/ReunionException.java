/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.lanrelor.reunion.exception;

public class ReunionException extends RuntimeException {

    public ReunionException(String message) {
        super(message);
    }
}
