/*
 * Provides DES string encryption for stored values. encrypt turns UTF-8 text into Base64
 * ciphertext, and decrypt reverses it; both use the single class key. Each call pads the key to at
 * least 8 characters, builds a SecretKey from its UTF-8 bytes and runs one Cipher pass in the
 * requested mode. All JCE failures are rethrown as CryptoException with the cause attached.
 */
package com.lanrelor.reunion.utils;

import android.util.Base64;

import com.lanrelor.reunion.algorithm.CryptoAlgorithm;
import com.lanrelor.reunion.exception.CryptoException;
import com.lanrelor.sdk.core.utils.StringHelper;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>描述：DES加密工具</p>
 * <p>
 */

public class DesUtil {
    /**
     * This one key is shared by encrypt and decrypt, so stored ciphertext can be read back only
     * while this value stays the same.
     */
    private static final String key = "YOUR_DES_KEY";

    /**
     * Shared by both directions, with mode set to Cipher.ENCRYPT_MODE or DECRYPT_MODE. The key is
     * rebuilt on every call and nothing is cached between calls.
     */
    private static byte[] doDesCipher(int mode, byte[] data, String keyValue) throws CryptoException {
        SecretKey secretKey = buildSecretKey(padKey(keyValue));
        try {
            // Asking for the bare algorithm name leaves the cipher mode and padding to the
            // provider's defaults for DES.
            Cipher cipher = Cipher.getInstance(CryptoAlgorithm.DES.name());
            cipher.init(mode, secretKey, new SecureRandom());
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (InvalidKeyException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (BadPaddingException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException("failed to des encrypt.", e);
        }
    }

    private static byte[] getBytes(String dataString, String... charset) {
        // Uses the first charset name when one is given and not empty, otherwise UTF-8. encrypt
        // and buildSecretKey pass none, so they always encode as UTF-8.
        return dataString.getBytes(Charset.forName(charset != null && charset.length > 0 && !StringHelper.isRealEmpty(charset[0]) ? charset[0] : "UTF-8"));
    }

    /**
     * ENCODING = UTF-8
     */
    public static String encrypt(String text) {
        return Base64.encodeToString(doDesCipher(Cipher.ENCRYPT_MODE, getBytes(text), key), Base64.DEFAULT);
    }

    public static String decrypt(String text) {
        // Decodes with the same Base64.DEFAULT flag that encrypt uses, so any output of encrypt is
        // accepted here.
        byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
        byte[] result = doDesCipher(Cipher.DECRYPT_MODE, encrypted, key);

        // Builds the string with the platform default charset, which is UTF-8 on Android and so
        // matches encrypt.
        return new String(result);
    }

    private static SecretKey buildSecretKey(String keyValue) throws CryptoException {
        byte[] bytes = getBytes(keyValue);

        try {
            // DESKeySpec reads the first 8 bytes and throws InvalidKeyException when fewer are
            // available; padKey keeps short keys from reaching that case.
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CryptoAlgorithm.DES.name());
            return keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        } catch (InvalidKeySpecException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        }
    }

    // Keys shorter than 8 bytes are padded with zero bytes
    private static String padKey(String keyValue) throws CryptoException {
        // Keys that StringHelper.isRealEmpty reports as empty are refused before any padding.
        if (StringHelper.isRealEmpty(keyValue)) {
            throw new CryptoException("can't use empty key for des encrypt.");
        }
        // Example: "abc" has 3 bytes, which are copied into an 8-byte zero array, giving "abc"
        // followed by five NUL characters, which is 8 UTF-8 bytes. Keys of 8 or more characters
        // pass through unchanged.
        if (keyValue.length() < 8) {
            byte[] bytes = new byte[8];
            Arrays.fill(bytes, (byte) 0x0);
            System.arraycopy(keyValue.getBytes(), 0, bytes, 0, keyValue
                    .getBytes().length);
            keyValue = new String(bytes);
        }
        return keyValue;
    }

}
