/*
 * Turns any text into a fixed 32-character lower-case hex name by hashing it.
 */
package com.lanrelor.reunion.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashed names, e.g. for prefs keys.
 */
public class FileNameUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte positive, so -16 formats as "f0"; 16
                // bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5; the checked exception is rethrown
            // unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }
}
