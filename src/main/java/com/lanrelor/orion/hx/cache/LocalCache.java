/*
 * Static pass-through to LocalStore: get returns LocalStore.getObject's result and put forwards
 * unchanged, so both share one state.
 */
package com.lanrelor.orion.hx.cache;

import com.lanrelor.orion.hx.storage.LocalStore;

/**
 * The same in-memory store as LocalStore.
 */
public final class LocalCache {
    public static Object get(String key, Object defValue) {
        return LocalStore.getObject(key, defValue);
    }

    public static void put(String key, Object value) {
        LocalStore.put(key, value);
    }
}
