/*
 * Checked exception that carries only an integer error code, read back through getCode, and no
 * message.
 */
package com.lanrelor.reunion.error;

/**
 * <p>描述：自定义异常</p>
 */

public class ReunionException extends Exception {
    private final int code;

    public ReunionException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
