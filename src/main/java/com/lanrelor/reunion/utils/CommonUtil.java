/*
 * Static helpers for blank-string checks and for making an independent copy of a JSONObject.
 */
package com.lanrelor.reunion.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blank checks and JSON copying. Blank: null, empty or only whitespace.
 */
public class CommonUtil {

    public static boolean isBlank(String str) {
        // trim removes every character up to the space character, so a string of tabs and spaces
        // counts as blank.
        return null == str || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * With no arguments this returns true, since no non-blank string is found.
     */
    public static boolean isAllBlank(String... strs) {
        for (String str : strs) {
            if (isNotBlank(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no arguments this returns false; a single null among the arguments is enough to return
     * true.
     */
    public static boolean isAnyBlank(String... strs) {
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A separate copy made from the JSON text; null for null.
     */
    public static JSONObject copyJSONObject(JSONObject json) {
        if (null == json) {
            return null;
        }
        try {
            // Round-trips through text, so nested objects and arrays are new instances and changes
            // to the copy don't reach the original.
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
            return new JSONObject();
        }
    }
}
