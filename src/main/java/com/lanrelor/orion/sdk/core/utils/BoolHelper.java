/*
 * Converts a boolean into a 1/0 flag.
 */
package com.lanrelor.orion.sdk.core.utils;

public final class BoolHelper {
    /**
     * true gives 1, false gives 0.
     */
    public static int toFlag(boolean value) {
        return value ? 1 : 0;
    }
}
