/*
 * Encrypts and decrypts text with a key derived from a passphrase, packing the IV and the
 * ciphertext into one Base64 string. encrypt and convert share one private routine, so their
 * outputs have the same form and decrypt reads both.
 */
package com.lanrelor.orion.hx.crypto;

import android.util.Base64;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.ResultType;
import com.lanrelor.orion.hx.codec.ValueType;
import com.lanrelor.orion.hx.format.InputFormat;
import com.lanrelor.orion.hx.format.OutputFormat;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the SHA-256 of the key text as the AES key. The ciphertext is the
 * random 16-byte IV followed by the encrypted UTF-8 text, in Base64 (no line breaks).
 * Every method returns null when the operation fails.
 */
public final class CryptoHelper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        // A 32-byte SHA-256 digest yields an AES-256 key, and the same passphrase always gives the
        // same key; a null passphrase throws inside the caller's try and so ends in null.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static String encryptText(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on each call makes two encryptions of the same text differ, so
            // ciphertexts cannot be compared for equality.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then ciphertext. PKCS5 pads to the next 16-byte block, so 10 bytes
            // of text become 16 + 16 = 32 bytes, or 44 Base64 characters, and 16 bytes of text
            // become 48 bytes.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            LogHelper.printStackTrace("encrypt fail", e);
            return null;
        }
    }

    /**
     * Encrypts text into Base64 ciphertext.
     */
    public static Object encrypt(String text, DataType dataType, String key, ResultType resultType) {
        return encryptText(text, key);
    }

    /**
     * Same as encrypt, for values such as the id card.
     */
    public static Object convert(String text, ValueType valueType, String key, com.lanrelor.orion.hx.codec.OutputFormat outputFormat) {
        return encryptText(text, key);
    }

    /**
     * Reads Base64 ciphertext made by encrypt or convert back into the text.
     */
    public static Object decrypt(String base64, InputFormat inputFormat, String key, OutputFormat outputFormat) {
        try {
            // NO_WRAP matches encryptText's output; malformed Base64 raises
            // IllegalArgumentException, which the RuntimeException catch turns into null.
            byte[] in = Base64.decode(base64, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV; input shorter than that fails here and returns null.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            LogHelper.printStackTrace("decrypt fail", e);
            return null;
        }
    }
}
