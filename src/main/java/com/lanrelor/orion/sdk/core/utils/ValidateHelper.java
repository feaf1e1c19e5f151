/*
 * Checks resident id card strings before they are used.
 */
package com.lanrelor.orion.sdk.core.utils;

import com.lanrelor.orion.hx.exception.AppRuntimeException;

import java.util.Locale;

public final class ValidateHelper {
    /**
     * Checks an 18-character resident id card: 17 digits, then a digit or X. Returns it with an
     * upper-case X.
     */
    public static String checkIdCard(String idCard) throws AppRuntimeException {
        // String.matches needs the whole string to fit, so 19 characters, or a letter other than x
        // or X, fails. Null fails as well and shows as "null" in the message.
        if (idCard == null || !idCard.matches("\\d{17}[0-9xX]")) {
            throw new AppRuntimeException(String.format(Locale.getDefault(), "[can't use invalid idCard: %s]", idCard));
        }
        // Locale.ROOT keeps the upper-casing independent of the device language.
        return idCard.toUpperCase(Locale.ROOT);
    }
}
