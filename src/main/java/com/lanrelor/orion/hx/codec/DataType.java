/*
 * Tag passed as CryptoHelper.encrypt's dataType; its one constant is String.
 */
package com.lanrelor.orion.hx.codec;

/**
 * Text form used by CryptoHelper.
 */
public enum DataType {
    String
}
