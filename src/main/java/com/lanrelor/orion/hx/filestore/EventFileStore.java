/*
 * Keeps event payloads as files until upload: save writes one file per name, listFiles finds those
 * ending in .oedat, read loads one into memory and delete removes one by name. The folder sits in
 * the cache directory, which Android may clear.
 */
package com.lanrelor.orion.hx.filestore;

import android.content.Context;

import com.lanrelor.orion.sdk.main.OrionSdk;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Events waiting for upload, one "<logId>.oedat" file each, in the "orion_events" folder of the
 * app's cache directory. Calls without a Context use the SDK's context.
 */
public final class EventFileStore {
    private static final String DIR_NAME = "orion_events";
    private static final String SUFFIX = ".oedat";

    private static File getDir(Context context) {
        return new File(context.getCacheDir(), DIR_NAME);
    }

    /**
     * The name is used as given, so it needs the .oedat ending to appear in listFiles; a file with
     * the same name is overwritten.
     */
    public static void save(String fileName, byte[] data, Context context) {
        File dir = getDir(context);
        // When the folder is absent and cannot be made, the data is dropped after logging, and no
        // exception is thrown.
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.error("[create event cache dir fail: " + dir + "]");
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
        } catch (IOException e) {
            LogHelper.printStackTrace("save event file fail: " + fileName, e);
        }
    }

    public static void delete(String fileName) {
        File file = new File(getDir(OrionSdk.getContext()), fileName);
        // A file that is already gone is skipped silently; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            LogHelper.error("[delete event file fail: " + fileName + "]");
        }
    }

    /**
     * The cached event files; empty when there are none.
     */
    public static File[] listFiles() {
        File[] files = getDir(OrionSdk.getContext()).listFiles((dir, name) -> name.endsWith(SUFFIX));
        // File.listFiles gives null when the folder is absent or unreadable; the order of the
        // files is unspecified.
        return files == null ? new File[0] : files;
    }

    /**
     * The bytes of one cached event file, or null when it cannot be read.
     */
    public static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks and holds the whole file in memory.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogHelper.printStackTrace("read event file fail: " + file, e);
            return null;
        }
    }
}
