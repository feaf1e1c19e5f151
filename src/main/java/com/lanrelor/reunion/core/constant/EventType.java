/*
 * Two lookup tables, filled once in the static block, translate the SDK's short names into server
 * names. resolveEventName and resolveKey fall back to their input, so an unmapped name passes
 * through unchanged.
 */
package com.lanrelor.reunion.core.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the SDK's short names into the event names and property keys sent to the analytics
 * server. An unknown name is returned as given.
 */
public class EventType {

    private static final Map<String, String> EVENT_NAMES = new HashMap<String, String>();
    private static final Map<String, String> KEYS = new HashMap<String, String>();

    static {
        EVENT_NAMES.put("AdShowReq", "AdShowRequest");
        // AdReward maps to itself, which is the same result the fallback would give.
        EVENT_NAMES.put("AdReward", "AdReward");
        EVENT_NAMES.put("AdError", "AdShowError");
        // OrionHelper uses these keys to name the failure fields of pay and fail events.
        KEYS.put("FailReasonType", "failReasonType");
        KEYS.put("FailReason", "failReason");
    }

    public static String resolveEventName(String name) {
        String eventName = EVENT_NAMES.get(name);
        // A null name finds no entry and so returns null. Any name not in the table returns
        // itself; for example, "AdClick" comes back as "AdClick".
        return null == eventName ? name : eventName;
    }

    public static String resolveKey(String name) {
        String key = KEYS.get(name);
        return null == key ? name : key;
    }
}
