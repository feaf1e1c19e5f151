/*
 * Owns the single upload HandlerThread and feeds it events as messages. upload also drains the
 * EventCache on each call, and flush replays the events that were saved as files.
 */
package com.lanrelor.orion.sdk.main;

import android.os.HandlerThread;
import android.os.Message;

import com.lanrelor.orion.hx.filestore.EventFileStore;
import com.lanrelor.orion.hx.handler.EventReportHandler;
import com.lanrelor.orion.hx.handler.TimerHandler;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.File;

/**
 * Sends events on the "orion-upload" thread: EventReportHandler posts each one (message 1) and
 * TimerHandler re-sends the EventCache every 60 s (message 2). Both are created on first use.
 */
public final class EventUploader {
    /**
     * Created once, under the class lock, by getReportHandler and written nowhere else.
     */
    private static EventReportHandler reportHandler;

    private static synchronized EventReportHandler getReportHandler() {
        if (reportHandler == null) {
            // The thread is started before getLooper, which waits until the looper exists. The
            // timer shares that looper, so timed re-sends and posted events run one at a time on
            // the same thread.
            HandlerThread thread = new HandlerThread("orion-upload");
            thread.start();
            reportHandler = new EventReportHandler(thread.getLooper());
            new TimerHandler(thread.getLooper()).sendEmptyMessageDelayed(2, 60000);
        }
        return reportHandler;
    }

    /**
     * Sends the event, then whatever waits in the cache (events reported while offline or failed
     * before). Only the events queued at the start are taken, so one that fails again during this
     * call waits for the next upload or the timer.
     */
    public static void upload(EventData eventData) {
        EventReportHandler handler = getReportHandler();
        // The new event is queued before the cached ones, so it is handled first.
        Message.obtain(handler, 1, eventData).sendToTarget();

        EventCache cache = EventCache.getInstance();
        // Example: with 3 cached events, count starts at 3 and three polls are posted. If the
        // queue empties early, the isEmpty check ends the loop.
        for (int count = cache.getCount(); count > 0 && !cache.isEmpty(); count--) {
            Message.obtain(handler, 1, cache.poll()).sendToTarget();
        }
    }

    /**
     * Sends every cached ".oedat" file again (events not yet delivered by an earlier run). A file
     * is deleted once its upload succeeds.
     */
    public static void flush() {
        for (File file : EventFileStore.listFiles()) {
            // An unreadable file gives null; it is logged and skipped, and it is not deleted here.
            EventData eventData = OrionSdk.parseEventData(EventFileStore.read(file));
            if (eventData == null) {
                LogHelper.error("[can't read cached event file: " + file.getName() + "]");
                continue;
            }
            // Each upload also drains the cache, so the call for the first file sends any queued
            // events too. Later calls find the queue empty unless new events arrive.
            upload(eventData);
        }
    }
}
