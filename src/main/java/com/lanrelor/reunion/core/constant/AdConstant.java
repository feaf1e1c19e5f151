/*
 * Groups the ad vocabulary. AdEvent maps each ad or growth event to its wire name and to whether
 * its media callbacks must be queried. TransEvent names events relayed through the data platform.
 * TransParams builds the JSON payload for such a relay. The payload builders return null instead
 * of throwing, so callers must check for null before sending.
 */
package com.lanrelor.reunion.core.constant;

import com.lanrelor.reunion.utils.CommonUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad and media-callback events.
 */
public class AdConstant {

    /**
     * Ad events and growth events. needQueryCallback: the server decides which media events the
     * event is relayed as (MediaCallbackQueryRequest).
     */
    public enum AdEvent {
        /**
         * Among the ad lifecycle events only AD_SHOW needs a callback query. The growth events
         * GAME_AD_ADDITION, INFULL_SUCCESS, INFULL_SUCCESS_V2, LOGIN and REGISTER need one too.
         */
        AD_LOAD("AdLoad", false),
        AD_LOAD_SUCCESS("AdLoadSuccess", false),
        AD_LOAD_CACHE("AdLoadCache", false),
        AD_LOAD_FAIL("AdLoadFail", false),
        AD_SHOW("AdShow", true),
        AD_CLICK("AdClick", false),
        AD_REWARD_COMPLETE("AdRewardComplete", false),
        AD_CLOSE("AdClose", false),
        GAME_AD_ADDITION("GameAdAddition", true),
        INFULL_SUCCESS("InfullSuccess", true),
        INFULL_SUCCESS_V2("InfullSuccessV2", true),
        LOGIN("Login", true),
        REGISTER("Register", true),
        MEDIA_CALLBACK_APP_START("MediaAppStart", false);

        /**
         * The string sent to the server, which differs from the constant name. For example,
         * AD_LOAD_SUCCESS is sent as "AdLoadSuccess".
         */
        private final String adEvent;
        private final boolean needQueryCallback;

        AdEvent(String adEvent, boolean needQueryCallback) {
            this.adEvent = adEvent;
            this.needQueryCallback = needQueryCallback;
        }

        public String getAdEvent() {
            return adEvent;
        }

        public boolean isNeedQueryCallback() {
            return needQueryCallback;
        }
    }

    /**
     * Events relayed to the media through the data platform (trans callbacks).
     */
    public enum TransEvent {
        MICROGAME_APP_LOGIN("microgame_app_login");

        private final String eventName;

        TransEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public static class TransParams {

        /**
         * The media payload of a trans event: eventName plus every field of extraInfo. null for a
         * blank event name.
         */
        public static JSONObject generateMediaTransEventInfo(String eventName, JSONObject extraInfo) {
            if (CommonUtil.isBlank(eventName)) {
                return null;
            }
            // eventName is put first, so a key named eventName inside extraInfo overwrites it.
            JSONObject info = new JSONObject();
            try {
                info.put("eventName", eventName);
                if (null != extraInfo) {
                    Iterator<String> keys = extraInfo.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Values are taken as stored, so nested JSONObject or JSONArray values are
                        // the same instances as in extraInfo.
                        info.put(key, extraInfo.opt(key));
                    }
                }
            } catch (JSONException e) {
                // Any failed put, such as a non-finite number in extraInfo, discards the whole
                // payload.
                return null;
            }
            return info;
        }

        /**
         * Null-safe overload for the enum. It delegates with the event name; for example,
         * MICROGAME_APP_LOGIN sends "microgame_app_login".
         */
        public static JSONObject generateMediaTransEventInfo(TransEvent transEvent, JSONObject extraInfo) {
            if (null == transEvent) {
                return null;
            }
            return generateMediaTransEventInfo(transEvent.getEventName(), extraInfo);
        }
    }
}
