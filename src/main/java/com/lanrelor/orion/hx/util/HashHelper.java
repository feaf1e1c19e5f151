/*
 * Turns text into a fixed-length hex digest; each call gets a fresh MessageDigest, so calls share
 * no state.
 */
package com.lanrelor.orion.hx.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashHelper {
    /**
     * MD5 of the UTF-8 text as 32 lower-case hex characters.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x pads each byte to two digits and prints a negative byte as its unsigned value, e.g.
        // -1 as "ff". The 16 digest bytes therefore always give exactly 32 characters.
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
