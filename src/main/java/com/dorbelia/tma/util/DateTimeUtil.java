/*
 * Formats a Date as text to the second or to the minute, creating a new SimpleDateFormat on each
 * call, so no formatter instance is shared between calls.
 */
package com.dorbelia.tma.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatSecond(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatMinute(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
