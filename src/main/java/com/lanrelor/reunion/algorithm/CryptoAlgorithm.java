/*
 * Lists the algorithm choices: one digest and three ciphers.
 */
package com.lanrelor.reunion.algorithm;

/**
 * 加密算法
 */
public enum CryptoAlgorithm {
    MD5, AES, DES, RSA
}
