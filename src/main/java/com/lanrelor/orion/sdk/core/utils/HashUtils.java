/*
 * Passes through to HashHelper.hash but declares the broader Exception, so callers must catch
 * Exception.
 */
package com.lanrelor.orion.sdk.core.utils;

import com.lanrelor.orion.hx.util.HashHelper;

/**
 * Same hash as HashHelper.hash.
 */
public final class HashUtils {
    public static String hash(String text) throws Exception {
        return HashHelper.hash(text);
    }
}
