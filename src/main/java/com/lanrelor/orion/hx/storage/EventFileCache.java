/*
 * Passes each write to EventFileStore.save unchanged, so both names store the same file under the
 * same name.
 */
package com.lanrelor.orion.hx.storage;

import android.content.Context;

import com.lanrelor.orion.hx.filestore.EventFileStore;

/**
 * Writes into the same directory of event files as EventFileStore.
 */
public final class EventFileCache {
    public static void write(String fileName, byte[] data, Context context) {
        EventFileStore.save(fileName, data, context);
    }
}
