/*
 * Singleton facade with no state of its own that forwards loading and string lookups to the
 * CryptoCore singleton.
 */
package com.lanrelor.reunion.keystore;

import com.lanrelor.reunion.whitebox.CryptoCore;

import java.io.InputStream;

/**
 * 单例，委托给CryptoCore
 */
public class KeyValueStore {

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static final KeyValueStore INSTANCE = new KeyValueStore();
    }

    public String getString(String password, String defaultValue) {
        return CryptoCore.getInstance().getString(password, defaultValue);
    }

    public void load(InputStream inputStream) {
        CryptoCore.getInstance().load(inputStream);
    }

}
