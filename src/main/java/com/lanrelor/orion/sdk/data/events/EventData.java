/*
 * Builds one analytics event: a name, a timestamp and custom JSON properties, merged at
 * construction with the super properties stored by OrionSdk. It also carries log bookkeeping (id,
 * session, sequence number, flush time, retry count) and optional ad, account, publish and device
 * sections. OrionSdk.createEventData creates instances and fills the log info and sections, and
 * OrionSdk.parseEventData rebuilds them from bytes. generateEventMsg serializes everything to a
 * protobuf message for caching and upload. toJsonObject gives the same content as JSON, getLogData
 * only the bookkeeping fields, and most setters return this so calls can be chained.
 */
package com.lanrelor.orion.sdk.data.events;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.orion.hx.event.EventAdData;
import com.lanrelor.orion.hx.event.EventCpData;
import com.lanrelor.orion.hx.event.EventDeviceData;
import com.lanrelor.orion.hx.event.EventPublishData;
import com.lanrelor.orion.hx.util.HashHelper;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.device.DeviceHelper;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData {
    private String eventName; // EVENT NAME
    private long eventTime; // EVENT TIME MS

    /**
     * Number of failed sends; it travels in the protobuf form, so it survives a cache round trip.
     */
    private int failTimes;
    private int debug;
    private String logId;
    private long logSessionId; // session start time
    private int logRn; // log sequence number
    private long logFlushTime; // flush time ms
    private String orionVer; // version

    /**
     * Copied from OrionSdk's static ifCheck when the event is created; it is serialized but not
     * read anywhere in this class.
     */
    private int ifCheck;

    private EventAdData eventAdData; // EVENT TYPE AD
    private EventCpData eventCpData; // EVENT TYPE CP
    private EventPublishData eventPublishData; // EVENT TYPE PUBLISH
    private EventDeviceData eventDeviceData; // EVENT TYPE DEVICE
    /**
     * Holds the custom properties after the super-property merge. This is the very object passed
     * in, or the one returned by OrionSdk.getSuperProperties, not a copy, and the merge changes it
     * in place.
     */
    private JSONObject customEventJsonData; // CUSTOM EVENT DATA

    /***
     * EventData
     * @param eventName eventName
     * @param customEventJsonData json data
     * @param eventTime eventTime
     */
    public EventData(String eventName, JSONObject customEventJsonData, long... eventTime) {
        // Delegates with the SDK version string and the current debug setting, forwarding
        // eventTime as the same varargs array.
        this(eventName, customEventJsonData, "2.8.5", OrionConfig.isDataDebugEnabled(), eventTime);
    }

    public EventData(String eventName, JSONObject customEventJsonData, String orionVer, int isDataDebug,
                      long... eventTime) {
        this.eventName = eventName;
        // Only the first vararg is used; with none, e.g. new EventData("login", null), the event
        // is stamped with the current time in milliseconds.
        this.eventTime = eventTime != null && eventTime.length > 0 ? eventTime[0] : System.currentTimeMillis();
        this.orionVer = orionVer;
        this.debug = isDataDebug;

        if (null != customEventJsonData) {
            this.customEventJsonData = customEventJsonData;
        }

        // merge super properties
        this.mergeGameProperties();
    }

    /**
     * Hashes the device unique id, the current time and a random UUID together. If any step
     * throws, it falls back to the unhashed time followed by the UUID, so an id is still returned.
     */
    private static String generateLogId() {
        // log id
        String logId;
        try {
            logId = HashHelper.hash(
                    DeviceHelper.getUniqueId()
                            + System.currentTimeMillis()
                            + UUID.randomUUID().toString()
            );
        } catch (Exception e) {
            logId = String.valueOf(System.currentTimeMillis()) + UUID.randomUUID().toString();
        }

        return logId;
    }

    /**
     * Fills keys the custom properties lack from the stored super properties. With no custom data,
     * the super object is used as it is. Otherwise a super value is copied only where the custom
     * value is absent or JSON null, so caller-supplied values win. Example: custom {"lv":3} and
     * super {"lv":1,"ch":"a"} give {"lv":3,"ch":"a"}.
     */
    private void mergeGameProperties() {
        JSONObject superProperties = OrionSdk.getSuperProperties();
        if (superProperties == null) {
            return;
        }
        //  merge super properties data and custom event data
        if (this.customEventJsonData == null) {
            this.customEventJsonData = superProperties;
        } else {
            try {
                Iterator<String> iterator = superProperties.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (customEventJsonData.isNull(key)) {
                        customEventJsonData.put(key, superProperties.opt(key));
                    }
                }
            } catch (JSONException e) {
                // A failed put is logged and ends the loop; keys already copied stay.
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * Optional parts (custom JSON as a string, and the four sections) are set only when present,
     * so an absent one keeps the protobuf default. logId, orionVer and eventName must be non-null,
     * because generated protobuf string setters reject null; setLogInfo therefore has to run
     * before this.
     */
    public byte[] generateEventMsg() {
        EventMsg.ProtoEventMsg.Builder eventMsgProtoBuilder = EventMsg.ProtoEventMsg.newBuilder();

        // set field
        eventMsgProtoBuilder.setFailTimes(this.failTimes);
        eventMsgProtoBuilder.setLogId(this.logId);
        eventMsgProtoBuilder.setLogSessionId(this.logSessionId);
        eventMsgProtoBuilder.setLogRn(this.logRn);
        eventMsgProtoBuilder.setLogFlushTime(this.logFlushTime);
        eventMsgProtoBuilder.setOrionVer(this.orionVer);
        eventMsgProtoBuilder.setDebug(this.debug);
        eventMsgProtoBuilder.setEventName(this.eventName);
        eventMsgProtoBuilder.setEventTime(this.eventTime);
        eventMsgProtoBuilder.setIfCheck(this.ifCheck);

        if (this.customEventJsonData != null) {
            eventMsgProtoBuilder.setEvent(this.customEventJsonData.toString());
        }

        if (this.eventCpData != null) {
            eventMsgProtoBuilder.setCp(this.eventCpData.toProto());
        }

        if (this.eventPublishData != null) {
            eventMsgProtoBuilder.setPublish(this.eventPublishData.toProto());
        }

        if (this.eventAdData != null) {
            eventMsgProtoBuilder.setAd(this.eventAdData.toProto());
        }

        if (this.eventDeviceData != null) {
            eventMsgProtoBuilder.setDevice(this.eventDeviceData.toProto());
        }

        return eventMsgProtoBuilder.build().toByteArray();
    }

    public JSONObject getCustomEventJsonData() {
        return this.customEventJsonData;
    }

    public String getEventName() {
        return this.eventName;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public int getFailTimes() {
        return this.failTimes;
    }

    /**
     * Returns only the bookkeeping and identity fields, without ifCheck, sections or custom data.
     * A JSON error is logged and the partly filled object is returned.
     */
    public JSONObject getLogData() {
        JSONObject logData = new JSONObject();
        try {
            logData.put("failTimes", this.failTimes);
            logData.put("debug", this.debug);

            logData.put("logId", this.logId);
            logData.put("logSessionId", this.logSessionId);
            logData.put("logRn", this.logRn);
            logData.put("logFlushTime", this.logFlushTime);

            logData.put("orionVer", this.orionVer);
            logData.put("eventName", this.eventName);
            logData.put("eventTime", this.eventTime);

        } catch (JSONException e) {
            LogHelper.printStackTrace("get log data JSONException", e);
        }

        return logData;
    }

    public String getLogId() {
        return this.logId;
    }

    public int getLogRn() {
        return this.logRn;
    }

    public long getLogSessionId() {
        return this.logSessionId;
    }

    public EventData setEventAdData(EventAdData eventAdData) {
        this.eventAdData = eventAdData;
        return this;
    }

    public EventData setEventCpData(EventCpData eventCpData) {
        this.eventCpData = eventCpData;
        return this;
    }

    public EventData setEventDeviceData(EventDeviceData eventDeviceData) {
        this.eventDeviceData = eventDeviceData;
        return this;
    }

    public EventData setEventPublishData(EventPublishData eventPublishData) {
        this.eventPublishData = eventPublishData;
        return this;
    }

    public EventData setFailTimes(int failTimes) {
        this.failTimes = failTimes;
        return this;
    }

    public void setIfCheck(int ifCheck) {
        this.ifCheck = ifCheck;
    }

    /**
     * Takes no argument: the flush time is the moment of the call, and until then it is 0 in every
     * output.
     */
    public EventData setLogFlushTime() {
        this.logFlushTime = System.currentTimeMillis();
        return this;
    }

    /***
     * log info
     *
     * @param logSessionId long
     * @param logRn int
     * @return EventData
     */
    public EventData setLogInfo(long logSessionId, int logRn) {
        // Generates a fresh log id, so each call gives the event a new identity; parsing uses the
        // other overload to keep the stored id.
        this.setLogInfo(generateLogId(), logSessionId, logRn);
        return this;
    }

    /***
     *  log info
     *
     * @param logId String
     * @param logSessionId long
     * @param logRn int
     * @return EventData
     */
    public EventData setLogInfo(String logId, long logSessionId, int logRn) {
        this.logId = logId;
        this.logSessionId = logSessionId;
        this.logRn = logRn;
        return this;
    }

    /***
     * set weak network type
     */
    public void setWeakNetworkType() {
        // Marks the network as weak by overwriting a non-negative type with -2; negative types are
        // left alone. OrionSdk.createEventData attaches one shared device object to every event,
        // so the change is seen by every event holding it.
        if (null != eventDeviceData) {
            int networkType = eventDeviceData.getNetworkType();
            if (networkType >= 0) {
                eventDeviceData.setNetworkType(-2);
            }
        }
    }

    /**
     * Gives the full JSON form: scalar fields, each present section under ad, cp, publish or
     * device, and custom data under event. org.json drops a key whose value is null, so, for
     * example, logId is missing before setLogInfo.
     */
    public JSONObject toJsonObject() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("failTimes", this.failTimes);
            ret.put("ifCheck", this.ifCheck);
            ret.put("logId", this.logId);
            ret.put("logSessionId", this.logSessionId);
            ret.put("logRn", this.logRn);
            ret.put("logFlushTime", this.logFlushTime);
            ret.put("orionVer", this.orionVer);
            ret.put("debug", this.debug);
            ret.put("eventName", this.eventName);
            ret.put("eventTime", this.eventTime);

            if (null != this.eventAdData) {
                ret.put("ad", this.eventAdData.toJson());
            }

            if (null != this.eventCpData) {
                ret.put("cp", this.eventCpData.toJson());
            }

            if (null != this.eventPublishData) {
                ret.put("publish", this.eventPublishData.toJson());
            }

            if (null != this.eventDeviceData) {
                ret.put("device", this.eventDeviceData.toJson());
            }

            if (this.customEventJsonData != null) {
                ret.put("event", this.customEventJsonData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
