/*
 * Supported key lengths in bits; KEY128, the only constant, reports 128.
 */
package com.lanrelor.reunion.whitebox;

/*
 * 密钥长度
 */
public enum KeySize {
    KEY128(128);

    private int keySize;

    KeySize(int keySize) {
        this.keySize = keySize;
    }

    public int getKeySize() {
        return keySize;
    }
}
