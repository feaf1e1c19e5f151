/*
 * Result codes for SDK callbacks, each holding the number that getCode returns. The numbers come
 * in blocks of a hundred per operation. For example, 1001 to 1003 cover the infull type lookup and
 * 1401 to 1407 cover the reward ad's show events.
 */
package com.lanrelor.reunion.core.callback;

/**
 * Codes that CallbackDispatcher hands on with each SDK result.
 */
public enum CallbackCode {
    GET_INFULL_TYPE_SUCCESS(1001),
    GET_INFULL_TYPE_FAIL(1002),
    GET_INFULL_TYPE_ADDICT_LIMIT(1003),
    GET_PRODUCT_INFO_SUCCESS(1101),
    GET_PRODUCT_INFO_FAIL(1102),
    GET_PRODUCT_RECORD_SUCCESS(1201),
    GET_PRODUCT_RECORD_FAIL(1202),
    GET_PRODUCT_RECORD_NOT_FOUND(1203),
    LOAD_REWARD_AD_SUCCESS(1301),
    LOAD_REWARD_AD_CACHED(1302),
    LOAD_REWARD_AD_FAIL(1303),
    REWARD_AD_SHOW(1401),
    REWARD_AD_CLICK(1402),
    REWARD_AD_COMPLETE(1403),
    REWARD_AD_REWARD(1404),
    REWARD_AD_ERROR(1405),
    REWARD_AD_SKIPPED(1406),
    REWARD_AD_CLOSE(1407);

    /**
     * This is the number passed to CallbackDispatcher.onComplete. It is set explicitly rather than
     * taken from the ordinal, so reordering the constants leaves every code unchanged.
     */
    private final int code;

    CallbackCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
