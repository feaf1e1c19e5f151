/*
 * Formats epoch milliseconds as text in the device's default time zone.
 */
package com.lanrelor.orion.hx.parser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatter {
    /**
     * Local time as "yyyy-MM-dd HH:mm:ss.SSS"; as text it sorts in time order.
     */
    public static String format(long timeMillis) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
    }
}
