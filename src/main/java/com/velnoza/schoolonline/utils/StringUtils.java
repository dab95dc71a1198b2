/*
 * Null-safe checks for an empty string and for an 11-digit mainland mobile number.
 */
package com.velnoza.schoolonline.utils;

import java.util.regex.Pattern;

public class StringUtils {
    /** Mainland China mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        // A string of spaces only counts as non-empty.
        return str == null || str.length() == 0;
    }

    public static boolean isMobileNo(String mobile) {
        // Null gives false, and the number must match in full, with no spaces or prefix.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
