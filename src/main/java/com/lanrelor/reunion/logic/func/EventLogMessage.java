/*
 * Builds a type-316 message reporting one analytics event, combining app info, the transferred
 * user from GameTransUserInfo and the fields of EventData. The constructor stores every value up
 * front, and the event JSON is serialized at that point, so later changes to the arguments are not
 * seen. getSignParams and toJsonObject then emit the same 14 keys and must be kept in step.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.annotation.MessageType;
import com.lanrelor.reunion.core.bean.GameTransUserInfo;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.message.BaseMessage;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@MessageType(msgType = 316)
public class EventLogMessage extends BaseMessage {

    private String packageName;
    private int packageMediaId;

    /**
     * gameType, transSourceChannelId and transGameType keep these initial values; no code here
     * reassigns them.
     */
    private int gameType = 0;
    private int cpUserId;

    private String transSourceAppId;
    private String transSourceDeviceUniqueId;

    private int transSourceChannelId = 903;
    private int transGameType = 1;

    private String eventLogId;
    private String eventSessionId;

    private int eventLogRn;

    private long eventTime;
    private String eventName;
    private String event;

    /**
     * All three arguments are dereferenced, so none may be null.
     */
    public EventLogMessage(GameTransUserInfo gameTransUserInfo, EventData eventData, JSONObject eventJson) {

        packageName = AppInfoHelper.getPackageName();
        packageMediaId = ReunionSDK.getAdMediaId();

        this.cpUserId = gameTransUserInfo.getCpUserId();
        this.transSourceAppId = gameTransUserInfo.getTransSourceAppId();
        // The device field is filled from getDyOpenId.
        this.transSourceDeviceUniqueId = gameTransUserInfo.getDyOpenId();

        this.eventLogId = eventData.getLogId();
        // The session id is stored as text, so it is signed and sent as a string.
        this.eventSessionId = String.valueOf(eventData.getLogSessionId());
        this.eventLogRn = eventData.getLogRn();
        this.eventTime = eventData.getEventTime();
        this.eventName = eventData.getEventName();
        // The event JSON is flattened to one string and sent as a text value rather than a nested
        // object.
        this.event = eventJson.toString();
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap keeps keys in ascending order, e.g. cpUserId, event, eventLogId and so on up to
        // transSourceDeviceUniqueId; a null String value stays in the map.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("packageName", packageName);
        params.put("packageMediaId", packageMediaId);

        params.put("gameType", gameType);
        params.put("cpUserId", cpUserId);
        params.put("transSourceAppId", transSourceAppId);
        params.put("transSourceDeviceUniqueId", transSourceDeviceUniqueId);
        params.put("transSourceChannelId", transSourceChannelId);
        params.put("transGameType", transGameType);

        params.put("eventLogId", eventLogId);
        params.put("eventSessionId", eventSessionId);
        params.put("eventLogRn", eventLogRn);
        params.put("eventTime", eventTime);
        params.put("eventName", eventName);
        params.put("event", event);

        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            // JSONObject.put with a null value removes the key, so a null string field is missing
            // from the JSON while still present in the sign map.
            jsonObject.put("packageName", packageName);
            jsonObject.put("packageMediaId", packageMediaId);

            jsonObject.put("gameType", gameType);
            jsonObject.put("cpUserId", cpUserId);
            jsonObject.put("transSourceAppId", transSourceAppId);
            jsonObject.put("transSourceDeviceUniqueId", transSourceDeviceUniqueId);
            jsonObject.put("transSourceChannelId", transSourceChannelId);
            jsonObject.put("transGameType", transGameType);

            jsonObject.put("eventLogId", eventLogId);
            jsonObject.put("eventSessionId", eventSessionId);
            jsonObject.put("eventLogRn", eventLogRn);
            jsonObject.put("eventTime", eventTime);
            jsonObject.put("eventName", eventName);
            jsonObject.put("event", event);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
