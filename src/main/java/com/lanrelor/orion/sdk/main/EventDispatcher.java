/*
 * Passes an event to EventUploader.upload and does nothing else.
 */
package com.lanrelor.orion.sdk.main;

import com.lanrelor.orion.sdk.data.events.EventData;

/**
 * The timer's name for EventUploader.upload.
 */
public final class EventDispatcher {
    public static void dispatch(EventData eventData) {
        EventUploader.upload(eventData);
    }
}
