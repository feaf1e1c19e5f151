package com.lanrelor.reunion.core.constant;

/**
 * The publisher server's "ret" codes.
 */
public enum ResultCode {
    SUCCESS(0, "success"),
    ACCOUNT_NEED_LOGIN(1001, "account need login");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
