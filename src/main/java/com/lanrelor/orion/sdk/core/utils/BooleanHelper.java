/*
 * A second name that passes through to BoolHelper; changing toFlag changes both.
 */
package com.lanrelor.orion.sdk.core.utils;

/**
 * Same conversion as BoolHelper.toFlag.
 */
public final class BooleanHelper {
    public static int toInt(boolean value) {
        return BoolHelper.toFlag(value);
    }
}
