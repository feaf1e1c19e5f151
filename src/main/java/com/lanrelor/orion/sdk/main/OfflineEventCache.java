/*
 * Gives the EventCache singleton under a second name, so both names share one queue.
 */
package com.lanrelor.orion.sdk.main;

/**
 * Events reported while offline wait in the same queue as failed ones, EventCache.
 */
public final class OfflineEventCache {
    public static EventCache getInstance() {
        return EventCache.getInstance();
    }
}
