/*
 * Names the server's numeric ret field. 0 means success, and 1001 means the account must log in
 * again.
 */
package com.lanrelor.reunion.core.constant;

/**
 * The publisher server's "ret" codes.
 */
public enum ResultCode {
    SUCCESS(0),
    ACCOUNT_NEED_LOGIN(1001);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
