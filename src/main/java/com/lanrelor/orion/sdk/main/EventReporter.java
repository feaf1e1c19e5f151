package com.lanrelor.orion.sdk.main;

import com.lanrelor.orion.hx.network.NetworkHelper;
import com.lanrelor.orion.hx.storage.EventFileCache;
import com.lanrelor.orion.sdk.data.events.CommonEventBuilder;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class EventReporter {
    /***
     * create event data and report event
     * @param eventName event name
     * @param eventTime event time
     * @param builder common event data builder
     * @param otherProperties other properties by user
     * @return EventData
     */
    public static EventData createAndReportEvent(String eventName, long eventTime, CommonEventBuilder builder, JSONObject otherProperties) {
        // The time is always passed, so the event never falls back to the creation time.
        EventData eventData = OrionSdk.createEventData(eventName, builder.build(otherProperties), eventTime);
        // 1. 缓存
        cacheEventMsg(eventData);

        // When offline, the event goes to the offline cache instead of being uploaded now.
        if (!NetworkHelper.isConnected(OrionSdk.getContext())) {
            // 2. 离线缓存
            OfflineEventCache.getInstance().add(eventData);
            LogHelper.error("network is not connected," + eventData.getLogId() + ".oedat event will be report by cache.");
        } else {
            // 3. 走正常流程
            EventUploader.upload(eventData);
        }

        return eventData;
    }

    private static void cacheEventMsg(EventData eventData) {
        // 1. 缓存数据
        EventFileCache.write(
                String.format(Locale.getDefault(), "%s.oedat", eventData.getLogId()),
                eventData.generateEventMsg(),
                OrionSdk.getContext()
        );
    }
}
