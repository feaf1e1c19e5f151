/*
 * Turns the string extraCode of a trade order into a constant through fromCode.
 */
package com.lanrelor.reunion.core.constant;

/**
 * The server's extraCode of a pre-pay (trade) order.
 */
public enum TradeExtraCode {
    PAY_SUCCESS("PAY_SUCCESS"),
    NEED_CONTRACT("NEED_CONTRACT"),
    NOT_SUPPORT_CONTRACT("NOT_SUPPORT_CONTRACT");

    private final String code;

    TradeExtraCode(String code) {
        this.code = code;
    }

    /**
     * null for a blank or unknown code.
     */
    public static TradeExtraCode fromCode(String code) {
        for (TradeExtraCode extraCode : values()) {
            // Calling equals on the constant's own code means a null argument does not throw.
            // Matching is case-sensitive, so "pay_success" returns null.
            if (extraCode.code.equals(code)) {
                return extraCode;
            }
        }
        return null;
    }
}
