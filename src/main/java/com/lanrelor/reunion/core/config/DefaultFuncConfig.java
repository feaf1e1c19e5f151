/*
 * Holds a fixed fallback function id, returned by getDefaultFuncId. It is a compile-time constant
 * and cannot change at run time.
 */
package com.lanrelor.reunion.core.config;

/**
 * The reward-ad function id used when the game gives none.
 */
public class DefaultFuncConfig {

    private static final String DEFAULT_FUNC_ID = "default";

    public static String getDefaultFuncId() {
        return DEFAULT_FUNC_ID;
    }
}
