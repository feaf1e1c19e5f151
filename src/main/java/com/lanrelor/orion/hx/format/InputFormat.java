/*
 * Tag passed as CryptoHelper.decrypt's inputFormat; its one constant is Base64String.
 */
package com.lanrelor.orion.hx.format;

/**
 * Text form used by CryptoHelper.
 */
public enum InputFormat {
    Base64String
}
