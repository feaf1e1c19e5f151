/*
 * Posts single events to the server on the handler's looper and keeps failed ones for another try.
 * A message with what 1 and an EventData object starts reportEvent, which builds the appId and
 * eventName parameters, compresses the event message with zlib and posts it through HttpSender.
 * Success deletes the event's cached file and resets the fail count for that server URL. Failure
 * raises the event's fail count, writes the event to a file named after its log id and adds it to
 * EventCache, from which TimerHandler dispatches it again.
 */
package com.lanrelor.orion.hx.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.orion.hx.compression.CompressionType;
import com.lanrelor.orion.hx.compressor.Compressor;
import com.lanrelor.orion.hx.compressor.CompressorFactory;
import com.lanrelor.orion.hx.filestore.EventFileStore;
import com.lanrelor.orion.http.header.NameValuePair;
import com.lanrelor.orion.hx.http.HttpCallback;
import com.lanrelor.orion.hx.http.HttpSender;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.global.OrionAppData;
import com.lanrelor.orion.sdk.main.EventCache;
import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventReportHandler extends Handler {
    /**
     * One zlib compressor is shared by every report this class sends.
     */
    private static final Compressor compressor = CompressorFactory.create(CompressionType.Zlib);
    public EventReportHandler(Looper looper) {
        super(looper);
    }

    private static void reportEvent(String serverUrl, String appId, final EventData eventData){

        final String eventName = eventData.getEventName();

        List<NameValuePair> httpParam = new ArrayList<>();
        httpParam.add(new NameValuePair("appId", appId));
        httpParam.add(new NameValuePair("eventName", eventName));

        LogHelper.debug(String.format(Locale.getDefault(),
                "[report event: %s, retryCount: %d, eventInfo: %s]", eventName, eventData.getFailTimes(), eventData.toJsonObject()));
        eventData.setLogFlushTime();
        byte[] eventMsg = eventData.generateEventMsg();
        try {
            // If compression throws, eventMsg still holds the uncompressed bytes, and those are
            // posted instead.
            eventMsg = compressor.compress(eventMsg);
        } catch (IOException e) {
            LogHelper.printStackTrace(e);
        }
        HttpSender.post(serverUrl, eventMsg, new HttpCallback() {

            @Override
            public void onSuccess(final String result) {
                deleteEventFile(eventData);
                OrionConfig.resetFailCount(serverUrl);
                LogHelper.debug(String.format(Locale.getDefault(),
                        "[report event: %s succeed, server response: %s]", eventName, result));
            }

            @Override
            public void onFailure(final int errorCode) {
                LogHelper.error(String.format(Locale.getDefault(),
                        "[report event: %s failed, server response code: %d]", eventName, errorCode));
                // Only error code -1 counts toward the global fail count; other codes are logged
                // and handled like any other failed event.
                if (errorCode == -1) {
                    OrionConfig.incrementFailCount();
                }

                // An event is dropped only when both limits are passed. With failTimes 6 and 1000
                // cached events, its file is deleted and it is not queued again. With failTimes 5,
                // or with 999 cached events, it is kept and its count rises by one.
                if(eventData.getFailTimes() > 5
                        && EventCache.getInstance().getCount() >= 1000){
                    deleteEventFile(eventData);
                    LogHelper.error("the cache file count is too much,processing completed.");
                    return;
                }

                eventData.setFailTimes(eventData.getFailTimes() + 1);
                //mark weak network type
                eventData.setWeakNetworkType();
                //save event to cache
                saveEventFile(eventData);
                // The event is both saved to a file and added to the in-memory cache; TimerHandler
                // later polls the cache and dispatches the event again.
                EventCache.getInstance().add(eventData);
            }
        }, httpParam);

    }

    /**
     * delete cached event data file
     */
    private static void deleteEventFile(EventData eventData) {
        // File names are the event's log id plus the .oedat suffix, the same pattern saveEventFile
        // uses, so a later success removes the file that an earlier failure wrote.
        String fileName = String.format(Locale.getDefault(), "%s.oedat", eventData.getLogId());
        EventFileStore.delete(fileName);
    }
    /**
     * save event data to file
     */
    private static void saveEventFile(EventData eventData) {
        String fileName = String.format(Locale.getDefault(), "%s.oedat", eventData.getLogId());
        // The file holds a freshly generated, uncompressed message, not the compressed body that
        // was posted.
        EventFileStore.save(fileName, eventData.generateEventMsg(), OrionSdk.getContext());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 处理事件上报消息
        if (msg.what == 1) {
            // A what-1 message without an object is logged and dropped.
            if(msg.obj == null){
                LogHelper.error("eventData is empty,processing completed.");
                return;
            }
            EventData eventData = (EventData) msg.obj;
            reportEvent(OrionConfig.getServerUrl(), OrionAppData.getAppId(), eventData);

        } else {
            LogHelper.error("message type is not support.");
        }
    }
}
