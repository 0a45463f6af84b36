/*
 * Blank checks that treat null, empty and whitespace-only strings alike; for example, "  " counts
 * as blank.
 */
package com.dorbelia.tma.util;

public class StringUtils {

    /** null, empty or only blanks */
    public static boolean strIsBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean strIsNotBlank(String str) {
        return !strIsBlank(str);
    }
}
