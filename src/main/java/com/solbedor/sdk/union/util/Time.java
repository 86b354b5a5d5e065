/*
 * Formats epoch milliseconds in the device's default time zone, with Locale.US so the digits stay
 * ASCII. Each call builds its own SimpleDateFormat, since that class is not thread-safe.
 */
package com.solbedor.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

    /**
     * 日期, 如 2026-01-31
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * 日期和时间, 如 2026-01-31 08:00:00
     */
    public static String formatSTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * 当前 unix 时间, 秒
     */
    public static String unixTime() {
        // Integer division drops the milliseconds, so 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
