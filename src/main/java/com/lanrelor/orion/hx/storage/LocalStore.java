/*
 * Keeps any object by string key in one static map for the life of the process. Nothing is written
 * to disk, so the values are gone when the process ends.
 */
package com.lanrelor.orion.hx.storage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory key/value store. LocalCache is the same store under another name.
 */
public final class LocalStore {
    /**
     * synchronizedMap makes each single get, put or remove atomic across threads; a read followed
     * by a write is not atomic.
     */
    private static final Map<String, Object> store = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * The store lives in memory from class load; init keeps what is already stored, so calling it
     * again does not lose values.
     */
    public static void init() {
    }

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static void putString(String key, String value) {
        store.put(key, value);
    }

    public static Object getObject(String key, Object defValue) {
        // A key stored with a null value looks the same as a missing key: both give defValue.
        Object value = store.get(key);
        return value == null ? defValue : value;
    }

    public static String getString(String key, String defValue) {
        Object value = store.get(key);
        // A value of another type, such as an Integer stored through put, gives defValue instead
        // of a ClassCastException.
        return value instanceof String ? (String) value : defValue;
    }

    public static void remove(String key) {
        store.remove(key);
    }
}
