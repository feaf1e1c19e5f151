/*
 * Typed key-value store over a private SharedPreferences file, which init must open before any
 * other call has an effect. Every key is first prefixed from the app info cache. put stores
 * Integer, Boolean, Float and Long natively under that prefixed key. Any other value is stored as
 * text, DES-encrypted inside an encFlag/encVal JSON wrapper, under the hash of the prefixed key.
 * getString reads either layout and migrates plain keys or plain text to the hashed, encrypted
 * form on read. remove clears both variants of a key.
 */
package com.lanrelor.reunion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrelor.reunion.core.bean.cache.AppInfoCache;
import com.lanrelor.reunion.core.helper.AppInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：Reunion存储</p>
 * <p>
 */

public class ReunionPrefs {
    /**
     * A different file name from PublisherPrefs, so the two stores do not share entries.
     */
    private static String prefsName = "GaiaReunionSDK";
    /**
     * Stays null until init succeeds; every public method checks it through isReady first.
     */
    private static SharedPreferences prefs;

    public static int getInt(String key, int defaultValue) {
        // Reads the plain prefixed key, which is where put writes Integer values.
        String cacheKey = buildKey(key);
        if (isReady()) {
            return prefs.getInt(cacheKey, defaultValue);
        }
        return defaultValue;
    }

    private static String decodeValue(String value) {
        // Non-JSON text, or a wrapper whose encFlag is missing or 0, comes back unchanged. If
        // decryption throws, the encVal text is returned because value was reassigned before the
        // decrypt.
        try {
            JSONObject wrapper = new JSONObject(value);
            int flag = wrapper.optInt("encFlag");
            if (flag == 0) {
                return value;
            }
            value = wrapper.optString("encVal");
            return DesUtil.decrypt(value);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return value;
    }

    public static String getString(String key, String defaultValue) {
        if (!isReady()) {
            return defaultValue;
        }

        String cacheKey = buildKey(key);
        String oriKey = cacheKey;

        // The plain key is checked before the hashed one, so unmigrated data is found first. When
        // neither key exists, the default is returned.
        if (prefs.contains(oriKey)) {
            cacheKey = oriKey;
        } else {
            String md5Key = hashKey(oriKey);
            if (prefs.contains(md5Key)) {
                cacheKey = md5Key;
            } else {
                return defaultValue;
            }
        }

        String value = prefs.getString(cacheKey, defaultValue);

        // Blank stored values skip decoding and migration.
        if (CommonUtil.isBlank(value)) {
            return value;
        }

        String decodeValue = decodeValue(value);

        if (CommonUtil.isBlank(decodeValue)) {
            return decodeValue;
        }

        //老版本升级时，不带加密标记的数值，修正key和data
        //新版本重新拉起时，对老数据进行修正
        boolean rawKey = oriKey.equals(cacheKey);
        // True when the stored text was not an encrypted wrapper, such as plain text from older
        // data.
        boolean plainValue = value.equals(decodeValue);
        if (rawKey || plainValue) {
            // Example: "abc" stored in plain text under the prefixed key is rewritten as an
            // encFlag 1 wrapper under the hashed key, and the plain entry is deleted. This call
            // still returns "abc".
            syncEntry(rawKey, plainValue, cacheKey, decodeValue);
        }
        return decodeValue;
    }

    public static String getStringDefault(String key) {
        // The default is the empty string, so a missing key and a stored blank look the same to
        // callers.
        return getString(key, "");
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Only the first successful call opens the file; later calls keep the existing handle.
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            ReunionLog.printStackTrace(e);
        }
    }

    private static boolean isReady() {
        return (prefs != null);
    }

    // Prefixes the key with values from the package config
    private static String buildKey(String key) {
        // Example: prefix name "app", id 7, tag "_" and key "name" give "app7_name". Without an
        // AppInfoCache the bare key is used, which will not match entries written with the prefix.
        AppInfoCache pckConfig = AppInfoHelper.getAppInfoCache();
        if (pckConfig == null) {
            ReunionLog.error("pckConfig is null !");
            return key;
        }
        return String.format("%s%d%s%s", pckConfig.getPrefixName(), pckConfig.getPrefixId(),
                pckConfig.getPrefixTag(), key);
    }

    public static void put(String key, Object value) {
        // An empty key or a null value is ignored, and so is any call made before init.
        if (TextUtils.isEmpty(key) || (value == null)) {
            return;
        }
        String cacheKey = buildKey(key);
        if (isReady()) {
            SharedPreferences.Editor editor = prefs.edit();
            boolean handled = true;
            // Types are tested in the order Integer, Boolean, Float, Long. The first match is
            // written natively and handled stays true.
            boolean mismatch = !(value instanceof Integer);
            if (!mismatch) {
                editor.putInt(cacheKey, ((Integer) value).intValue());
            } else {
                mismatch = !(value instanceof Boolean);
                if (!mismatch) {
                    editor.putBoolean(cacheKey, ((Boolean) value).booleanValue());
                } else {
                    mismatch = !(value instanceof Float);
                    if (!mismatch) {
                        editor.putFloat(cacheKey, ((Float) value).floatValue());
                    } else {
                        mismatch = !(value instanceof Long);
                        if (!mismatch) {
                            editor.putLong(cacheKey, ((Long) value).longValue());
                        } else {
                            // Anything else, including Double and String, falls through to the
                            // encrypted path below.
                            handled = false;
                        }
                    }
                }
            }
            // Commits the native write. For other types the editor is empty, and syncEntry makes
            // its own commit.
            editor.apply();
            // Other values are stored encrypted under the hashed key
            if (handled) {
            } else if (value instanceof String) {
                // Example: put("name", "bob") stores an encFlag 1 wrapper under hashKey of the
                // prefixed key and removes any plain entry under the prefixed key itself.
                syncEntry(true, true, cacheKey, (String) value);
            } else {
                // Non-string objects are stored as their toString text, so getString later returns
                // that text rather than the object.
                syncEntry(true, true, cacheKey, value.toString());
            }
        }
    }


    public static void remove(String key) {
        if (!isReady()) {
            return;
        }

        // Both the plain prefixed key and its hash are removed, because a string may sit under
        // either one depending on whether it has been migrated.
        String cacheKey = buildKey(key);
        prefs.edit().remove(cacheKey).apply();

        String md5Key = hashKey(cacheKey);
        prefs.edit().remove(md5Key).apply();
    }

    private static void syncEntry(boolean keyChanged, boolean valueChanged, String key,
                                  String value) {
        // keyChanged moves the entry to the hashed key, and valueChanged wraps the value as
        // encFlag 1 plus a DES Base64 encVal. The new entry is written before the old key is
        // removed.
        String newKey = keyChanged ? hashKey(key) : key;
        String newValue = value;
        if (valueChanged) {
            JSONObject wrapper = new JSONObject();
            try {
                wrapper.put("encFlag", 1);
                wrapper.put("encVal", DesUtil.encrypt(value));
                newValue = wrapper.toString();
            } catch (JSONException jsonExp) {
                jsonExp.printStackTrace();
            }
        }
        saveRaw(newKey, newValue);

        if (keyChanged) {
            prefs.edit().remove(key).apply();
        }
    }

    private static String hashKey(String key) {
        return FileNameUtils.hash(key);
    }

    private static void saveRaw(String key, String value) {
        // Empty keys, blank values and a missing prefs handle are ignored without any log.
        if (TextUtils.isEmpty(key)
                || CommonUtil.isBlank(value)
                || !isReady()) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
