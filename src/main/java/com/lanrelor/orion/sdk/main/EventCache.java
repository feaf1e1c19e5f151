/*
 * Holds one process-wide queue of EventData.
 */
package com.lanrelor.orion.sdk.main;

import com.lanrelor.orion.sdk.data.events.EventData;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Events waiting to be sent again: those that failed to upload and those reported while offline
 * (OfflineEventCache is this same queue). Each also stays as its ".oedat" file until it is sent.
 * The reporting thread adds and the upload thread polls, so the queue is a concurrent one.
 */
public class EventCache {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final EventCache instance = new EventCache();

    private final ConcurrentLinkedQueue<EventData> queue = new ConcurrentLinkedQueue<>();

    public static EventCache getInstance() {
        return instance;
    }

    public void add(EventData eventData) {
        queue.add(eventData);
    }

    /**
     * Gives null when the queue is empty.
     */
    public EventData poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * ConcurrentLinkedQueue.size walks the whole queue and can miss adds or polls that happen at
     * the same time, so treat this count as an estimate.
     */
    public int getCount() {
        return queue.size();
    }
}
