/*
 * Wraps one named SharedPreferences file, opened in the constructor, and stores and reads strings
 * by key.
 */
package com.lanrelor.orion.hx.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one SharedPreferences file.
 */
public class SharedPrefStore {
    private final SharedPreferences prefs;

    public SharedPrefStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public void put(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after this sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
