/*
 * Checks 11-digit mobile numbers starting with 1 then 3 to 9.
 */
package com.elralio.framework.utils;

import java.util.regex.Pattern;

public class ParamUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null gives false; spaces or a leading "+" also fail the full match.
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
